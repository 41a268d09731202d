package cn.org.bjca.signet.sdk;

import android.content.Context;

import cn.org.bjca.signet.component.core.bean.results.SignDataResult;
import cn.org.bjca.signet.component.core.callback.CallBackConsts;
import cn.org.bjca.signet.component.core.callback.SignDataCallBack;

/**
 * 签名数据（服务端签名任务）：SignetSDKInstance2 的 SignDataCallBack，
 * 证书、签名列表和任务号以 ResultEntity 广播
 */
public class SignDataTask extends SignDataCallBack {
    private final SignetSDKInstance2 outer;
    private final String signJobId;
    private final String userId;
    private final Context ctx;

    public SignDataTask(SignetSDKInstance2 outer, Context context, String msspId, String message, String signJobId, String userId, Context ctx) {
        super(context, msspId, message);
        this.outer = outer;
        this.signJobId = signJobId;
        this.userId = userId;
        this.ctx = ctx;
    }

    @Override
    public void onSignDataResult(SignDataResult result) {
        outer.revertResult(result);
        ResultEntity resultEntity = new ResultEntity();
        resultEntity.setMsg(result.getErrMsg());
        resultEntity.setStatus(result.getErrCode());
        resultEntity.setUserId(userId);
        resultEntity.setSignId(signJobId);
        if ("0000".equals(result.getErrCode())) {
            resultEntity.setCert(result.getCert());
            resultEntity.setSignDataInfos(result.getSignDataInfos());
        }
        resultEntity.setCallBackType(CallBackConsts.SIGNDATA_CALLBACK);
        outer.sendResultBroadcast(ctx, resultEntity);
    }
}
