/*
 * Checks a PKCS#7 signature on a worker thread. It reads the signature and the signed data from
 * the bundle and passes the decoded signature bytes and the data's bytes to
 * ClientSecureAlg.pkcs7DoVerify. On success it clears SessionCache and sends message 2110 through
 * the handler. A false result or a SignetException is reported through
 * JsBridge.reportErrorAndNotify instead.
 */
package cn.org.bjca.signet.component.core.task2;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import cn.org.bjca.mssp.clientalg.android.ClientSecureAlg;
import cn.org.bjca.signet.component.core.cache.SessionCache;
import cn.org.bjca.signet.component.core.exception.SignetException;
import cn.org.bjca.signet.component.core.ui.DialogHelper;
import cn.org.bjca.signet.component.core.ui.JsBridge;
import cn.org.bjca.signet.component.core.ui.StringUtils;

public class VerifySignatureTask implements Runnable {

    private Context context = null;
    private Handler handler = null;
    private String signature = null;
    private String data = null;
    private Bundle bundle = null;

    public VerifySignatureTask(Context ctx, Handler handler, Bundle bundle) {
        this.context = ctx;
        this.handler = handler;
        this.bundle = bundle;
        DialogHelper.showLoading(this.context);
    }

    @Override
    public void run() {
        Looper.prepare();
        signature = this.bundle.getString("BUNDLE_KEY_VERIFY_SIGNATURE");
        data = bundle.getString("BUNDLE_KEY_VERIFY_DATA");
        try {
            // The data is turned into bytes with the platform default charset, so it only verifies
            // if it was signed over the same byte encoding.
            boolean sucFlag = ClientSecureAlg.pkcs7DoVerify(StringUtils.decode(signature), StringUtils.decode(signature).length, data.getBytes(), data.getBytes().length);
            if (!sucFlag) {
                throw new SignetException("0x12200000", "异常:验签失败");
            }
            // Session state is cleared only after a successful check.
            SessionCache.clear();

            JsBridge.sendMessage(2110, null, this.handler);
        } catch (SignetException ex) {
            JsBridge.reportErrorAndNotify(new SignetException(ex.getMessage()), this.handler);
        }
        Looper.myLooper().quitSafely();
        Looper.loop();
    }
}
