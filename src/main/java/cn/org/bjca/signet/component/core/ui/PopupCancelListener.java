/*
 * Handles a cancel click by closing the confirm dialog and sending message 2115 through the
 * handler, without setting DialogHelper.dismissHandled.
 */
package cn.org.bjca.signet.component.core.ui;

import android.os.Handler;
import android.view.View;

final class PopupCancelListener implements View.OnClickListener {

    PopupCancelListener(Handler handler) {
        this.handler = handler;
    }

    public void onClick(View view) {
        DialogHelper.dismissConfirmDialog();
        JsBridge.sendMessage(2115, null, this.handler);
    }

    final Handler handler;
}
