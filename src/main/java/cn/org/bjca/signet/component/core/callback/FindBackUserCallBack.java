package cn.org.bjca.signet.component.core.callback;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.component.core.bean.results.FindBackUserResult;
import cn.org.bjca.signet.component.core.enums.FindBackType;
import cn.org.bjca.signet.component.core.enums.IdCardType;
import cn.org.bjca.signet.component.core.parser.FindBackUserParser;
import cn.org.bjca.signet.component.core.ui.DialogHelper;

public abstract class FindBackUserCallBack extends SignetBaseCallBack {
    private int requestCode;
    private String name;
    private String idCardNo;
    private String cardType;
    private String org;

    public FindBackUserCallBack(final Context context, final String name, final String idCardNo, final IdCardType idCardType) {
        super(context);
        requestCode = 1007;
        this.name = name;
        this.idCardNo = idCardNo;
        this.cardType = idCardType.toString();
    }

    public FindBackUserCallBack(final Context context, final FindBackType findBackType) {
        super(context);
        requestCode = findBackType == FindBackType.FINDBACK_ENTERPRISE ? 2202 : 2201;
    }

    public FindBackUserCallBack(final Context context, final String customerName, final String businessNumber, final String legalPersonName) {
        super(context);
        requestCode = 1007;
        this.name = legalPersonName;
        this.idCardNo = businessNumber;
        this.cardType = IdCardType.SF.toString();
        this.org = customerName;
    }

    @Override
    public Bundle getBundle() {
        final Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_KEY_REQ_CODE", requestCode);
        if (requestCode == 1007) {
            bundle.putString("BUNDLE_KEY_USER_NAME", name);
            bundle.putString("BUNDLE_KEY_USER_CARDNUMBER", idCardNo);
            bundle.putString("BUNDLE_KEY_CARD_TYPE", cardType);
            if (org != null) {
                bundle.putString("BUNDLE_KEY_ENTER_ORG", org);
            }
        }
        return bundle;
    }

    @Override
    public void onSignetResult() {
        DialogHelper.dismissLoading();
        onFindBackResult(FindBackUserParser.getInstance().fetchFindBackUser());
    }

    public abstract void onFindBackResult(FindBackUserResult value);
}
