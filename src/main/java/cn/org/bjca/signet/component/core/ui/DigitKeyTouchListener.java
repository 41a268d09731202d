/*
 * Gives a digit key press feedback and records its digit. On touch down the key turns pale gray;
 * on release it turns white again and, while fewer than 12 characters are held, the key's digit is
 * appended to the shared buffer. The EditText then shows the whole buffer when passwordVisible is
 * set, or gains one more dot otherwise.
 */
package cn.org.bjca.signet.component.core.ui;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.org.bjca.signet.component.core.resources.ResourceConstants;

// 按压时切换为按下背景色，抬起时恢复白色并向 EditText 追加字符
final class DigitKeyTouchListener implements View.OnTouchListener {
    final GradientDrawable background;
    final Button button;
    final EditText editText;
    final StringBuffer buffer;

    DigitKeyTouchListener(GradientDrawable bg, Button btn, EditText et, StringBuffer buf) {
        this.background = bg;
        this.button = btn;
        this.editText = et;
        this.buffer = buf;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                background.setColor(ResourceConstants.paleGrayColor);
                background.setCornerRadius(15);
                background.setStroke(1, Color.parseColor("#D2D2D2"));
                button.setBackground(background);
                break;
            case MotionEvent.ACTION_UP:
                background.setColor(Color.WHITE);
                background.setCornerRadius(15);
                background.setStroke(1, Color.parseColor("#D2D2D2"));
                button.setBackground(background);
                editText.setTextSize(15);
                // Input is capped at 12 characters: with 11 held one more digit is added, and at
                // 12 a release only restores the color.
                if (buffer.length() < 12) {
                    // The digit comes from digitKeyMap by the touched view's id, so every digit
                    // key id must be mapped or unboxing the null lookup throws.
                    char c = ResourceConstants.digitKeyMap.get(v.getId()).charValue();
                    buffer.append(c);
                    if (ResourceConstants.passwordVisible) {
                        editText.setText(buffer);
                    } else {
                        editText.setText(editText.getText() + "●");
                    }
                }
                break;
        }
        // Every event is consumed, so the button's normal click handling never runs for these
        // keys.
        return true;
    }
}
