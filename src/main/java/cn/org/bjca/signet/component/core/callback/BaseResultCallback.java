package cn.org.bjca.signet.component.core.callback;

import cn.org.bjca.signet.component.core.bean.results.SignetBaseResult;

public interface BaseResultCallback {
    SignetBaseResult fetchBaseResult();
}
