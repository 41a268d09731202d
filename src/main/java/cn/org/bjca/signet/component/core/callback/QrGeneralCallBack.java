/*
 * Sends request code 1081 together with an MSSP ID, and passes the QrGeneralResult from
 * QrGeneralResultHolder to onQrGeneralResult.
 */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.component.core.bean.results.QrGeneralResult;
import cn.org.bjca.signet.component.core.parser.QrGeneralResultHolder;

public abstract class QrGeneralCallBack extends SignetBaseCallBack {
    private int requestCode;
    private String msspID;

    public QrGeneralCallBack(final Context context, final String msspID) {
        super(context);
        this.msspID = msspID;
        requestCode = 1081;
    }

    @Override
    public Bundle getBundle() {
        final Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_KEY_REQ_CODE", requestCode);
        bundle.putString("BUNDLE_KEY_MSSP_ID", msspID);

        return bundle;
    }

    /**
     * Unlike the other callbacks here except QrScanCallBack, no loading dialog is dismissed before
     * the result is delivered.
     */
    @Override
    public void onSignetResult() {
        onQrGeneralResult(QrGeneralResultHolder.getInstance().fetchQrGeneral());
    }

    public abstract void onQrGeneralResult(QrGeneralResult value);
}
