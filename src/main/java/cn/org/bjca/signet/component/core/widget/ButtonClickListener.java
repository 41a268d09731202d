/*
 * Cancel-button handler for the fingerprint popup: it cancels any pending fingerprint signal,
 * dismisses the popup and posts message 2115 to the builder's handler.
 */
package cn.org.bjca.signet.component.core.widget;

import android.os.Message;
import android.view.View;

import cn.org.bjca.signet.component.core.ui.FingerprintAuth;

class ButtonClickListener implements View.OnClickListener {
    final DialogPopup.Builder builder;
    final DialogPopup popup;

    ButtonClickListener(DialogPopup.Builder builder, DialogPopup popup) {
        this.builder = builder;
        this.popup = popup;
    }

    @Override  // android.view.View$OnClickListener
    public void onClick(View view) {
        // Cleared before dismiss() so DismissListener skips its own cancel and post, and one
        // cancel click sends only one 2115 message.
        DialogPopup.notifyOnDismiss = false;
        if(FingerprintAuth.cancellationSignal != null) {
            FingerprintAuth.cancellationSignal.cancel();
        }

        FingerprintAuth.cancellationSignal = null;
        this.popup.dismiss();
        Message message = Message.obtain();
        message.what = 2115;
        this.builder.handler.sendMessage(message);
    }
}
