// Stands in for BJCA's client crypto library (cn.org.bjca.mssp, not available): a thin layer over BouncyCastle written from the callers.
package cn.org.bjca.mssp.msspjce.asn1.x500;

public class X500Name extends org.bouncycastle.asn1.x500.X500Name {

    // the callers also separate the RDNs with ';'
    public X500Name(String dirName) {
        super(dirName.replace(';', ','));
    }
}
