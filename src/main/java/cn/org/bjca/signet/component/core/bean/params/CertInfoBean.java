package cn.org.bjca.signet.component.core.bean.params;

public class CertInfoBean {

    private String signCert;
    private String signCertSn;
    private String encCert;
    private String encCertSn;

    public String getSignCert() {
        return signCert;
    }

    public void setSignCert(String signCert) {
        this.signCert = signCert;
    }

    public String getSignCertSn() {
        return signCertSn;
    }

    public void setSignCertSn(String signCertSn) {
        this.signCertSn = signCertSn;
    }

    public String getEncCert() {
        return encCert;
    }

    public void setEncCert(String encCert) {
        this.encCert = encCert;
    }

    public String getEncCertSn() {
        return encCertSn;
    }

    public void setEncCertSn(String encCertSn) {
        this.encCertSn = encCertSn;
    }
}
