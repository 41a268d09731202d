package cn.org.bjca.signet.sdk;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.component.core.bean.results.LoginResult;
import cn.org.bjca.signet.component.core.callback.CallBackConsts;
import cn.org.bjca.signet.component.core.callback.SignetBaseCallBack;
import cn.org.bjca.signet.component.core.parser.LoginParser;
import cn.org.bjca.signet.component.core.ui.ConfigStore;
import cn.org.bjca.signet.component.core.ui.DialogHelper;

/**
 * 扫码登录（二维码号为登录任务号）：SignetSDKInstance2 的核心回调（请求码 1009），结果以 ResultEntity 广播
 */
public class QrLoginTask extends SignetBaseCallBack {
    private final SignetSDKInstance2 outer;
    private final String qrCode;
    private final String qrNo;
    private final Context ctx;

    public QrLoginTask(SignetSDKInstance2 outer, Context context, String qrCode, String qrNo, Context ctx) {
        super(context);
        this.outer = outer;
        this.qrCode = qrCode;
        this.qrNo = qrNo;
        this.ctx = ctx;
    }

    @Override
    public Bundle getBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_KEY_REQ_CODE", 1009);
        bundle.putString("BUNDLE_KEY_QR_CODE", qrCode);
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
        resultEntity.setSignId(qrNo);
        if ("0000".equals(result.getErrCode())) {
            resultEntity.setUserId(ConfigStore.getConfig(ctx, "CURRENT_MSSP_ID"));
            resultEntity.setCert(result.getCert());
            resultEntity.setSignDataInfos(result.getSignDataInfos());
        }
        resultEntity.setCallBackType(CallBackConsts.QR_LOGIN_CALLBACK);
        outer.sendResultBroadcast(ctx, resultEntity);
    }
}
