/*
 * Keeps the parts of an offline signature for storage: algorithm policy, hash, signing
 * certificate, signing time and signature text, all as mutable fields with unchecked getters and
 * setters. Unlike OfflineSignDataInfos it holds a certificate for each entry and no job
 * identifier.
 */
package cn.org.bjca.signet.component.core.bean.params;

public class OfflineSignStoreBean {
    private String algoPolicy;
    private String hash;
    private String signCert;
    /**
     * Null until set, because the field is a boxed Long.
     */
    private Long signDate;
    private String signatrue;


    public Long getSignDate() {
        return signDate;
    }

    public void setSignDate(Long signDate) {
        this.signDate = signDate;
    }

    public String getAlgoPolicy() {
        return algoPolicy;
    }

    public void setAlgoPolicy(String algoPolicy) {
        this.algoPolicy = algoPolicy;
    }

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

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }
}
