package cn.org.bjca.signet.sdk;

import android.content.Context;

import cn.org.bjca.signet.component.core.bean.results.SignDataResult;
import cn.org.bjca.signet.component.core.callback.CallBackConsts;
import cn.org.bjca.signet.component.core.callback.SignDataCallBack;
import cn.org.bjca.signet.component.core.ui.ConfigStore;

/**
 * 扫码签名（二维码标识为签名任务号）：SignetSDKInstance2 的 SignDataCallBack，
 * 证书、签名列表和任务号以 ResultEntity 广播
 */
public class QrSignDataTask extends SignDataCallBack {
    private final SignetSDKInstance2 outer;
    private final String qrImgSrc;
    private final Context ctx;

    public QrSignDataTask(SignetSDKInstance2 outer, Context context, String qrCode, String qrImgSrc, Context ctx) {
        super(context, qrCode);
        this.outer = outer;
        this.qrImgSrc = qrImgSrc;
        this.ctx = ctx;
    }

    @Override
    public void onSignDataResult(SignDataResult result) {
        outer.revertResult(result);
        ResultEntity resultEntity = new ResultEntity();
        resultEntity.setMsg(result.getErrMsg());
        resultEntity.setStatus(result.getErrCode());
        resultEntity.setSignId(qrImgSrc);
        if ("0000".equals(result.getErrCode())) {
            resultEntity.setUserId(ConfigStore.getConfig(ctx, "CURRENT_MSSP_ID"));
            resultEntity.setCert(result.getCert());
            resultEntity.setSignDataInfos(result.getSignDataInfos());
        }
        resultEntity.setCallBackType(CallBackConsts.QR_SIGNDATA_CALLBACK);
        outer.sendResultBroadcast(ctx, resultEntity);
    }
}
