/*
 * Checks whether the configured server can be reached and tells the handler the outcome: message
 * 2112 when it is reachable, 2111 when it is not.
 */
package cn.org.bjca.signet.component.core.task;

import android.content.Context;
import android.os.Handler;

import cn.org.bjca.signet.component.core.exception.SignetException;
import cn.org.bjca.signet.component.core.cache.SessionCache;
import cn.org.bjca.signet.component.core.constant.SignetConstants;
import cn.org.bjca.signet.component.core.ui.ConfigStore;
import cn.org.bjca.signet.component.core.ui.DialogHelper;
import cn.org.bjca.signet.component.core.ui.JsBridge;
import cn.org.bjca.signet.component.core.ui.NetworkClient;

public class NetworkCheckTask implements SignetConstants.ErrorCodes, SignetConstants.Messages, Runnable {

    private NetworkCheckTask() {
    }

    public NetworkCheckTask(Context paramContext, Handler paramHandler) {
        this.context = paramContext;
        this.handler = paramHandler;
        DialogHelper.showLoading(paramContext);
    }

    public void run() {
        try {
            // The reachability target is SERV_URL with "/MSSPServer/" removed, so
            // "host/MSSPServer/" is checked as "host".
            if (!NetworkClient.checkServerReachable(this.context, ConfigStore.getConfig(this.context, "SERV_URL").replace("/MSSPServer/", ""))) {
                // An unreachable server is not routed through reportErrorAndNotify. Instead, the
                // error code and message are placed in the session store for the receiver of 2111.
                SessionCache.store.put("ERR_CODE", "0x18000002");
                SessionCache.store.put("ERR_MSG", "网络不可用，请检查网络设置");
                JsBridge.sendMessage(2111, null, this.handler);
            } else {
                JsBridge.sendMessage(2112, null, this.handler);
            }
        } catch (Exception e) {
            // Unexpected exceptions reuse the same error code, with the exception message as the
            // text.
            JsBridge.reportErrorAndNotify(new SignetException("0x18000002", e.getMessage()), this.handler);
        }
        return;
    }


    private android.content.Context context;
    private android.os.Handler handler;
}
