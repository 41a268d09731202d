// Stands in for BJCA's client crypto library (cn.org.bjca.mssp, not available): a thin layer over BouncyCastle written from the callers.
package cn.org.bjca.mssp.clientalg.util;

import java.util.Arrays;

public class ByteArrayUtil {

    public static boolean equalValue(byte[] a, byte[] b) {
        return Arrays.equals(a, b);
    }
}
