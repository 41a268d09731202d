/*
 * Shows the user-activation server's error message as a tip dialog. ActiveUserTask posts it to the
 * UI thread when m2/useractive returns code 0x80001012, and its run then ends without reporting
 * success or error.
 */
package cn.org.bjca.signet.component.core.task;

import cn.org.bjca.signet.component.core.bean.protocols.ActiveUserResponse;
import cn.org.bjca.signet.component.core.ui.DialogHelper;

class ActiveUserTipTask
        implements Runnable {

    ActiveUserTipTask(ActiveUserTask activeusertask, ActiveUserResponse activeuserresponse) {
        owner = activeusertask;
        response = activeuserresponse;
    }

    @Override
    public void run() {
        DialogHelper.showConfirmDialog(
                owner.context, response.getErrMsg(), owner.handler, DialogHelper.DialogType.TYPE_TIP);
    }

    final ActiveUserTask owner;
    final ActiveUserResponse response;
}
