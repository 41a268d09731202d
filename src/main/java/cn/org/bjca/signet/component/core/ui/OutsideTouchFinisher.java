/*
 * Popup touch interceptor: an ACTION_OUTSIDE touch dismisses the popup, also closes any open
 * keyboard popup and finishes the Activity, consuming the event, while any other touch is passed
 * on. PopupWindow delivers ACTION_OUTSIDE only when it is outside-touchable.
 */
package cn.org.bjca.signet.component.core.ui;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

// 点击外部区域关闭并结束当前 Activity
final class OutsideTouchFinisher implements View.OnTouchListener {
    final PopupWindow window;
    final Context context;

    OutsideTouchFinisher(PopupWindow w, Context ctx) {
        this.window = w;
        this.context = ctx;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            window.dismiss();
            DialogHelper.dismissKeyboard();
            ((Activity) context).finish();
            return true;
        }
        return false;
    }
}
