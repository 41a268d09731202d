/*
 * Click handler for the scan screen's cancel label; it forwards to QRScanActivity.cancelScan,
 * which reports a user-cancel result and finishes.
 */
package cn.org.bjca.signet.component.qr.activity;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final QRScanActivity activity;

    CancelClickListener(QRScanActivity activity) {
        this.activity = activity;
    }

    @Override  // android.view.View$OnClickListener
    public void onClick(View view) {
        this.activity.cancelScan();
    }
}
