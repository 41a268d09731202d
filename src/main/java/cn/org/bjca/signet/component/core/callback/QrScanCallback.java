package cn.org.bjca.signet.component.core.callback;

import cn.org.bjca.signet.component.core.bean.results.QrScanResult;

public interface QrScanCallback {
    QrScanResult fetchQrScan();
}
