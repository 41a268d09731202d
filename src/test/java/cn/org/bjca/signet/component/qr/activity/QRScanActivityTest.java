package cn.org.bjca.signet.component.qr.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.SurfaceView;

import cn.org.bjca.signet.component.qr.bean.QrResultBean;
import cn.org.bjca.signet.component.qr.callback.QrScanCallback;
import cn.org.bjca.signet.component.qr.camera.ScanManager;

import example.DeviceUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class QRScanActivityTest {
    private final QrResultBean[] result = new QrResultBean[1];

    /** A camera that another app holds: opening it fails as the device's camera service does. */
    @Implements(Camera.class)
    public static class BusyCamera {
        @Implementation
        protected static Camera open() {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    private void startScan() {
        result[0] = null;
        SignetQrApi.useQrFunc(new QrScanCallback(RuntimeEnvironment.getApplication()) {
            @Override
            public void onResult(QrResultBean r) {
                result[0] = r;
            }
        });
    }

    private QrResultBean scan(DeviceUser user) throws Exception {
        startScan();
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

    @Test
    @Config(shadows = BusyCamera.class)
    public void busyCameraGivesAnError() {
        ReflectionHelpers.setStaticField(ScanManager.class, "instance", null); // no camera left open by an earlier scan
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
        startScan();
        QRScanActivity scanner = Robolectric.buildActivity(QRScanActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        scanner.surfaceCreated(((SurfaceView) scanner.findViewById(1)).getHolder());
        assertEquals("0x12200000", result[0].getErrCode());
    }
}
