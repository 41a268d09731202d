package cn.org.bjca.signet.component.qr.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Drives the device camera for the scanner: one instance for the process.
 * Preview frames (NV21) go to a handler as Message(what, width, height, data).
 */
public final class ScanManager {
    private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;
    private static ScanManager instance;
    private Camera camera;
    private Point previewSize;
    private boolean previewing;

    public static void initialize(Context context) {
        if (instance == null) {
            instance = new ScanManager();
        }
    }

    public static ScanManager getCameraManager(Context context) {
        return instance;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
        }
        camera.setPreviewDisplay(holder);
        camera.setDisplayOrientation(90);
        Camera.Size size = camera.getParameters().getPreviewSize();
        previewSize = new Point(size.width, size.height);
    }

    public void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
            previewing = false;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    public void requestPreviewFrame(final Handler handler, final int what) {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera cam) {
                    if (handler != null) {
                        Message.obtain(handler, what, previewSize.x, previewSize.y, data).sendToTarget();
                    }
                }
            });
        }
    }

    public void requestAutoFocus(final Handler handler, final int what) {
        if (camera != null && previewing) {
            try {
                camera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera cam) {
                        if (handler != null) {
                            handler.sendMessageDelayed(Message.obtain(handler, what, success), AUTO_FOCUS_INTERVAL_MS);
                        }
                    }
                });
            } catch (RuntimeException e) {
                // fixed-focus cameras refuse autoFocus; the preview goes on without it
            }
        }
    }

    public Point getPreviewSize() {
        return previewSize;
    }
}
