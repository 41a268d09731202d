package cn.org.bjca.signet.sdk;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.component.core.bean.results.SignetBaseResult;
import cn.org.bjca.signet.component.core.callback.CallBackConsts;
import cn.org.bjca.signet.component.core.callback.SignetBaseCallBack;
import cn.org.bjca.signet.component.core.enums.SetFingerOperType;
import cn.org.bjca.signet.component.core.parser.BaseResultParser;
import cn.org.bjca.signet.component.core.ui.DialogHelper;

/**
 * 开启 / 关闭指纹签名：SignetSDKInstance2 的核心回调（请求码 1032），结果以 ResultEntity 广播
 */
public class EnableFingerTask extends SignetBaseCallBack {
    private final SignetSDKInstance2 outer;
    private final String userId;
    private final SetFingerOperType operType;
    private final Context ctx;

    public EnableFingerTask(SignetSDKInstance2 outer, Context context, String userId, SetFingerOperType operType, Context ctx) {
        super(context);
        this.outer = outer;
        this.userId = userId;
        this.operType = operType;
        this.ctx = ctx;
    }

    @Override
    public Bundle getBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_KEY_REQ_CODE", 1032);
        bundle.putString("BUNDLE_KEY_MSSP_ID", userId);
        bundle.putString("BUNDLE_KEY_FINGER_OPER", operType.toString());
        return bundle;
    }

    @Override
    public void onSignetResult() {
        DialogHelper.dismissLoading();
        SignetBaseResult result = BaseResultParser.getInstance().fetchBaseResult();
        outer.revertResult(result);
        ResultEntity resultEntity = new ResultEntity();
        resultEntity.setMsg(result.getErrMsg());
        resultEntity.setStatus(result.getErrCode());
        resultEntity.setUserId(userId);
        resultEntity.setCallBackType(CallBackConsts.SET_FINGER_CALLBACK);
        outer.sendResultBroadcast(ctx, resultEntity);
    }
}
