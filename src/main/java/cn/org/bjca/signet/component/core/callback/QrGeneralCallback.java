package cn.org.bjca.signet.component.core.callback;

import cn.org.bjca.signet.component.core.bean.results.QrGeneralResult;

public interface QrGeneralCallback {
    QrGeneralResult fetchQrGeneral();
}
