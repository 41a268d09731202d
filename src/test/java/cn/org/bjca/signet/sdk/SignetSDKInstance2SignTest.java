package cn.org.bjca.signet.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.util.Base64;

import cn.org.bjca.signet.component.core.bean.params.SignDataInfos;

import example.DeviceUser;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import stubserver.MsspServer;

@RunWith(RobolectricTestRunner.class)
public class SignetSDKInstance2SignTest {
    private MsspServer server;
    private DeviceUser user;
    private Application app;
    private SignetSDKInstance2 sdk;

    @Before
    public void activate() throws Exception {
        server = DeviceUser.startServer();
        user = new DeviceUser(server);
        app = RuntimeEnvironment.getApplication();
        sdk = SignetSDKInstance2.getInstance("APP_SECURITY_DEMO");
        ResultEntity found = call(() -> sdk.findBackUser(app, "张三", "110101199001011237"));
        assertEquals(found.getMsg(), "0000", found.getStatus());
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Runs a facade method and returns the ResultEntity it broadcasts. */
    private ResultEntity call(Runnable method) throws Exception {
        shadowOf(app).clearBroadcastIntents();
        method.run();
        user.waitFor(() -> !shadowOf(app).getBroadcastIntents().isEmpty());
        Intent sent = shadowOf(app).getBroadcastIntents().get(0);
        return (ResultEntity) sent.getSerializableExtra("resultEntity");
    }

    private static void assertSigned(ResultEntity r, String algo) throws Exception {
        assertEquals(r.getMsg(), "0000", r.getStatus());
        X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509", new BouncyCastleProvider())
                .generateCertificate(new ByteArrayInputStream(Base64.decode(r.getCert(), Base64.NO_WRAP)));
        List<SignDataInfos> infos = r.getSignDataInfos();
        assertTrue(!infos.isEmpty());
        for (SignDataInfos info : infos) {
            Signature verifier = Signature.getInstance(algo, new BouncyCastleProvider());
            verifier.initVerify(cert.getPublicKey());
            verifier.update(Base64.decode(info.getData(), Base64.NO_WRAP));
            assertTrue(info.getSignDataJobID(), verifier.verify(Base64.decode(info.getSignature(), Base64.NO_WRAP)));
        }
    }

    @Test
    public void signData() throws Exception {
        assertSigned(call(() -> sdk.signData(app, "P100000001", "SIGN001")), "SM3withSM2");
        assertEquals("0000", call(() -> sdk.findBackUser(app, "李四", "110101198502023450")).getStatus());
        ResultEntity hashed = call(() -> sdk.signData(app, "P200000002", "SIGN002"));
        // HASH_DATA: the item is the SHA-256 digest, signed as a PKCS#1 DigestInfo
        SignDataInfos info = hashed.getSignDataInfos().get(0);
        info.setData(Base64.encodeToString(org.bouncycastle.util.Arrays.concatenate(org.bouncycastle.util.encoders.Hex.decode("3031300d060960864801650304020105000420"),
                Base64.decode(info.getData(), Base64.NO_WRAP)), Base64.NO_WRAP));
        assertSigned(hashed, "NONEwithRSA");
    }

    @Test
    public void login() throws Exception {
        assertSigned(call(() -> sdk.login(app, "P100000001", "LOGIN001")), "SHA256withRSA");
    }

    @Test
    public void signDataAndReturnPin() throws Exception {
        ResultEntity r = call(() -> sdk.signDataAndReturnPin(app, "P100000001", "LOGIN001"));
        assertSigned(r, "SHA256withRSA");
        assertEquals(user.pin, r.getPin());
    }

    private static List<SignDataInfos> items(String... data) {
        List<SignDataInfos> list = new ArrayList<SignDataInfos>();
        for (String d : data) {
            SignDataInfos info = new SignDataInfos();
            info.setData(d);
            list.add(info);
        }
        return list;
    }

    @Test
    public void addsigndatajob() throws Exception {
        List<SignDataInfos> list = items("5ZCI5ZCMIEE=", "5ZCI5ZCMIEI=");
        ResultEntity r = call(() -> sdk.addsigndatajob(app, "P100000001", "SHA256withRSA", "CLEAR_DATA", "SIGN", "合同", list));
        assertSigned(r, "SHA256withRSA");
        assertEquals(2, r.getSignDataInfos().size());
        assertEquals("0x12100000", call(() -> sdk.addsigndatajob(app, "P100000001", "SHA256withRSA", "CLEAR_DATA", "SIGN", "合同", items("not base64!"))).getStatus());
    }

    @Test
    public void qrSignDataAndQrLogin() throws Exception {
        user.qrText = "QRSIGN001";
        assertSigned(call(() -> sdk.qrSignData(app, null)), "SHA256withRSA");
        user.qrText = "LOGIN001";
        assertSigned(call(() -> sdk.qrLogin(app, null)), "SHA256withRSA");
    }

    @Test
    public void cancelledKeyboardWrongPinLockedKey() throws Exception {
        user.closeKeyboard = true;
        assertEquals("E0006", call(() -> sdk.signData(app, "P100000001", "SIGN001")).getStatus());
        user.closeKeyboard = false;
        user.pin = "654321";
        for (int i = 1; i < 5; i++) {
            assertEquals("0x80004004", call(() -> sdk.login(app, "P100000001", "LOGIN001")).getStatus());
        }
        assertEquals("0x8000402C", call(() -> sdk.login(app, "P100000001", "LOGIN001")).getStatus());
        user.pin = "123456";
        assertTrue(call(() -> sdk.login(app, "P100000001", "LOGIN001")).getMsg().startsWith("密钥已冻结"));
    }
}
