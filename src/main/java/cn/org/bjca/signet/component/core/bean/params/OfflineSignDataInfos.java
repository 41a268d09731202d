/*
 * Holds one offline signing result as plain mutable state: a job identifier, an algorithm policy,
 * a signing time, a hash and a signature, each read and written through its own getter and setter
 * with no checks. A list of these travels inside OfflineSignUploadRequest.
 */
package cn.org.bjca.signet.component.core.bean.params;

public class OfflineSignDataInfos {

    private String signDataJobID;

    private String algoPolicy;

    /**
     * Boxed Long, so an unset signing time stays null rather than becoming zero.
     */
    private Long signDate;

    private String hash;

    private String signature;

    public String getSignDataJobID() {
        return signDataJobID;
    }

    public void setSignDataJobID(String signDataJobID) {
        this.signDataJobID = signDataJobID;
    }

    public String getAlgoPolicy() {
        return algoPolicy;
    }

    public void setAlgoPolicy(String algoPolicy) {
        this.algoPolicy = algoPolicy;
    }

    public Long getSignDate() {
        return signDate;
    }

    public void setSignDate(Long signDate) {
        this.signDate = signDate;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
