/*
 * Base class for receiving scan results: startScan registers this instance as QRScanActivity's
 * static callback and launches that activity, which later calls onResult.
 */
package cn.org.bjca.signet.component.qr.callback;

import android.content.Context;
import android.content.Intent;

import cn.org.bjca.signet.component.qr.activity.QRScanActivity;
import cn.org.bjca.signet.component.qr.bean.QrResultBean;

import java.io.Serializable;

public abstract class QrScanCallback implements Serializable {
    private Context context;

    private QrScanCallback() {
        super();
    }

    public QrScanCallback(Context context) {
        this.context = context;
    }

    public final boolean startScan() {
        // With a null context nothing starts, yet true is still returned, so the return value does
        // not signal a launch.
        if(this.context != null) {
            Intent intent = new Intent();
            intent.setClass(this.context, QRScanActivity.class);
            // Set before startActivity so the callback is in place before the activity can report;
            // a later startScan replaces it.
            QRScanActivity.callback = this;
            this.context.startActivity(intent);
        }

        return true;
    }

    public abstract void onResult(QrResultBean result);
}
