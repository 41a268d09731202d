package cn.org.bjca.signet.component.core.callback;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import cn.org.bjca.signet.component.core.bean.params.SignDataInfos;
import cn.org.bjca.signet.component.core.bean.params.SignInfo;
import cn.org.bjca.signet.component.core.bean.results.SignDataResult;
import cn.org.bjca.signet.component.core.cache.SessionCache;
import cn.org.bjca.signet.component.core.enums.AlgoPolicy;
import cn.org.bjca.signet.component.core.enums.DataType;
import cn.org.bjca.signet.component.core.enums.SignType;
import cn.org.bjca.signet.component.core.ui.DialogHelper;

public abstract class SignDataCallBack extends SignetBaseCallBack {
    private int requestCode;
    private String msspID;
    private SignInfo signInfo;
    private String signJobId;
    private String qrCode;
    private AlgoPolicy algoPolicy;
    private DataType dataType;
    private SignType signType;
    private String data;

    public SignDataCallBack(final Context context, final String msspID, final SignInfo signInfo) {
        super(context);
        requestCode = 1084;
        this.msspID = msspID;
        this.signInfo = signInfo;
    }

    public SignDataCallBack(final Context context, final String msspID, final String signJobId) {
        super(context);
        requestCode = 1001;
        this.msspID = msspID;
        this.signJobId = signJobId;
    }

    public SignDataCallBack(final Context context, final String qrCode) {
        super(context);
        requestCode = 1008;
        this.qrCode = qrCode;
    }

    public SignDataCallBack(final Context context, final String msspID, final AlgoPolicy algoPolicy, final DataType dataType, final SignType signType, final String data) {
        super(context);
        requestCode = 1051;
        this.msspID = msspID;
        this.algoPolicy = algoPolicy;
        this.dataType = dataType;
        this.signType = signType;
        this.data = data;
    }

    @Override
    public Bundle getBundle() {
        final Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_KEY_REQ_CODE", requestCode);
        bundle.putString("BUNDLE_KEY_MSSP_ID", msspID);
        if (requestCode == 1084) {
            bundle.putString("BUNDLE_KEY_AUTOSIGN_DATA", signInfo.getData());
            bundle.putString("BUNDLE_KEY_AUTOSIGN_CERT", signInfo.getCert());
            bundle.putString("BUNDLE_KEY_AUTOSIGN_CERTSN", signInfo.getCertSn());
            bundle.putString("BUNDLE_KEY_AUTOSIGN_TYPE", signInfo.getSignResultType().toString());
            bundle.putInt("BUNDLE_KEY_AUTOSIGN_ATTACH", signInfo.isAttach() ? 1 : 0);
        } else if (requestCode == 1001) {
            bundle.putString("BUNDLE_KEY_SIGN_ID", signJobId);
        } else if (requestCode == 1008) {
            bundle.putString("BUNDLE_KEY_QR_CODE", qrCode);
        } else if (requestCode == 1051) {
            bundle.putString("BUNDLE_KEY_ADD_SIGN_ALGO", algoPolicy.toString());
            bundle.putString("BUNDLE_KEY_ADD_SIGN_DATATYPE", dataType.toString());
            bundle.putString("BUNDLE_KEY_ADD_SIGN_TYPE", signType.toString());
            bundle.putString("BUNDLE_KEY_OFFLINE_SIGN_TEXT", data);
        }
        return bundle;
    }

    @Override
    public void onSignetResult() {
        DialogHelper.dismissLoading();
        SignDataResult result = new SignDataResult();
        result.setErrCode(String.valueOf(SessionCache.store.get("ERR_CODE")));
        result.setErrMsg(String.valueOf(SessionCache.store.get("ERR_MSG")));
        if (requestCode == 1051) {
            List<SignDataInfos> list = new ArrayList<SignDataInfos>();
            SignDataInfos infos = new SignDataInfos();
            infos.setSignature(String.valueOf(SessionCache.store.get("OFFLINE_SIGNATURE")));
            list.add(infos);
            result.setCert(String.valueOf(SessionCache.store.get("OFFLINE_CERT")));
            result.setSignDataInfos(list);
        } else {
            result.setCert(String.valueOf(SessionCache.store.get("USER_CERT")));
            result.setSignDataInfos((List) SessionCache.store.get("SIGN_DATA_LIST"));
            result.setSignDataJobId(String.valueOf(SessionCache.store.get("SIGN_DATA_JOB_ID")));
        }
        SessionCache.store.clear();
        onSignDataResult(result);
    }

    public abstract void onSignDataResult(SignDataResult value);
}
