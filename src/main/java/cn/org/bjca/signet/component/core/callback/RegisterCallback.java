package cn.org.bjca.signet.component.core.callback;

import cn.org.bjca.signet.component.core.bean.results.RegisterResult;

public interface RegisterCallback {
    RegisterResult fetchRegister();
}
