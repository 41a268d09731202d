package cn.org.bjca.signet.sdk;

import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;

import cn.org.bjca.signet.component.core.bean.results.SignetBaseResult;
import cn.org.bjca.signet.component.core.cache.SessionCache;
import cn.org.bjca.signet.component.core.callback.CallBackConsts;
import cn.org.bjca.signet.component.core.callback.SignetBaseCallBack;
import cn.org.bjca.signet.component.core.enums.OcrOperType;
import cn.org.bjca.signet.component.core.parser.BaseResultParser;
import cn.org.bjca.signet.component.core.ui.DialogHelper;

/**
 * 获取身份证 OCR 信息：SignetSDKInstance2 的核心回调（请求码 1013），结果以 ResultEntity 广播，
 * 确认页上的证件信息（USER_NAME、USER_ID_CARD_NUMBER、USER_ID_CARD_PERIOD）放在 infoMap
 */
public class SelfRegGetOcrTask extends SignetBaseCallBack {
    private final SignetSDKInstance2 outer;
    private final OcrOperType ocrOperType;
    private final Context ctx;

    public SelfRegGetOcrTask(SignetSDKInstance2 outer, Context context, OcrOperType ocrOperType, Context ctx) {
        super(context);
        this.outer = outer;
        this.ocrOperType = ocrOperType;
        this.ctx = ctx;
    }

    @Override
    public Bundle getBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_KEY_REQ_CODE", 1013);
        bundle.putString("BUNDLE_KEY_OCR_OPER", ocrOperType.toString());
        return bundle;
    }

    @Override
    public void onSignetResult() {
        DialogHelper.dismissLoading();
        SignetBaseResult result = BaseResultParser.getInstance().fetchBaseResult();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("ERR_CODE", result.getErrCode());
        map.put("ERR_MSG", result.getErrMsg());
        map.put("USER_NAME", SessionCache.idCardInfo.get("USER_NAME"));
        map.put("USER_ID_CARD_NUMBER", SessionCache.idCardInfo.get("USER_ID_CARD_NUMBER"));
        map.put("USER_ID_CARD_PERIOD", SessionCache.idCardInfo.get("USER_ID_CARD_PERIOD"));
        outer.revertResult(map);
        ResultEntity resultEntity = new ResultEntity();
        resultEntity.setMsg(map.remove("ERR_MSG"));
        resultEntity.setStatus(map.remove("ERR_CODE"));
        if ("0000".equals(resultEntity.getStatus())) {
            resultEntity.setInfoMap(map);
        }
        resultEntity.setCallBackType(CallBackConsts.SELF_REG_GETOCR_CALLBACK);
        outer.sendResultBroadcast(ctx, resultEntity);
    }
}
