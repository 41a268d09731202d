package cn.org.bjca.signet.component.core.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.widget.PopupWindow;

final class ConfirmDialogDismissListener implements PopupWindow.OnDismissListener {

    ConfirmDialogDismissListener(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void onDismiss() {
        ((Activity) this.context).runOnUiThread(new ConfirmDialogRestoreAlphaRunnable(this));
        if (!DialogHelper.dismissHandled) {
            JsBridge.sendMessage(2115, null, this.handler);
        }

    }

    final Context context;
    final Handler handler;
}
