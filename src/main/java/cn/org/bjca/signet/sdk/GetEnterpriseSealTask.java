package cn.org.bjca.signet.sdk;

import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;

import cn.org.bjca.signet.component.core.bean.params.EnterpriseSeal;
import cn.org.bjca.signet.component.core.bean.results.EnterpriseSealBaseInfo;
import cn.org.bjca.signet.component.core.callback.CallBackConsts;
import cn.org.bjca.signet.component.core.callback.SignetBaseCallBack;
import cn.org.bjca.signet.component.core.parser.EnterpriseSealBaseParser;
import cn.org.bjca.signet.component.core.ui.DialogHelper;

/**
 * 获取企业印章列表：SignetSDKInstance2 的核心回调（请求码 1060），
 * 企业名称和印章（印章ID -> 印章名称）以 ResultEntity 广播
 */
public class GetEnterpriseSealTask extends SignetBaseCallBack {
    private final SignetSDKInstance2 outer;
    private final String userId;
    private final Context ctx;

    public GetEnterpriseSealTask(SignetSDKInstance2 outer, Context context, String userId, Context ctx) {
        super(context);
        this.outer = outer;
        this.userId = userId;
        this.ctx = ctx;
    }

    @Override
    public Bundle getBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_KEY_REQ_CODE", 1060);
        bundle.putString("BUNDLE_KEY_MSSP_ID", userId);
        return bundle;
    }

    @Override
    public void onSignetResult() {
        DialogHelper.dismissLoading();
        EnterpriseSealBaseInfo result = EnterpriseSealBaseParser.getInstance().fetchSealBaseInfo();
        outer.revertResult(result);
        ResultEntity resultEntity = new ResultEntity();
        resultEntity.setMsg(result.getErrMsg());
        resultEntity.setStatus(result.getErrCode());
        resultEntity.setUserId(userId);
        if ("0000".equals(result.getErrCode())) {
            HashMap<String, String> sealMap = new HashMap<String, String>();
            if (result.getList() != null) {
                for (EnterpriseSeal seal : result.getList()) {
                    sealMap.put(seal.getImageID(), seal.getName());
                }
            }
            resultEntity.setEnterpriseName(result.getEnterpriseName());
            resultEntity.setSealMap(sealMap);
        }
        resultEntity.setCallBackType(CallBackConsts.ENTERPRISE_SEAL_SINGLE_CALLBACK);
        outer.sendResultBroadcast(ctx, resultEntity);
    }
}
