/*
 * Enrols a PIN for fingerprint unlock and confirms it with the server. Run encrypts the raw PIN
 * under an AES key from the Android keystore and saves the ciphertext and IV in UserInfoStore for
 * this mssp id. It then sends the SymKeyUtil-encoded PIN to m2/checkpin with the stored token.
 * Message 2022 reports success. If the server rejects the PIN, both saved fields are blanked, and
 * every exception is reported as a SignetException built from its message.
 */
package cn.org.bjca.signet.component.core.task;

import android.content.Context;
import android.os.Handler;
import android.security.keystore.KeyProperties;

import cn.org.bjca.mssp.clientalg.util.SymKeyUtil;
import cn.org.bjca.signet.component.core.bean.protocols.PinVerifyRequest;
import cn.org.bjca.signet.component.core.bean.protocols.PinVerifyResponse;
import cn.org.bjca.signet.component.core.exception.SignetException;
import cn.org.bjca.signet.component.core.constant.SignetConstants;
import cn.org.bjca.signet.component.core.storage.UserInfoStore;
import cn.org.bjca.signet.component.core.ui.DialogHelper;
import cn.org.bjca.signet.component.core.ui.JsBridge;
import cn.org.bjca.signet.component.core.ui.JsonUtils;
import cn.org.bjca.signet.component.core.ui.SignetCrypto;
import cn.org.bjca.signet.component.core.ui.NetworkClient;
import cn.org.bjca.signet.component.core.ui.StringUtils;

import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

public class FingerprintPinTask implements SignetConstants.ApiPaths, Runnable {

    private FingerprintPinTask() {
    }

    public FingerprintPinTask(Context paramContext, Handler paramHandler, String msspId, String pin) {
        this.context = paramContext;
        this.handler = paramHandler;
        this.msspId = msspId;
        this.pin = pin;
        DialogHelper.showLoading(paramContext);
    }

    public void run() {

        try {
            String encPin = SymKeyUtil.encPin(pin);
            SignetCrypto.generateKeyStoreKey(this.handler,msspId);
            SecretKey key = null;
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            // The per-account alias is tried first. When no key exists under it, the alias without
            // the mssp id is used.
            key = (SecretKey) keyStore.getKey("mytestkey"+msspId, null);

            if (null == key) {
                key = (SecretKey) keyStore.getKey("mytestkey", null);
            }

            Cipher cipher = Cipher.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES + "/"
                            + KeyProperties.BLOCK_MODE_CBC + "/"
                            + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            // No IV is passed, so the cipher chooses one. That IV must be saved, because CBC
            // decryption of the stored result needs the same IV.
            cipher.init(Cipher.ENCRYPT_MODE, key);

            byte iv[] = cipher.getIV();
            UserInfoStore.getInstance(this.context).updateField(this.msspId, "_FINGER_IV", StringUtils.encode(iv));

            // The plain PIN, not encPin, is encrypted here, using the platform default charset of
            // getBytes.
            byte[] result = cipher.doFinal(this.pin.getBytes());
            String encResult = StringUtils.encode(result);

            UserInfoStore.getInstance(this.context).updateField(this.msspId, "_FINGER_ENC_RESULT", encResult);

            PinVerifyRequest localPinVerifyRequest = new PinVerifyRequest();
            localPinVerifyRequest.setPin(encPin);

            String token = UserInfoStore.getInstance(this.context).getField(this.msspId, "_TOKEN");
            localPinVerifyRequest.setAccessToken(token);
            localPinVerifyRequest.setVersion("1.0");
            PinVerifyResponse localPinVerifyResponse = NetworkClient.postWithRetryAs(this.context, "m2/checkpin", JsonUtils.toJson(localPinVerifyRequest), PinVerifyResponse.class);
            if (!localPinVerifyResponse.getErrCode().equalsIgnoreCase("0")) {
                // The encrypted PIN and IV were stored before the server check, so they are
                // blanked here when the server rejects the PIN.
                UserInfoStore.getInstance(this.context).updateField(this.msspId, "_FINGER_ENC_RESULT", "");
                UserInfoStore.getInstance(this.context).updateField(this.msspId, "_FINGER_IV", "");
                throw new SignetException(localPinVerifyResponse.getErrMsg());
            }

            JsBridge.sendMessage(2022, null, this.handler);

        } catch (Exception localException) {
            // Catching Exception covers keystore and cipher errors too. Only the message is kept.
            JsBridge.reportErrorAndNotify(new SignetException(localException.getMessage()), this.handler);
        }
    }

    private android.content.Context context;
    private android.os.Handler handler;
    private String msspId;
    private String pin;
}
