package cn.org.bjca.signet.component.core.bean.protocols;

public class ActiveDeviceResponse extends MsspResponseBase {

    private String appPolicy;
    private String msspID;
    private String mobile;
    private String accessToken;

    public String getAppPolicy() {
        return appPolicy;
    }

    public void setAppPolicy(String appPolicy) {
        this.appPolicy = appPolicy;
    }

    public String getMsspID() {
        return msspID;
    }

    public void setMsspID(String msspID) {
        this.msspID = msspID;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
