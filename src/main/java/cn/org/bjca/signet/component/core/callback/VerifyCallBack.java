/*
 * Requests verification of a signature against its data under request code 1087. It then closes
 * the loading dialog and passes the SignetBaseResult from the BaseResultParser singleton to
 * onVerifyDataResult.
 */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.component.core.bean.results.SignetBaseResult;
import cn.org.bjca.signet.component.core.parser.BaseResultParser;
import cn.org.bjca.signet.component.core.ui.DialogHelper;

public abstract class VerifyCallBack extends SignetBaseCallBack {
    private int requestCode;
    private String signature;
    private String data;

    /**
     * The context-only form leaves requestCode at 0 and both signature and data null, and
     * getBundle sends them unchanged.
     */
    public VerifyCallBack(final Context context) {
        super(context);
    }

    public VerifyCallBack(final Context context, final String signature, final String data) {
        super(context);
        requestCode = 1087;
        this.signature = signature;
        this.data = data;
    }

    @Override
    public Bundle getBundle() {
        final Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_KEY_REQ_CODE", requestCode);
        bundle.putString("BUNDLE_KEY_VERIFY_SIGNATURE", signature);
        bundle.putString("BUNDLE_KEY_VERIFY_DATA", data);

        return bundle;
    }

    @Override
    public void onSignetResult() {
        DialogHelper.dismissLoading();
        // Every other callback here reads a dedicated result holder, but this one reads the
        // general BaseResultParser.
        onVerifyDataResult(BaseResultParser.getInstance().fetchBaseResult());
    }

    public abstract void onVerifyDataResult(SignetBaseResult value);
}
