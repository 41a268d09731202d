// Stands in for BJCA's client crypto library (cn.org.bjca.mssp, not available): a thin layer over BouncyCastle written from the callers.
package cn.org.bjca.mssp.clientalg.util;

import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.CertificationRequest;
import org.bouncycastle.asn1.pkcs.CertificationRequestInfo;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.RSAPublicKey;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.DigestInfo;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.util.BigIntegers;

import java.math.BigInteger;

/**
 * Client half of the two-party RSA signature. The server made the key (n, e, d) and split
 * d = d1 + d2 (mod phi(n)) with d1 = SHA-256(client factor) as an integer; the client computes
 * m^d1, the server m^d2, and their product mod n is the standard PKCS#1 v1.5 signature m^d.
 */
public class ASymUtil {

    /**
     * The client's partial signature over a hash: RSA -> m^d1 mod n (m = EMSA-PKCS1-v1_5 of the DigestInfo,
     * SHA-256 if alg names sha256, else SHA-1); SM2 ("sm3withsm2") -> r || t, see SEMSM2Util.
     */
    public static byte[] semSign(String alg, byte[] keyFactor, byte[] pubKey, byte[] hash) {
        if (alg.toLowerCase().contains("sm2")) {
            return SEMSM2Util.oneRoundSign(keyFactor, hash);
        }
        BigInteger n = modulus(pubKey);
        BigInteger m = encode(alg, hash, n);
        BigInteger d1 = new BigInteger(1, CipherUtil.hash("SHA256", keyFactor));
        return BigIntegers.asUnsignedByteArray((n.bitLength() + 7) / 8, m.modPow(d1, n));
    }

    /** The full signature: client part * server part mod n. */
    public static byte[] combileRSASign(byte[] clientSign, byte[] serverSign, byte[] pubKey) {
        BigInteger n = modulus(pubKey);
        BigInteger s = new BigInteger(1, clientSign).multiply(new BigInteger(1, serverSign)).mod(n);
        return BigIntegers.asUnsignedByteArray((n.bitLength() + 7) / 8, s);
    }

    /** DER PKCS#10 from the to-be-signed CertificationRequestInfo and its SHA1withRSA signature. */
    public static byte[] packCertReq(byte[] tbsCertReq, byte[] signature) throws Exception {
        CertificationRequest req = new CertificationRequest(CertificationRequestInfo.getInstance(tbsCertReq),
                new AlgorithmIdentifier(PKCSObjectIdentifiers.sha1WithRSAEncryption, DERNull.INSTANCE), new DERBitString(signature));
        return req.getEncoded("DER");
    }

    private static BigInteger modulus(byte[] pubKey) {
        try {
            return RSAPublicKey.getInstance(SubjectPublicKeyInfo.getInstance(pubKey).parsePublicKey()).getModulus();
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    // EMSA-PKCS1-v1_5: 00 01 FF..FF 00 DigestInfo
    private static BigInteger encode(String alg, byte[] hash, BigInteger n) {
        try {
            boolean sha256 = alg.toLowerCase().contains("sha256");
            AlgorithmIdentifier digestAlg = new AlgorithmIdentifier(sha256 ? NISTObjectIdentifiers.id_sha256 : OIWObjectIdentifiers.idSHA1, DERNull.INSTANCE);
            byte[] digestInfo = new DigestInfo(digestAlg, hash).getEncoded("DER");
            byte[] em = new byte[(n.bitLength() + 7) / 8];
            em[1] = 0x01;
            for (int i = 2; i < em.length - digestInfo.length - 1; i++) {
                em[i] = (byte) 0xFF;
            }
            System.arraycopy(digestInfo, 0, em, em.length - digestInfo.length, digestInfo.length);
            return new BigInteger(1, em);
        } catch (java.io.IOException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
