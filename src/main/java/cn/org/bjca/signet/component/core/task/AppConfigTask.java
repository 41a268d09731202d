/*
 * Fetches the application configuration from the server and caches it. Run reads the app id from
 * ConfigStore and posts it to m2/getappconfig. When the errCode is "0", the returned config is
 * written both to the in-memory temp map and to persistent config, and then message 2024 is sent
 * to the handler. Any SignetException raised on the way goes to reportErrorAndNotify instead.
 */
package cn.org.bjca.signet.component.core.task;

import android.content.Context;
import android.os.Handler;

import cn.org.bjca.signet.component.core.bean.protocols.GetAppConfigRequest;
import cn.org.bjca.signet.component.core.bean.protocols.GetAppConfigResponse;
import cn.org.bjca.signet.component.core.exception.SignetException;
import cn.org.bjca.signet.component.core.cache.SessionCache;
import cn.org.bjca.signet.component.core.constant.SignetConstants;
import cn.org.bjca.signet.component.core.ui.ConfigStore;
import cn.org.bjca.signet.component.core.ui.DialogHelper;
import cn.org.bjca.signet.component.core.ui.JsBridge;
import cn.org.bjca.signet.component.core.ui.JsonUtils;
import cn.org.bjca.signet.component.core.ui.NetworkClient;

public class AppConfigTask implements SignetConstants.StatusCodes, SignetConstants.ApiPaths, java.lang.Runnable {

    private AppConfigTask() {
    }

    public AppConfigTask(Context paramContext, Handler paramHandler) {
        this.context = paramContext;
        this.handler = paramHandler;
        DialogHelper.showLoading(paramContext);
    }

    public void run() {

        try {

            GetAppConfigRequest localRequest = new GetAppConfigRequest();
            localRequest.setAppId(ConfigStore.getConfig(this.context, "APP_ID"));

            GetAppConfigResponse localResponse = NetworkClient.postWithRetryAs(this.context, "m2/getappconfig", JsonUtils.toJson(localRequest), GetAppConfigResponse.class);

            // The errCode is compared with "0" ignoring case. Any other value becomes a
            // SignetException that carries only the server message.
            if (!localResponse.getErrCode().equalsIgnoreCase("0")) {
                throw new SignetException(localResponse.getErrMsg());
            }

            SessionCache.tempMap.put("TEMP_OCR_CONFIG", localResponse.getAppConfig());
            // The OCR time entry is reset to the string "0" each time a new config is fetched.
            SessionCache.tempMap.put("TEMP_OCR_CURRENT_TIME", String.valueOf(0));

            ConfigStore.putConfig(this.context, "OCR_CONFIG", localResponse.getAppConfig());
            JsBridge.sendMessage(2024, null, this.handler);

        } catch (SignetException e) {
            JsBridge.reportErrorAndNotify(e, this.handler);
        }
    }

    private android.content.Context context;
    private android.os.Handler handler;
}
