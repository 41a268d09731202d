/*
 * Describes one signing scene as five independent string fields: sign identifier, version, data,
 * signing job identifier and operation type. Each is set and read on its own with no validation.
 * It implements Serializable, and since every field is a String, the whole object can be written
 * with standard Java serialization.
 */
package cn.org.bjca.signet.component.core.bean.params;

import java.io.Serializable;

public class Scene implements Serializable{

    private String signId;

    private String version;

    private String data;

    private String signJobId;

    private String operType;

    public String getOperType() {
        return operType;
    }

    public void setOperType(String operType) {
        this.operType = operType;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getSignId() {
        return signId;
    }

    public void setSignId(String signId) {
        this.signId = signId;
    }

    public String getSignJobId() {
        return signJobId;
    }

    public void setSignJobId(String signJobId) {
        this.signJobId = signJobId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
