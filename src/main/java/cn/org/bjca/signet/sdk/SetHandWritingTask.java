package cn.org.bjca.signet.sdk;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.component.core.bean.results.SignImageResult;
import cn.org.bjca.signet.component.core.callback.CallBackConsts;
import cn.org.bjca.signet.component.core.callback.SignetBaseCallBack;
import cn.org.bjca.signet.component.core.enums.SetSignImgType;
import cn.org.bjca.signet.component.core.parser.SignImageParser;
import cn.org.bjca.signet.component.core.ui.DialogHelper;

/**
 * 设置手写 / 图片签名：SignetSDKInstance2 的核心回调（请求码 1063 手写 / 1065 图片），结果以 ResultEntity 广播
 */
public class SetHandWritingTask extends SignetBaseCallBack {
    private final SignetSDKInstance2 outer;
    private final String userId;
    private final SetSignImgType signImgType;
    private final Context ctx;

    public SetHandWritingTask(SignetSDKInstance2 outer, Context context, String userId, SetSignImgType signImgType, Context ctx) {
        super(context);
        this.outer = outer;
        this.userId = userId;
        this.signImgType = signImgType;
        this.ctx = ctx;
    }

    @Override
    public Bundle getBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_KEY_REQ_CODE", signImgType == SetSignImgType.PICTURE_HANDWRITING ? 1065 : 1063);
        bundle.putString("BUNDLE_KEY_MSSP_ID", userId);
        return bundle;
    }

    @Override
    public void onSignetResult() {
        DialogHelper.dismissLoading();
        SignImageResult result = SignImageParser.getInstance().fetchSignImage();
        outer.revertResult(result);
        ResultEntity resultEntity = new ResultEntity();
        resultEntity.setMsg(result.getErrMsg());
        resultEntity.setStatus(result.getErrCode());
        resultEntity.setUserId(userId);
        if ("0000".equals(result.getErrCode())) {
            resultEntity.setSignImageSrc(result.getSignImageSrc());
        }
        resultEntity.setCallBackType(CallBackConsts.HAND_WRITING_CALLBACK);
        outer.sendResultBroadcast(ctx, resultEntity);
    }
}
