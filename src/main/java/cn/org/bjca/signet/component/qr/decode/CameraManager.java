package cn.org.bjca.signet.component.qr.decode;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

/**
 * Inactivity timer of the scanner: when nothing is scanned for five minutes the scan is
 * cancelled as the back key does; each successful scan restarts the count.
 */
public final class CameraManager {
    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;
    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        }
    };

    public CameraManager(Activity activity) {
        this.activity = activity;
        onScanSuccess();
    }

    public void onScanSuccess() {
        handler.removeCallbacks(timeout);
        handler.postDelayed(timeout, INACTIVITY_DELAY_MS);
    }

    public void shutdown() {
        handler.removeCallbacks(timeout);
    }
}
