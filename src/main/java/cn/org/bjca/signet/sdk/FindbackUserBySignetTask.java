package cn.org.bjca.signet.sdk;

import android.content.Context;

import cn.org.bjca.signet.component.core.bean.results.FindBackUserResult;
import cn.org.bjca.signet.component.core.callback.CallBackConsts;
import cn.org.bjca.signet.component.core.callback.FindBackUserCallBack;
import cn.org.bjca.signet.component.core.enums.FindBackType;

/**
 * 在页面输入身份信息找回个人用户（请求码 2201）：SignetSDKInstance2 的 FindBackUserCallBack，找回的 msspId 作为 userId 以 ResultEntity 广播
 */
public class FindbackUserBySignetTask extends FindBackUserCallBack {
    private final SignetSDKInstance2 outer;
    private final Context ctx;

    public FindbackUserBySignetTask(SignetSDKInstance2 outer, Context context, FindBackType findBackType, Context ctx) {
        super(context, findBackType);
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
