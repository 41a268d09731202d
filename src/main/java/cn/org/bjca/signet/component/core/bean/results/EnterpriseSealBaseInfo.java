package cn.org.bjca.signet.component.core.bean.results;

import cn.org.bjca.signet.component.core.bean.params.EnterpriseSeal;
import java.util.List;

public class EnterpriseSealBaseInfo extends SignetBaseResult {

    private String enterpriseName;
    private List<EnterpriseSeal> list;

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }

    public List<EnterpriseSeal> getList() {
        return list;
    }

    public void setList(List<EnterpriseSeal> list) {
        this.list = list;
    }
}
