/*
 * Drives one letter key of an on-screen PIN keyboard. On press it shades the key's rounded
 * background. On release it restores the white background and appends the key's letter to the PIN
 * buffer, upper-cased while ResourceConstants.shiftOn is set. The field then shows either the
 * buffer itself or one dot per character, depending on ResourceConstants.passwordVisible.
 */
package cn.org.bjca.signet.component.core.ui;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.org.bjca.signet.component.core.resources.ResourceConstants;

final class KeyPressTouchListener implements View.OnTouchListener {

    KeyPressTouchListener(GradientDrawable gradientDrawable, Button button, EditText editText, StringBuffer stringBuffer) {
        this.drawable = gradientDrawable;
        this.button = button;
        this.pinField = editText;
        this.pinBuffer = stringBuffer;
    }

    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        // Events other than down and up, such as moves, change nothing but are still consumed by
        // the final return true.
        if (action != MotionEvent.ACTION_DOWN) {
            if (action == MotionEvent.ACTION_UP) {
                this.pinField.setTextSize(15.0F);
                this.drawable.setColor(Color.WHITE);
                this.drawable.setCornerRadius(15.0F);
                this.drawable.setStroke(1, Color.parseColor("#D2D2D2"));
                this.button.setBackground(this.drawable);
                // Append the pressed key's character, at most 12 characters
                if (ResourceConstants.shiftOn && this.pinBuffer.length() < 12) {
                    // The view id must be a key in letterKeyMap, because its value is unboxed to a
                    // char.
                    char upper = Character.toUpperCase(ResourceConstants.letterKeyMap.get(view.getId()));
                    this.pinBuffer.append(upper);
                    if (ResourceConstants.passwordVisible) {
                        this.pinField.setText(this.pinBuffer);
                    } else {
                        // In hidden mode one dot is added per appended character, so the field and
                        // the buffer stay the same length, which the backspace listeners rely on.
                        this.pinField.setText(this.pinField.getText() + "●");
                    }
                }

                // shiftOn is not changed between the two checks, so exactly one branch runs and at
                // most one character is added per release.
                if (!ResourceConstants.shiftOn && this.pinBuffer.length() < 12) {
                    char key = ResourceConstants.letterKeyMap.get(view.getId());
                    this.pinBuffer.append(key);
                    if (ResourceConstants.passwordVisible) {
                        this.pinField.setText(this.pinBuffer);
                    } else {
                        this.pinField.setText(this.pinField.getText() + "●");
                    }
                }
            }
        } else {

            this.drawable.setColor(ResourceConstants.paleGrayColor);
            this.drawable.setCornerRadius(15.0F);
            this.drawable.setStroke(1, Color.parseColor("#D2D2D2"));
            this.button.setBackground(this.drawable);
        }

        return true;
    }

    final GradientDrawable drawable;
    final Button button;
    final EditText pinField;
    final StringBuffer pinBuffer;
}
