/*
 * Touch interceptor that consumes touches falling outside the anchor view's width and height,
 * measured in the touched view's coordinates; touches on an edge or inside are passed on.
 */
package cn.org.bjca.signet.component.core.ui;

import android.view.MotionEvent;
import android.view.View;

// 触摸位置超出指定视图范围返回 true
final class OutsideBoundsTouchListener implements View.OnTouchListener {
    final View anchorView;

    OutsideBoundsTouchListener(View view) {
        this.anchorView = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return event.getY() < 0.0f
                || event.getY() > anchorView.getHeight()
                || event.getX() < 0.0f
                || event.getX() > anchorView.getWidth();
    }
}
