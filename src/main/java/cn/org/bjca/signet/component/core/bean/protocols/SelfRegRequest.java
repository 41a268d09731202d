package cn.org.bjca.signet.component.core.bean.protocols;

import cn.org.bjca.signet.component.core.bean.params.SelfRegUserInfo;

public class SelfRegRequest extends MsspRequestUnAuthBase {

    private String appId;
    private SelfRegUserInfo userInfo;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public SelfRegUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(SelfRegUserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
