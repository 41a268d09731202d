package cn.org.bjca.signet.component.core.callback;

import cn.org.bjca.signet.component.core.bean.results.EnterpriseSealTotalInfo;

public interface EnterpriseSealTotalInfoCallback {
    EnterpriseSealTotalInfo fetchSealTotalInfo();
}
