package cn.org.bjca.signet.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.util.Base64;

import example.DeviceUser;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.Serializable;
import java.nio.file.Files;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Comparator;
import java.util.Map;

import stubserver.MsspServer;

@RunWith(RobolectricTestRunner.class)
public class SignetSDKInstance2DocuSealTest {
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

    private Serializable call(Runnable method) throws Exception {
        shadowOf(app).clearBroadcastIntents();
        method.run();
        user.waitFor(() -> !shadowOf(app).getBroadcastIntents().isEmpty());
        Intent sent = shadowOf(app).getBroadcastIntents().get(0);
        return sent.getSerializableExtra("resultEntity");
    }

    private ResultEntity ok(Runnable method) throws Exception {
        ResultEntity r = (ResultEntity) call(method);
        assertEquals(r.getMsg(), "0000", r.getStatus());
        return r;
    }

    private void personal() throws Exception {
        ok(() -> sdk.findBackUser(app, "张三", "110101199001011237"));
    }

    /** A field of the server's record of a user. */
    private String held(String msspId, String field) {
        Map<String, Object> users = ReflectionHelpers.getField(ReflectionHelpers.getField(server, "store"), "users");
        return ReflectionHelpers.getField(users.get(msspId), field);
    }

    private static String png(int color) {
        Bitmap b = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    @Test
    public void signDocuThenGetDocuInfo() throws Exception {
        personal();
        ok(() -> sdk.signDocu(app, "P100000001", "DOC001"));
        ResultEntity info = ok(() -> sdk.getDocuInfo(app, "P100000001", "DOC001"));
        assertEquals("SIGNED", info.getDocuStatus());
        assertEquals("http://127.0.0.1:18080/docs/DOC001.pdf", info.getDocuURL());
        assertEquals("{\"page\":1,\"x\":400,\"y\":650}", info.getLocation());
    }

    @Test
    public void signDocuInitWithSealImage() throws Exception {
        personal();
        String image = png(Color.RED);
        ok(() -> sdk.signDocuInit(app, "P100000001", "DOC001", image));
        assertEquals(image, ok(() -> sdk.getDocuInfo(app, "P100000001", "DOC001")).getSignImageSrc());
    }

    @Test
    public void enterpriseRefusalsShowToastAndSendNothing() throws Exception {
        String[] toasts = {"企业用户不支持带图片签署文档", "此接口不允许企业用户调用", "此接口不允许企业用户调用", "企业用户不支持离线接口调用", "企业用户不支持离线接口调用"};
        Runnable[] calls = {() -> sdk.signDocuInit(app, "ENA_300000003", "DOC002", png(Color.RED)), () -> sdk.setHandWriting(app, "ENA_300000003"),
                () -> sdk.pictureHandWriting(app, "ENA_300000003"), () -> sdk.reqOfflineCert(app, "ENA_300000003"),
                () -> sdk.offlineSign(app, "ENA_300000003", "SHA256withRSA", "CLEAR_DATA", "YQ==")};
        for (int i = 0; i < calls.length; i++) {
            calls[i].run();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            assertEquals(null, shadowOf(app).getNextStartedActivity());
            assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
        }
    }

    @Test
    public void enterpriseSeals() throws Exception {
        ok(() -> sdk.findbackEnterprise(app, "北京示例科技有限公司", "91110108MA01ABCD1X", "王五"));
        ResultEntity seals = ok(() -> sdk.getEnterpriseSeal(app, "ENA_300000003"));
        assertEquals("北京示例科技有限公司", seals.getEnterpriseName());
        assertEquals("公章", seals.getSealMap().get("SEAL001"));
        assertEquals("合同专用章", seals.getSealMap().get("SEAL002"));
        String image = ok(() -> sdk.getEnterpriseSealImage(app, "ENA_300000003", "SEAL002")).getSealImage();
        java.util.List<Object> held = ReflectionHelpers.getField(
                ReflectionHelpers.<Map<String, Object>>getField(ReflectionHelpers.getField(server, "store"), "users").get("ENA_300000003"), "seals");
        assertEquals(ReflectionHelpers.getField(held.get(1), "image"), image);
        ResultEntity total = ok(() -> sdk.enterpriseSeal(app, "ENA_300000003"));
        assertEquals(image, total.getSealMap().get("合同专用章"));
    }

    @Test
    public void setHandWritingAndPictureHandWriting() throws Exception {
        personal();
        String drawn = ok(() -> sdk.setHandWriting(app, "P100000001")).getSignImageSrc();
        assertEquals(held("P100000001", "signImage"), drawn);
        user.picture = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        user.picture.eraseColor(Color.BLUE);
        String picked = ok(() -> sdk.pictureHandWriting(app, "P100000001")).getSignImageSrc();
        assertEquals(held("P100000001", "signImage"), picked);
        assertEquals(picked, sdk.getSignImage(app, "P100000001"));
    }

    @Test
    public void reqOfflineCertThenOfflineSign() throws Exception {
        personal();
        ok(() -> sdk.reqOfflineCert(app, "P100000001"));
        server.stop();
        File cache = new File(Environment.getExternalStorageDirectory(), "SignetOfflineSign");
        Files.walk(cache.toPath()).sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        OfflineSignResultEntity r = (OfflineSignResultEntity) call(() -> sdk.offlineSign(app, "P100000001", "SHA256withRSA", "CLEAR_DATA", "离线数据"));
        assertEquals(r.getMsg(), "0000", r.getStatus());
        OfflineSignResultEntity r2 = (OfflineSignResultEntity) call(() -> sdk.offlineSign(app, "P100000001", "SHA256withRSA", "CLEAR_DATA", "离线数据2"));
        assertEquals(r2.getMsg(), "0000", r2.getStatus());
        X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509", new BouncyCastleProvider())
                .generateCertificate(new ByteArrayInputStream(Base64.decode(r.getCert(), Base64.NO_WRAP)));
        Signature verifier = Signature.getInstance("SHA256withRSA", new BouncyCastleProvider());
        verifier.initVerify(cert.getPublicKey());
        verifier.update("离线数据".getBytes("UTF-8"));
        assertTrue(verifier.verify(Base64.decode(r.getSignature(), Base64.NO_WRAP)));
        server = DeviceUser.startServer();
        user = new DeviceUser(server);
        personal();
        java.util.List<Object> uploaded = ReflectionHelpers.getField(
                ReflectionHelpers.<Map<String, Object>>getField(ReflectionHelpers.getField(server, "store"), "users").get("P100000001"), "offlineSignRecords");
        assertTrue(uploaded.isEmpty());
        ok(() -> sdk.reqOfflineCert(app, "P100000001"));
        assertEquals(2, uploaded.size());
        assertTrue(uploaded.toString().contains(r.getSignature()));
        assertTrue(uploaded.toString().contains(r2.getSignature()));
    }

    @Test
    public void enableAndDisableFingerSign() throws Exception {
        java.security.Security.addProvider(new androidkeystore.AndroidKeyStoreProvider());
        personal();
        ok(() -> sdk.enableFingerSign(app, "P100000001"));
        user.pin = "654321";
        ok(() -> sdk.login(app, "P100000001", "LOGIN001"));
        ok(() -> sdk.disableFingerSign(app, "P100000001"));
        assertEquals("0x80004004", ((ResultEntity) call(() -> sdk.signData(app, "P100000001", "SIGN001"))).getStatus());
    }
}
