package cn.org.bjca.signet.sdk;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.component.core.bean.results.LoginResult;
import cn.org.bjca.signet.component.core.callback.CallBackConsts;
import cn.org.bjca.signet.component.core.callback.SignetBaseCallBack;
import cn.org.bjca.signet.component.core.parser.LoginParser;
import cn.org.bjca.signet.component.core.ui.DialogHelper;

/**
 * 登录（签署服务端的登录任务）：SignetSDKInstance2 的核心回调（请求码 1002），结果以 ResultEntity 广播
 */
public class LoginTask extends SignetBaseCallBack {
    private final SignetSDKInstance2 outer;
    private final String msspId;
    private final String loginJobId;
    private final String userId;
    private final Context ctx;

    public LoginTask(SignetSDKInstance2 outer, Context context, String msspId, String loginJobId, String userId, Context ctx) {
        super(context);
        this.outer = outer;
        this.msspId = msspId;
        this.loginJobId = loginJobId;
        this.userId = userId;
        this.ctx = ctx;
    }

    @Override
    public Bundle getBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_KEY_REQ_CODE", 1002);
        bundle.putString("BUNDLE_KEY_MSSP_ID", msspId);
        bundle.putString("BUNDLE_KEY_SIGN_ID", loginJobId);
        return bundle;
    }

    @Override
    public void onSignetResult() {
        DialogHelper.dismissLoading();
        LoginResult result = LoginParser.getInstance().fetchLogin();
        outer.revertResult(result);
        ResultEntity resultEntity = new ResultEntity();
        resultEntity.setMsg(result.getErrMsg());
        resultEntity.setStatus(result.getErrCode());
        resultEntity.setUserId(userId);
        resultEntity.setSignId(loginJobId);
        if ("0000".equals(result.getErrCode())) {
            resultEntity.setCert(result.getCert());
            resultEntity.setSignDataInfos(result.getSignDataInfos());
        }
        resultEntity.setCallBackType(CallBackConsts.LOGIN_CALLBACK);
        outer.sendResultBroadcast(ctx, resultEntity);
    }
}
