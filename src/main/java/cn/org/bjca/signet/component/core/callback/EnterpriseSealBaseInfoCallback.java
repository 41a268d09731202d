package cn.org.bjca.signet.component.core.callback;

import cn.org.bjca.signet.component.core.bean.results.EnterpriseSealBaseInfo;

public interface EnterpriseSealBaseInfoCallback {
    EnterpriseSealBaseInfo fetchSealBaseInfo();
}
