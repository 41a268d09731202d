package cn.org.bjca.signet.component.core.bean.protocols;

public class UserAutoLoginResponse extends MsspResponseBase {

    private String accessToken;
    private String signImage;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getSignImage() {
        return signImage;
    }

    public void setSignImage(String signImage) {
        this.signImage = signImage;
    }
}
