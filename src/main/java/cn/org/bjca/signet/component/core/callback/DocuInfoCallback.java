package cn.org.bjca.signet.component.core.callback;

import cn.org.bjca.signet.component.core.bean.results.DocuInfoResult;

public interface DocuInfoCallback {
    DocuInfoResult fetchDocuInfo();
}
