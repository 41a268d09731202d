package cn.org.bjca.signet.component.core.callback;

import cn.org.bjca.signet.component.core.bean.results.SignDataPinResult;

public interface SignDataPinCallback {
    SignDataPinResult fetchSignDataPin();
}
