package cn.org.bjca.signet.sdk;

import android.content.Context;

import cn.org.bjca.signet.component.core.bean.results.SignDataPinResult;
import cn.org.bjca.signet.component.core.callback.CallBackConsts;
import cn.org.bjca.signet.component.core.callback.SignDataBackPinCallBack;

/**
 * 签名并返回 PIN：SignetSDKInstance2 的 SignDataBackPinCallBack（请求码 1078），
 * 证书、签名列表、任务号和 PIN 以 ResultEntity 广播
 */
public class SignDataAndReturnPinTask extends SignDataBackPinCallBack {
    private final SignetSDKInstance2 outer;
    private final String signedData;
    private final String accountId;
    private final Context ctx;

    public SignDataAndReturnPinTask(SignetSDKInstance2 outer, Context context, String msspID, String signJobId, String signedData, String accountId, Context ctx) {
        super(context, msspID, signJobId);
        this.outer = outer;
        this.signedData = signedData;
        this.accountId = accountId;
        this.ctx = ctx;
    }

    @Override
    public void onSignDataPinResult(SignDataPinResult result) {
        outer.revertResult(result);
        ResultEntity resultEntity = new ResultEntity();
        resultEntity.setMsg(result.getErrMsg());
        resultEntity.setStatus(result.getErrCode());
        resultEntity.setUserId(accountId);
        resultEntity.setSignId(signedData);
        if ("0000".equals(result.getErrCode())) {
            resultEntity.setCert(result.getCert());
            resultEntity.setSignDataInfos(result.getSignDataInfos());
            resultEntity.setPin(result.getPin());
        }
        resultEntity.setCallBackType(CallBackConsts.SIGNDATA_CALLBACK);
        outer.sendResultBroadcast(ctx, resultEntity);
    }
}
