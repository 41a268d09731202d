/*
 * Registers the device and user with the server on a worker thread and records the identity the
 * server assigns. run builds an activation request from the launch Bundle and app config, and
 * posts it to m2/activedevice. On success it writes the app policy, MSSP id, phone and access
 * token to ConfigStore, SessionCache and UserInfoStore, where ActiveUserTask later reads
 * CURRENT_MSSP_ID, APP_POLICY and _TOKEN. Failures reach the handler through
 * JsBridge.reportErrorAndNotify.
 */
package cn.org.bjca.signet.component.core.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import cn.org.bjca.signet.component.core.activity.SignetCoreApiActivity;
import cn.org.bjca.signet.component.core.bean.params.EnterpriseInfo;
import cn.org.bjca.signet.component.core.bean.params.UserInfo;
import cn.org.bjca.signet.component.core.bean.protocols.ActiveDeviceRequest;
import cn.org.bjca.signet.component.core.bean.protocols.ActiveDeviceResponse;
import cn.org.bjca.signet.component.core.storage.UserInfoStore;
import cn.org.bjca.signet.component.core.exception.SignetException;
import cn.org.bjca.signet.component.core.cache.SessionCache;
import cn.org.bjca.signet.component.core.constant.SignetConstants.ApiPaths;
import cn.org.bjca.signet.component.core.constant.SignetConstants.BundleKeys;
import cn.org.bjca.signet.component.core.constant.SignetConstants.SealType;
import cn.org.bjca.signet.component.core.ui.ConfigStore;
import cn.org.bjca.signet.component.core.ui.DialogHelper;
import cn.org.bjca.signet.component.core.ui.JsBridge;
import cn.org.bjca.signet.component.core.ui.JsonUtils;
import cn.org.bjca.signet.component.core.ui.NetworkClient;
import cn.org.bjca.signet.component.core.ui.StringUtils;

public class ActiveDeviceTask
        implements Runnable, BundleKeys, ApiPaths, SealType {

    Context context;
    Handler handler;
    private Bundle bundle;

    private ActiveDeviceTask() {
    }

    /**
     * Shows the loading indicator at once, before run starts. The Bundle must carry the user name,
     * ID number and card type, and may carry an organisation.
     */
    public ActiveDeviceTask(Context context, Handler handler, Bundle bundle) {
        this.bundle = bundle;
        this.context = context;
        this.handler = handler;
        DialogHelper.showLoading(context);
    }

    @Override
    public void run() {
        // Gives this worker thread its own Looper. Looper.prepare throws if the thread already has
        // one, so the task must run on a fresh thread.
        Looper.prepare();
        try {
            ActiveDeviceRequest request = new ActiveDeviceRequest();
            request.setAppId(ConfigStore.getConfig(context, "APP_ID"));
            request.setDeviceInfo(JsBridge.buildDeviceInfo(context));
            UserInfo userInfo = new UserInfo();
            userInfo.setName(bundle.getString("BUNDLE_KEY_USER_NAME"));
            userInfo.setIdCard(bundle.getString("BUNDLE_KEY_USER_CARDNUMBER"));
            userInfo.setIdCardType(bundle.getString("BUNDLE_KEY_CARD_TYPE"));
            request.setUserInfo(userInfo);
            String orgStr = bundle.getString("BUNDLE_KEY_ENTER_ORG");
            // An empty or absent organisation string makes the user PERSONAL. Any other value
            // makes it ENTERPRISE and is sent as the ORG field.
            if (StringUtils.isEmpty(orgStr)) {
                request.setUserType("PERSONAL");
            } else {
                request.setUserType("ENTERPRISE");
                EnterpriseInfo enterpriseInfo = new EnterpriseInfo();
                enterpriseInfo.setORG(orgStr);
                request.setEnterpriseInfo(enterpriseInfo);
            }
            ActiveDeviceResponse response = NetworkClient.postWithRetryAs(
                    context, "m2/activedevice", JsonUtils.toJson(request), ActiveDeviceResponse.class);
            if (!response.getErrCode().equalsIgnoreCase("0")) {
                if (response.getErrCode().equalsIgnoreCase("0x80001003")) {
                    DialogHelper.dismissLoading();
                    // REQ_CODE comes from SessionCache. If it is absent, String.valueOf yields
                    // "null" and parseInt throws NumberFormatException, which the SignetException
                    // catch below does not handle.
                    int reqCode = Integer.parseInt(String.valueOf(SessionCache.store.get("REQ_CODE")));
                    // For request codes 1007 and 2202, this error code is a failure that carries
                    // both code and message. For any other request code, e.g. 1001, the tip task
                    // shows the message on the UI thread, and run returns without sending any
                    // message to the handler.
                    if ((reqCode == 1007) || (reqCode == 2202)) {
                        throw new SignetException(response.getErrCode(), response.getErrMsg());
                    }
                    // other request codes only show the server message as a tip
                    ((SignetCoreApiActivity) context).runOnUiThread(new ActiveDeviceTipTask(this, response));
                    return;
                }
                throw new SignetException(response.getErrMsg());
            }
            ConfigStore.putConfig(context, "APP_POLICY", response.getAppPolicy());
            ConfigStore.putConfig(context, "CURRENT_MSSP_ID", response.getMsspID());
            SessionCache.store.put("USER_MSSPID", response.getMsspID());
            SessionCache.store.put("USER_MOBILE", response.getMobile());
            // The user record is inserted under the returned MSSP id before its phone, name, ID
            // number and token fields are set. Name and ID number come from the Bundle, not from
            // the response.
            UserInfoStore.getInstance(context).insertUser(response.getMsspID());
            UserInfoStore.getInstance(context).updateField(response.getMsspID(), "_USER_PHONE", response.getMobile());
            UserInfoStore.getInstance(context).updateField(response.getMsspID(), "_USER_NAME", bundle.getString("BUNDLE_KEY_USER_NAME"));
            UserInfoStore.getInstance(context).updateField(response.getMsspID(), "_ID_CARD_NUM", bundle.getString("BUNDLE_KEY_USER_CARDNUMBER"));
            UserInfoStore.getInstance(context).updateField(response.getMsspID(), "_TOKEN", response.getAccessToken());
            JsBridge.sendMessage(2114, null, handler);
        } catch (SignetException e) {
            JsBridge.reportErrorAndNotify(e, handler);
        }
        // quitSafely is requested before loop, so loop returns once no due messages remain instead
        // of blocking the thread.
        Looper.myLooper().quitSafely();
        Looper.loop();
    }
}
