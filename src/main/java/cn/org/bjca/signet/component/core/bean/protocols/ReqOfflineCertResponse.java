package cn.org.bjca.signet.component.core.bean.protocols;

import java.util.Map;

public class ReqOfflineCertResponse extends MsspResponseBase {

    private Map<String, String> certs;

    public Map<String, String> getCerts() {
        return certs;
    }

    public void setCerts(Map<String, String> certs) {
        this.certs = certs;
    }
}
