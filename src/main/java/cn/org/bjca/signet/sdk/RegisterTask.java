package cn.org.bjca.signet.sdk;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.component.core.bean.results.RegisterResult;
import cn.org.bjca.signet.component.core.callback.CallBackConsts;
import cn.org.bjca.signet.component.core.callback.SignetBaseCallBack;
import cn.org.bjca.signet.component.core.parser.RegisterParser;
import cn.org.bjca.signet.component.core.ui.DialogHelper;

/**
 * 申请证书（激活码注册）：SignetSDKInstance2 的核心回调（请求码 1005），结果以 ResultEntity 广播
 */
public class RegisterTask extends SignetBaseCallBack {
    private final SignetSDKInstance2 outer;
    private final String activeCode;
    private final Context ctx;

    public RegisterTask(SignetSDKInstance2 outer, Context context, String activeCode, Context ctx) {
        super(context);
        this.outer = outer;
        this.activeCode = activeCode;
        this.ctx = ctx;
    }

    @Override
    public Bundle getBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_KEY_REQ_CODE", 1005);
        bundle.putString("BUNDLE_KEY_ACTIVE_CODE", activeCode);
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
        resultEntity.setCallBackType(CallBackConsts.REGISTER_CALLBACK);
        outer.sendResultBroadcast(ctx, resultEntity);
    }
}
