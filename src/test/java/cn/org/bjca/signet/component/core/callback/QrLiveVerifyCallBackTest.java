package cn.org.bjca.signet.component.core.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.FaceDetector;
import android.os.Looper;
import android.util.Base64;

import cn.org.bjca.signet.component.core.activity.SignetCoreApi;
import cn.org.bjca.signet.component.core.activity.SignetCoreApiActivity;
import cn.org.bjca.signet.component.core.bean.params.SignDataInfos;
import cn.org.bjca.signet.component.core.bean.results.FindBackUserResult;
import cn.org.bjca.signet.component.core.bean.results.LiveCheckResult;
import cn.org.bjca.signet.component.core.bean.results.QrGeneralResult;
import cn.org.bjca.signet.component.core.bean.results.QrScanResult;
import cn.org.bjca.signet.component.core.bean.results.SignDataPinResult;
import cn.org.bjca.signet.component.core.bean.results.SignetBaseResult;
import cn.org.bjca.signet.component.core.enums.IdCardType;

import example.DeviceUser;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import stubserver.MsspServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = QrLiveVerifyCallBackTest.FaceAt.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrLiveVerifyCallBackTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Object[] result = new Object[1];
    private MsspServer server;
    private DeviceUser user;

    @Before
    public void start() throws Exception {
        server = DeviceUser.startServer();
        user = new DeviceUser(server);
    }

    @After
    public void stop() {
        server.stop();
    }

    private Object run(SignetBaseCallBack callBack) throws Exception {
        result[0] = null;
        SignetCoreApi.useCoreFunc(callBack);
        user.waitFor(() -> result[0] != null);
        return result[0];
    }

    /** Each signature of the list verifies against the certificate over its job's data. */
    private static void assertSigned(String cert, List<SignDataInfos> list) throws Exception {
        X509Certificate x509 = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(Base64.decode(cert, 0)));
        for (SignDataInfos info : list) {
            Signature verifier = Signature.getInstance("SHA256withRSA");
            verifier.initVerify(x509);
            verifier.update(Base64.decode(info.getData(), 0));
            assertTrue(verifier.verify(Base64.decode(info.getSignature(), 0)));
        }
    }

    private QrScanResult qrScan() throws Exception {
        return (QrScanResult) run(new QrScanCallBack(app) {
            @Override
            public void onQrScanResult(QrScanResult r) {
                result[0] = r;
            }
        });
    }

    @Test
    public void qrScanReturnsTheCodeOrCancel() throws Exception {
        result[0] = null;
        SignetCoreApi.useCoreFunc(new QrScanCallBack(app) {
            @Override
            public void onQrScanResult(QrScanResult r) {
                result[0] = r;
            }
        });
        Intent started = shadowOf(app).getNextStartedActivity();
        SignetCoreApiActivity asking = Robolectric.buildActivity(SignetCoreApiActivity.class, started).setup().get();
        asking.onRequestPermissionsResult(1, new String[0], new int[0]); // the camera permission request is interrupted
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0x11000001", ((QrScanResult) result[0]).getErrCode());
        shadowOf(app).clearNextStartedActivities();

        user.qrText = "https://example.org/qr?id=扫码001";
        QrScanResult scanned = qrScan();
        assertEquals("0x00000000", scanned.getErrCode());
        assertEquals(user.qrText, scanned.getScanCode());

        user.qrText = null;
        assertEquals("0x11000001", qrScan().getErrCode());
    }

    @Test
    public void qrGeneralRegistersThenSigns() throws Exception {
        user.qrText = "REGISTER:AC10000001";
        QrGeneralResult registered = (QrGeneralResult) run(new QrGeneralCallBack(app, null) {
            @Override
            public void onQrGeneralResult(QrGeneralResult r) {
                result[0] = r;
            }
        });
        assertEquals("0x00000000", registered.getErrCode());
        assertEquals("P100000001", registered.getRegisterResult().getMsspID());

        user.qrText = "QRSIGN001";
        QrGeneralResult signed = (QrGeneralResult) run(new QrGeneralCallBack(app, "P100000001") {
            @Override
            public void onQrGeneralResult(QrGeneralResult r) {
                result[0] = r;
            }
        });
        assertEquals("0x00000000", signed.getErrCode());
        assertEquals("QRSIGN001", signed.getSignResult().getSignDataJobId());
        assertSigned(signed.getSignResult().getCert(), signed.getSignResult().getSignDataInfos());
    }

    private String activate() throws Exception {
        return ((FindBackUserResult) run(new FindBackUserCallBack(app, "张三", "110101199001011237", IdCardType.SF) {
            @Override
            public void onFindBackResult(FindBackUserResult r) {
                result[0] = r;
            }
        })).getMsspID();
    }

    @Test
    public void signDataBackPinReturnsThePinTyped() throws Exception {
        SignDataPinResult signed = (SignDataPinResult) run(new SignDataBackPinCallBack(app, activate(), "LOGIN001") {
            @Override
            public void onSignDataPinResult(SignDataPinResult r) {
                result[0] = r;
            }
        });
        assertEquals("0x00000000", signed.getErrCode());
        assertEquals(user.pin, signed.getPin());
        assertSigned(signed.getCert(), signed.getSignDataInfos());
    }

    @Test
    public void liveCheckReturnsTheFaceCutFromThePicture() throws Exception {
        activate();
        user.picture = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(user.picture);
        canvas.drawColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        canvas.drawRect(200, 150, 400, 400, red);
        LiveCheckResult live = (LiveCheckResult) run(new LiveCheckCallBack(app, 1) {
            @Override
            public void onLiveCheckResult(LiveCheckResult r) {
                result[0] = r;
            }
        });
        assertEquals("0x00000000", live.getErrCode());
        byte[] jpeg = Base64.decode(live.getBestFace(), 0);
        Bitmap face = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // face at (200, 150), eyes 40 apart: FaceHelper cuts x 90..310, y 3..296
        assertEquals(220, face.getWidth());
        assertEquals(293, face.getHeight());
        assertEquals(Color.BLUE, near(face.getPixel(100, 140)));
        assertEquals(Color.RED, near(face.getPixel(120, 155)));
        assertEquals(Color.BLUE, near(face.getPixel(120, 140)));
    }

    private static int near(int color) {
        return Color.rgb(Color.red(color) > 128 ? 255 : 0, Color.green(color) > 128 ? 255 : 0, Color.blue(color) > 128 ? 255 : 0);
    }

    @Test
    public void verifyAcceptsTheSignedDataOnly() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair key = generator.generateKeyPair();
        ContentSigner signer = new JcaContentSignerBuilder("SHA256withRSA").build(key.getPrivate());
        X509CertificateHolder cert = new JcaX509v3CertificateBuilder(new X500Name("CN=张三"), BigInteger.ONE, new Date(), new Date(System.currentTimeMillis() + 86400000L), new X500Name("CN=张三"), key.getPublic()).build(signer);
        CMSSignedDataGenerator p7 = new CMSSignedDataGenerator();
        p7.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build()).build(signer, cert));
        p7.addCertificates(new JcaCertStore(Collections.singletonList(cert)));
        String data = "借款合同 10000元";
        String signature = Base64.encodeToString(p7.generate(new CMSProcessableByteArray(data.getBytes()), false).getEncoded(), Base64.NO_WRAP);

        assertEquals("0x00000000", verify(signature, data).getErrCode());
        assertEquals("0x12200000", verify(signature, data.replace("1", "7")).getErrCode());
    }

    private SignetBaseResult verify(String signature, String data) throws Exception {
        return (SignetBaseResult) run(new VerifyCallBack(app, signature, data) {
            @Override
            public void onVerifyDataResult(SignetBaseResult r) {
                result[0] = r;
            }
        });
    }

    /** The device's face detector: finds one face, its middle at (200, 150), the eyes 40 px apart. */
    @Implements(FaceDetector.class)
    public static class FaceAt {
        @RealObject
        private FaceDetector real;

        @Implementation
        protected int findFaces(Bitmap bitmap, FaceDetector.Face[] faces) {
            faces[0] = ReflectionHelpers.callConstructor(FaceDetector.Face.class, ReflectionHelpers.ClassParameter.from(FaceDetector.class, real));
            ReflectionHelpers.setField(faces[0], "mMidPointX", 200f);
            ReflectionHelpers.setField(faces[0], "mMidPointY", 150f);
            ReflectionHelpers.setField(faces[0], "mEyesDist", 40f);
            return 1;
        }
    }
}
