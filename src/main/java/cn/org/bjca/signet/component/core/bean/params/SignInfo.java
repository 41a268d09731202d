/*
 * Bundles the options for one signing call: the data to sign, the result format, a certificate or
 * its serial number, and whether the source value is attached to a hash signature.
 */
package cn.org.bjca.signet.component.core.bean.params;

import cn.org.bjca.signet.component.core.enums.SignResultType;

import java.io.Serializable;

/**
 * A new instance starts with P7 as the result format and attach enabled, while data, cert and
 * certSn start null.
 */
public class SignInfo implements Serializable {
    //hash签名所需的数据
    private String data;
    //签名结果格式
    private SignResultType signResultType = SignResultType.P7;

    private String cert;

    private String certSn;

    //针对hash签名，是否将源值签入
    private boolean isAttach = true;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public SignResultType getSignResultType() {
        return signResultType;
    }

    public void setSignResultType(SignResultType signResultType) {
        this.signResultType = signResultType;
    }

    public String getCert() {
        return cert;
    }

    public void setCert(String cert) {
        this.cert = cert;
    }

    public String getCertSn() {
        return certSn;
    }

    public void setCertSn(String certSn) {
        this.certSn = certSn;
    }

    /**
     * Returns true unless setAttach(false) was called, so by default the source value is signed
     * in.
     */
    public boolean isAttach() {
        return isAttach;
    }

    public void setAttach(boolean attach) {
        isAttach = attach;
    }
}
