// Stands in for BJCA's client crypto library (cn.org.bjca.mssp, not available): a thin layer over BouncyCastle written from the callers.
package cn.org.bjca.mssp.clientalg.util;

import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.modes.GCMBlockCipher;
import org.bouncycastle.crypto.modes.GCMModeCipher;
import org.bouncycastle.crypto.params.AEADParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.util.encoders.Base64;

import java.security.SecureRandom;

public class SymKeyUtil {

    private static final SecureRandom RANDOM = new SecureRandom();

    public static byte[] GenRandomKey(int len) {
        byte[] b = new byte[len];
        RANDOM.nextBytes(b);
        return b;
    }

    /**
     * Encrypts data under the one-time password: SM4-GCM, key = first 16 bytes of SM3(otp),
     * result = 12-byte nonce || ciphertext || 16-byte tag (a wrong OTP fails the tag on the server).
     */
    public static byte[] encryptByOTP(byte[] otp, byte[] data) {
        try {
            byte[] key = new byte[16];
            System.arraycopy(CipherUtil.hash("SM3", otp), 0, key, 0, 16);
            byte[] nonce = GenRandomKey(12);
            GCMModeCipher gcm = GCMBlockCipher.newInstance(new SM4Engine());
            gcm.init(true, new AEADParameters(new KeyParameter(key), 128, nonce));
            byte[] out = new byte[12 + gcm.getOutputSize(data.length)];
            System.arraycopy(nonce, 0, out, 0, 12);
            int n = gcm.processBytes(data, 0, data.length, out, 12);
            gcm.doFinal(out, 12 + n);
            return out;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The PIN as the server stores and compares it: Base64(SM3(UTF-8 pin)). */
    public static String encPin(String pin) {
        try {
            return Base64.toBase64String(CipherUtil.hash("SM3", pin.getBytes("UTF-8")));
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
