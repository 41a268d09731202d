/*
 * Returns true, consuming the touch, when its x or y is below zero or beyond the stored view's
 * width or height; touches inside return false and pass on.
 */
package cn.org.bjca.signet.component.core.ui;

import android.view.MotionEvent;
import android.view.View;

final class OutsideTouchCheckListener implements View.OnTouchListener {

    OutsideTouchCheckListener(View view) {
        this.view = view;
    }

    public boolean onTouch(View touched, MotionEvent event) {
        return event.getY() < 0.0F || event.getY() > this.view.getHeight() || event.getX() < 0.0F || event.getX() > this.view.getWidth();
    }

    final View view;
}
