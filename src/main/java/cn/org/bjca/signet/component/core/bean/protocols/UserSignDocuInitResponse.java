/*
 * Response to starting a document signature, returning a hash and a signature algorithm name as
 * strings alongside the fields of MsspResponseBase.
 */
package cn.org.bjca.signet.component.core.bean.protocols;

public class UserSignDocuInitResponse extends MsspResponseBase {

    private String hash;

    private String signAlgo;

    public String getSignAlgo() {
        return signAlgo;
    }

    public void setSignAlgo(String signAlgo) {
        this.signAlgo = signAlgo;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }



}
