/*
 * Holds the parameters of a user certificate query as four strings: msspId, certSn, appId and
 * verifyId. Each has a plain getter and setter, on top of whatever MsspRequestBase adds, and each
 * stays null until its setter is called.
 */
package cn.org.bjca.signet.component.core.bean.protocols.xtx;

import cn.org.bjca.signet.component.core.bean.protocols.MsspRequestBase;

public class QueryUserCertRequest extends MsspRequestBase {

    private String msspId;
    private String certSn;
    private String appId;
    private String verifyId;

    public String getMsspId() {
        return msspId;
    }

    public void setMsspId(String msspId) {
        this.msspId = msspId;
    }

    public String getCertSn() {
        return certSn;
    }

    public void setCertSn(String certSn) {
        this.certSn = certSn;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getVerifyId() {
        return verifyId;
    }

    public void setVerifyId(String verifyId) {
        this.verifyId = verifyId;
    }
}
