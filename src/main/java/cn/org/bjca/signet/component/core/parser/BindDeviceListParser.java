/*
 * Builds a bound-device result from the session cache: the error code, the error message, the
 * stored device list and a masked phone number from the first device. release is called only after
 * every read.
 */
package cn.org.bjca.signet.component.core.parser;

import cn.org.bjca.signet.component.core.bean.params.DeviceInfo;
import cn.org.bjca.signet.component.core.bean.results.BindDeviceListResult;
import cn.org.bjca.signet.component.core.callback.BindDeviceListCallback;

import java.util.List;

/**
 * 作用：绑定设备列表解析
 */

public class BindDeviceListParser extends SessionCache implements BindDeviceListCallback {
    private static BindDeviceListParser instance;

    private BindDeviceListParser() {

    }

    public static synchronized BindDeviceListParser getInstance() {
        if (null == instance) {
            instance = new BindDeviceListParser();
        }
        return instance;
    }
    @Override
    public BindDeviceListResult fetchBindDeviceList() {
        BindDeviceListResult result = new BindDeviceListResult();
        result.setErrCode(String.valueOf(cache.get("ERR_CODE")));
        result.setErrMsg(String.valueOf(cache.get("ERR_MSG")));
        // The cast is unchecked, so any other element type fails only where an element is used as
        // a DeviceInfo.
        @SuppressWarnings("unchecked")
        List<DeviceInfo> list = (List<DeviceInfo>) cache
                .get("DEVICE_LIST");
        result.setList(list);
        // A null or empty list skips masking. Otherwise the mobile keeps its first three and last
        // four characters, so "13812345678" becomes "138****5678". The mobile needs at least four
        // characters for the substrings to succeed.
        if(null != list && 0 != list.size()){
            result.setMobile(list.get(0).getMobile().substring(0, 3)  + "****" + list.get(0).getMobile().substring(list.get(0).getMobile().length()-4));
        }
        release();
        return result;
    }
}
