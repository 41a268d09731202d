package cn.org.bjca.signet.sdk;

import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;

import cn.org.bjca.signet.component.core.bean.params.EnterPriseImage;
import cn.org.bjca.signet.component.core.bean.params.EnterpriseResultInfo;
import cn.org.bjca.signet.component.core.bean.results.EnterpriseSealTotalInfo;
import cn.org.bjca.signet.component.core.callback.CallBackConsts;
import cn.org.bjca.signet.component.core.callback.SignetBaseCallBack;
import cn.org.bjca.signet.component.core.parser.EnterpriseSealTotalParser;
import cn.org.bjca.signet.component.core.ui.DialogHelper;

/**
 * 企业盖章（企业全部印章及图片）：SignetSDKInstance2 的核心回调（请求码 1062），
 * 企业名称和印章（印章名称 -> 印章图片）以 ResultEntity 广播
 */
public class EnterpriseSealTask extends SignetBaseCallBack {
    private final SignetSDKInstance2 outer;
    private final String msspId;
    private final Context ctx;

    public EnterpriseSealTask(SignetSDKInstance2 outer, Context context, String msspId, Context ctx) {
        super(context);
        this.outer = outer;
        this.msspId = msspId;
        this.ctx = ctx;
    }

    @Override
    public Bundle getBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_KEY_REQ_CODE", 1062);
        bundle.putString("BUNDLE_KEY_MSSP_ID", msspId);
        return bundle;
    }

    @Override
    public void onSignetResult() {
        DialogHelper.dismissLoading();
        EnterpriseSealTotalInfo result = EnterpriseSealTotalParser.getInstance().fetchSealTotalInfo();
        outer.revertResult(result);
        ResultEntity resultEntity = new ResultEntity();
        resultEntity.setMsg(result.getErrMsg());
        resultEntity.setStatus(result.getErrCode());
        resultEntity.setUserId(msspId);
        EnterpriseResultInfo info = result.getEnterPriseResultInfo();
        if ("0000".equals(result.getErrCode()) && info != null) {
            HashMap<String, String> sealImageMap = new HashMap<String, String>();
            if (info.getValue() != null) {
                for (EnterPriseImage image : info.getValue()) {
                    sealImageMap.put(image.getName(), image.getImgurl());
                }
            }
            resultEntity.setEnterpriseName(info.getGongsiname());
            resultEntity.setSealMap(sealImageMap);
        }
        resultEntity.setCallBackType(CallBackConsts.ENTERPRISE_SEAL_CALLBACK);
        outer.sendResultBroadcast(ctx, resultEntity);
    }
}
