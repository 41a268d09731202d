/*
 * Upload request for offline signatures. It names the enterprise code and the signing certificate
 * once, then lists OfflineSignDataInfos entries, each with its own job ID, algorithm, time, hash
 * and signature.
 */
package cn.org.bjca.signet.component.core.bean.protocols;

import cn.org.bjca.signet.component.core.bean.params.OfflineSignDataInfos;

import java.util.ArrayList;
import java.util.List;

public class OfflineSignUploadRequest extends RequestBase{
    /**
     * 企业编码
     */
    private String msspId;
    /**
     * 签名证书
     */
    private String signCert;

    /**
     * Starts as an empty ArrayList so that entries can be added at once; setSignDataInfos replaces
     * the list, and passing null makes the getter return null.
     */
    private List<OfflineSignDataInfos> signDataInfos = new ArrayList<>();


    public String getSignCert() {
        return signCert;
    }

    public void setSignCert(String signCert) {
        this.signCert = signCert;
    }


    public List<OfflineSignDataInfos> getSignDataInfos() {
        return signDataInfos;
    }

    public void setSignDataInfos(List<OfflineSignDataInfos> signDataInfos) {
        this.signDataInfos = signDataInfos;
    }

    public String getMsspId() {
        return msspId;
    }

    public void setMsspId(String msspId) {
        this.msspId = msspId;
    }
}
