package cn.org.bjca.signet.component.core.callback;

import cn.org.bjca.signet.component.core.bean.results.FindBackUserResult;

public interface FindBackUserCallback {
    FindBackUserResult fetchFindBackUser();
}
