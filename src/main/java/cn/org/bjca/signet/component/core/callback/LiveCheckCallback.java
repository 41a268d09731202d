package cn.org.bjca.signet.component.core.callback;

import cn.org.bjca.signet.component.core.bean.results.LiveCheckResult;

public interface LiveCheckCallback {
    LiveCheckResult fetchLiveCheck();
}
