package cn.org.bjca.signet.component.core.callback;

import cn.org.bjca.signet.component.core.bean.results.BindDeviceListResult;

public interface BindDeviceListCallback {
    BindDeviceListResult fetchBindDeviceList();
}
