package cn.org.bjca.signet.component.core.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogPopupTest {
    /** The fingerprint prompt of devices before Android 9 takes its texts before and after create(). */
    @Test
    public void fingerprintPromptTakesItsTextsBeforeAndAfterCreate() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogPopup.Builder builder = new DialogPopup.Builder(activity, new Handler(Looper.getMainLooper()));
        builder.setTitle("验证指纹");
        DialogPopup popup = builder.create();
        assertEquals("验证指纹", ((TextView) popup.getContentView().findViewById(1610612737)).getText().toString());
        builder.setMessage("使用指纹来验证身份");
        assertEquals("使用指纹来验证身份", ((TextView) popup.getContentView().findViewById(1610612740)).getText().toString());
    }
}
