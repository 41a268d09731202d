/*
 * Decrypts a PKCS#7 envelope in two stages, with the server's help. It pulls an encrypted value
 * for the given cert out of the envelope and sends it, with the stored verify id and the cert
 * serial, to the decData service. On "200" it saves the new verify id and decrypts the envelope
 * locally with the data the server returned. It stores the base64 plaintext under `ENC_DATA` and
 * sends 2110. Statuses 87907002, 87908045 and 88500001 send 2036 instead; any other status, or a
 * null from either envelope call, becomes an error report.
 */
package cn.org.bjca.signet.component.core.task2;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import cn.org.bjca.mssp.clientalg.android.ClientSecureAlg;
import cn.org.bjca.signet.component.core.bean.protocols.xtx.DecDataRequest;
import cn.org.bjca.signet.component.core.bean.protocols.xtx.DecDataResponse;
import cn.org.bjca.signet.component.core.cache.SessionCache;
import cn.org.bjca.signet.component.core.config.CoreConfig;
import cn.org.bjca.signet.component.core.exception.SignetException;
import cn.org.bjca.signet.component.core.ui.ConfigStore;
import cn.org.bjca.signet.component.core.ui.DialogHelper;
import cn.org.bjca.signet.component.core.ui.JsBridge;
import cn.org.bjca.signet.component.core.ui.JsonUtils;
import cn.org.bjca.signet.component.core.ui.NetworkClient;
import cn.org.bjca.signet.component.core.ui.StringUtils;

public class DecryptTask implements Runnable {
    private Context context;
    private Handler handler;
    private Bundle bundle;
    private String decData;
    private String decCert;
    private String userId;
    /**
     * Only keeps the bundle; the envelope and cert are read in `run()`, on the worker thread.
     */
    public DecryptTask(Context context, Handler handler, Bundle bundle,String userId) {
        this.context = context;
        this.handler = handler;
        this.bundle = bundle;
        this.userId = userId;
        DialogHelper.showLoading(context);
    }

    @Override
    public void run() {
        // `Looper.prepare` throws if this thread already has a Looper.
        Looper.prepare();
        try {
            this.decData = bundle.getString("BUNDLE_KEY_DEC_DATA");
            this.decCert = bundle.getString("BUNDLE_KEY_DEC_CERT");

            // Both the envelope and the cert arrive as base64 and are decoded before the call. A
            // null result stops the task before any request is sent.
            byte[] encryptedKey = ClientSecureAlg.pkcs7EnvelopeGetCsk(StringUtils.base64Decode(decData),StringUtils.base64Decode(decData).length,StringUtils.base64Decode(decCert),StringUtils.base64Decode(decCert).length);
            if(encryptedKey == null){
                throw new SignetException("0x12200000", "异常:解密失败");
            }
            DecDataRequest decDataRequest = new DecDataRequest();
            decDataRequest.setEncData(StringUtils.base64Encode(encryptedKey));
            // Uses the same sdkVersion + "_" + user id key that the signing task reads and
            // rewrites.
            decDataRequest.setVerifyId(ConfigStore.getConfig(context,CoreConfig.sdkVersion + "_" + this.userId));
            // The cert serial is read from the `BUNDLE_KEY_AUTOSIGN_CERTSN` key, the same key the
            // signing task uses.
            decDataRequest.setCertSn(bundle.getString("BUNDLE_KEY_AUTOSIGN_CERTSN"));

            DecDataResponse decDataResponse = NetworkClient.postWithRetryAs(
                    this.context, "/AuthSignService/clientsign/v2/enc/decData", JsonUtils.toJson(decDataRequest), DecDataResponse.class);
            if (decDataResponse.getStatus().equals("200")) {
                // The verify id is replaced before local decryption, so it is updated even if that
                // step then fails.
                ConfigStore.putConfig(context,CoreConfig.sdkVersion + "_" + this.userId,decDataResponse.getData().getNewVerifyId());
                // The base64 data from the server is decoded and used, together with the original
                // envelope, to decrypt it locally.
                byte[] plainData = ClientSecureAlg.pkcs7UseKeyDecryptEnvelope(StringUtils.base64Decode(decData),StringUtils.base64Decode(decData).length,StringUtils.base64Decode(decDataResponse.getData().getData()),StringUtils.base64Decode(decDataResponse.getData().getData()).length);
                if(plainData == null){
                    throw new SignetException("0x12200000", "异常:解密失败");
                }
                SessionCache.getInstance();
                // `ENC_DATA` is also written by the encryption task, so whichever runs last wins.
                SessionCache.store.put("ENC_DATA", StringUtils.base64Encode(plainData));
                JsBridge.sendMessage(2110, null, handler);
            } else {
                // Only these three statuses lead to 2036; other statuses become an error with the
                // server's message.
                if (!decDataResponse.getStatus().equals("87907002") && !decDataResponse.getStatus().equals("87908045") && !decDataResponse.getStatus().equals("88500001")) {
                    throw new SignetException(decDataResponse.getMessage());
                }
                JsBridge.sendMessage(2036, null, handler);
            }
        } catch (SignetException e) {
            JsBridge.reportErrorAndNotify(new SignetException(e.getMessage()), handler);
        }
        // `loop` after `quitSafely` only drains messages already due, then returns.
        Looper.myLooper().quitSafely();
        Looper.loop();
    }
}
