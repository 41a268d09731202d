/*
 * Certificate request tied to a sign data job through its ID, carrying a string-to-string map in
 * p10Map. Unlike UserReqCertRequest, it extends RequestBase rather than MsspRequestAuthBase.
 */
package cn.org.bjca.signet.component.core.bean.protocols;

import java.util.Map;

public class ReqOffliceCertRequest extends RequestBase {

    private String signDataJobID;

    private Map<String,String> p10Map;

    public String getSignDataJobID() {
        return signDataJobID;
    }

    public void setSignDataJobID(String signDataJobID) {
        this.signDataJobID = signDataJobID;
    }

    public Map<String, String> getP10Map() {
        return p10Map;
    }

    public void setP10Map(Map<String, String> p10Map) {
        this.p10Map = p10Map;
    }
}
