package cn.org.bjca.signet.component.core.bean.params;

import java.util.List;

public class EnterpriseResultInfo {

    private String gongsiname;
    private List<EnterPriseImage> value;

    public String getGongsiname() {
        return gongsiname;
    }

    public void setGongsiname(String gongsiname) {
        this.gongsiname = gongsiname;
    }

    public List<EnterPriseImage> getValue() {
        return value;
    }

    public void setValue(List<EnterPriseImage> value) {
        this.value = value;
    }
}
