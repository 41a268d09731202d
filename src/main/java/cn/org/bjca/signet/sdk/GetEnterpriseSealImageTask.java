package cn.org.bjca.signet.sdk;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.component.core.bean.results.EnterpriseSealImg;
import cn.org.bjca.signet.component.core.callback.CallBackConsts;
import cn.org.bjca.signet.component.core.callback.SignetBaseCallBack;
import cn.org.bjca.signet.component.core.parser.EnterpriseSealImgParser;
import cn.org.bjca.signet.component.core.ui.DialogHelper;

/**
 * 获取企业印章图片：SignetSDKInstance2 的核心回调（请求码 1061），印章图片以 ResultEntity 广播
 */
public class GetEnterpriseSealImageTask extends SignetBaseCallBack {
    private final SignetSDKInstance2 outer;
    private final String userId;
    private final String imageId;
    private final Context ctx;

    public GetEnterpriseSealImageTask(SignetSDKInstance2 outer, Context context, String userId, String imageId, Context ctx) {
        super(context);
        this.outer = outer;
        this.userId = userId;
        this.imageId = imageId;
        this.ctx = ctx;
    }

    @Override
    public Bundle getBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_KEY_REQ_CODE", 1061);
        bundle.putString("BUNDLE_KEY_MSSP_ID", userId);
        bundle.putString("BUNDLE_KEY_IMAGEID", imageId);
        return bundle;
    }

    @Override
    public void onSignetResult() {
        DialogHelper.dismissLoading();
        EnterpriseSealImg result = EnterpriseSealImgParser.getInstance().fetchSealImg();
        outer.revertResult(result);
        ResultEntity resultEntity = new ResultEntity();
        resultEntity.setMsg(result.getErrMsg());
        resultEntity.setStatus(result.getErrCode());
        resultEntity.setUserId(userId);
        if ("0000".equals(result.getErrCode())) {
            resultEntity.setSealImage(result.getEnterpriseImage());
        }
        resultEntity.setCallBackType(CallBackConsts.ENTERPRISE_SEAL_IMAGE_CALLBACK);
        outer.sendResultBroadcast(ctx, resultEntity);
    }
}
