/*
 * Encrypts plaintext into a PKCS#7 envelope for a given certificate entirely on the device, with
 * no network call. The base64 result goes into the session cache under `ENC_DATA` and 2110 is
 * sent. A null result from the envelope call is reported as error "0x12200000".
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

public class EncryptTask implements Runnable {
    private Context context;
    private Handler handler;
    private Bundle bundle;
    private String cert;
    private String plainData;
    /**
     * Only keeps the bundle; cert and data are read in `run()`.
     */
    public EncryptTask(Context context, Handler handler,Bundle bundle) {
        this.context = context;
        this.handler = handler;
        this.bundle = bundle;
        DialogHelper.showLoading(context);
    }

    @Override
    public void run() {
        // `Looper.prepare` throws if this thread already has a Looper.
        Looper.prepare();
        try {
            this.cert = bundle.getString("BUNDLE_KEY_ENC_CERT");
            this.plainData = bundle.getString("BUNDLE_KEY_ENC_DATA");

            // The cert is base64-decoded, while the plaintext is turned into bytes with the
            // platform default charset and is not base64-decoded.
            byte[] encData = ClientSecureAlg.pkcs7EncryptEnvlope(StringUtils.base64Decode(cert),StringUtils.base64Decode(cert).length,plainData.getBytes(),plainData.getBytes().length);
            if(encData == null){
                throw new SignetException("0x12200000", "异常:加密失败");
            }
            SessionCache.getInstance();
            // Uses the same `ENC_DATA` key as the decryption task, so the last task to run
            // overwrites the other's result.
            SessionCache.store.put("ENC_DATA", StringUtils.base64Encode(encData));
            JsBridge.sendMessage(2110, null, this.handler);


        } catch (SignetException e) {
            JsBridge.reportErrorAndNotify(new SignetException(e.getMessage()), this.handler);
        }
        // Quitting before `loop` lets `loop` return once messages already due are handled.
        Looper.myLooper().quitSafely();
        Looper.loop();
    }
}
