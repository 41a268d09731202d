// Stands in for the keys BJCA's server holds itself for the v2 sign/enc services (the BJCA server is not available).
package stubserver.crypto;

import java.security.KeyPair;

/** A key pair the server keeps (autoSign, decData) with the certificate its CA issued for it. */
public class HeldKey {
    String algo;
    KeyPair keyPair;
    String certB64;
    String serial;

    public String getAlgo() {
        return algo;
    }

    /** Base64 DER X.509 certificate. */
    public String getCertB64() {
        return certB64;
    }

    /** Certificate serial number, lowercase hex. */
    public String getSerial() {
        return serial;
    }
}
