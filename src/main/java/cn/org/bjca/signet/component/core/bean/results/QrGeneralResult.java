/*
 * Wraps a SignDataResult and a RegisterResult on top of the base result; both start null, and
 * nothing here requires either one to be set.
 */
package cn.org.bjca.signet.component.core.bean.results;

public class QrGeneralResult extends SignetBaseResult {

    private SignDataResult signResult;
    private RegisterResult registerResult;

    public QrGeneralResult() {
    }


    public SignDataResult getSignResult() {
        return signResult;
    }

    public void setSignResult(SignDataResult signResult) {
        this.signResult = signResult;
    }

    public RegisterResult getRegisterResult() {
        return registerResult;
    }

    public void setRegisterResult(RegisterResult registerResult) {
        this.registerResult = registerResult;
    }
}
