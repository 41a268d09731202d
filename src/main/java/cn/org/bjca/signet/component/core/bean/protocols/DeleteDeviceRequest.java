package cn.org.bjca.signet.component.core.bean.protocols;

public class DeleteDeviceRequest extends MsspRequestAuthBase {

    private String deviceID;

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }
}
