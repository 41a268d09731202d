package cn.org.bjca.signet.component.core.bean.params;

import java.util.List;

public class AppPolicy {

    private List<CertPolicy> certPolicys;

    public List<CertPolicy> getCertPolicys() {
        return certPolicys;
    }

    public void setCertPolicys(List<CertPolicy> certPolicys) {
        this.certPolicys = certPolicys;
    }
}
