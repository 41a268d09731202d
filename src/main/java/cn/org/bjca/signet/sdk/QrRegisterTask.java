package cn.org.bjca.signet.sdk;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.component.core.bean.results.RegisterResult;
import cn.org.bjca.signet.component.core.callback.CallBackConsts;
import cn.org.bjca.signet.component.core.callback.SignetBaseCallBack;
import cn.org.bjca.signet.component.core.parser.RegisterParser;
import cn.org.bjca.signet.component.core.ui.DialogHelper;

/**
 * 扫码注册（激活码取自扫描的二维码）：SignetSDKInstance2 的核心回调（请求码 1003），结果以 ResultEntity 广播
 */
public class QrRegisterTask extends SignetBaseCallBack {
    private final SignetSDKInstance2 outer;
    private final Context ctx;

    public QrRegisterTask(SignetSDKInstance2 outer, Context context, Context ctx) {
        super(context);
        this.outer = outer;
        this.ctx = ctx;
    }

    @Override
    public Bundle getBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_KEY_REQ_CODE", 1003);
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
        resultEntity.setCallBackType(CallBackConsts.QR_REGISTER_CALLBACK);
        outer.sendResultBroadcast(ctx, resultEntity);
    }
}
