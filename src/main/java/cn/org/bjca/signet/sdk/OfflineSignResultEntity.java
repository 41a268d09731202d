package cn.org.bjca.signet.sdk;

public class OfflineSignResultEntity extends ResultEntity {

    private static final long serialVersionUID = 1L;

    private String signature;
    private String signData;

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getSignData() {
        return signData;
    }

    public void setSignData(String signData) {
        this.signData = signData;
    }
}
