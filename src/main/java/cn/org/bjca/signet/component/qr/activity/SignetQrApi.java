/*
 * Entry point for QR scanning: useQrFunc launches the scanner through a callback, and the private
 * helper wraps a Handler in ApiResultCallback.
 */
package cn.org.bjca.signet.component.qr.activity;

import android.content.Context;
import android.os.Handler;

import cn.org.bjca.signet.component.qr.callback.QrScanCallback;

public class SignetQrApi {
    private final void useQrFuncInvoke(Context context, Handler handler) {
        useQrFunc(new ApiResultCallback(this, context, handler));
    }

    public static final void useQrFunc(QrScanCallback callback) {
        callback.startScan();
    }
}
