// Stands in for BJCA's client crypto library (cn.org.bjca.mssp, not available): a thin layer over BouncyCastle written from the callers.
package cn.org.bjca.mssp.msspjce.asn1.x509;

import org.bouncycastle.asn1.ASN1Sequence;

public class SubjectPublicKeyInfo extends org.bouncycastle.asn1.x509.SubjectPublicKeyInfo {

    public SubjectPublicKeyInfo(ASN1Sequence seq) {
        super(seq);
    }
}
