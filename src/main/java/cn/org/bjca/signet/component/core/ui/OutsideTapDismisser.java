/*
 * Touch listener for the keyboard panel that dismisses the keyboard popup when a touch lands
 * beyond the root view's bounds widened on every side by the system window touch slop.
 */
package cn.org.bjca.signet.component.core.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

// 检测点击位置是否在视图内外决定关闭键盘
final class OutsideTapDismisser implements View.OnTouchListener {
    final Context context;
    OutsideTapDismisser(Context c) {
        this.context = c;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        // With a slop of 16, a touch at x = -20 is outside and closes the keyboard, while x = -10
        // is not.
        int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        View root = v.getRootView();
        boolean inside = x >= -slop
                && y >= -slop
                && x <= root.getWidth() + slop
                && y <= root.getHeight() + slop;
        if (!inside) {
            DialogHelper.keyboardWindow.dismiss();
        }
        // Always returns false, so the touch continues to other handlers.
        return false;
    }
}
