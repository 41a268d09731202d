/*
 * Touch interceptor for the fingerprint popup. It returns true, consuming the event, for a
 * negative coordinate or one beyond the anchor's width or height. Touches inside return false and
 * go on to normal handling.
 */
package cn.org.bjca.signet.component.core.widget;

import android.view.MotionEvent;
import android.view.View;

class TouchOutsideListener implements View.OnTouchListener {
    final DialogPopup.Builder builder;
    final View anchorView;

    TouchOutsideListener(DialogPopup.Builder builder, View anchorView) {
        this.builder = builder;
        this.anchorView = anchorView;
    }

    @Override  // android.view.View$OnTouchListener
    public boolean onTouch(View view, MotionEvent event) {
        return event.getY() < 0 || event.getY() > this.anchorView.getHeight() || (event.getX() < 0) || (event.getX() > this.anchorView.getWidth());
    }
}
