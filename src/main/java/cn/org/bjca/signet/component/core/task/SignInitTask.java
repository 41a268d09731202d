/*
 * Starts signing a server-side data group. run() checks the key state through m2/getuserkeystate,
 * then posts the group id with the account's stored token to m2/signinit. On success it stores the
 * group id returned by the server under QR_GENERAL_SIGNCODE. It also stores the whole serialized
 * response under TEMP_SIGNINIT_RESULT for UserSignTask, then sends message 2118. A locked key, a
 * non-zero code or any other SignetException goes to reportErrorAndNotify.
 */
package cn.org.bjca.signet.component.core.task;

import android.content.Context;
import android.os.Handler;

import cn.org.bjca.signet.component.core.bean.protocols.GetKeyStateRequest;
import cn.org.bjca.signet.component.core.bean.protocols.GetKeyStateResponse;
import cn.org.bjca.signet.component.core.bean.protocols.UserSignInitRequest;
import cn.org.bjca.signet.component.core.bean.protocols.UserSignInitResponse;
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
 * 签名初始化
 *
 */
public class SignInitTask implements SignetConstants.BundleKeys, SignetConstants.StatusCodes, SignetConstants.ApiPaths, Runnable {
    private final String lockedState = "PIN_LOCKED";
    private Context context;
    private Handler handler;
    private String signDataGroupId;
    private String accountId;

    private SignInitTask() {
    }

    public SignInitTask(Context context, Handler handler, String signDataGroupId) {
        this.context = context;
        this.handler = handler;
        this.signDataGroupId = signDataGroupId;
        // Read at construction, so run() uses the account that was current when the task was
        // created.
        this.accountId = ConfigStore.getConfig(context, "CURRENT_MSSP_ID");
        DialogHelper.showLoading(context);
    }

    @Override
    public void run() {
        try {
            UserInfoStore store = UserInfoStore.getInstance(context);
            String accessToken = store.getField(this.accountId, "_TOKEN");

            // 【1】取用户密钥状态
            GetKeyStateRequest keyStateRequest = new GetKeyStateRequest();
            keyStateRequest.setAccessToken(accessToken);

            GetKeyStateResponse keyStateResponse = NetworkClient.postWithRetryAs(context, "m2/getuserkeystate", keyStateRequest, GetKeyStateResponse.class);
            // The lock state is checked before the error code, so a PIN_LOCKED state produces the
            // wait-time message even if errCode is not "0".
            if (lockedState.equalsIgnoreCase(keyStateResponse.getState())) {
                throw new SignetException("密钥已冻结,请 " + JsBridge.formatDuration(keyStateResponse.getLockTime()) + "后重试");
            }
            if (!keyStateResponse.getErrCode().equalsIgnoreCase("0")) {
                throw new SignetException(keyStateResponse.getErrMsg());
            }

            // to call /signinit
            UserSignInitRequest userSignInitRequest = new UserSignInitRequest();
            userSignInitRequest.setAccessToken(accessToken);
            userSignInitRequest.setVersion("2.0");
            // The caller's group id goes only into this request; what gets cached below is the id
            // the server returns.
            userSignInitRequest.setSignDataGroupId(signDataGroupId);

            UserSignInitResponse userSignInitResponse = NetworkClient.postWithRetryAs(context, "m2/signinit", userSignInitRequest, UserSignInitResponse.class);
            if (!userSignInitResponse.getErrCode().equalsIgnoreCase("0")) {
                // The server error code travels with the message so the error report can show
                // both.
                throw new SignetException(userSignInitResponse.getErrCode(), userSignInitResponse.getErrMsg());
            }

            // This takes the group id from the response, not the one passed to the constructor, so
            // the server's value wins if the two differ.
            SessionCache.store.put("QR_GENERAL_SIGNCODE", userSignInitResponse.getSignDataGroupId());

            // UserSignTask reads this entry for every REQ_CODE except 1036 and 1050, so this task
            // must finish before that one runs.
            SessionCache.tempMap.put("TEMP_SIGNINIT_RESULT", JsonUtils.toJson(userSignInitResponse));
            JsBridge.sendMessage(2118, null, handler);
        } catch (SignetException e) {
            JsBridge.reportErrorAndNotify(e, handler);
        } finally {

        }
    }
}
