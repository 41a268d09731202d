/*
 * Touch interceptor that consumes only touches above the touched view's top edge and passes every
 * other touch on.
 */
package cn.org.bjca.signet.component.core.ui;

import android.view.MotionEvent;
import android.view.View;

// 触摸位置低于Y=0返回true
final class TopEdgeTouchListener implements View.OnTouchListener {
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return event.getY() < 0.0f;
    }
}
