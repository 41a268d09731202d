package cn.org.bjca.signet.component.core.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.hardware.biometrics.BiometricPrompt;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.os.Handler;
import android.security.keystore.KeyProperties;

import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

import cn.org.bjca.signet.component.core.exception.SignetException;
import cn.org.bjca.signet.component.core.storage.UserInfoStore;
import cn.org.bjca.signet.component.core.widget.DialogPopup;

/**
 * 指纹验证: 验证通过后解密开启指纹时保存的 PIN (FingerprintPinTask), 以 2119 发送;
 * 用户取消发送 2115
 */
public class FingerprintAuth {

    public static CancellationSignal cancellationSignal;

    private static DialogPopup popup;

    /**
     * Android 9 及以上: 系统生物识别对话框
     */
    public static void authenticateWithBiometric(final Context context, final Handler handler, final String msspId) {
        cancellationSignal = new CancellationSignal();
        BiometricPrompt prompt = new BiometricPrompt.Builder(context)
                .setTitle("验证指纹")
                .setDescription("使用指纹来验证身份")
                .setNegativeButton("取消", context.getMainExecutor(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (cancellationSignal != null) {
                            cancellationSignal.cancel();
                        }
                        cancellationSignal = null;
                        JsBridge.sendMessage(2115, null, handler);
                    }
                })
                .build();
        prompt.authenticate(cancellationSignal, context.getMainExecutor(), new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                cancellationSignal = null;
                sendPin(context, handler, msspId);
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                onError(errorCode, errString, handler);
            }
        });
    }

    /**
     * Android 9 以下: FingerprintManager 与 DialogPopup 提示框
     */
    public static void authenticateWithFingerprint(final Context context, final Handler handler, final String msspId) {
        final DialogPopup.Builder builder = new DialogPopup.Builder(context, handler);
        popup = builder.create();
        DialogHelper.showFingerprintPrompt(context, builder);
        cancellationSignal = new CancellationSignal();
        FingerprintManager fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        fingerprintManager.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                cancellationSignal = null;
                dismissPopup();
                sendPin(context, handler, msspId);
            }

            @Override
            public void onAuthenticationFailed() {
                DialogHelper.showFingerprintFailure(context, builder);
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                if (cancellationSignal != null) {
                    dismissPopup();
                }
                onError(errorCode, errString, handler);
            }
        }, null);
    }

    private static void onError(int errorCode, CharSequence errString, Handler handler) {
        // 已由取消按钮处理
        if (cancellationSignal == null) {
            return;
        }
        cancellationSignal = null;
        if (errorCode == BiometricPrompt.BIOMETRIC_ERROR_CANCELED || errorCode == BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED) {
            JsBridge.sendMessage(2115, null, handler);
        } else {
            JsBridge.reportErrorAndNotify(new SignetException(String.valueOf(errString)), handler);
        }
    }

    private static void dismissPopup() {
        if (popup != null) {
            DialogPopup.notifyOnDismiss = false;
            popup.dismiss();
            popup = null;
        }
    }

    private static void sendPin(Context context, Handler handler, String msspId) {
        try {
            JsBridge.sendMessage(2119, decryptPin(context, msspId), handler);
        } catch (SignetException e) {
            JsBridge.reportErrorAndNotify(e, handler);
        } catch (Exception e) {
            JsBridge.reportErrorAndNotify(new SignetException(e.getMessage()), handler);
        }
    }

    /**
     * 用 AndroidKeyStore 密钥 "mytestkey"+msspId 解密保存的 PIN
     */
    private static String decryptPin(Context context, String msspId) throws Exception {
        String iv = UserInfoStore.getInstance(context).getField(msspId, "_FINGER_IV");
        String encPin = UserInfoStore.getInstance(context).getField(msspId, "_FINGER_ENC_RESULT");
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        SecretKey key = (SecretKey) keyStore.getKey("mytestkey" + msspId, null);
        if (null == key) {
            key = (SecretKey) keyStore.getKey("mytestkey", null);
        }
        Cipher cipher = Cipher.getInstance(
                KeyProperties.KEY_ALGORITHM_AES + "/"
                        + KeyProperties.BLOCK_MODE_CBC + "/"
                        + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(StringUtils.decode(iv)));
        return new String(cipher.doFinal(StringUtils.decode(encPin)));
    }
}
