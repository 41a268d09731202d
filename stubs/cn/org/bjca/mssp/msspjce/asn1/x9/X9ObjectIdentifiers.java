// Stands in for BJCA's client crypto library (cn.org.bjca.mssp, not available): a thin layer over BouncyCastle written from the callers.
package cn.org.bjca.mssp.msspjce.asn1.x9;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public interface X9ObjectIdentifiers {
    // SM2 signature with SM3 (GM/T 0006: 1.2.156.10197.1.501)
    ASN1ObjectIdentifier sm2_with_SM3 = new ASN1ObjectIdentifier("1.2.156.10197.1.501");
}
