// Stands in for BJCA's client crypto library (cn.org.bjca.mssp, not available): a thin layer over BouncyCastle written from the callers.
package cn.org.bjca.mssp.msspjce.asn1.pkcs;

import org.bouncycastle.asn1.ASN1BitString;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

public class CertificationRequest extends org.bouncycastle.asn1.pkcs.CertificationRequest {

    public CertificationRequest(org.bouncycastle.asn1.pkcs.CertificationRequestInfo requestInfo, AlgorithmIdentifier algorithm, ASN1BitString signature) {
        super(requestInfo, algorithm, signature);
    }
}
