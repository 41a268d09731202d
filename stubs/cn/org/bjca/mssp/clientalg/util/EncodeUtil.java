// Stands in for BJCA's client crypto library (cn.org.bjca.mssp, not available): a thin layer over BouncyCastle written from the callers.
package cn.org.bjca.mssp.clientalg.util;

import org.bouncycastle.util.encoders.Base64;

import java.math.BigInteger;

public class EncodeUtil {

    public static String base64Encode(byte[] data) {
        return Base64.toBase64String(data);
    }

    public static byte[] base64Decode(String data) {
        return Base64.decode(data);
    }

    /** Unsigned big-endian bytes of the value (no sign byte). */
    public static byte[] bigInteger2ByteArray(BigInteger value) {
        byte[] b = value.toByteArray();
        if (b.length > 1 && b[0] == 0) {
            byte[] t = new byte[b.length - 1];
            System.arraycopy(b, 1, t, 0, t.length);
            return t;
        }
        return b;
    }

    /** Unsigned big-endian bytes of the value, at most len bytes (the low-order ones); not left-padded. */
    public static byte[] bigInteger2ByteArray(BigInteger value, int len) {
        byte[] b = bigInteger2ByteArray(value);
        if (b.length > len) {
            byte[] t = new byte[len];
            System.arraycopy(b, b.length - len, t, 0, len);
            return t;
        }
        return b;
    }

    public static BigInteger byteArray2BigInteger(byte[] data) {
        return new BigInteger(1, data);
    }
}
