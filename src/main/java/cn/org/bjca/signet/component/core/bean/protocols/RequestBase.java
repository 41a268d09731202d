package cn.org.bjca.signet.component.core.bean.protocols;

public class RequestBase {

    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
