/*
 * Handler bound to the thread that creates it, the activity's UI thread, that drives one scan
 * session. The constructor starts a DecodeThread and the camera preview, then requests the first
 * frame and auto-focus. Frame requests go to the decode thread's handler, and auto-focus
 * reschedules itself while in PREVIEW. A success message fills the shared result bean, hands it to
 * QRScanActivity.callback and finishes the activity. quitSynchronously stops the preview and waits
 * for the decode thread to exit.
 */
package cn.org.bjca.signet.component.qr.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.org.bjca.signet.component.qr.bean.QrResultBean;
import cn.org.bjca.signet.component.qr.camera.ScanManager;
import cn.org.bjca.signet.component.qr.decode.DecodeThread;
import cn.org.bjca.signet.component.qr.view.ViewfinderPointCallback;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.Vector;

import uni.UNI32051C9.R;

final class ScanResultHandler extends Handler {
    private final QRScanActivity activity;
    private final DecodeThread decodeThread;
    /**
     * Moves SUCCESS to PREVIEW when a frame is requested, back to SUCCESS on a decode, and to DONE
     * on quit.
     */
    private State state;
    private static final String TAG = "a";
    private QrResultBean result;

    public ScanResultHandler(QRScanActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet, QrResultBean resultBean) {
        super();
        result = new QrResultBean();
        this.activity = activity;
        this.decodeThread = new DecodeThread(activity, decodeFormats, characterSet, new ViewfinderPointCallback(activity.getViewfinderView()));
        this.decodeThread.start();
        // Starts at SUCCESS because restartPreviewAndDecode acts only from that state.
        state = State.SUCCESS;
        // Replaces the fresh bean with the activity's, so success and error results share one
        // instance.
        result = resultBean;
        // Start camera preview and initial auto-focus
        ScanManager.getCameraManager(activity).startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        switch(message.what) {
            case R.id.META: {
                state = State.PREVIEW;
                // Requests the next preview frame for the decode thread's handler under
                // R.id.FUNCTION.
                ScanManager.getCameraManager(activity).requestPreviewFrame(decodeThread.getHandler(),
                        R.id.FUNCTION);
                break;
            }
            // Opens the QR text as a URI in a viewer activity; FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET
            // drops that activity when its task is reset.
            case io.dcloud.base.R.id.accessibility_custom_action_0: {
                Log.d(TAG, "Got product query message");
                String qrCode = (String) message.obj;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(qrCode));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                activity.startActivity(intent);
                break;
            }
            case R.id.CTRL: {
                // Auto-focus reschedules itself with the same id only while previewing, so the
                // loop stops once a decode succeeds or quit sets DONE.
                if (state == State.PREVIEW) {
                    ScanManager.getCameraManager(activity).requestAutoFocus(this, R.id.CTRL);
                }
                break;
            }
            case R.id.SHIFT: {
                Log.d(TAG, "Got decode succeeded message");
                state = State.SUCCESS;
                result.setErrCode("0x00000000");
                result.setErrMsg("成功");
                result.setQrCode(((Result) message.obj).getText());
                // A throwing callback is only logged, so finish() still runs.
                try {
                    QRScanActivity.callback.onResult(this.result);
                }catch (Exception e){
                    e.printStackTrace();
                }
                activity.finish();
                break;
            }
            // restartPreviewAndDecode does nothing unless state is SUCCESS.
            case io.dcloud.base.R.id.accessibility_custom_action_10: {
                Log.d(TAG, "Got restart preview message");
                restartPreviewAndDecode();
                break;
            }
            // Reports the result like the success case but leaves state unchanged and keeps the
            // activity open.
            case io.dcloud.base.R.id.accessibility_custom_action_11: {
                Log.d(TAG, "Got return scan result message");
                result.setErrCode("0x00000000");
                result.setErrMsg("成功");
                result.setQrCode(((Result) message.obj).getText());
                QRScanActivity.callback.onResult(this.result);
                break;
            }
        }
    }

    /**
     * Called from onPause. DONE is set first so a queued focus callback ends the loop. It then
     * asks the decode thread to quit and blocks until it exits, and an interrupt ends the wait
     * early. Pending success and frame messages are removed afterwards so none runs once the
     * camera closes.
     */
    public void quitSynchronously() {
        state = State.DONE;
        ScanManager.getCameraManager(activity).stopPreview();
        Message quit =
                Message.obtain(decodeThread.getHandler(), io.dcloud.base.R.id.accessibility_custom_action_1);
        quit.sendToTarget();
        try {
            decodeThread.join();
        } catch (InterruptedException e) {
        }
        removeMessages(R.id.SHIFT);
        removeMessages(R.id.META);
    }

    /**
     * Acts only from SUCCESS, so a restart while a frame request is pending does not queue a
     * second one.
     */
    private void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            ScanManager.getCameraManager(activity).requestPreviewFrame(decodeThread.getHandler(),
                    R.id.FUNCTION);
            ScanManager.getCameraManager(activity).requestAutoFocus(this, R.id.CTRL);
            activity.drawViewfinder();
        }
    }

    private enum State {
        PREVIEW, SUCCESS, DONE
    }
}
