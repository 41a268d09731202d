/*
 * On a backspace click, removes the last character from the EditText's shown text and from the
 * buffer holding the real input. When the field is already empty, nothing happens.
 */
package cn.org.bjca.signet.component.core.ui;

import android.view.View;
import android.widget.EditText;

final class TextAndBufferBackspaceListener implements View.OnClickListener {

    TextAndBufferBackspaceListener(EditText editText, StringBuffer stringBuffer) {
        this.text = editText;
        this.buffer = stringBuffer;
    }

    public void onClick(View view) {
        StringBuffer current = new StringBuffer(this.text.getText().toString());
        if (current.length() != 0) {
            current.delete(current.length() - 1, current.length());
            this.text.setText(current.toString());
            // This deletion has no length check, so the buffer must keep at least as many
            // characters as the field shows.
            this.buffer.delete(this.buffer.length() - 1, this.buffer.length());
        }
    }

    final EditText text;
    final StringBuffer buffer;
}
