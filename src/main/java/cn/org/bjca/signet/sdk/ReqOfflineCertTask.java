package cn.org.bjca.signet.sdk;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.component.core.bean.results.RegisterResult;
import cn.org.bjca.signet.component.core.callback.CallBackConsts;
import cn.org.bjca.signet.component.core.callback.SignetBaseCallBack;
import cn.org.bjca.signet.component.core.parser.RegisterParser;
import cn.org.bjca.signet.component.core.ui.DialogHelper;

/**
 * 申请离线证书：SignetSDKInstance2 的核心回调（请求码 1050），结果以 ResultEntity 广播。
 * 参数顺序与 SignetSDKInstance2 的调用一致：(outer, msspId, context, userId, ctx)。
 */
public class ReqOfflineCertTask extends SignetBaseCallBack {
    private final SignetSDKInstance2 outer;
    private final String msspId;
    private final String userId;
    private final Context ctx;

    public ReqOfflineCertTask(SignetSDKInstance2 outer, String msspId, Context context, String userId, Context ctx) {
        super(context);
        this.outer = outer;
        this.msspId = msspId;
        this.userId = userId;
        this.ctx = ctx;
    }

    @Override
    public Bundle getBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_KEY_REQ_CODE", 1050);
        bundle.putString("BUNDLE_KEY_MSSP_ID", msspId);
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
        resultEntity.setUserId(userId);
        resultEntity.setCallBackType(CallBackConsts.REQ_OFFLINE_CERT_CALLBACK);
        outer.sendResultBroadcast(ctx, resultEntity);
    }
}
