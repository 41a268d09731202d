package cn.org.bjca.signet.component.qr.activity;

import static org.junit.Assert.assertEquals;

import cn.org.bjca.signet.component.qr.bean.QrResultBean;
import cn.org.bjca.signet.component.qr.callback.QrScanCallback;

import example.DeviceUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QRScanActivityTest {
    private final QrResultBean[] result = new QrResultBean[1];

    private QrResultBean scan(DeviceUser user) throws Exception {
        result[0] = null;
        SignetQrApi.useQrFunc(new QrScanCallback(RuntimeEnvironment.getApplication()) {
            @Override
            public void onResult(QrResultBean r) {
                result[0] = r;
            }
        });
        user.waitFor(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void scanGivesTheCodeCancelGivesCancel() throws Exception {
        DeviceUser user = new DeviceUser(null);
        user.qrText = "REGISTER:AC10000001 扫码";
        QrResultBean scanned = scan(user);
        assertEquals("0x00000000", scanned.getErrCode());
        assertEquals(user.qrText, scanned.getQrCode());

        user.qrText = null;
        assertEquals("0x11000001", scan(user).getErrCode());
    }
}
