// Stands in for BJCA's client crypto library (cn.org.bjca.mssp, not available): a thin layer over BouncyCastle written from the callers.
package cn.org.bjca.mssp.msspjce.asn1.x509;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public class AlgorithmIdentifier extends org.bouncycastle.asn1.x509.AlgorithmIdentifier {

    public AlgorithmIdentifier(ASN1ObjectIdentifier algorithm) {
        super(algorithm);
    }
}
