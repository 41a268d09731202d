package cn.org.bjca.signet.component.core.bean.results;

import cn.org.bjca.signet.component.core.enums.CertType;
import java.util.HashMap;

public class GetCertResult extends SignetBaseResult {

    private HashMap<CertType, String> userCertMap;

    public HashMap<CertType, String> getUserCertMap() {
        return userCertMap;
    }

    public void setUserCertMap(HashMap<CertType, String> userCertMap) {
        this.userCertMap = userCertMap;
    }
}
