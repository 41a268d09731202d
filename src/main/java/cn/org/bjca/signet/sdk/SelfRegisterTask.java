package cn.org.bjca.signet.sdk;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.component.core.bean.results.RegisterResult;
import cn.org.bjca.signet.component.core.callback.CallBackConsts;
import cn.org.bjca.signet.component.core.callback.SignetBaseCallBack;
import cn.org.bjca.signet.component.core.enums.OcrOperType;
import cn.org.bjca.signet.component.core.parser.RegisterParser;
import cn.org.bjca.signet.component.core.ui.DialogHelper;

/**
 * 自主注册（身份证 OCR）：SignetSDKInstance2 的核心回调（请求码 1012），结果以 ResultEntity 广播
 */
public class SelfRegisterTask extends SignetBaseCallBack {
    private final SignetSDKInstance2 outer;
    private final OcrOperType ocrOperType;
    private final Context ctx;

    public SelfRegisterTask(SignetSDKInstance2 outer, Context context, OcrOperType ocrOperType, Context ctx) {
        super(context);
        this.outer = outer;
        this.ocrOperType = ocrOperType;
        this.ctx = ctx;
    }

    @Override
    public Bundle getBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_KEY_REQ_CODE", 1012);
        bundle.putString("BUNDLE_KEY_OCR_OPER", ocrOperType.toString());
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
        resultEntity.setCallBackType(CallBackConsts.SELF_REGISTER_CALLBACK);
        outer.sendResultBroadcast(ctx, resultEntity);
    }
}
