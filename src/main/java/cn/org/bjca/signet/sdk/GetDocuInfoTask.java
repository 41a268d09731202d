package cn.org.bjca.signet.sdk;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.component.core.bean.results.DocuInfoResult;
import cn.org.bjca.signet.component.core.callback.CallBackConsts;
import cn.org.bjca.signet.component.core.callback.SignetBaseCallBack;
import cn.org.bjca.signet.component.core.parser.DocuInfoParser;
import cn.org.bjca.signet.component.core.ui.DialogHelper;

/**
 * 获取文档信息：SignetSDKInstance2 的核心回调（请求码 1052），
 * 状态、查看地址、签章位置和签章图片以 ResultEntity 广播
 */
public class GetDocuInfoTask extends SignetBaseCallBack {
    private final SignetSDKInstance2 outer;
    private final String userId;
    private final String docuId;
    private final Context ctx;

    public GetDocuInfoTask(SignetSDKInstance2 outer, Context context, String userId, String docuId, Context ctx) {
        super(context);
        this.outer = outer;
        this.userId = userId;
        this.docuId = docuId;
        this.ctx = ctx;
    }

    @Override
    public Bundle getBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_KEY_REQ_CODE", 1052);
        bundle.putString("BUNDLE_KEY_MSSP_ID", userId);
        bundle.putString("BUNDLE_KEY_DOCU_ID", docuId);
        return bundle;
    }

    @Override
    public void onSignetResult() {
        DialogHelper.dismissLoading();
        DocuInfoResult result = DocuInfoParser.getInstance().fetchDocuInfo();
        outer.revertResult(result);
        ResultEntity resultEntity = new ResultEntity();
        resultEntity.setMsg(result.getErrMsg());
        resultEntity.setStatus(result.getErrCode());
        resultEntity.setUserId(userId);
        resultEntity.setSignId(docuId);
        if ("0000".equals(result.getErrCode())) {
            resultEntity.setDocuStatus(result.getDocuStatus());
            resultEntity.setDocuURL(result.getDocuURL());
            resultEntity.setLocation(result.getLocation());
            resultEntity.setSignImageSrc(result.getPersionSingImage());
        }
        resultEntity.setCallBackType(CallBackConsts.GET_DOCU_INFO_CALLBACK);
        outer.sendResultBroadcast(ctx, resultEntity);
    }
}
