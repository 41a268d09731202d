package cn.org.bjca.signet.component.core.bean.protocols;

public class PinVerifyRequest extends MsspRequestAuthBase {

    private String pin;

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }
}
