package cn.org.bjca.signet.component.core.bean.results;

import cn.org.bjca.signet.component.core.bean.params.SignDataInfos;
import java.util.List;

public class SignDataPinResult extends SignetBaseResult {

    private String cert;
    private String signDataJobId;
    private List<SignDataInfos> signDataInfos;
    private String pin;
    private OfflineSignResult offlineSignResult;

    public String getCert() {
        return cert;
    }

    public void setCert(String cert) {
        this.cert = cert;
    }

    public String getSignDataJobId() {
        return signDataJobId;
    }

    public void setSignDataJobId(String signDataJobId) {
        this.signDataJobId = signDataJobId;
    }

    public List<SignDataInfos> getSignDataInfos() {
        return signDataInfos;
    }

    public void setSignDataInfos(List<SignDataInfos> signDataInfos) {
        this.signDataInfos = signDataInfos;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public OfflineSignResult getOfflineSignResult() {
        return offlineSignResult;
    }

    public void setOfflineSignResult(OfflineSignResult offlineSignResult) {
        this.offlineSignResult = offlineSignResult;
    }
}
