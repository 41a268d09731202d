// Stands in for BJCA's client crypto library (cn.org.bjca.mssp, not available): a thin layer over BouncyCastle written from the callers.
package cn.org.bjca.mssp.clientalg.util;

import cn.org.bjca.mssp.msspjce.jcajce.provider.asymmetric.util.SM2Util;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.CertificationRequest;
import org.bouncycastle.asn1.pkcs.CertificationRequestInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.BigIntegers;
import org.bouncycastle.util.encoders.Base64;

import java.math.BigInteger;
import java.security.PublicKey;
import java.security.SecureRandom;

/**
 * Client half of the two-party SM2 signature (curve sm2p256v1, order n, base G).
 * Client scalar d1 = scalar(factor); at activation the client sends P1 = d1^-1 G, the server picks d2 and
 * publishes P = d2^-1 P1 - G, so (1 + d)^-1 = d1 d2 and a signature is s = d1 d2 (k + r) - r.
 * scalar(b) = (b as unsigned integer mod (n - 1)) + 1.
 */
public class SEMSM2Util {

    private static final X9ECParameters SM2 = GMNamedCurves.getByName("sm2p256v1");
    private static final BigInteger N = SM2.getN();
    private static final SecureRandom RANDOM = new SecureRandom();

    /** k G (uncompressed point). */
    public static byte[] calckG(byte[] k) {
        return SM2.getG().multiply(scalar(k)).normalize().getEncoded(false);
    }

    /** The public point of a client factor: scalar(d)^-1 G (uncompressed). */
    public static byte[] generateSM2PublicKeyPoint(byte[] d) {
        return SM2.getG().multiply(scalar(d).modInverse(N)).normalize().getEncoded(false);
    }

    /**
     * Batch signing, client step. signParame = the server's point Q2 = k2 G. The client picks k1, R = k1 Q2,
     * r = (e + x(R)) mod n, and returns {r, s2 = d1 k1, s3 = d1 r} (32 bytes each); the server finishes with
     * s = d2 (k2 s2 + s3) - r.
     */
    public static byte[][] semsign2(byte[] signParame, byte[] keyFactor, byte[] hash) {
        BigInteger d1 = scalar(keyFactor);
        ECPoint q2 = SM2.getCurve().decodePoint(signParame);
        BigInteger e = new BigInteger(1, hash);
        BigInteger k1;
        BigInteger r;
        do {
            k1 = BigIntegers.createRandomInRange(BigInteger.ONE, N.subtract(BigInteger.ONE), RANDOM);
            r = e.add(q2.multiply(k1).normalize().getAffineXCoord().toBigInteger()).mod(N);
        } while (r.signum() == 0);
        return new byte[][]{u32(r), u32(d1.multiply(k1).mod(N)), u32(d1.multiply(r).mod(N))};
    }

    /**
     * Certificate request signing, client step. The server chose k, R = k G, r = (e + x(R)) mod n and sent
     * r, s2 = d2 k, s3 = d2 r (each as the Base64 text of 32 bytes, or the 32 bytes themselves);
     * s = d1 (s2 + s3) - r. Returns the DER SEQUENCE {r, s}.
     */
    public static byte[] clientSemSign(byte[] signR, byte[] signS, byte[] signX, byte[] keyFactor, byte[] pubKey) {
        BigInteger d1 = scalar(keyFactor);
        BigInteger r = value(signR);
        BigInteger s = d1.multiply(value(signS).add(value(signX))).subtract(r).mod(N);
        return der(r, s);
    }

    /** DER PKCS#10 from the to-be-signed CertificationRequestInfo and its DER SM3withSM2 signature. */
    public static byte[] packCertReq(byte[] tbsCertReq, byte[] signature) throws Exception {
        CertificationRequest req = new CertificationRequest(CertificationRequestInfo.getInstance(tbsCertReq),
                new AlgorithmIdentifier(GMObjectIdentifiers.sm2sign_with_sm3), new DERBitString(signature));
        return req.getEncoded("DER");
    }

    /** e = SM3(Z_A || msg) for the signer's public key (default ID). */
    public static byte[] sm3ForSM2(PublicKey publicKey, byte[] msg) {
        return SM2Util.SM3ForSignature(msg, getPoint(publicKey));
    }

    public static ECPoint getPoint(PublicKey publicKey) {
        byte[] point = SubjectPublicKeyInfo.getInstance(publicKey.getEncoded()).getPublicKeyData().getBytes();
        return SM2.getCurve().decodePoint(point);
    }

    /** Standard SM2 verification of a DER signature over the prepared hash e. */
    public static boolean verify(PublicKey publicKey, byte[] signature, byte[] hash) {
        try {
            ASN1Sequence seq = ASN1Sequence.getInstance(signature);
            BigInteger r = ASN1Integer.getInstance(seq.getObjectAt(0)).getValue();
            BigInteger s = ASN1Integer.getInstance(seq.getObjectAt(1)).getValue();
            BigInteger t = r.add(s).mod(N);
            if (t.signum() == 0) {
                return false;
            }
            ECPoint p = SM2.getG().multiply(s).add(getPoint(publicKey).multiply(t)).normalize();
            return new BigInteger(1, hash).add(p.getAffineXCoord().toBigInteger()).mod(N).equals(r);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * One-round signing of a document hash: the client picks k1, R = k1 G, r = (e + x(R)) mod n,
     * t = d1 (k1 + r); returns r || t (64 bytes); the server finishes with s = d2 t - r.
     */
    static byte[] oneRoundSign(byte[] keyFactor, byte[] hash) {
        BigInteger d1 = scalar(keyFactor);
        BigInteger e = new BigInteger(1, hash);
        BigInteger k1;
        BigInteger r;
        do {
            k1 = BigIntegers.createRandomInRange(BigInteger.ONE, N.subtract(BigInteger.ONE), RANDOM);
            r = e.add(SM2.getG().multiply(k1).normalize().getAffineXCoord().toBigInteger()).mod(N);
        } while (r.signum() == 0);
        byte[] out = new byte[64];
        System.arraycopy(u32(r), 0, out, 0, 32);
        System.arraycopy(u32(d1.multiply(k1.add(r)).mod(N)), 0, out, 32, 32);
        return out;
    }

    private static BigInteger scalar(byte[] b) {
        return new BigInteger(1, b).mod(N.subtract(BigInteger.ONE)).add(BigInteger.ONE);
    }

    private static BigInteger value(byte[] b) {
        return new BigInteger(1, b.length == 32 ? b : Base64.decode(new String(b)));
    }

    private static byte[] u32(BigInteger v) {
        return BigIntegers.asUnsignedByteArray(32, v);
    }

    private static byte[] der(BigInteger r, BigInteger s) {
        try {
            ASN1EncodableVector v = new ASN1EncodableVector();
            v.add(new ASN1Integer(r));
            v.add(new ASN1Integer(s));
            return new DERSequence(v).getEncoded("DER");
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
