package cn.org.bjca.signet.component.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;

import cn.org.bjca.signet.component.core.bean.params.CertInfoBean;
import cn.org.bjca.signet.component.core.bean.results.DataResult;
import cn.org.bjca.signet.component.core.bean.results.FindBackUserResult;
import cn.org.bjca.signet.component.core.bean.results.QueryUserCertResult;
import cn.org.bjca.signet.component.core.bean.results.SignetBaseResult;
import cn.org.bjca.signet.component.core.callback.DecDataCallBack;
import cn.org.bjca.signet.component.core.callback.EncDataCallBack;
import cn.org.bjca.signet.component.core.callback.FindBackUserCallBack;
import cn.org.bjca.signet.component.core.callback.InitCallBack;
import cn.org.bjca.signet.component.core.callback.QueryUserCertCallBack;
import cn.org.bjca.signet.component.core.enums.AlgoPolicy;
import cn.org.bjca.signet.component.core.enums.IdCardType;

import example.DeviceUser;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.MsspServer;

@RunWith(RobolectricTestRunner.class)
public class SignetCoreApiTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MsspServer server;
    private DeviceUser user;
    private Object result;

    @Before
    public void start() throws Exception {
        server = DeviceUser.startServer();
        user = new DeviceUser(server);
    }

    @After
    public void stop() {
        server.stop();
    }

    @SuppressWarnings("unchecked")
    private <T> T await() throws Exception {
        assertTrue("no callback", user.waitFor(() -> result != null));
        T r = (T) result;
        result = null;
        return r;
    }

    /** 张三 activated on this device (find-back); returns his msspId. */
    private String findBack() throws Exception {
        SignetCoreApi.useCoreFunc(new FindBackUserCallBack(app, "张三", "110101199001011237", IdCardType.SF) {
            @Override
            public void onFindBackResult(FindBackUserResult r) {
                result = r;
            }
        });
        FindBackUserResult found = await();
        assertEquals(found.getErrMsg(), "0x00000000", found.getErrCode());
        return found.getMsspID();
    }

    private SignetBaseResult init(String msspId) throws Exception {
        SignetCoreApi.useCoreFunc(new InitCallBack(app, msspId, AlgoPolicy.SHA1withRSA) {
            @Override
            public void onInitResult(SignetBaseResult r) {
                result = r;
            }
        });
        return await();
    }

    private QueryUserCertResult queryCerts(String msspId) throws Exception {
        SignetCoreApi.useCoreFunc(new QueryUserCertCallBack(app, msspId) {
            @Override
            public void onQueryCertResult(QueryUserCertResult r) {
                result = r;
            }
        });
        QueryUserCertResult certs = await();
        assertEquals("0x00000000", certs.getErrCode());
        X509Certificate sign = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(
                new ByteArrayInputStream(Base64.decode(certs.getUserCertList().get(0).getSignCert(), Base64.NO_WRAP)));
        assertTrue(sign.getSubjectX500Principal().getName().contains(msspId));
        return certs;
    }

    /** Waits (bounded) until no thread still runs a core task: each task's thread ends with its flow. */
    public static void assertNoTaskThreadLeft() throws InterruptedException {
        long end = System.currentTimeMillis() + DeviceUser.WAIT_MS / 10;
        String left;
        do {
            left = null;
            Thread.sleep(50);
            for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
                for (StackTraceElement frame : thread.getValue()) {
                    if (frame.getClassName().startsWith("cn.org.bjca.signet.component.core.task")) {
                        left = frame.getClassName();
                    }
                }
            }
        } while (left != null && System.currentTimeMillis() < end);
        assertNull("task thread still running", left);
    }

    @Test
    public void initTakesPinThenQueriesCerts_closingCancels_wrongPinsLockTheKey() throws Exception {
        String msspId = findBack();
        assertEquals("0x00000000", init(msspId).getErrCode());
        queryCerts(msspId);

        user.closeKeyboard = true;
        SignetBaseResult closed = init(msspId);
        assertEquals("0x11000001", closed.getErrCode());
        user.closeKeyboard = false;

        user.pin = "654321";
        for (int i = 1; i < 5; i++) {
            SignetBaseResult wrong = init(msspId);
            assertEquals("0x80004004", wrong.getErrCode());
            assertEquals("PIN码错误,还可重试" + (5 - i) + "次", wrong.getErrMsg());
        }
        assertEquals("0x8000402C", init(msspId).getErrCode());
        user.pin = "123456";
        assertTrue(init(msspId).getErrMsg().startsWith("密钥已冻结"));
    }

    @Test
    public void initWithServerStoppedReturnsNetworkError() throws Exception {
        server.stop();
        assertEquals("0x18000002", init("P100000001").getErrCode());
    }

    @Test
    public void queryWithoutVerificationVerifiesAgain_envelopeToEncCertOpens() throws Exception {
        String msspId = findBack();
        CertInfoBean cert = queryCerts(msspId).getUserCertList().get(0);
        String text = "信封原文 envelope text";
        SignetCoreApi.useCoreFunc(new EncDataCallBack(app, text, cert.getEncCert()) {
            @Override
            public void onEncDataResult(DataResult r) {
                result = r;
            }
        });
        DataResult enc = await();
        assertEquals("0x00000000", enc.getErrCode());
        assertNotEquals(text, new String(Base64.decode(enc.getData(), Base64.NO_WRAP)));
        SignetCoreApi.useCoreFunc(new DecDataCallBack(app, msspId, cert.getEncCert(), cert.getEncCertSn(), enc.getData()) {
            @Override
            public void onDecDataResult(DataResult r) {
                result = r;
            }
        });
        DataResult dec = await();
        assertEquals("0x00000000", dec.getErrCode());
        assertEquals(text, new String(Base64.decode(dec.getData(), Base64.NO_WRAP), "UTF-8"));
        assertNoTaskThreadLeft();
    }
}
