package cn.org.bjca.signet.sdk;

import android.content.Context;

import cn.org.bjca.signet.component.core.bean.results.FindBackUserResult;
import cn.org.bjca.signet.component.core.callback.CallBackConsts;
import cn.org.bjca.signet.component.core.callback.FindBackUserCallBack;

/**
 * 找回企业用户（企业名称 + 社会信用代码 + 法人，请求码 1007）：SignetSDKInstance2 的 FindBackUserCallBack，找回的 msspId 作为 userId 以 ResultEntity 广播
 */
public class FindbackEnterpriseTask extends FindBackUserCallBack {
    private final SignetSDKInstance2 outer;
    private final Context ctx;

    public FindbackEnterpriseTask(SignetSDKInstance2 outer, Context context, String customerName, String businessNumber, String legalPersonName, Context ctx) {
        super(context, customerName, businessNumber, legalPersonName);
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
