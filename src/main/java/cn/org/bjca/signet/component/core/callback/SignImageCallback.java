package cn.org.bjca.signet.component.core.callback;

import cn.org.bjca.signet.component.core.bean.results.SignImageResult;

public interface SignImageCallback {
    SignImageResult fetchSignImage();
}
