package cn.org.bjca.signet.component.qr.decode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;

import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

import uni.UNI32051C9.R;

/**
 * The decoding thread: its handler takes preview frames (R.id.FUNCTION, obj = NV21 data,
 * arg1 = width, arg2 = height), decodes them with ZXing and answers the scanner's handler
 * with R.id.SHIFT (obj = Result) or R.id.META (nothing found, ask for the next frame).
 */
public final class DecodeThread extends Thread {
    private final HandlerProvider provider;
    private final Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
    private final CountDownLatch handlerReady = new CountDownLatch(1);
    private Handler handler;

    public DecodeThread(HandlerProvider provider, Vector<BarcodeFormat> decodeFormats, String characterSet, ResultPointCallback pointCallback) {
        this.provider = provider;
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        if (pointCallback != null) {
            hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, pointCallback);
        }
    }

    public Handler getHandler() {
        try {
            handlerReady.await();
        } catch (InterruptedException e) {
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        final MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                if (message.what == R.id.FUNCTION) {
                    decode(reader, (byte[]) message.obj, message.arg1, message.arg2);
                } else if (message.what == io.dcloud.base.R.id.accessibility_custom_action_1) {
                    Looper.myLooper().quit();
                }
            }
        };
        handlerReady.countDown();
        Looper.loop();
    }

    private void decode(MultiFormatReader reader, byte[] data, int width, int height) {
        Result result = null;
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // no code in this frame
        } finally {
            reader.reset();
        }
        Handler target = provider.getHandler();
        if (target == null) {
            return;
        }
        if (result != null) {
            Message.obtain(target, R.id.SHIFT, result).sendToTarget();
        } else {
            Message.obtain(target, R.id.META).sendToTarget();
        }
    }
}
