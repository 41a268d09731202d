package cn.org.bjca.signet.component.core.callback;

import cn.org.bjca.signet.component.core.bean.results.DataResult;

public interface DataResultCallback {
    DataResult fetchDataResult();
}
