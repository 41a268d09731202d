// Stands in for BJCA's client crypto library (cn.org.bjca.mssp, not available): a thin layer over BouncyCastle written from the callers.
package cn.org.bjca.mssp.msspjce.asn1;

public abstract class ASN1Sequence {

    public static org.bouncycastle.asn1.ASN1Sequence getInstance(Object obj) {
        return org.bouncycastle.asn1.ASN1Sequence.getInstance(obj);
    }
}
