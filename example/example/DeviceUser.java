package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;

import cn.org.bjca.signet.component.core.activity.SignetCoreApiActivity;
import cn.org.bjca.signet.component.core.adapter.SignetWebReqAdapter;
import cn.org.bjca.signet.component.core.bean.params.CoreApiConfigBean;
import cn.org.bjca.signet.component.core.resources.ResourceConstants;
import cn.org.bjca.signet.component.core.ui.DialogHelper;
import cn.org.bjca.signet.component.qr.activity.QRScanActivity;
import cn.org.bjca.signet.component.qr.camera.ScanManager;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URI;
import java.util.Collections;
import java.util.Map;

import stubserver.MsspServer;

/**
 * The person at the device while a core flow runs under Robolectric: starts the activities the SDK
 * starts, types the PIN on the keyboard, reads the newest SMS of the server's outbox and types it on
 * the activation page, answers identity pages and the camera: shows qrText to the scanner (back key when
 * null) and gives picture when a photo is asked for.
 */
public class DeviceUser {
    public static final long WAIT_MS = 60000L;

    public String pin = "123456";
    public String name;
    public String idCard;
    public String org;
    public String qrText;
    public Bitmap picture;
    public Activity current;
    private final MsspServer server;
    private Object typedIn;

    public DeviceUser(MsspServer server) {
        this.server = server;
    }

    /** Starts the server replacement at the address the shipped signet_config.json names, waiting while another run holds the port. */
    public static MsspServer startServer() throws Exception {
        Reader config = new InputStreamReader(new FileInputStream("src/main/assets/signet_config.json"), "UTF-8");
        URI url = URI.create(new Gson().fromJson(config, CoreApiConfigBean.class).getSignetServUrl());
        config.close();
        long end = System.currentTimeMillis() + 10 * WAIT_MS;
        while (true) {
            try {
                return MsspServer.start(url.getHost(), url.getPort(), "stubs/stubserver/seed.json", File.createTempFile("outbox", ".txt").getPath());
            } catch (IllegalStateException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }

    /** Acts on the screen until done reports true or the time is up; returns done's last answer. */
    public boolean waitFor(Done done) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + WAIT_MS;
        while (!done.done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(started.getAction())) {
                allow(started.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"));
            }
            if (started != null && started.getComponent() != null && SignetCoreApiActivity.class.getName().equals(started.getComponent().getClassName())) {
                current = Robolectric.buildActivity(SignetCoreApiActivity.class, started).setup().get();
                typedIn = null;
            }
            if (started != null && started.getComponent() != null && QRScanActivity.class.getName().equals(started.getComponent().getClassName())) {
                scan(started);
            }
            if (started != null && MediaStore.ACTION_IMAGE_CAPTURE.equals(started.getAction())) {
                shadowOf(current).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("data", picture));
            }
            if (current != null && !current.isFinishing()) {
                act();
            }
            Thread.sleep(20);
        }
        return done.done();
    }

    /** Taps "allow" on the permission dialog. */
    private void allow(String[] permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        int[] results = new int[permissions.length];
        current.onRequestPermissionsResult(1, permissions, results);
    }

    /** Holds a QR code of qrText before the scanner's camera (one NV21 preview frame), or presses back when there is none. */
    private void scan(Intent started) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
        QRScanActivity scanner = Robolectric.buildActivity(QRScanActivity.class, started).setup().get();
        if (qrText == null) {
            scanner.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            return;
        }
        scanner.surfaceCreated(((SurfaceView) scanner.findViewById(1)).getHolder());
        Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getStaticField(ScanManager.class, "instance"), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix code = new QRCodeWriter().encode(qrText, BarcodeFormat.QR_CODE, size.width, size.height, Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                frame[y * size.width + x] = code.get(x, y) ? 0 : (byte) 255;
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
    }

    private void act() throws Exception {
        PopupWindow keyboard = DialogHelper.keyboardWindow;
        if (keyboard != null && keyboard.isShowing() && typedIn != keyboard && keyboard.getContentView().getContext() == current) {
            typedIn = keyboard;
            typePin(keyboard.getContentView());
            return;
        }
        WebView page = findWebView(current.getWindow().getDecorView());
        if (page != null && typedIn != page && shadowOf(page).getLastLoadedUrl() != null) {
            typedIn = page;
            answerPage(page);
        }
    }

    private void typePin(View panel) {
        for (char c : pin.toCharArray()) {
            for (Map.Entry<Integer, Character> key : ResourceConstants.digitKeyMap.entrySet()) {
                if (key.getValue() == c) {
                    View button = panel.findViewById(key.getKey());
                    long now = SystemClock.uptimeMillis();
                    button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
                    button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
                }
            }
        }
        panel.findViewById(268501003).performClick();
    }

    private void answerPage(WebView page) throws Exception {
        SignetWebReqAdapter signet = (SignetWebReqAdapter) shadowOf(page).getJavascriptInterface(SignetCoreApiActivity.JS_INTERFACE_NAME);
        String url = shadowOf(page).getLastLoadedUrl();
        if (url.endsWith(SignetCoreApiActivity.PAGE_ACTIVE_USER)) {
            signet.activeUser("{\"otp\":\"" + newestSms() + "\",\"pinOne\":\"" + pin + "\",\"pinTwo\":\"" + pin + "\"}");
        } else if (url.endsWith(SignetCoreApiActivity.PAGE_USER_IDENTITY)) {
            signet.userActiveDevice("{\"name\":\"" + name + "\",\"idCardNumber\":\"" + idCard + "\",\"type\":\"SF\"}");
        } else if (url.endsWith(SignetCoreApiActivity.PAGE_ENTERPRISE_IDENTITY)) {
            signet.enterpriseActiveDevice("{\"name\":\"" + name + "\",\"idCard\":\"" + idCard + "\",\"ORG\":\"" + org + "\"}");
        }
    }

    /** The one-time password of the newest line of the server's outbox ("mobile otp"), as the person reads the SMS. */
    public String newestSms() throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(server.getOutbox()), "UTF-8"));
        String line;
        String last = null;
        while ((line = reader.readLine()) != null) {
            if (!line.trim().isEmpty()) {
                last = line.trim();
            }
        }
        reader.close();
        return last == null ? "" : last.substring(last.lastIndexOf(' ') + 1);
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public interface Done {
        boolean done();
    }
}
