/*
 * Key listener for the keyboard panel: a back-key event dismisses the shared keyboard popup and is
 * consumed, and any other key is passed on.
 */
package cn.org.bjca.signet.component.core.ui;

import android.view.KeyEvent;
import android.view.View;

// 监听返回键（KeyCode=4），关闭 keyboardWindow
final class BackKeyListener implements View.OnKeyListener {
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DialogHelper.keyboardWindow.dismiss();
            return true;
        }
        return false;
    }
}
