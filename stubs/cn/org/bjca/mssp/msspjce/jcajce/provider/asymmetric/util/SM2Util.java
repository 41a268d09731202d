// Stands in for BJCA's client crypto library (cn.org.bjca.mssp, not available): a thin layer over BouncyCastle written from the callers.
package cn.org.bjca.mssp.msspjce.jcajce.provider.asymmetric.util;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.BigIntegers;

import java.math.BigInteger;

public class SM2Util {

    private static final X9ECParameters SM2 = GMNamedCurves.getByName("sm2p256v1");
    private static final byte[] DEFAULT_ID = "1234567812345678".getBytes();

    /** e = SM3(Z_A || data), Z_A = SM3(ENTL || ID || a || b || xG || yG || xA || yA) with the default ID. */
    public static byte[] SM3ForSignature(byte[] data, ECPoint point) {
        ECPoint p = point.normalize();
        ECPoint g = SM2.getG().normalize();
        SM3Digest z = new SM3Digest();
        z.update((byte) (DEFAULT_ID.length * 8 >> 8));
        z.update((byte) (DEFAULT_ID.length * 8));
        z.update(DEFAULT_ID, 0, DEFAULT_ID.length);
        update(z, SM2.getCurve().getA().toBigInteger());
        update(z, SM2.getCurve().getB().toBigInteger());
        update(z, g.getAffineXCoord().toBigInteger());
        update(z, g.getAffineYCoord().toBigInteger());
        update(z, p.getAffineXCoord().toBigInteger());
        update(z, p.getAffineYCoord().toBigInteger());
        byte[] za = new byte[32];
        z.doFinal(za, 0);
        SM3Digest e = new SM3Digest();
        e.update(za, 0, za.length);
        e.update(data, 0, data.length);
        byte[] out = new byte[32];
        e.doFinal(out, 0);
        return out;
    }

    private static void update(SM3Digest digest, BigInteger value) {
        byte[] b = BigIntegers.asUnsignedByteArray(32, value);
        digest.update(b, 0, b.length);
    }
}
