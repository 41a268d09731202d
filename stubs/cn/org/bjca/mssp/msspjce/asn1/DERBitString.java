// Stands in for BJCA's client crypto library (cn.org.bjca.mssp, not available): a thin layer over BouncyCastle written from the callers.
package cn.org.bjca.mssp.msspjce.asn1;

public class DERBitString extends org.bouncycastle.asn1.DERBitString {

    public DERBitString(byte[] data) {
        super(data);
    }
}
