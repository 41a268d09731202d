/*
 * Sends a signing job ID and an MSSP ID under request code 1078. After closing the loading dialog,
 * it passes the SignDataPinResult from SignDataPinResultHolder to onSignDataPinResult.
 */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.component.core.bean.results.SignDataPinResult;
import cn.org.bjca.signet.component.core.parser.SignDataPinResultHolder;
import cn.org.bjca.signet.component.core.ui.DialogHelper;

public abstract class SignDataBackPinCallBack extends SignetBaseCallBack {
    private int requestCode;
    private Context context;
    private String msspID;
    private String signJobId;
    private String pin;

    @Deprecated
    public SignDataBackPinCallBack(final Context context, final String msspID, final String signJobId) {
        super(context);
        this.context = context;
        this.msspID = msspID;
        this.signJobId = signJobId;
        requestCode = 1078;
    }

    @Override
    public Bundle getBundle() {
        final Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_KEY_MSSP_ID", msspID);
        bundle.putString("BUNDLE_KEY_SIGN_ID", signJobId);
        // Only request code 1079 adds the PIN entry. With the 1078 that the constructor sets, the
        // bundle carries just the MSSP ID, the job ID and the code.
        if (requestCode == 1079) {
            bundle.putString("BUNDLE_KEY_PIN", pin);
        }


        bundle.putInt("BUNDLE_KEY_REQ_CODE", requestCode);

        return bundle;
    }

    @Override
    public void onSignetResult() {
        DialogHelper.dismissLoading();
        onSignDataPinResult(SignDataPinResultHolder.getInstance().fetchSignDataPin());
    }

    public abstract void onSignDataPinResult(SignDataPinResult value);
}
