package cn.org.bjca.signet.component.core.bean.params;

public class CoreApiConfigBean {

    private String appId;
    private String signetServUrl;
    private String qrCodeServUrl;
    private String useSelfSignCert;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getSignetServUrl() {
        return signetServUrl;
    }

    public void setSignetServUrl(String signetServUrl) {
        this.signetServUrl = signetServUrl;
    }

    public String getQrCodeServUrl() {
        return qrCodeServUrl;
    }

    public void setQrCodeServUrl(String qrCodeServUrl) {
        this.qrCodeServUrl = qrCodeServUrl;
    }

    public String getUseSelfSignCert() {
        return useSelfSignCert;
    }

    public void setUseSelfSignCert(String useSelfSignCert) {
        this.useSelfSignCert = useSelfSignCert;
    }
}
