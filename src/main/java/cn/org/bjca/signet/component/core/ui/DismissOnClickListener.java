/*
 * Click handler that dismisses the one popup it was built with, used for the agreement popup's
 * close button since that popup is kept in no field.
 */
package cn.org.bjca.signet.component.core.ui;

import android.view.View;
import android.widget.PopupWindow;

// 点击关闭按钮关闭 PopupWindow
final class DismissOnClickListener implements View.OnClickListener {
    final PopupWindow window;

    DismissOnClickListener(PopupWindow w) {
        this.window = w;
    }

    @Override
    public void onClick(View v) {
        window.dismiss();
    }
}
