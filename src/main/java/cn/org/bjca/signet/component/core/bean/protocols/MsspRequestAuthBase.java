package cn.org.bjca.signet.component.core.bean.protocols;

public class MsspRequestAuthBase extends MsspRequestBase {

    private String accessToken;

    public MsspRequestAuthBase() {
    }

    public MsspRequestAuthBase(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
