package cn.org.bjca.signet.sdk;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import cn.org.bjca.signet.component.core.bean.params.SignDataInfos;
import cn.org.bjca.signet.component.core.bean.results.LoginResult;
import cn.org.bjca.signet.component.core.callback.CallBackConsts;
import cn.org.bjca.signet.component.core.callback.SignetBaseCallBack;
import cn.org.bjca.signet.component.core.enums.AlgoPolicy;
import cn.org.bjca.signet.component.core.enums.DataType;
import cn.org.bjca.signet.component.core.enums.SignType;
import cn.org.bjca.signet.component.core.parser.LoginParser;
import cn.org.bjca.signet.component.core.ui.DialogHelper;

/**
 * 新增签名任务并签名：SignetSDKInstance2 的核心回调（请求码 1036），
 * 任务号、证书和每条数据的签名以 ResultEntity 广播
 */
public class AddSignDataJobTask extends SignetBaseCallBack {
    private final SignetSDKInstance2 outer;
    private final String msspId;
    private final AlgoPolicy algoPolicy;
    private final DataType dataType;
    private final SignType signType;
    private final String jobName;
    private final List<SignDataInfos> signList;
    private final String userId;
    private final Context ctx;

    public AddSignDataJobTask(SignetSDKInstance2 outer, Context context, String msspId, AlgoPolicy algoPolicy, DataType dataType, SignType signType, String jobName, List<SignDataInfos> signList, String userId, Context ctx) {
        super(context);
        this.outer = outer;
        this.msspId = msspId;
        this.algoPolicy = algoPolicy;
        this.dataType = dataType;
        this.signType = signType;
        this.jobName = jobName;
        this.signList = signList;
        this.userId = userId;
        this.ctx = ctx;
    }

    @Override
    public Bundle getBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_KEY_REQ_CODE", 1036);
        bundle.putString("BUNDLE_KEY_MSSP_ID", msspId);
        bundle.putString("BUNDLE_KEY_ADD_SIGN_ALGO", algoPolicy.toString());
        bundle.putString("BUNDLE_KEY_ADD_SIGN_DATATYPE", dataType.toString());
        bundle.putString("BUNDLE_KEY_ADD_SIGN_TYPE", signType.toString());
        bundle.putString("BUNDLE_KEY_ADD_MEMO", jobName);
        bundle.putSerializable("BUNDLE_KEY_SIGN_DATA_LIST", new ArrayList<SignDataInfos>(signList));
        return bundle;
    }

    @Override
    public void onSignetResult() {
        DialogHelper.dismissLoading();
        LoginResult result = LoginParser.getInstance().fetchLogin();
        outer.revertResult(result);
        ResultEntity resultEntity = new ResultEntity();
        resultEntity.setMsg(result.getErrMsg());
        resultEntity.setStatus(result.getErrCode());
        resultEntity.setUserId(userId);
        if ("0000".equals(result.getErrCode())) {
            resultEntity.setSignId(result.getSignDataJobId());
            resultEntity.setCert(result.getCert());
            resultEntity.setSignDataInfos(result.getSignDataInfos());
        }
        resultEntity.setCallBackType(CallBackConsts.ADD_SIGNDATA_JOB_CALLBACK);
        outer.sendResultBroadcast(ctx, resultEntity);
    }
}
