package cn.org.bjca.signet.component.core.bean.protocols;

public class GetKeyStateResponse extends MsspResponseBase {

    private String state;
    private String lockTime;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getLockTime() {
        return lockTime;
    }

    public void setLockTime(String lockTime) {
        this.lockTime = lockTime;
    }
}
