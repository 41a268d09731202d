/*
 * Response that mirrors UserSignInitDataFinishRequest by returning a sign data group ID and a list
 * of SignDataInfos entries. Because it extends MsspResponseBase, it also carries the base response
 * fields alongside these two.
 */
package cn.org.bjca.signet.component.core.bean.protocols;

import cn.org.bjca.signet.component.core.bean.params.SignDataInfos;

import java.util.List;

public class UserSignInitDataFinishResponse extends MsspResponseBase {

    private String  signDataGroupId;

    private List<SignDataInfos> signDataInfos;

    public String getSignDataGroupId() {
        return signDataGroupId;
    }

    public void setSignDataGroupId(String signDataGroupId) {
        this.signDataGroupId = signDataGroupId;
    }


    public List<SignDataInfos> getSignDataInfos() {
        return signDataInfos;
    }

    public void setSignDataInfos(List<SignDataInfos> signDataInfos) {
        this.signDataInfos = signDataInfos;
    }
}
