package cn.org.bjca.signet.component.core.callback;

import cn.org.bjca.signet.component.core.bean.results.UserStateResult;

public interface UserStateCallback {
    UserStateResult parse();
}
