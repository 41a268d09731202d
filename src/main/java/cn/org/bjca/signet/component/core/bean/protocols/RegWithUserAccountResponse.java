package cn.org.bjca.signet.component.core.bean.protocols;

public class RegWithUserAccountResponse extends MsspResponseBase {

    private String userId;
    private String appPolicy;
    private String mobile;
    private String accessToken;
    private String userName;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAppPolicy() {
        return appPolicy;
    }

    public void setAppPolicy(String appPolicy) {
        this.appPolicy = appPolicy;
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

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
