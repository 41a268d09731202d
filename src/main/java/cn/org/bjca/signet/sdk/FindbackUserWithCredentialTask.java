package cn.org.bjca.signet.sdk;

import android.content.Context;

import cn.org.bjca.signet.component.core.bean.results.FindBackUserResult;
import cn.org.bjca.signet.component.core.callback.CallBackConsts;
import cn.org.bjca.signet.component.core.callback.FindBackUserCallBack;
import cn.org.bjca.signet.component.core.enums.IdCardType;

/**
 * 带证件类型找回用户（请求码 1007）：SignetSDKInstance2 的 FindBackUserCallBack，找回的 msspId 作为 userId 以 ResultEntity 广播
 */
public class FindbackUserWithCredentialTask extends FindBackUserCallBack {
    private final SignetSDKInstance2 outer;
    private final Context ctx;

    public FindbackUserWithCredentialTask(SignetSDKInstance2 outer, Context context, String idNo, String realName, IdCardType idCardType, Context ctx) {
        // SignetSDKInstance2 passes (idNo, realName); the callback takes (name, idCardNo)
        super(context, realName, idNo, idCardType);
        this.outer = outer;
        this.ctx = ctx;
    }

    @Override
    public void onFindBackResult(FindBackUserResult result) {
        outer.revertResult(result);
        ResultEntity resultEntity = new ResultEntity();
        resultEntity.setMsg(result.getErrMsg());
        resultEntity.setStatus(result.getErrCode());
        resultEntity.setUserId(result.getMsspID());
        resultEntity.setCallBackType(CallBackConsts.FINDBACK_USER_CALLBACK);
        outer.sendResultBroadcast(ctx, resultEntity);
    }
}
