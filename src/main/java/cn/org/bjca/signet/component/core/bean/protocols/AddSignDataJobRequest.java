/*
 * Request body for adding a sign data job, built on MsspRequestAuthBase. It adds a memo, an
 * algorithm policy, a data type, a signature type and the list of SignDataInfos entries to sign.
 */
package cn.org.bjca.signet.component.core.bean.protocols;

import cn.org.bjca.signet.component.core.bean.params.SignDataInfos;

import java.util.List;

public class AddSignDataJobRequest extends MsspRequestAuthBase{

    private String memo;
    /**
     * 签名算法
     */
    private String algoPolicy;

    private String dataType;

    private String signType;

    /**
     * Starts null, unlike the list in OfflineSignUploadRequest, so a list must be set before
     * anything is added through getSignDataInfos.
     */
    private List<SignDataInfos> signDataInfos;

    public String getAlgoPolicy() {
        return algoPolicy;
    }

    public void setAlgoPolicy(String algoPolicy) {
        this.algoPolicy = algoPolicy;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getSignType() {
        return signType;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public List<SignDataInfos> getSignDataInfos() {
        return signDataInfos;
    }

    public void setSignDataInfos(List<SignDataInfos> signDataInfos) {
        this.signDataInfos = signDataInfos;
    }
}
