/*
 * Full-screen QR scanner. onCreate builds the views in code (preview surface, viewfinder overlay,
 * title bar with a cancel label, hint text) and, once camera permission is settled, sets up
 * ScanManager and a CameraManager. The camera is opened on the preview surface from onResume, or
 * from surfaceCreated when the surface is not ready yet, and that step creates the
 * ScanResultHandler that runs preview and decoding; onPause tears both down. Outcomes go to the
 * static callback: decode success from ScanResultHandler, while cancel, back key, camera errors
 * and permission denial are reported here with an error code before finishing.
 */
package cn.org.bjca.signet.component.qr.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.org.bjca.signet.component.qr.bean.QrResultBean;
import cn.org.bjca.signet.component.qr.callback.QrScanCallback;
import cn.org.bjca.signet.component.qr.camera.ScanManager;
import cn.org.bjca.signet.component.qr.decode.CameraManager;
import cn.org.bjca.signet.component.qr.decode.HandlerProvider;
import cn.org.bjca.signet.component.qr.listener.ScanListener;
import cn.org.bjca.signet.component.qr.view.ViewfinderView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.IOException;
import java.util.Vector;

public class QRScanActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback, SurfaceHolder.Callback, ScanListener, HandlerProvider {
    /**
     * Left and right channel volume for the beep, on MediaPlayer's 0.0 to 1.0 scale.
     */
    private static final float BEEP_VOLUME = 0.1f;
    /**
     * Vibration length in milliseconds after a successful decode.
     */
    private static final long VIBRATE_DURATION = 200L;
    /**
     * Created only in initCamera, notified on each decode and shut down in onDestroy; it stays
     * null when camera setup never ran, which onDestroy checks.
     */
    private CameraManager inactivityTimer;
    /**
     * Created lazily by openCameraDriver and dropped in onPause, so a resumed activity gets a
     * fresh handler and decode thread; getHandler returns it.
     */
    private ScanResultHandler scanHandler;
    private String characterSet;
    /**
     * True from surfaceCreated until surfaceDestroyed; it tells onResume whether to open the
     * camera now or wait for surfaceCreated.
     */
    private boolean hasSurface;
    /**
     * Recomputed on each onResume from the ringer mode.
     */
    private boolean playBeep;
    private boolean vibrate;
    /**
     * Reset to null on each onResume before being handed to a new ScanResultHandler, together with
     * characterSet.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private ViewfinderView viewfinderView;
    /**
     * One bean reused for every result this activity reports; ScanResultHandler receives and fills
     * the same instance.
     */
    private QrResultBean resultBean = new QrResultBean();
    private MediaPlayer mediaPlayer;
    /**
     * Static, so it holds the callback of the most recent QrScanCallback.startScan; it must be
     * non-null whenever showError, cancelScan or a decode result reports.
     */
    public static QrScanCallback callback;
    private SurfaceView previewSurface;
    private FrameLayout rootLayout;
    private Context activityContext;
    private String[] cameraPermissions;
    private String pendingText;

    /**
     * Same value as Window.FEATURE_NO_TITLE.
     */
    private static final int NO_TITLE_FEATURE = 1;
    /**
     * Same value as AudioManager.RINGER_MODE_NORMAL.
     */
    private static final int RINGER_MODE_NORMAL = 2;

    /**
     * Rewinds the beep after it plays, so the next decode plays it from the start.
     */
    private final MediaPlayer.OnCompletionListener beepCompletionListener;

    public QRScanActivity() {
        super();
        this.activityContext = this;
        this.cameraPermissions = new String[] { "android.permission.CAMERA" };
        this.pendingText = "";
        beepCompletionListener = new SeekToStartListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("QR", "onCreate");
        // Window features must be requested before setContentView, so this comes first.
        requestWindowFeature(NO_TITLE_FEATURE);
        setContentView(createContentView());
        // From API 23 the permission is asked for at runtime; when it is missing, onCreate returns
        // and initCamera runs later in onRequestPermissionsResult under request code 256.
        if(Build.VERSION.SDK_INT >= 23) {
            if(ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
                try {
                    String[] permissions = new String[1];
                    permissions[0] = "android.permission.CAMERA";
                    ActivityCompat.requestPermissions(this, permissions, 256);
                    return;
                } catch(Exception e) {
                    e.printStackTrace();
                    return;
                }
            }

            this.initCamera();
            return;
        }
        else if(this.isCameraAvailable()) {
            this.initCamera();
            return;
        }

        this.showCameraPermissionError();
    }

    /**
     * Probes the camera by opening it and writing back its own parameters; any exception counts as
     * unavailable. The camera is released either way so the real preview can open it later.
     */
    public boolean isCameraAvailable() {
        boolean available;
        Camera camera = null;
        try {
            camera = Camera.open();
            camera.setParameters(camera.getParameters());
            available = true;
        }
        catch(Exception e) {
            available = false;
        }
        if(camera != null) {
            try {
                camera.release();
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }

        return available;
    }

    /**
     * Runs only once permission is known to be granted; on denial neither ScanManager nor
     * inactivityTimer is set up.
     */
    private void initCamera() {
        ScanManager.initialize(this.activityContext);
        this.inactivityTimer = new CameraManager(this);
    }

    /**
     * Children of a FrameLayout draw in order, so the preview is at the bottom, then the
     * viewfinder, title bar and hint overlay. Sizes are fractions of the display: on a 1080x1920
     * screen the bar is 153 px high (8%), the cancel block 151 px wide (14%), and the hint sits
     * under a 768 px spacer (40%).
     */
    private View createContentView() {
        this.rootLayout = new FrameLayout(this);
        this.rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.previewSurface = new SurfaceView(this);
        FrameLayout.LayoutParams wrapParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        this.previewSurface.setId(1);
        this.rootLayout.addView(this.previewSurface, wrapParams);
        this.viewfinderView = new ViewfinderView(this, null);
        this.viewfinderView.setId(2);
        this.rootLayout.addView(this.viewfinderView, wrapParams);
        WindowManager windowManager = (WindowManager)this.getSystemService("window");
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int barHeight = ((int)(windowManager.getDefaultDisplay().getHeight() * 0.08));
        FrameLayout titleBar = new FrameLayout(this);
        titleBar.setBackgroundColor(-1728053248);
        LinearLayout cancelLayout = new LinearLayout(this);
        cancelLayout.setOrientation(LinearLayout.HORIZONTAL);
        cancelLayout.setGravity(Gravity.CENTER);
        TextView spacer = new TextView(this);
        // Empty TextView that acts as a left margin of 4% of the screen width before the cancel
        // label.
        cancelLayout.addView(spacer, new LinearLayout.LayoutParams(((int)(screenWidth * 0.04)), barHeight));
        TextView cancelText = new TextView(this);
        cancelText.setText("取消");
        cancelText.setTextColor(Color.WHITE);
        cancelText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
        cancelText.setGravity(Gravity.CENTER);
        cancelText.setOnClickListener(new CancelClickListener(this));
        cancelLayout.addView(cancelText, new LinearLayout.LayoutParams(((int)(0.1 * screenWidth)), barHeight));
        titleBar.addView(cancelLayout, new LinearLayout.LayoutParams(((int)(screenWidth * 0.14)), barHeight));
        LinearLayout titleLayout = new LinearLayout(this);
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        titleLayout.setGravity(Gravity.CENTER);
        TextView titleText = new TextView(this);
        titleText.setText("扫描二维码");
        titleText.setTextColor(Color.WHITE);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
        titleText.setGravity(Gravity.CENTER);
        titleLayout.addView(titleText, new LinearLayout.LayoutParams(screenWidth, barHeight));
        // The title layer spans the full width over the cancel block, so the title is centred on
        // the whole screen rather than in the space beside the cancel label.
        titleBar.addView(titleLayout, new FrameLayout.LayoutParams(screenWidth, barHeight));
        this.rootLayout.addView(titleBar, new FrameLayout.LayoutParams(screenWidth, barHeight));
        LinearLayout hintLayout = new LinearLayout(this);
        hintLayout.setOrientation(LinearLayout.VERTICAL);
        hintLayout.setGravity(Gravity.CENTER);
        int fullWidth = windowManager.getDefaultDisplay().getWidth();
        int fullHeight = windowManager.getDefaultDisplay().getHeight();
        TextView topSpacer = new TextView(this);
        // The spacer pushes the hint down to 40% of the screen height; the hint fills the
        // remaining 60% and is centred in it.
        hintLayout.addView(topSpacer, new LinearLayout.LayoutParams(fullWidth, ((int)(0.4 * fullHeight))));
        TextView hintText = new TextView(this);
        hintText.setText("请将二维码放入框内");
        hintText.setTextColor(Color.WHITE);
        hintText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
        hintText.setGravity(Gravity.CENTER);
        hintLayout.addView(hintText, new LinearLayout.LayoutParams(fullWidth, ((int)(fullHeight * 0.6))));
        this.rootLayout.addView(hintLayout, new FrameLayout.LayoutParams(fullWidth, fullHeight));
        return this.rootLayout;
    }

    /**
     * Feedback only: it notifies inactivityTimer and plays the beep and vibration, while
     * ScanResultHandler delivers the QR text to the callback.
     */
    @Override // cn.org.bjca.signet.component.qr.listener.ScanListener
    public void handleDecode(Result rawResult, Bitmap barcode) {
        this.inactivityTimer.onScanSuccess();
        this.playBeepAndVibrate();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("QR", "onResume");
        // Only a landscape request is turned into portrait; other orientations are left unchanged.
        if(this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        SurfaceHolder surfaceHolder = this.previewSurface.getHolder();
        // After a pause the surface can still exist, so the camera reopens at once; on first start
        // the surface is not ready and surfaceCreated opens it through the registered callback.
        if(this.hasSurface) {
            try {
                this.openCameraDriver(surfaceHolder);
            } catch(Exception e) {
                this.hasSurface = false;
                this.showError(e.getMessage());
                return;
            }
        }
        else {
            surfaceHolder.addCallback(this);
        }

        this.decodeFormats = null;
        this.characterSet = null;
        this.playBeep = true;
        // Any ringer mode other than normal, such as silent or vibrate, turns the beep off.
        if(((AudioManager)this.getSystemService("audio")).getRingerMode() != RINGER_MODE_NORMAL) {
            this.playBeep = false;
        }

        // Runs after playBeep is settled, so no player is prepared in silent mode.
        this.initBeepSound();
        // Vibration is switched on whatever the ringer mode.
        this.vibrate = true;
    }

    /**
     * Reports an exception code with the given message appended, then finishes the activity.
     */
    private void showError(String message) {
        this.resultBean.setErrCode("0x12200000");
        this.resultBean.setErrMsg("异常 : " + message);
        callback.onResult(this.resultBean);
        this.finish();
    }

    /**
     * Shared by the cancel label and the back key; reports the user-cancel code and finishes.
     */
    final void cancelScan() {
        this.resultBean.setErrCode("0x11000001");
        this.resultBean.setErrMsg("用户取消操作");
        callback.onResult(this.resultBean);
        this.finish();
    }

    /**
     * Reached only below API 23 when the camera probe in onCreate fails.
     */
    private void showCameraPermissionError() {
        this.resultBean.setErrCode("0x12200001");
        this.resultBean.setErrMsg("未开启相机权限");
        callback.onResult(this.resultBean);
        this.finish();
    }

    /**
     * Request code 256 matches the request in onCreate; an empty grantResults array, as when the
     * request is interrupted, counts as a denial.
     */
    @Override  // androidx.core.app.ActivityCompat$OnRequestPermissionsResultCallback
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == 256) {
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                this.initCamera();
                return;
            }

            // Denial here goes through showError, so the caller sees the exception code with this
            // message rather than the code from showCameraPermissionError.
            this.showError("未开启摄像头权限");
        }
    }

    /**
     * Opens the camera driver on the given surface, then creates the ScanResultHandler, whose
     * constructor starts preview and decoding.
     */
    private void openCameraDriver(SurfaceHolder holder) throws Exception {
        try {
            ScanManager.getCameraManager(this.activityContext).openDriver(holder);
        } catch(Exception e) {
            e.printStackTrace();
            // With permission granted the failure is rethrown, and onResume or surfaceCreated
            // reports it through showError.
            if(ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) { // 无权限时等待授权后重新打开
                throw e;
            }
        }
        // Guarded so a repeated open does not start a second decode thread; onPause nulls the
        // field so the next resume builds a new one.
        if(this.scanHandler == null) {
            this.scanHandler = new ScanResultHandler(this, this.decodeFormats, this.characterSet, this.resultBean);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The flag is set before opening so a later onResume after a pause can open the camera
        // directly.
        if(!this.hasSurface) {
            this.hasSurface = true;
            try {
                this.openCameraDriver(holder);
            }
            catch(Exception e) {
                this.showError(e.getMessage());
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so the next onResume registers the callback and waits for a new surface.
        this.hasSurface = false;
    }

    /**
     * Creates the player only when beeping is wanted and none exists yet, so repeated resumes
     * reuse it. A failure in setVolume or prepare releases the player and leaves it null, and
     * playBeepAndVibrate then plays no sound.
     */
    private void initBeepSound() {
        if(this.playBeep && this.mediaPlayer == null) {
            // Lets the hardware volume keys adjust the music stream that the beep plays on.
            this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            this.mediaPlayer = new MediaPlayer();
            this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            this.mediaPlayer.setOnCompletionListener(this.beepCompletionListener);
            try {
                this.mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                this.mediaPlayer.prepare();
                return;
            } catch(IOException e) {
                this.mediaPlayer.release();
                this.mediaPlayer = null;
                return;
            } catch(Exception ignored) {
                this.mediaPlayer.release();
                this.mediaPlayer = null;
                return;
            }
        }
    }

    /**
     * Null before the camera opens and after onPause.
     */
    @Override
    public Handler getHandler() {
        return this.scanHandler;
    }

    public ViewfinderView getViewfinderView() {
        return this.viewfinderView;
    }

    public void drawViewfinder() {
        this.viewfinderView.drawViewfinder();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back reports a cancel result through cancelScan instead of the default finish, so the
        // caller gets a result.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            this.cancelScan();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Same permission recheck as onRequestPermissionsResult, for a flow that returns with
        // request code 256; other request codes are ignored.
        if(requestCode == 256) {
            if(ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
                this.initCamera();
                return;
            }

            this.showError("未开启摄像头权限");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The handler stops the preview and joins the decode thread before the camera driver is
        // closed underneath them.
        if(this.scanHandler != null) {
            this.scanHandler.quitSynchronously();
            // Nulled so openCameraDriver builds a new handler on the next resume.
            this.scanHandler = null;
        }

        if(ScanManager.getCameraManager(this.activityContext) != null) {
            ScanManager.getCameraManager(this.activityContext).closeDriver();
        }

        Log.d("QR", "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("QR", "onStop");
    }

    @Override
    public void onDestroy() {
        if(this.inactivityTimer != null) {
            this.inactivityTimer.shutdown();
        }
        // Releases the beep player created by initBeepSound.
        if(this.mediaPlayer != null) {
            this.mediaPlayer.release();
        }

        super.onDestroy();
        Log.d("QR", "onDestroy");
    }

    private void playBeepAndVibrate() {
        if(this.playBeep && this.mediaPlayer != null) {
            this.mediaPlayer.start();
        }

        // Vibrating requires the VIBRATE permission in the host app's manifest.
        if(this.vibrate) {
            ((Vibrator)this.getSystemService("vibrator")).vibrate(VIBRATE_DURATION);
        }
    }
}
