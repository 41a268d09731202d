package cn.org.bjca.signet.component.core.bean.protocols;

import java.util.Map;

public class ActiveUserRequest extends MsspRequestAuthBase {

    private String encPin4Back;
    private Map<String, String> certParams;

    public String getEncPin4Back() {
        return encPin4Back;
    }

    public void setEncPin4Back(String encPin4Back) {
        this.encPin4Back = encPin4Back;
    }

    public Map<String, String> getCertParams() {
        return certParams;
    }

    public void setCertParams(Map<String, String> certParams) {
        this.certParams = certParams;
    }
}
