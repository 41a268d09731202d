/*
 * Turns a scan result into a Handler message. When the error code equals "0x00000000", ignoring
 * case, it posts what=1 with the QR text. Otherwise it posts what=-1 with the error code string.
 */
package cn.org.bjca.signet.component.qr.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.org.bjca.signet.component.qr.bean.QrResultBean;
import cn.org.bjca.signet.component.qr.callback.QrScanCallback;

class ApiResultCallback extends QrScanCallback {
    final SignetQrApi api;
    final Handler handler;

    ApiResultCallback(SignetQrApi api, Context context, Handler handler) {
        super(context);
        this.api = api;
        this.handler = handler;
    }

    @Override  // cn.org.bjca.signet.component.qr.callback.QrScanCallback
    public void onResult(QrResultBean bean) {
        Message message = Message.obtain();
        // QRScanActivity and ScanResultHandler set the error code before each onResult call they
        // make, so the comparison has a value to test.
        if(!bean.getErrCode().equalsIgnoreCase("0x00000000")) {
            message.what = -1;
            message.obj = bean.getErrCode();
        }
        else {
            message.what = 1;
            message.obj = bean.getQrCode();
        }

        this.handler.sendMessage(message);
    }
}
