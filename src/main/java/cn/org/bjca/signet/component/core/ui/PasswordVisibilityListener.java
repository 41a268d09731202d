/*
 * Toggles the global passwordVisible flag that the key listeners read, then redraws the field and
 * the button icon to match. When visible the field shows the buffer's real characters and the
 * button takes the hide icon; when hidden the field shows one dot per buffered character and the
 * button takes the show icon.
 */
package cn.org.bjca.signet.component.core.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import cn.org.bjca.signet.component.core.resources.ResourceConstants;

// 点击按钮切换显示/隐藏输入内容并切换图标
final class PasswordVisibilityListener implements View.OnClickListener {
    final ImageButton button;
    final Drawable hideIcon;
    final EditText editText;
    final StringBuffer buffer;
    final Drawable showIcon;

    PasswordVisibilityListener(ImageButton btn,
                                Drawable hi,
                                EditText et,
                                StringBuffer buf,
                                Drawable sh) {
        this.button = btn;
        this.hideIcon = hi;
        this.editText = et;
        this.buffer = buf;
        this.showIcon = sh;
    }

    @Override
    public void onClick(View v) {
        ResourceConstants.passwordVisible = !ResourceConstants.passwordVisible;
        if (ResourceConstants.passwordVisible) {
            button.setBackground(hideIcon);
            editText.setText(buffer);
        } else {
            button.setBackground(showIcon);
            StringBuilder sb = new StringBuilder();
            // A buffer of 6 characters becomes six dots; the buffer itself is never changed here.
            for (int i = 0; i < buffer.length(); i++) {
                sb.append("●");
            }
            editText.setText(sb);
        }
    }
}
