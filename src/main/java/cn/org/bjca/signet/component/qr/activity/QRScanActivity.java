package cn.org.bjca.signet.component.qr.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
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
    private static final float BEEP_VOLUME = 0.1f;
    private static final long VIBRATE_DURATION = 200L;
    private CameraManager cameraController;
    private ScanResultHandler scanHandler;
    private String characterSet;
    private boolean hasSurface;
    private boolean playBeep;
    private boolean vibrate;
    private Vector<BarcodeFormat> decodeFormats;
    private ViewfinderView viewfinderView;
    private QrResultBean resultBean = new QrResultBean();
    private MediaPlayer mediaPlayer;
    public static QrScanCallback callback;
    private SurfaceView previewSurface;
    private FrameLayout rootLayout;
    private Context activityContext;
    private String[] cameraPermissions;
    private String pendingText;

    private static final int NO_TITLE_FEATURE = 1;
    private static final int RINGER_MODE_NORMAL = 2;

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
        requestWindowFeature(NO_TITLE_FEATURE);
        setContentView(createContentView());
        if(Build.VERSION.SDK_INT >= 23) {
            if(ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") != 0) {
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

    private void initCamera() {
        ScanManager.initialize(this.activityContext);
        this.cameraController = new CameraManager(this);
    }

    private View createContentView() {
        this.rootLayout = new FrameLayout(this);
        this.rootLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        this.previewSurface = new SurfaceView(this);
        FrameLayout.LayoutParams wrapParams = new FrameLayout.LayoutParams(-2, -2);
        this.previewSurface.setId(NO_TITLE_FEATURE);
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
        cancelLayout.setOrientation(0);
        cancelLayout.setGravity(17);
        TextView spacer = new TextView(this);
        double width = screenWidth;
        cancelLayout.addView(spacer, new LinearLayout.LayoutParams(((int)(width * 0.04)), barHeight));
        TextView cancelText = new TextView(this);
        cancelText.setText("取消");
        cancelText.setTextColor(-1);
        cancelText.setTextSize(2, 18f);
        cancelText.setGravity(17);
        cancelText.setOnClickListener(new CancelClickListener(this));
        cancelLayout.addView(cancelText, new LinearLayout.LayoutParams(((int)(0.1 * width)), barHeight));
        titleBar.addView(cancelLayout, new LinearLayout.LayoutParams(((int)(width * 0.14)), barHeight));
        LinearLayout titleLayout = new LinearLayout(this);
        titleLayout.setOrientation(0);
        titleLayout.setGravity(17);
        TextView titleText = new TextView(this);
        titleText.setText("扫描二维码");
        titleText.setTextColor(-1);
        titleText.setTextSize(2, 20f);
        titleText.setGravity(17);
        titleLayout.addView(titleText, new LinearLayout.LayoutParams(screenWidth, barHeight));
        titleBar.addView(titleLayout, new FrameLayout.LayoutParams(screenWidth, barHeight));
        this.rootLayout.addView(titleBar, new FrameLayout.LayoutParams(screenWidth, barHeight));
        LinearLayout hintLayout = new LinearLayout(this);
        hintLayout.setOrientation(1);
        hintLayout.setGravity(17);
        int fullWidth = windowManager.getDefaultDisplay().getWidth();
        int fullHeight = windowManager.getDefaultDisplay().getHeight();
        TextView topSpacer = new TextView(this);
        double height = fullHeight;
        hintLayout.addView(topSpacer, new LinearLayout.LayoutParams(fullWidth, ((int)(0.4 * height))));
        TextView hintText = new TextView(this);
        hintText.setText("请将二维码放入框内");
        hintText.setTextColor(-1);
        hintText.setTextSize(2, 15f);
        hintText.setGravity(17);
        hintLayout.addView(hintText, new LinearLayout.LayoutParams(fullWidth, ((int)(height * 0.6))));
        this.rootLayout.addView(hintLayout, new FrameLayout.LayoutParams(fullWidth, fullHeight));
        return this.rootLayout;
    }

    @Override // cn.org.bjca.signet.component.qr.listener.ScanListener
    public void handleDecode(Result rawResult, Bitmap barcode) {
        this.cameraController.onScanSuccess();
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
        if(this.getRequestedOrientation() == 0) {
            this.setRequestedOrientation(1);
        }

        SurfaceHolder surfaceHolder = this.previewSurface.getHolder();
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
        if(((AudioManager)this.getSystemService("audio")).getRingerMode() != RINGER_MODE_NORMAL) {
            this.playBeep = false;
        }

        this.initBeepSound();
        this.vibrate = true;
    }

    private void showError(String message) {
        this.resultBean.setErrCode("0x12200000");
        this.resultBean.setErrMsg("异常 : " + message);
        callback.onResult(this.resultBean);
        this.finish();
    }

    final void cancelScan() {
        this.resultBean.setErrCode("0x11000001");
        this.resultBean.setErrMsg("用户取消操作");
        callback.onResult(this.resultBean);
        this.finish();
    }

    private void showCameraPermissionError() {
        this.resultBean.setErrCode("0x12200001");
        this.resultBean.setErrMsg("未开启相机权限");
        callback.onResult(this.resultBean);
        this.finish();
    }

    @Override  // androidx.core.app.ActivityCompat$OnRequestPermissionsResultCallback
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == 256) {
            if(grantResults.length > 0 && grantResults[0] == 0) {
                this.initCamera();
                return;
            }

            this.showError("未开启摄像头权限");
        }
    }

    private void openCameraDriver(SurfaceHolder holder) throws Exception {
        try {
            ScanManager.getCameraManager(this.activityContext).openDriver(holder);
        } catch(Exception e) {
            e.printStackTrace();
            if(ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") == 0) { // 无权限时等待授权后重新打开
                throw e;
            }
        }
        if(this.scanHandler == null) {
            this.scanHandler = new ScanResultHandler(this, this.decodeFormats, this.characterSet, this.resultBean);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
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
        this.hasSurface = false;
    }

    private void initBeepSound() {
        if(this.playBeep && this.mediaPlayer == null) {
            this.setVolumeControlStream(3);
            this.mediaPlayer = new MediaPlayer();
            this.mediaPlayer.setAudioStreamType(3);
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
        if(keyCode == 4) {
            this.cancelScan();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 256) {
            if(ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") == 0) {
                this.initCamera();
                return;
            }

            this.showError("未开启摄像头权限");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(this.scanHandler != null) {
            this.scanHandler.quitSynchronously();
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
        if(this.cameraController != null) {
            this.cameraController.shutdown();
        }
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

        if(this.vibrate) {
            ((Vibrator)this.getSystemService("vibrator")).vibrate(VIBRATE_DURATION);
        }
    }
}
