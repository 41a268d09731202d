/*
 * Checks a pending verification with the getVerifyStatus service, using a verify id taken from the
 * session's temporary map. On "200" it stores the returned verify id under the returned MSSP id.
 * It then routes by the request code in the session cache: 1083, 1084 and 1085 send 2037, 2038 and
 * 2039, and any other code sends 2110. Any other status becomes an error report.
 */
package cn.org.bjca.signet.component.core.task2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.org.bjca.signet.component.core.bean.protocols.xtx.GetVerifyStatusRequest;
import cn.org.bjca.signet.component.core.bean.protocols.xtx.GetVerifyStatusResponse;
import cn.org.bjca.signet.component.core.cache.SessionCache;
import cn.org.bjca.signet.component.core.config.CoreConfig;
import cn.org.bjca.signet.component.core.exception.SignetException;
import cn.org.bjca.signet.component.core.ui.ConfigStore;
import cn.org.bjca.signet.component.core.ui.DialogHelper;
import cn.org.bjca.signet.component.core.ui.JsBridge;
import cn.org.bjca.signet.component.core.ui.JsonUtils;
import cn.org.bjca.signet.component.core.ui.NetworkClient;

public class VerifyStatusTask implements Runnable {
    private Context context;
    private Handler handler;
    private String verifyId;
    public VerifyStatusTask(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        // Read at construction, so `TEMP_REQ_VERIFYID` must be set in the temporary map before the
        // task is created.
        this.verifyId = SessionCache.tempMap.get("TEMP_REQ_VERIFYID");
        DialogHelper.showLoading(context);
    }

    @Override
    public void run() {
        // `Looper.prepare` throws if this thread already has a Looper.
        Looper.prepare();
        try {
            // `REQ_CODE` must hold a number. A missing entry becomes the string "null", whose
            // parse throws `NumberFormatException`, which this catch does not handle.
            int reqCode = Integer.parseInt(String.valueOf(SessionCache.store.get("REQ_CODE")));
            GetVerifyStatusRequest request = new GetVerifyStatusRequest();
            request.setVerifyId(this.verifyId);
            GetVerifyStatusResponse statusResponse = NetworkClient.postWithRetryAs(this.context, "/AuthSignService/clientsign/v2/sign/getVerifyStatus", JsonUtils.toJson(request), GetVerifyStatusResponse.class);
            if (statusResponse.getStatus().equals("200")) {
                // Stores the verify id under sdkVersion + "_" + the returned MSSP id; the other
                // tasks read that key for their next request.
                ConfigStore.putConfig(context,CoreConfig.sdkVersion+"_"+statusResponse.getData().getMsspId(),statusResponse.getData().getVerifyId());
                // For example, a `REQ_CODE` of 1084 sends 2038, while 1000 falls to the last
                // branch and sends 2110.
                if (reqCode == 1083) {
                    JsBridge.sendMessage(2037, null, this.handler);
                } else if (reqCode == 1084) {
                    JsBridge.sendMessage(2038, null, this.handler);
                } else if (reqCode == 1085) {
                    JsBridge.sendMessage(2039, null, this.handler);
                } else {
                    SessionCache.getInstance();
                    JsBridge.sendMessage(2110, null, handler);
                }
            } else {
                // Unlike the other tasks, no status leads to 2036 here; every non-200 status is
                // reported as an error.
                throw new SignetException(statusResponse.getStatus(), statusResponse.getMessage());
            }
        } catch (SignetException e) {
            JsBridge.reportErrorAndNotify(new SignetException(e.getMessage()), this.handler);
        }
        Looper.myLooper().quitSafely();
        // `loop` after `quitSafely` only drains messages already due, then returns.
        Looper.loop();
    }
}
