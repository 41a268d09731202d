package cn.org.bjca.signet.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.util.Base64;

import cn.org.bjca.signet.component.core.enums.CertType;
import cn.org.bjca.signet.component.core.ui.DeviceInfoHelper;

import example.DeviceUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import stubserver.MsspServer;

@RunWith(RobolectricTestRunner.class)
public class SignetSDKInstance2LocalTest {
    private final SignetSDKInstance2 sdk = SignetSDKInstance2.getInstance("APP_SECURITY_DEMO");
    private final List<ResultEntity> results = new ArrayList<ResultEntity>();
    private Application app;
    private MsspServer server;
    private DeviceUser user;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add((ResultEntity) intent.getSerializableExtra("resultEntity"));
            }
        }, new IntentFilter("cn.org.bjca.signet"));
        server = DeviceUser.startServer();
        user = new DeviceUser(server);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The broadcast the last call sent. */
    private ResultEntity broadcast() {
        shadowOf(Looper.getMainLooper()).idle();
        return results.get(results.size() - 1);
    }

    /** Finds back a seeded user through the facade (OTP and PIN typed by the device user); returns its msspId. */
    private String activate(String name, String idCard) throws Exception {
        final int before = results.size();
        sdk.findBackUser(app, name, idCard);
        assertTrue(user.waitFor(() -> results.size() > before));
        assertEquals("0000", broadcast().getStatus());
        return broadcast().getUserId();
    }

    private static X509Certificate x509(String b64) throws Exception {
        return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(Base64.decode(b64, Base64.NO_WRAP)));
    }

    @Test
    public void getDeviceId() {
        String id = sdk.getDeviceId(app);
        assertEquals(DeviceInfoHelper.getImei(app), id);
        assertFalse(id.isEmpty());
        assertEquals("0000", broadcast().getStatus());
        assertEquals(id, broadcast().getDeviceId());
        assertEquals(id, sdk.getDeviceId(app));
    }

    @Test
    public void getUserList() throws Exception {
        assertTrue(sdk.getUserList(app).isEmpty());
        assertEquals("E0003", broadcast().getStatus());
        String zhang = activate("张三", "110101199001011237");
        String li = activate("李四", "110101198502023450");
        HashMap<String, String> users = sdk.getUserList(app);
        assertEquals(2, users.size());
        assertEquals("张三", users.get(zhang));
        assertEquals("李四", users.get(li));
        assertEquals("0000", broadcast().getStatus());
        assertEquals(users, broadcast().getUserListMap());
    }

    @Test
    public void getUserCertAndAnalyzeCert() throws Exception {
        String zhang = activate("张三", "110101199001011237");
        HashMap<CertType, String> certs = sdk.getUserCert(app, zhang, CertType.ALL_CERT);
        assertFalse(certs.isEmpty());
        assertEquals(certs, broadcast().getUserCertMap());
        assertEquals("0000", broadcast().getStatus());
        for (CertType type : certs.keySet()) {
            assertTrue(x509(certs.get(type)).getSubjectX500Principal().getName().contains("CN=张三"));
            assertEquals(certs.get(type), sdk.getUserCert(app, zhang, type).get(type));
        }
        String cert = certs.values().iterator().next();
        X509Certificate x509 = x509(cert);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        HashMap<String, String> info = sdk.analyzeCert(cert);
        assertEquals("张三", info.get("user"));
        assertEquals(format.format(x509.getNotAfter()), info.get("notAfter"));
        assertEquals(format.format(x509.getNotBefore()), info.get("notBefore"));
        assertEquals(info, sdk.analyzeCert(app, cert));
        assertEquals("0000", broadcast().getStatus());
        assertEquals(info, broadcast().getInfoMap());

        assertTrue(sdk.getUserCert(app, "P999999999", CertType.ALL_CERT).isEmpty());
        assertEquals("E0003", broadcast().getStatus());
        assertTrue(sdk.analyzeCert(app, "bm90IGEgY2VydA==").isEmpty());
        assertEquals("E0001", broadcast().getStatus());
    }

    @Test
    public void getSignImage() throws Exception {
        String zhang = activate("张三", "110101199001011237");
        user.picture = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        user.picture.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        user.picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        byte[] picture = png.toByteArray();
        final int before = results.size();
        sdk.pictureHandWriting(app, zhang);
        assertTrue(user.waitFor(() -> results.size() > before));
        String image = sdk.getSignImage(app, zhang);
        assertEquals(Base64.encodeToString(picture, Base64.NO_WRAP), image);
        assertEquals("0000", broadcast().getStatus());
        assertEquals(image, broadcast().getSignImageSrc());

        int sent = results.size();
        assertEquals("", sdk.getSignImage(app, ""));
        assertEquals("", sdk.getSignImage(app, "ENA_300000003"));
        assertEquals("请传入正确的个人用户唯一标识", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(sent, results.size());
    }

    @Test
    public void clearCert() throws Exception {
        String zhang = activate("张三", "110101199001011237");
        String li = activate("李四", "110101198502023450");
        sdk.clearCert(app, zhang);
        assertEquals("0000", broadcast().getStatus());
        assertEquals(li, sdk.getUserList(app).keySet().iterator().next());
        assertEquals(1, sdk.getUserList(app).size());
        sdk.clearCert(app, zhang);
        assertEquals("E0003", broadcast().getStatus());

        int sent = results.size();
        sdk.clearCert(app, "");
        assertEquals("请传入正确的用户唯一标识", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(sent, results.size());
    }

    @Test
    public void clearOfflineCert() throws Exception {
        String zhang = activate("张三", "110101199001011237");
        final int before = results.size();
        sdk.reqOfflineCert(app, zhang);
        assertTrue(user.waitFor(() -> results.size() > before));
        assertEquals("0000", broadcast().getStatus());
        assertFalse(sdk.getUserCert(app, zhang, CertType.ALL_OFFLINE_CERT).isEmpty());
        HashMap<CertType, String> online = sdk.getUserCert(app, zhang, CertType.ALL_CERT);
        sdk.clearOfflineCert(app, zhang);
        assertEquals("0000", broadcast().getStatus());
        assertTrue(sdk.getUserCert(app, zhang, CertType.ALL_OFFLINE_CERT).isEmpty());
        online.keySet().removeIf(t -> t.name().contains("OFFLINE"));
        assertEquals(online, sdk.getUserCert(app, zhang, CertType.ALL_CERT));
        sdk.clearOfflineCert(app, zhang);
        assertEquals("E0003", broadcast().getStatus());

        int sent = results.size();
        sdk.clearOfflineCert(app, "ENA_300000003");
        assertEquals("企业用户不支持离线接口调用", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(sent, results.size());
    }
}
