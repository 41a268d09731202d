package cn.org.bjca.signet.component.core.callback;

import cn.org.bjca.signet.component.core.bean.results.QueryUserCertResult;

public interface QueryUserCertCallback {
    QueryUserCertResult fetchQueryUserCert();
}
