package cn.org.bjca.signet.component.core.bean.params;

import java.io.Serializable;

public class SignDataInfos implements Serializable {

    private String signDataJobID;
    private String data;
    private String signature;
    private String errCode;
    private String businessId;
    private String signParame;

    private static final long serialVersionUID = 1L;

    public String getSignDataJobID() {
        return signDataJobID;
    }

    public void setSignDataJobID(String signDataJobID) {
        this.signDataJobID = signDataJobID;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getSignParame() {
        return signParame;
    }

    public void setSignParame(String signParame) {
        this.signParame = signParame;
    }
}
