package cn.org.bjca.signet.component.core.bean.protocols;

public class UserSignInitRequest extends MsspRequestAuthBase {

    private String signDataGroupId;

    public String getSignDataGroupId() {
        return signDataGroupId;
    }

    public void setSignDataGroupId(String signDataGroupId) {
        this.signDataGroupId = signDataGroupId;
    }
}
