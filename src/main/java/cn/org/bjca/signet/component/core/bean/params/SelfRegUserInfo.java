package cn.org.bjca.signet.component.core.bean.params;

public class SelfRegUserInfo {

    private String name;
    private String mobile;
    private String idCardType;
    private String idCard;
    private String idCardPositivePicture;
    private String idCardNegtivePicture;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getIdCardType() {
        return idCardType;
    }

    public void setIdCardType(String idCardType) {
        this.idCardType = idCardType;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getIdCardPositivePicture() {
        return idCardPositivePicture;
    }

    public void setIdCardPositivePicture(String idCardPositivePicture) {
        this.idCardPositivePicture = idCardPositivePicture;
    }

    public String getIdCardNegtivePicture() {
        return idCardNegtivePicture;
    }

    public void setIdCardNegtivePicture(String idCardNegtivePicture) {
        this.idCardNegtivePicture = idCardNegtivePicture;
    }
}
