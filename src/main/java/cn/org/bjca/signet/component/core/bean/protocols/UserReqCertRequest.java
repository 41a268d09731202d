/*
 * Authenticated request carrying p10Map, a string-to-string map that is stored and returned by
 * reference without copying.
 */
package cn.org.bjca.signet.component.core.bean.protocols;

import java.util.Map;

public class UserReqCertRequest extends MsspRequestAuthBase {


    private Map<String,String> p10Map;

    public Map<String, String> getP10Map() {
        return p10Map;
    }

    public void setP10Map(Map<String, String> p10Map) {
        this.p10Map = p10Map;
    }
}
