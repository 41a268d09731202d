/*
 * Runs when the keyboard popup closes: it resets the shift state, posts a
 * KeyboardRestoreAlphaRunnable to the Activity's UI thread, and, if dismissHandled is still false,
 * sends message 2115 through JsBridge to the handler.
 */
package cn.org.bjca.signet.component.core.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.widget.PopupWindow;

import cn.org.bjca.signet.component.core.resources.ResourceConstants;

// PopupWindow 关闭时恢复透明度，未处理时发送消息
final class KeyboardDismissListener implements PopupWindow.OnDismissListener {
    final Context context;
    final Handler handler;

    KeyboardDismissListener(Context ctx, Handler h) {
        this.context = ctx;
        this.handler = h;
    }

    @Override
    public void onDismiss() {
        ResourceConstants.shiftOn = false;
        ((Activity) context).runOnUiThread(new KeyboardRestoreAlphaRunnable(this));
        if (!DialogHelper.dismissHandled) {
            JsBridge.sendMessage(2115, null, handler);
        }
    }
}
