/*
 * Prepares a document for signing. run() takes the document id and Base64 image from the bundle
 * and checks the key state through m2/getuserkeystate. It then posts both values to
 * m2/signdocuinit with the account's stored token. On success it serializes the response into
 * tempMap for SignDocuFinishTask, stores the document id, and sends message 2118. A server error,
 * a locked key or any other SignetException goes to reportErrorAndNotify.
 */
package cn.org.bjca.signet.component.core.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import cn.org.bjca.signet.component.core.bean.protocols.GetKeyStateRequest;
import cn.org.bjca.signet.component.core.bean.protocols.GetKeyStateResponse;
import cn.org.bjca.signet.component.core.bean.protocols.UserSignDocuInitRequest;
import cn.org.bjca.signet.component.core.bean.protocols.UserSignDocuInitResponse;
import cn.org.bjca.signet.component.core.cache.SessionCache;
import cn.org.bjca.signet.component.core.constant.SignetConstants;
import cn.org.bjca.signet.component.core.exception.SignetException;
import cn.org.bjca.signet.component.core.storage.UserInfoStore;
import cn.org.bjca.signet.component.core.ui.ConfigStore;
import cn.org.bjca.signet.component.core.ui.DialogHelper;
import cn.org.bjca.signet.component.core.ui.JsBridge;
import cn.org.bjca.signet.component.core.ui.JsonUtils;
import cn.org.bjca.signet.component.core.ui.NetworkClient;

/**
 * 文档签名初始化：
 * 校验密钥状态后调用 m2/signdocuinit，结果暂存供 SignDocuFinishTask 使用。
 */
public class SignDocuInitTask implements SignetConstants.BundleKeys, SignetConstants.ApiPaths, Runnable {
    /**
     * Compared case-insensitively against the state the server returns, so "pin_locked" also
     * blocks signing.
     */
    private final String lockedState = "PIN_LOCKED";
    private Context context;
    private Handler handler;
    private Bundle bundle;
    private String accountId;

    private SignDocuInitTask() {
    }

    public SignDocuInitTask(Context appContext, Handler handler, Bundle bundle) {
        this.context = appContext;
        this.handler = handler;
        this.bundle = bundle;
        // The account id is fixed at construction, and run() looks up its token under that id.
        this.accountId = ConfigStore.getConfig(context, "CURRENT_MSSP_ID");
        DialogHelper.showLoading(context);
    }

    @Override
    public void run() {
        try {
            // Bundle.getString returns null for a missing key, and that null is then passed into
            // the request unchanged.
            String docuId = bundle.getString("BUNDLE_KEY_DOCU_ID");
            String base64 = bundle.getString("BUNDLE_KEY_DOCU_IMAGE");

            UserInfoStore store = UserInfoStore.getInstance(context);
            String accessToken = store.getField(this.accountId, "_TOKEN");

            // 【1】取用户密钥状态
            GetKeyStateRequest keyStateRequest = new GetKeyStateRequest();
            keyStateRequest.setAccessToken(accessToken);

            GetKeyStateResponse keyStateResponse = NetworkClient.postWithRetryAs(context, "m2/getuserkeystate", keyStateRequest, GetKeyStateResponse.class);
            // Here the error code is checked before the lock state, so a failed key-state call
            // reports the server message even when the state is PIN_LOCKED. SignInitTask checks in
            // the opposite order.
            if (!keyStateResponse.getErrCode().equalsIgnoreCase("0")) {
                throw new SignetException(keyStateResponse.getErrMsg());
            }
            if (lockedState.equalsIgnoreCase(keyStateResponse.getState())) {
                // The remaining lock time from the server is formatted into the user-facing
                // message, and the signdocuinit request is never sent.
                throw new SignetException("密钥已冻结,请 " + JsBridge.formatDuration(keyStateResponse.getLockTime()) + "后重试");
            }
            //2、调用 m2/signdocuinit 获取文档签名数据
            UserSignDocuInitRequest signDocuInitRequest = new UserSignDocuInitRequest(accessToken);

            signDocuInitRequest.setId(docuId);
            signDocuInitRequest.setImage(base64);
            signDocuInitRequest.setVersion("2.0");
            UserSignDocuInitResponse signDocuInitResp = NetworkClient.postWithRetryAs(context, "m2/signdocuinit", signDocuInitRequest,
                    UserSignDocuInitResponse.class);
            if (!signDocuInitResp.getErrCode().equalsIgnoreCase("0")) {
                // The two-argument form keeps the server error code alongside the message, unlike
                // the key-state failure above.
                throw new SignetException(signDocuInitResp.getErrCode(), signDocuInitResp.getErrMsg());
            }
            // The same JSON also goes under TEMP_SIGNINIT_RESULT, the key that SignInitTask writes
            // and UserSignTask reads, so it replaces any earlier signinit result held there.
            SessionCache.tempMap.put("TEMP_SIGNINIT_RESULT", JsonUtils.toJson(signDocuInitResp));//文档签章整体对象，待提交

            //将document_id也存进去
            SessionCache.tempMap.put("TEMP_SIGNDOC_INIT_RESULT", JsonUtils.toJson(signDocuInitResp));
            // SignDocuFinishTask needs both this id and the entry above; a new init call
            // overwrites both.
            SessionCache.tempMap.put("TEMP_DOCU_ID", docuId);
            // SignInitTask sends the same 2118 code on success, so the receiver cannot tell the
            // two init paths apart by the code alone.
            JsBridge.sendMessage(2118, null, handler);

        } catch (SignetException e) {
            JsBridge.reportErrorAndNotify(e, handler);
        } finally {

        }
    }
}
