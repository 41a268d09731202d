package cn.org.bjca.signet.component.core.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.widget.PopupWindow;

/**
 * When the popup closes, restores the window alpha on the UI thread and sends message 2115 unless
 * a confirm or submit listener set DialogHelper.dismissHandled first.
 */
final class PopupDismissListener implements PopupWindow.OnDismissListener {

    PopupDismissListener(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void onDismiss() {
        ((Activity) this.context).runOnUiThread(new RestoreAlphaRunnable(this));
        if (!DialogHelper.dismissHandled) {
            JsBridge.sendMessage(2115, null, this.handler);
        }

    }

    final Context context;
    final Handler handler;
}
