/*
 * Handles the confirm button of a DialogHelper dialog by marking the dismissal as handled and
 * closing the dialog. For TYPE_CONFIRM it then sends message 2119 with the _RANDOM_PIN field
 * stored for the current MSSP id.
 */
package cn.org.bjca.signet.component.core.ui;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import cn.org.bjca.signet.component.core.exception.SignetException;
import cn.org.bjca.signet.component.core.storage.UserInfoStore;

final class ConfirmClickListener implements View.OnClickListener  {

    ConfirmClickListener(DialogHelper.DialogType dialogType, Context context, Handler handler) {
        this.type = dialogType;
        this.context = context;
        this.handler = handler;
    }

    public void onClick(View v) {
        // The flag is set before dismissing, so a PopupDismissListener that runs for this
        // dismissal skips its own message 2115.
        DialogHelper.dismissHandled = true;
        DialogHelper.dismissConfirmDialog();

        if (this.type == DialogHelper.DialogType.TYPE_CONFIRM) {
            try {
                JsBridge.sendMessage(2119, UserInfoStore.getInstance(this.context).getField(ConfigStore.getConfig(this.context, "CURRENT_MSSP_ID"), "_RANDOM_PIN"), this.handler);
            } catch (SignetException exception) {
                // If the stored field cannot be read, the error is reported and 2119 is not sent.
                JsBridge.reportErrorAndNotify(exception, this.handler);
            }
        }
    }

    final DialogHelper.DialogType type;
    final Context context;
    final Handler handler;
}
