/*
 * Submits the typed PIN on click. A buffer shorter than 6 characters only shows a toast asking for
 * a 6–12 character password.
 */
package cn.org.bjca.signet.component.core.ui;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

final class PinLengthCheckListener implements View.OnClickListener {

    PinLengthCheckListener(StringBuffer stringBuffer, Context context, Handler handler) {
        this.buffer = stringBuffer;
        this.context = context;
        this.handler = handler;
    }

    public void onClick(View view) {
        String pin = this.buffer.toString();
        if (pin.length() < 6) {
            Toast.makeText(this.context, "请输入6-12位密码", Toast.LENGTH_SHORT).show();
        } else {
            // Otherwise the dismissal is marked handled and the PIN is sent as message 2119; the
            // 12-character limit is kept by the key listener.
            DialogHelper.dismissHandled = true;
            JsBridge.sendMessage(2119, pin, this.handler);
        }
    }

    final StringBuffer buffer;
    final Context context;
    final Handler handler;
}
