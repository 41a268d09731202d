/*
 * Registers a user on a worker thread and then chains to activation. run() builds the request from
 * the configured APP_ID and from identity data that earlier steps left in SessionCache, then posts
 * it to m2/selfreg. On success it passes the returned auth code in a new Bundle to an
 * ActiveCodeTask started on a fresh thread. A SignetException goes to
 * JsBridge.reportErrorAndNotify with the same handler.
 */
package cn.org.bjca.signet.component.core.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import cn.org.bjca.signet.component.core.activity.SignetCoreApiActivity;
import cn.org.bjca.signet.component.core.bean.params.SelfRegUserInfo;
import cn.org.bjca.signet.component.core.bean.protocols.SelfRegRequest;
import cn.org.bjca.signet.component.core.bean.protocols.SelfRegResponse;
import cn.org.bjca.signet.component.core.cache.SessionCache;
import cn.org.bjca.signet.component.core.constant.SignetConstants;
import cn.org.bjca.signet.component.core.exception.SignetException;
import cn.org.bjca.signet.component.core.ui.ConfigStore;
import cn.org.bjca.signet.component.core.ui.DialogHelper;
import cn.org.bjca.signet.component.core.ui.JsBridge;
import cn.org.bjca.signet.component.core.ui.JsonUtils;
import cn.org.bjca.signet.component.core.ui.NetworkClient;

/**
 * 个人自主注册任务
 *
 */
public class SelfRegTask implements SignetConstants.BundleKeys, SignetConstants.RegionCodes, SignetConstants.ApiPaths, Runnable {
    private Context context;
    private Handler handler;
    private Bundle bundle;

    /**
     * The no-argument constructor leaves context, handler and bundle null; callers use the
     * three-argument form.
     */
    private SelfRegTask() {
    }

    public SelfRegTask(Context context, Handler handler, Bundle bundle) {
        this.context = context;
        this.handler = handler;
        this.bundle = bundle;
        // The loading dialog appears as soon as the task is built, before any thread calls run().
        DialogHelper.showLoading(this.context);
    }

    @Override
    public void run() {
        try {
            SelfRegRequest request = new SelfRegRequest();
            request.setAppId(ConfigStore.getConfig(this.context, "APP_ID"));

            SelfRegUserInfo userInfo = new SelfRegUserInfo();
            userInfo.setName(SessionCache.idCardInfo.get("USER_NAME"));
            // String.valueOf turns a missing USER_MOBILE entry into the text "null" instead of a
            // null reference, and that text is sent as the mobile number.
            userInfo.setMobile(String.valueOf(SessionCache.store.get("USER_MOBILE")));
            userInfo.setIdCardType("SF");
            userInfo.setIdCard(SessionCache.idCardInfo.get("USER_ID_CARD_NUMBER"));
            // Both picture fields come from tempMap, so the earlier step that captured the ID card
            // images must have stored them first.
            userInfo.setIdCardPositivePicture(SessionCache.tempMap.get("TEMP_ID_POSPIC_FIELD"));
            userInfo.setIdCardNegtivePicture(SessionCache.tempMap.get("TEMP_ID_NEGPIC_FIELD"));

            request.setUserInfo(userInfo);

            SelfRegResponse response = NetworkClient.postWithRetryAs(context, "m2/selfreg", JsonUtils.toJson(request), SelfRegResponse.class);
            // Only an errCode equal to "0", compared case-insensitively, counts as success. Any
            // other code becomes a SignetException that carries the server message.
            if (!response.getErrCode().equalsIgnoreCase("0")) {
                throw new SignetException(response.getErrMsg());
            }

            // 注册成功后带上授权码启动后续任务
            Bundle b = new Bundle();
            b.putString("BUNDLE_KEY_ACTIVE_CODE", response.getAuthCode());

            // Overwrites the shared SignetCoreApiActivity.taskThread reference, so the flow
            // continues as a chain of threads rather than returning a result to this one.
            SignetCoreApiActivity.taskThread = new Thread(new ActiveCodeTask(context, handler, b));
            SignetCoreApiActivity.taskThread.start();
        } catch (SignetException e) {
            JsBridge.reportErrorAndNotify(e, handler);
        } finally {

        }
    }
}
