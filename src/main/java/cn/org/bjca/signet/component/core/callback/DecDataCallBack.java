/*
 * Carries one decryption request and its result. The five-argument constructor stores the MSSP ID,
 * certificate, certificate serial and ciphertext, and getBundle packs them under request code
 * 1085. onSignetResult closes the loading dialog, then hands the DataResult held by
 * DecDataResultHolder to the subclass's onDecDataResult.
 */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.component.core.bean.results.DataResult;
import cn.org.bjca.signet.component.core.parser.DecDataResultHolder;
import cn.org.bjca.signet.component.core.ui.DialogHelper;

public abstract class DecDataCallBack extends SignetBaseCallBack {
    private int requestCode;
    private String msspID;
    private String certSn;
    private String cert;
    private String encData;

    /**
     * This form leaves requestCode at 0 and every string null, so getBundle then writes 0 and null
     * values.
     */
    public DecDataCallBack(final Context context) {
        super(context);
    }

    public DecDataCallBack(final Context context, final String msspID, final String cert, final String certSn, final String encData) {
        super(context);
        requestCode = 1085;
        this.msspID = msspID;
        this.certSn = certSn;
        this.encData = encData;
        this.cert = cert;
    }

    @Override
    public Bundle getBundle() {
        final Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_KEY_REQ_CODE", requestCode);
        bundle.putString("BUNDLE_KEY_MSSP_ID", msspID);
        bundle.putString("BUNDLE_KEY_AUTOSIGN_CERTSN", certSn);
        bundle.putString("BUNDLE_KEY_DEC_CERT", cert);
        bundle.putString("BUNDLE_KEY_DEC_DATA", encData);
        return bundle;
    }

    @Override
    public void onSignetResult() {
        DialogHelper.dismissLoading();
        onDecDataResult(DecDataResultHolder.getInstance().fetchDataResult());
    }

    public abstract void onDecDataResult(DataResult value);
}
