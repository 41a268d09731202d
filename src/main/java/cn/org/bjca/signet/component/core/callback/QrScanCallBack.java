/*
 * Sends only request code 1016, with no other parameters, and passes the QrScanResult from
 * QrScanResultHolder to onQrScanResult without touching the loading dialog.
 */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.component.core.bean.results.QrScanResult;
import cn.org.bjca.signet.component.core.parser.QrScanResultHolder;

public abstract class QrScanCallBack extends SignetBaseCallBack {
    private int requestCode;

    /**
     * The only constructor fixes the code at 1016 and offers no way to add request data.
     */
    public QrScanCallBack(final Context context) {
        super(context);
        requestCode = 1016;
    }

    @Override
    public Bundle getBundle() {
        final Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_KEY_REQ_CODE", requestCode);

        return bundle;
    }

    @Override
    public void onSignetResult() {
        onQrScanResult(QrScanResultHolder.getInstance().fetchQrScan());
    }

    public abstract void onQrScanResult(QrScanResult value);
}
