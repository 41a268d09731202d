package cn.org.bjca.signet.sdk;

import android.content.Context;

import cn.org.bjca.signet.component.core.bean.results.SignDataResult;
import cn.org.bjca.signet.component.core.callback.CallBackConsts;
import cn.org.bjca.signet.component.core.callback.SignDataCallBack;
import cn.org.bjca.signet.component.core.enums.AlgoPolicy;
import cn.org.bjca.signet.component.core.enums.DataType;
import cn.org.bjca.signet.component.core.enums.SignType;

/**
 * 离线签名：SignetSDKInstance2 的 SignDataCallBack（请求码 1051），
 * 签名值和离线签名证书以 OfflineSignResultEntity 广播
 */
public class OfflineSignTask extends SignDataCallBack {
    private final SignetSDKInstance2 outer;
    private final String msspId;
    private final String signData;
    private final Context ctx;

    public OfflineSignTask(SignetSDKInstance2 outer, Context context, String msspId, AlgoPolicy algoPolicy, DataType dataType, SignType signType, String data, String signData, Context ctx) {
        super(context, msspId, algoPolicy, dataType, signType, data);
        this.outer = outer;
        this.msspId = msspId;
        this.signData = signData;
        this.ctx = ctx;
    }

    @Override
    public void onSignDataResult(SignDataResult result) {
        outer.revertResult(result);
        OfflineSignResultEntity resultEntity = new OfflineSignResultEntity();
        resultEntity.setMsg(result.getErrMsg());
        resultEntity.setStatus(result.getErrCode());
        resultEntity.setUserId(msspId);
        resultEntity.setSignData(signData);
        if ("0000".equals(result.getErrCode())) {
            resultEntity.setCert(result.getCert());
            resultEntity.setSignature(result.getSignDataInfos().get(0).getSignature());
        }
        resultEntity.setCallBackType(CallBackConsts.OFFLINE_SIGN_CALLBACK);
        outer.sendResultBroadcast(ctx, resultEntity);
    }
}
