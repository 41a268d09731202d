package cn.org.bjca.signet.component.core.bean.params;

public class ParamEnterActiveDevice {

    private String name;
    private String idCard;
    private String ORG;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getORG() {
        return ORG;
    }

    public void setORG(String ORG) {
        this.ORG = ORG;
    }
}
