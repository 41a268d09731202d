package cn.org.bjca.signet.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.org.bjca.signet.component.core.activity.SignetCoreApiTest;
import cn.org.bjca.signet.component.core.bean.params.SignDataInfos;
import cn.org.bjca.signet.component.core.storage.UserInfoStore;
import cn.org.bjca.signet.component.core.ui.DialogHelper;
import cn.org.bjca.signet.component.core.ui.StringUtils;

import example.DeviceUser;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.util.List;

import stubserver.MsspServer;
import stubserver.crypto.ServerCrypto;

@RunWith(RobolectricTestRunner.class)
public class SignetSDKInstance2RegisterTest {
    private MsspServer server;
    private DeviceUser user;
    private Application app;
    private SignetSDKInstance2 sdk;

    @Before
    public void start() throws Exception {
        server = DeviceUser.startServer();
        user = new DeviceUser(server);
        app = RuntimeEnvironment.getApplication();
        sdk = SignetSDKInstance2.getInstance("APP_SECURITY_DEMO");
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Waits for the facade's broadcast (action cn.org.bjca.signet) and returns its ResultEntity. */
    private ResultEntity result() throws Exception {
        final int before = shadowOf(app).getBroadcastIntents().size();
        user.waitFor(() -> shadowOf(app).getBroadcastIntents().size() > before);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("cn.org.bjca.signet", last.getAction());
        return (ResultEntity) last.getSerializableExtra("resultEntity");
    }

    /** The user's certificates on the device verify under the server's CA. */
    private void assertCertsIssued(String msspId) throws Exception {
        Field f = MsspServer.class.getDeclaredField("crypto");
        f.setAccessible(true);
        ServerCrypto ca = (ServerCrypto) f.get(server);
        String[][] pairs = {{"_RSA_SIGN_CERT", ca.getRsaCaCertB64()}, {"_SM2_SIGN_CERT", ca.getSm2CaCertB64()}};
        for (String[] pair : pairs) {
            X509CertificateHolder cert = new X509CertificateHolder(StringUtils.decode(UserInfoStore.getInstance(app).getField(msspId, pair[0])));
            X509CertificateHolder root = new X509CertificateHolder(StringUtils.decode(pair[1]));
            assertTrue(pair[0], cert.isSignatureValid(new JcaContentVerifierProviderBuilder().setProvider(new BouncyCastleProvider()).build(root)));
            assertTrue(cert.getSubject().toString().contains(msspId));
        }
    }

    private void assertRegistered(ResultEntity r, String msspId) throws Exception {
        assertEquals(r.getMsg(), "0000", r.getStatus());
        assertEquals(msspId, r.getUserId());
        assertCertsIssued(msspId);
    }

    @Test
    public void register() throws Exception {
        sdk.register(app, "AC10000001");
        ResultEntity r = result();
        assertEquals("registerCallBack", r.getCallBackType());
        assertRegistered(r, "P100000001");
    }

    @Test
    public void qrRegister() throws Exception {
        user.qrText = "AC20000002";
        sdk.qrRegister(app);
        assertRegistered(result(), "P200000002");
    }

    @Test
    public void anonymousRegister() throws Exception {
        sdk.anonymousRegister(app, AnonymousUserType.ANONYMOUS_MOBILE_USER, "13900000009", "ANON0001");
        ResultEntity r = result();
        assertTrue(r.getUserId().startsWith("P"));
        assertRegistered(r, r.getUserId());
        assertEquals("13900000009", UserInfoStore.getInstance(app).getField(r.getUserId(), "_USER_PHONE"));
    }

    /** The person photographs both sides of the ID card and confirms the data on the page. */
    private void holdIdCard() {
        user.picture = Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888);
        user.name = "赵六";
        user.idCard = "110101199505051232";
        user.period = "2015.05.05-2035.05.05";
        user.mobile = "13900000006";
    }

    @Test
    public void selfRegister() throws Exception {
        holdIdCard();
        sdk.selfRegister(app);
        ResultEntity r = result();
        assertEquals("selfRegisterCallBack", r.getCallBackType());
        assertRegistered(r, r.getUserId());
        assertEquals("赵六", UserInfoStore.getInstance(app).getField(r.getUserId(), "_USER_NAME"));
        assertEquals(user.mobile, UserInfoStore.getInstance(app).getField(r.getUserId(), "_USER_PHONE"));
        SignetCoreApiTest.assertNoTaskThreadLeft();
    }

    @Test
    public void selfRegisterandBackUserInfo() throws Exception {
        holdIdCard();
        sdk.selfRegisterandBackUserInfo(app);
        ResultEntity r = result();
        assertRegistered(r, r.getUserId());
        assertEquals(r.getUserId(), r.getInfoMap().get("USER_MSSPID"));
        assertEquals("赵六 13900000006 110101199505051232", r.getInfoMap().get("USER_NAME") + " " + r.getInfoMap().get("USER_MOBILE") + " " + r.getInfoMap().get("USER_ID_CARD_NUMBER"));
    }

    @Test
    public void selfRegGetOCR() throws Exception {
        holdIdCard();
        sdk.selfRegGetOCR(app);
        ResultEntity r = result();
        assertEquals(r.getMsg(), "0000", r.getStatus());
        assertEquals("赵六 110101199505051232 2015.05.05-2035.05.05", r.getInfoMap().get("USER_NAME") + " " + r.getInfoMap().get("USER_ID_CARD_NUMBER") + " " + r.getInfoMap().get("USER_ID_CARD_PERIOD"));
    }

    @Test
    public void findBackUser() throws Exception {
        sdk.findBackUser(app, "李四", "110101198502023450");
        assertRegistered(result(), "P200000002");
    }

    @Test
    public void findbackUserWithCredential() throws Exception {
        sdk.findbackUserWithCredential(app, "李四", "SF", "110101198502023450");
        assertRegistered(result(), "P200000002");
    }

    /** Identity typed on the page; the PIN typed on the activation page then signs the login job. */
    @Test
    public void findbackUserBySignet() throws Exception {
        user.name = "张三";
        user.idCard = "110101199001011237";
        sdk.findbackUserBySignet(app);
        assertRegistered(result(), "P100000001");
        sdk.login(app, "P100000001", "LOGIN001");
        ResultEntity login = result();
        assertEquals(login.getMsg(), "0000", login.getStatus());
        SignDataInfos signed = login.getSignDataInfos().get(0);
        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(StringUtils.decode(login.getCert()))));
        verifier.update(StringUtils.decode(signed.getData()));
        assertTrue(verifier.verify(StringUtils.decode(signed.getSignature())));
    }

    @Test
    public void findbackEnterpriseBySignet() throws Exception {
        user.name = "王五";
        user.idCard = "91110108MA01ABCD1X";
        user.org = "北京示例科技有限公司";
        sdk.findbackEnterpriseBySignet(app);
        assertRegistered(result(), "ENA_300000003");
    }

    @Test
    public void findbackEnterprise() throws Exception {
        sdk.findbackEnterprise(app, "北京示例科技有限公司", "91110108MA01ABCD1X", "王五");
        assertRegistered(result(), "ENA_300000003");
        assertEquals("北京示例科技有限公司", UserInfoStore.getInstance(app).getField("ENA_300000003", "_USER_NAME"));
    }

    @Test
    public void unknownUser() throws Exception {
        sdk.findBackUser(app, "张三", "110101199001011245");
        ResultEntity r = result();
        assertEquals("0x80001003", r.getStatus());
        assertEquals(null, r.getUserId());
    }

    /** A wrong SMS code: the server's tip is shown; the person closes it and the flow ends as cancelled. */
    @Test
    public void wrongOtp() throws Exception {
        user.otp = "000000";
        sdk.findBackUser(app, "李四", "110101198502023450");
        user.waitFor(() -> tip() != null && tip().isShowing());
        View tip = tip().getContentView();
        assertEquals("短信验证码错误,请重新输入", ((TextView) tip.findViewById(536870914)).getText().toString());
        tip.findViewById(536870916).performClick();
        assertEquals("E0006", result().getStatus());
    }

    private static PopupWindow tip() {
        return ReflectionHelpers.getStaticField(DialogHelper.class, "confirmWindow");
    }

    @Test
    public void cancelledPage() throws Exception {
        user.cancel = true;
        sdk.findbackUserBySignet(app);
        ResultEntity r = result();
        assertEquals("E0006", r.getStatus());
        assertEquals("用户取消操作", r.getMsg());
    }
}
