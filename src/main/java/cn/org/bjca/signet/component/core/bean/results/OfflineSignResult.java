/*
 * Pairs a certificate string with a signature string; unlike the other results here it extends no
 * SignetBaseResult, so it has only these two fields.
 */
package cn.org.bjca.signet.component.core.bean.results;

/**
 * 签名结果
 */
public class OfflineSignResult {

    /**
     * 用户证书
     */
    private  String signCert;
    /**
     * 签名结果
     */
    private  String signatrue;


    public String getSignCert() {
        return signCert;
    }

    public void setSignCert(String signCert) {
        this.signCert = signCert;
    }

    public String getSignatrue() {
        return signatrue;
    }

    public void setSignatrue(String signatrue) {
        this.signatrue = signatrue;
    }
}
