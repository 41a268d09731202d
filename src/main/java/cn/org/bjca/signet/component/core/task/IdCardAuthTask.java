package cn.org.bjca.signet.component.core.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import cn.org.bjca.signet.component.core.bean.params.SelfRegUserInfo;
import cn.org.bjca.signet.component.core.bean.protocols.MsspResponseBase;
import cn.org.bjca.signet.component.core.bean.protocols.SelfRegRequest;
import cn.org.bjca.signet.component.core.cache.SessionCache;
import cn.org.bjca.signet.component.core.constant.SignetConstants;
import cn.org.bjca.signet.component.core.exception.SignetException;
import cn.org.bjca.signet.component.core.ui.ConfigStore;
import cn.org.bjca.signet.component.core.ui.DialogHelper;
import cn.org.bjca.signet.component.core.ui.JsBridge;
import cn.org.bjca.signet.component.core.ui.JsonUtils;
import cn.org.bjca.signet.component.core.ui.NetworkClient;

/**
 * 身份证实名认证任务(身份证照片上传之后)
 *
 */
public class IdCardAuthTask implements SignetConstants.BundleKeys, SignetConstants.ApiPaths, Runnable {
    private Context context;
    private Handler handler;
    private Bundle bundle;

    private IdCardAuthTask() {
    }

    public IdCardAuthTask(Context context, Handler handler, Bundle bundle) {
        this.context = context;
        this.handler = handler;
        this.bundle = bundle;
        DialogHelper.showLoading(this.context);
    }

    @Override
    public void run() {
        try {
            SelfRegRequest request = new SelfRegRequest();
            request.setAppId(ConfigStore.getConfig(this.context, "APP_ID"));

            SelfRegUserInfo userInfo = new SelfRegUserInfo();
            userInfo.setName(bundle.getString("BUNDLE_KEY_USER_NAME"));
            userInfo.setIdCardType(bundle.getString("BUNDLE_KEY_CARD_TYPE"));
            userInfo.setIdCard(bundle.getString("BUNDLE_KEY_USER_CARDNUMBER"));
            userInfo.setIdCardPositivePicture(bundle.getString("BUNDLE_KEY_IDCARD_POSPIC_FIELD"));
            userInfo.setIdCardNegtivePicture(bundle.getString("BUNDLE_KEY_IDCARD_NEGPIC_FIELD"));

            request.setUserInfo(userInfo);

            MsspResponseBase response = NetworkClient.postWithRetryAs(context, "m2/idcardauth", JsonUtils.toJson(request), MsspResponseBase.class);
            if (!response.getErrCode().equalsIgnoreCase("0")) {
                throw new SignetException(response.getErrCode(), response.getErrMsg());
            }

            int reqCode = Integer.parseInt(String.valueOf(SessionCache.store.get("REQ_CODE")));
            if (reqCode == 1013) {
                // 只获取身份信息: 结果写入会话, 流程结束
                SessionCache.clear();
                SessionCache.store.put("USER_NAME", bundle.getString("BUNDLE_KEY_USER_NAME"));
                SessionCache.store.put("USER_ID_CARD_NUMBER", bundle.getString("BUNDLE_KEY_USER_CARDNUMBER"));
                SessionCache.store.put("USER_ID_CARD_TYPE", bundle.getString("BUNDLE_KEY_CARD_TYPE"));
                JsBridge.sendMessage(2110, null, handler);
            } else {
                // 注册: 认证通过, 下一步输入手机号(inputNumber -> SelfRegTask)
                SessionCache.idCardInfo.put("USER_NAME", bundle.getString("BUNDLE_KEY_USER_NAME"));
                SessionCache.idCardInfo.put("USER_ID_CARD_NUMBER", bundle.getString("BUNDLE_KEY_USER_CARDNUMBER"));
                JsBridge.sendMessage(2120, null, handler);
            }
        } catch (SignetException e) {
            JsBridge.reportErrorAndNotify(e, handler);
        } finally {
            DialogHelper.dismissLoading();
        }
    }
}
