/*
 * Carries the inputs for activating a user: a one-time code and two PIN strings held as separate
 * fields, with no check here that the two PINs match.
 */
package cn.org.bjca.signet.component.core.bean.params;

public class ParamActiveUser {
    private String otp;
    private String pinOne;
    private String pinTwo;

    public String getOtp() {
        return otp;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }

    public String getPinOne() {
        return pinOne;
    }

    public void setPinOne(String pinOne) {
        this.pinOne = pinOne;
    }

    public String getPinTwo() {
        return pinTwo;
    }

    public void setPinTwo(String pinTwo) {
        this.pinTwo = pinTwo;
    }
}
