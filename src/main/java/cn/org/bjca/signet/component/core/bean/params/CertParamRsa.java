package cn.org.bjca.signet.component.core.bean.params;

public class CertParamRsa {

    private String encPin;

    public String getEncPin() {
        return encPin;
    }

    public void setEncPin(String encPin) {
        this.encPin = encPin;
    }
}
