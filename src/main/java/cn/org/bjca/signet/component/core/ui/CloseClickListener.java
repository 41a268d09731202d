/*
 * Click handler that dismisses the keyboard popup currently held in DialogHelper.keyboardWindow.
 */
package cn.org.bjca.signet.component.core.ui;

import android.view.View;

// 关闭按钮点击监听，关闭 keyboardWindow
final class CloseClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        DialogHelper.keyboardWindow.dismiss();
    }
}
