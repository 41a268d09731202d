/*
 * Carries a CertInfoBean list on top of the base result; the setter keeps the caller's list
 * reference without copying, and the getter returns null until it is set.
 */
package cn.org.bjca.signet.component.core.bean.results;

import cn.org.bjca.signet.component.core.bean.params.CertInfoBean;

import java.util.List;

public class QueryUserCertResult extends SignetBaseResult {

    private List<CertInfoBean> UserCertList;

    public List<CertInfoBean> getUserCertList() {

        return UserCertList;
    }

    public void setUserCertList(List<CertInfoBean> userCertList) {

        UserCertList = userCertList;
    }
}
