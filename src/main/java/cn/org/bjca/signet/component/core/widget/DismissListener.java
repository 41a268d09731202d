/*
 * Dismiss handler for the fingerprint popup. When ButtonClickListener has not already handled the
 * dismissal, it cancels any pending fingerprint signal, clears it and posts message 2115 to the
 * builder's handler.
 */
package cn.org.bjca.signet.component.core.widget;

import android.os.Message;
import android.widget.PopupWindow;

import cn.org.bjca.signet.component.core.ui.FingerprintAuth;

class DismissListener implements PopupWindow.OnDismissListener {
    final DialogPopup.Builder builder;

    DismissListener(DialogPopup.Builder builder) {
        this.builder = builder;
    }

    @Override  // android.widget.PopupWindow$OnDismissListener
    public void onDismiss() {
        // False only while ButtonClickListener is dismissing, since it has already posted the
        // message.
        if(DialogPopup.notifyOnDismiss) {
            if(FingerprintAuth.cancellationSignal != null) {
                FingerprintAuth.cancellationSignal.cancel();
            }

            FingerprintAuth.cancellationSignal = null;
            Message message = Message.obtain();
            message.what = 2115;
            this.builder.handler.sendMessage(message);
        }
    }
}
