package cn.org.bjca.signet.component.core.ui;

import android.view.MotionEvent;
import android.view.View;

final class OutsideTouchListener implements View.OnTouchListener {

    OutsideTouchListener(View view) {
        this.view = view;
    }

    // Consumes touches that fall outside the bounds of the wrapped view
    public boolean onTouch(View touched, MotionEvent event) {
        // Touches exactly on the view's edge count as inside and are not consumed.
        return event.getY() < 0.0F || event.getY() > this.view.getHeight() || event.getX() < 0.0F || event.getX() > this.view.getWidth();
    }

    final View view;
}
