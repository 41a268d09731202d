package cn.org.bjca.signet.component.core.callback;

import cn.org.bjca.signet.component.core.bean.results.LoginResult;

public interface LoginCallback {
    LoginResult fetchLogin();
}
