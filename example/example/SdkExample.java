package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import cn.org.bjca.signet.component.core.enums.CertType;
import cn.org.bjca.signet.sdk.ResultEntity;
import cn.org.bjca.signet.sdk.SignetSDKInstance2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.MsspServer;

/**
 * An app using the SDK facade: gets the instance, listens for its result broadcast, finds back 张三
 * (the device user types the SMS code and the PIN), then calls local jobs and prints each ResultEntity.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {
    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final List<ResultEntity> results = new ArrayList<ResultEntity>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ResultEntity r = (ResultEntity) intent.getSerializableExtra("resultEntity");
                results.add(r);
                System.out.println(r.getCallBackType() + " status=" + r.getStatus() + " msg=" + r.getMsg()
                        + (r.getUserId() == null ? "" : " userId=" + r.getUserId())
                        + (r.getDeviceId() == null ? "" : " deviceId=" + r.getDeviceId())
                        + (r.getUserListMap() == null ? "" : " userListMap=" + r.getUserListMap())
                        + (r.getUserCertMap() == null ? "" : " userCertMap=" + r.getUserCertMap().keySet())
                        + (r.getInfoMap() == null ? "" : " infoMap=" + r.getInfoMap()));
            }
        }, new IntentFilter("cn.org.bjca.signet"));
        MsspServer server = DeviceUser.startServer();
        DeviceUser user = new DeviceUser(server);
        SignetSDKInstance2 sdk = SignetSDKInstance2.getInstance("APP_SECURITY_DEMO");

        sdk.getDeviceId(app);
        sdk.findBackUser(app, "张三", "110101199001011237");
        user.waitFor(() -> !results.isEmpty() && results.get(results.size() - 1).getUserId() != null);
        String userId = results.get(results.size() - 1).getUserId();
        sdk.getUserList(app);
        String cert = sdk.getUserCert(app, userId, CertType.ALL_CERT).values().iterator().next();
        sdk.analyzeCert(app, cert);
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }
}
