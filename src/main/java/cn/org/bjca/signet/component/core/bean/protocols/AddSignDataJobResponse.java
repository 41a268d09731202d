package cn.org.bjca.signet.component.core.bean.protocols;

import cn.org.bjca.signet.component.core.bean.params.SignDataInfos;
import java.util.List;

public class AddSignDataJobResponse extends MsspResponseBase {

    private String signDataGroupId;
    private String algoPolicy;
    private String signType;
    private String dataType;
    private List<SignDataInfos> signDataInfos;

    public String getSignDataGroupId() {
        return signDataGroupId;
    }

    public void setSignDataGroupId(String signDataGroupId) {
        this.signDataGroupId = signDataGroupId;
    }

    public String getAlgoPolicy() {
        return algoPolicy;
    }

    public void setAlgoPolicy(String algoPolicy) {
        this.algoPolicy = algoPolicy;
    }

    public String getSignType() {
        return signType;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public List<SignDataInfos> getSignDataInfos() {
        return signDataInfos;
    }

    public void setSignDataInfos(List<SignDataInfos> signDataInfos) {
        this.signDataInfos = signDataInfos;
    }
}
