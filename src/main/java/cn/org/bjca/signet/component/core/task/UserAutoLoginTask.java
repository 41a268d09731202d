/*
 * Logs in the current user with the configured app id, device info and user id, and refreshes the
 * stored token and handwriting image. What follows depends on REQ_CODE in SessionCache. For 1080,
 * the outcome is reported as USER_STATE_CODE with message 2110 instead of being thrown. Otherwise
 * a failed login throws, and a successful one stores the new values and sends 2117.
 */
package cn.org.bjca.signet.component.core.task;

import android.content.Context;
import android.os.Handler;

import cn.org.bjca.signet.component.core.bean.protocols.UserAutoLoginRequest;
import cn.org.bjca.signet.component.core.bean.protocols.UserAutoLoginResponse;
import cn.org.bjca.signet.component.core.storage.UserInfoStore;
import cn.org.bjca.signet.component.core.ui.NetworkClient;
import cn.org.bjca.signet.component.core.ui.JsonUtils;
import cn.org.bjca.signet.component.core.ui.ConfigStore;
import cn.org.bjca.signet.component.core.ui.JsBridge;
import cn.org.bjca.signet.component.core.ui.DialogHelper;
import cn.org.bjca.signet.component.core.cache.SessionCache;
import cn.org.bjca.signet.component.core.exception.SignetException;
import cn.org.bjca.signet.component.core.constant.SignetConstants;

/**
 * 启动认证，自动登录，获取token
 */
public class UserAutoLoginTask implements SignetConstants.ApiPaths, Runnable {

    private Handler handler;
    private Context context;

    private UserAutoLoginTask() {
    }

    public UserAutoLoginTask(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;

        DialogHelper.showLoading(context);
    }

    @Override
    public void run() {

        try {
            UserAutoLoginRequest request = new UserAutoLoginRequest();
            request.setAppId(ConfigStore.getConfig(context, "APP_ID"));
            request.setDeviceInfo(JsBridge.buildDeviceInfo(context));
            request.setMsspID(ConfigStore.getConfig(context, "CURRENT_MSSP_ID"));

            UserAutoLoginResponse response = NetworkClient.postWithRetryAs(context, "m2/userlogin", JsonUtils.toJson(request), UserAutoLoginResponse.class);
            // REQ_CODE must be present and numeric. String.valueOf turns a missing entry into
            // "null", which makes parseInt throw NumberFormatException rather than a
            // SignetException.
            int reqCode = Integer.parseInt(String.valueOf(SessionCache.store.get("REQ_CODE")));
            if (response.getErrCode().equalsIgnoreCase("0") && reqCode == 1080) {
                // Even a successful login reports 0x14300001 when local certificates are missing.
                // Example: error code "0", REQ_CODE 1080 and no certificates give USER_STATE_CODE
                // 0x14300001; with certificates it is "0".
                String errCode = UserInfoStore.getInstance(context).hasAllCerts(ConfigStore.getConfig(context, "CURRENT_MSSP_ID")) ? response.getErrCode() : "0x14300001";

                SessionCache.clear();
                SessionCache.store.put("USER_STATE_CODE", errCode);
                JsBridge.sendMessage(2110, null, handler);
                return;
            } else if (!response.getErrCode().equalsIgnoreCase("0")) {
                if (reqCode == 1080) {
                    SessionCache.clear();
                    SessionCache.store.put("USER_STATE_CODE", response.getErrCode());
                    JsBridge.sendMessage(2110, null, handler);
                    return;
                } else{
                    throw new SignetException(response.getErrCode(), response.getErrMsg());
                }
            }

            // Reached only when login succeeded and REQ_CODE is not 1080; the 1080 path does not
            // store the new token.
            UserInfoStore.getInstance(context).updateField(ConfigStore.getConfig(context, "CURRENT_MSSP_ID"), "_TOKEN", response.getAccessToken());
            UserInfoStore.getInstance(context).updateField(ConfigStore.getConfig(context, "CURRENT_MSSP_ID"), "_HANDWRITE_IMG", response.getSignImage());
            JsBridge.sendMessage(2117, null, handler);
        } catch (SignetException se) {
            JsBridge.reportErrorAndNotify(se, handler);
        }
    }
}
