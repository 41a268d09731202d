package cn.org.bjca.signet.sdk;

import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;

import cn.org.bjca.signet.component.core.bean.results.RegisterResult;
import cn.org.bjca.signet.component.core.cache.SessionCache;
import cn.org.bjca.signet.component.core.callback.CallBackConsts;
import cn.org.bjca.signet.component.core.callback.SignetBaseCallBack;
import cn.org.bjca.signet.component.core.enums.OcrOperType;
import cn.org.bjca.signet.component.core.parser.RegisterParser;
import cn.org.bjca.signet.component.core.ui.DialogHelper;

/**
 * 自主注册并返回用户信息：SignetSDKInstance2 的核心回调（请求码 1015），结果以 ResultEntity 广播，
 * 用户信息（USER_MSSPID、USER_NAME、USER_MOBILE、USER_ID_CARD_NUMBER）放在 infoMap
 */
public class SelfRegisterAndBackUserInfoTask extends SignetBaseCallBack {
    private final SignetSDKInstance2 outer;
    private final OcrOperType ocrOperType;
    private final Context ctx;

    public SelfRegisterAndBackUserInfoTask(SignetSDKInstance2 outer, Context context, OcrOperType ocrOperType, Context ctx) {
        super(context);
        this.outer = outer;
        this.ocrOperType = ocrOperType;
        this.ctx = ctx;
    }

    @Override
    public Bundle getBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_KEY_REQ_CODE", 1015);
        bundle.putString("BUNDLE_KEY_OCR_OPER", ocrOperType.toString());
        return bundle;
    }

    @Override
    public void onSignetResult() {
        DialogHelper.dismissLoading();
        RegisterResult result = RegisterParser.getInstance().fetchRegister();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("ERR_CODE", result.getErrCode());
        map.put("ERR_MSG", result.getErrMsg());
        map.put("USER_MSSPID", result.getMsspID());
        map.put("USER_NAME", result.getUserName());
        map.put("USER_MOBILE", result.getUserMobile());
        map.put("USER_ID_CARD_NUMBER", SessionCache.idCardInfo.get("USER_ID_CARD_NUMBER"));
        outer.revertResult(map);
        ResultEntity resultEntity = new ResultEntity();
        resultEntity.setMsg(map.remove("ERR_MSG"));
        resultEntity.setStatus(map.remove("ERR_CODE"));
        if ("0000".equals(resultEntity.getStatus())) {
            resultEntity.setUserId(result.getMsspID());
            resultEntity.setInfoMap(map);
        }
        resultEntity.setCallBackType(CallBackConsts.SELF_REG_INFO_CALLBACK);
        outer.sendResultBroadcast(ctx, resultEntity);
    }
}
