/*
 * Shows the activation server's error message as a tip dialog. ActiveDeviceTask posts it to the UI
 * thread for code 0x80001003 when REQ_CODE is neither 1007 nor 2202.
 */
package cn.org.bjca.signet.component.core.task;

import cn.org.bjca.signet.component.core.bean.protocols.ActiveDeviceResponse;
import cn.org.bjca.signet.component.core.ui.DialogHelper;

class ActiveDeviceTipTask
        implements Runnable {

    ActiveDeviceTipTask(ActiveDeviceTask activedevicetask, ActiveDeviceResponse activedeviceresponse) {
        owner = activedevicetask;
        response = activedeviceresponse;
    }

    @Override
    public void run() {
        DialogHelper.showConfirmDialog(
                owner.context, response.getErrMsg(), owner.handler, DialogHelper.DialogType.TYPE_TIP);
    }

    final ActiveDeviceTask owner;
    final ActiveDeviceResponse response;
}
