package cn.org.bjca.signet.sdk;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.component.core.bean.results.RegisterResult;
import cn.org.bjca.signet.component.core.callback.CallBackConsts;
import cn.org.bjca.signet.component.core.callback.SignetBaseCallBack;
import cn.org.bjca.signet.component.core.parser.RegisterParser;
import cn.org.bjca.signet.component.core.ui.DialogHelper;

/**
 * 匿名用户注册（账号 + 验证码）：SignetSDKInstance2 的核心回调（请求码 1011），结果以 ResultEntity 广播
 */
public class AnonymousRegisterTask extends SignetBaseCallBack {
    private final SignetSDKInstance2 outer;
    private final String anonymousIdAccount;
    private final String verifyPin;
    private final Context ctx;

    public AnonymousRegisterTask(SignetSDKInstance2 outer, Context context, String anonymousIdAccount, String verifyPin, Context ctx) {
        super(context);
        this.outer = outer;
        this.anonymousIdAccount = anonymousIdAccount;
        this.verifyPin = verifyPin;
        this.ctx = ctx;
    }

    @Override
    public Bundle getBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_KEY_REQ_CODE", 1011);
        bundle.putString("BUNDLE_KEY_ANONYMOUS_ID", anonymousIdAccount);
        bundle.putString("BUNDLE_KEY_ANONYMOUS_AUTHCODE", verifyPin);
        return bundle;
    }

    @Override
    public void onSignetResult() {
        DialogHelper.dismissLoading();
        RegisterResult result = RegisterParser.getInstance().fetchRegister();
        outer.revertResult(result);
        ResultEntity resultEntity = new ResultEntity();
        resultEntity.setMsg(result.getErrMsg());
        resultEntity.setStatus(result.getErrCode());
        resultEntity.setUserId(result.getMsspID());
        resultEntity.setCallBackType(CallBackConsts.ANONYMOUS_REG_CALLBACK);
        outer.sendResultBroadcast(ctx, resultEntity);
    }
}
