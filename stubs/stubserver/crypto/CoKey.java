// Stands in for the server side of BJCA's two-party ("co-signed") keys (the BJCA server is not available).
package stubserver.crypto;

import org.bouncycastle.math.ec.ECPoint;

import java.math.BigInteger;
import java.security.PublicKey;

/** A user's co-signed key as the server holds it: its public key and the server's share only. */
public class CoKey {
    String algo;
    PublicKey publicKey;
    String p10Param;
    // RSA: modulus, public exponent, server exponent share d2
    BigInteger n;
    BigInteger e;
    // RSA d2, or SM2 server scalar d2
    BigInteger d2;
    // SM2: the public point P
    ECPoint point;

    public String getAlgo() {
        return algo;
    }

    public PublicKey getPublicKey() {
        return publicKey;
    }

    /** The JSON to return in userActiveResult[policyId] (RsaP10ParamBean / Sm2P10ParamBean). */
    public String getP10Param() {
        return p10Param;
    }
}
