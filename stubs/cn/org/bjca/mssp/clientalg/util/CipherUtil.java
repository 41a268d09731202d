// Stands in for BJCA's client crypto library (cn.org.bjca.mssp, not available): a thin layer over BouncyCastle written from the callers.
package cn.org.bjca.mssp.clientalg.util;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.digests.SM3Digest;

public class CipherUtil {

    /** Message digest; alg "SHA1"/"SHA-1", "SHA256"/"SHA-256" or "SM3" (any case). */
    public static byte[] hash(String alg, byte[] data) {
        String name = alg.toUpperCase().replace("-", "").trim();
        Digest digest;
        if (name.equals("SHA1")) {
            digest = new SHA1Digest();
        } else if (name.equals("SHA256")) {
            digest = new SHA256Digest();
        } else if (name.equals("SM3")) {
            digest = new SM3Digest();
        } else {
            throw new IllegalArgumentException("unsupported hash algorithm: " + alg);
        }
        digest.update(data, 0, data.length);
        byte[] out = new byte[digest.getDigestSize()];
        digest.doFinal(out, 0);
        return out;
    }
}
