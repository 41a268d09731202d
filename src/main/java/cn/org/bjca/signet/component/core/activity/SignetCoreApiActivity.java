package cn.org.bjca.signet.component.core.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import cn.org.bjca.signet.component.core.adapter.SignetWebReqAdapter;
import cn.org.bjca.signet.component.core.bean.params.AppPolicy;
import cn.org.bjca.signet.component.core.bean.params.CertPolicy;
import cn.org.bjca.signet.component.core.bean.params.SignDataInfos;
import cn.org.bjca.signet.component.core.cache.SessionCache;
import cn.org.bjca.signet.component.core.callback.SignetBaseCallBack;
import cn.org.bjca.signet.component.core.config.CoreConfig;
import cn.org.bjca.signet.component.core.exception.SignetException;
import cn.org.bjca.signet.component.core.storage.UserInfoStore;
import cn.org.bjca.signet.component.core.task.ActiveCodeTask;
import cn.org.bjca.signet.component.core.task.ActiveDeviceTask;
import cn.org.bjca.signet.component.core.task.AddSignDataTask;
import cn.org.bjca.signet.component.core.task.FingerprintPinTask;
import cn.org.bjca.signet.component.core.task.GetEnterpriseSealImageTask;
import cn.org.bjca.signet.component.core.task.GetEnterpriseSealListTask;
import cn.org.bjca.signet.component.core.task.GetEnterpriseSealTask;
import cn.org.bjca.signet.component.core.task.NetworkCheckTask;
import cn.org.bjca.signet.component.core.task.OfflineSignTask;
import cn.org.bjca.signet.component.core.task.RegWithUserAccountTask;
import cn.org.bjca.signet.component.core.task.SignDocuFinishTask;
import cn.org.bjca.signet.component.core.task.SignDocuInitTask;
import cn.org.bjca.signet.component.core.task.SignInitTask;
import cn.org.bjca.signet.component.core.task.SignLocationTask;
import cn.org.bjca.signet.component.core.task.UpdateUserSealTask;
import cn.org.bjca.signet.component.core.task.UploadLiveImageTask;
import cn.org.bjca.signet.component.core.task.UserAutoLoginTask;
import cn.org.bjca.signet.component.core.task.UserSignTask;
import cn.org.bjca.signet.component.core.task2.AutoSignTask;
import cn.org.bjca.signet.component.core.task2.DecryptTask;
import cn.org.bjca.signet.component.core.task2.EncryptTask;
import cn.org.bjca.signet.component.core.task2.QueryUserCertTask;
import cn.org.bjca.signet.component.core.task2.VerifyRequestTask;
import cn.org.bjca.signet.component.core.task2.VerifySignatureTask;
import cn.org.bjca.signet.component.core.task2.VerifyStatusTask;
import cn.org.bjca.signet.component.core.ui.ConfigStore;
import cn.org.bjca.signet.component.core.ui.DialogHelper;
import cn.org.bjca.signet.component.core.ui.FileUtils;
import cn.org.bjca.signet.component.core.ui.JsBridge;
import cn.org.bjca.signet.component.core.ui.JsonUtils;
import cn.org.bjca.signet.component.core.ui.StringUtils;
import cn.org.bjca.signet.component.core.widget.WebViewContainer;
import cn.org.bjca.signet.component.qr.bean.QrResultBean;
import cn.org.bjca.signet.component.qr.callback.QrScanCallback;
import cn.valnetia.liveness.utils.FaceHelper;

/**
 * 核心流程: 按请求码启动任务, 按任务消息推进流程, 结束时回调 callBack.onSignetResult()
 */
public class SignetCoreApiActivity extends Activity implements Handler.Callback {

    public static final String JS_INTERFACE_NAME = "signet";

    // 页面 (assets/signet/)
    public static final String PAGE_ACTIVE_USER = "signet_active_user.html";
    public static final String PAGE_USER_IDENTITY = "signet_user_identity.html";
    public static final String PAGE_ENTERPRISE_IDENTITY = "signet_enterprise_identity.html";
    public static final String PAGE_MOBILE = "signet_mobile.html";
    public static final String PAGE_CONFIRM_ID = "signet_confirm_id.html";

    private static final int REQ_CAMERA_FACE = 1;
    private static final int REQ_CAMERA_ID_FRONT = 2;
    private static final int REQ_CAMERA_ID_BACK = 3;
    private static final int REQ_PICK_IMAGE = 4;

    public static Thread taskThread;

    public static SignetBaseCallBack callBack;

    private Handler handler = new Handler(Looper.getMainLooper(), this);

    private SignetBaseCallBack flowCallBack;
    private Bundle bundle;
    private int reqCode;
    private String qrCode;
    private boolean register;
    private boolean fingerStored;
    private String faceImage;
    private boolean ended;

    public Handler getHandler() {
        return handler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flowCallBack = callBack;
        bundle = getIntent().getExtras();
        reqCode = bundle.getInt("BUNDLE_KEY_REQ_CODE");
        SessionCache.store.clear();
        SessionCache.tempMap.clear();
        SessionCache.idCardInfo.clear();
        SessionCache.store.put("REQ_CODE", reqCode);
        Serializable signDataList = bundle.getSerializable("BUNDLE_KEY_SIGN_DATA_LIST");
        if (signDataList != null) {
            SessionCache.store.put("SIGN_DATA_LIST", signDataList);
        }
        try {
            CoreConfig.loadConfig(this);
        } catch (SignetException e) {
            endFlow(e.getErrCode(), e.getMessage());
            return;
        }
        if (!StringUtils.isEmpty(bundle.getString("BUNDLE_KEY_MSSP_ID"))) {
            ConfigStore.putConfig(this, "CURRENT_MSSP_ID", bundle.getString("BUNDLE_KEY_MSSP_ID"));
        }
        if (!StringUtils.isEmpty(bundle.getString("BUNDLE_KEY_QR_CODE"))) {
            setQrCode(bundle.getString("BUNDLE_KEY_QR_CODE"));
        }

        List<String> missing = new ArrayList<String>();
        addIfMissing(missing, CoreConfig.cameraPermissionCodes, 256);
        addIfMissing(missing, CoreConfig.phoneStatePermissionCodes, 16777474);
        addIfMissing(missing, CoreConfig.storagePermissionCodes, 16777475);
        if (missing.isEmpty()) {
            start();
        } else {
            requestPermissions(missing.toArray(new String[missing.size()]), 1);
        }
    }

    private void addIfMissing(List<String> missing, Set<Integer> codeSet, int permission) {
        String name = CoreConfig.permissionNames.get(permission);
        if (codeSet.contains(reqCode) && checkSelfPermission(name) != PackageManager.PERMISSION_GRANTED) {
            missing.add(name);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length == 0) { // 请求被中断
            endFlow("0x11000001", "用户取消操作");
            return;
        }
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                String tip = "未开启权限 " + permissions[i];
                for (Map.Entry<Integer, String> entry : CoreConfig.permissionNames.entrySet()) {
                    if (entry.getValue().equals(permissions[i])) {
                        tip = CoreConfig.permissionTips.get(entry.getKey());
                    }
                }
                endFlow("0x12200001", tip);
                return;
            }
        }
        start();
    }

    /**
     * 权限具备后: 需要二维码的请求先扫码, 然后检查网络 (localOnlyCodes 为本地操作, 不检查)
     */
    private void start() {
        boolean scan = reqCode == 1016 || reqCode == 1081 || reqCode == 1003 || reqCode == 1008 || reqCode == 1009;
        if (scan && qrCode == null) {
            new ScanCallback(this).startScan();
        } else if (CoreConfig.localOnlyCodes.contains(reqCode)) {
            dispatch();
        } else {
            run(new NetworkCheckTask(this, handler));
        }
    }

    void onScanned(QrResultBean result) {
        if (!"0x00000000".equals(result.getErrCode())) {
            endFlow(result.getErrCode(), result.getErrMsg());
            return;
        }
        setQrCode(result.getQrCode());
        start();
    }

    private void setQrCode(String text) {
        qrCode = text;
        if (text.startsWith("REGISTER:")) {
            register = true;
            qrCode = text.substring("REGISTER:".length());
        } else if (text.startsWith("SIGN:")) {
            qrCode = text.substring("SIGN:".length());
        }
    }

    /**
     * 请求码对应的第一个任务 (loginFirstCodes 的请求已先登录; 1083/1084/1085 验证通过后再次进入)
     */
    private void dispatch() {
        String msspId = ConfigStore.getConfig(this, "CURRENT_MSSP_ID");
        switch (reqCode) {
            case 1082: // 初始化: 验证 -> 签名 -> 验证状态
                run(new VerifyRequestTask(this, handler, bundle));
                break;
            case 1083:
                run(new QueryUserCertTask(this, handler, msspId));
                break;
            case 1084:
                run(new AutoSignTask(this, handler, msspId, bundle));
                break;
            case 1085:
                run(new DecryptTask(this, handler, bundle, msspId));
                break;
            case 1086:
                run(new EncryptTask(this, handler, bundle));
                break;
            case 1087:
                run(new VerifySignatureTask(this, handler, bundle));
                break;
            case 1016: // 扫码
                SessionCache.store.put("QR_SCAN_CODE", qrCode);
                endFlow("0x00000000", "成功");
                break;
            case 1081: // 扫码: 注册或签名
                if (register) {
                    bundle.putString("BUNDLE_KEY_ACTIVE_CODE", qrCode);
                    run(new ActiveCodeTask(this, handler, bundle));
                } else {
                    run(new SignInitTask(this, handler, qrCode));
                }
                break;
            case 1008: // 扫码签名 / 扫码登录
            case 1009:
                bundle.putString("BUNDLE_KEY_SIGN_ID", qrCode);
            case 1001: // 签名 / 登录 / 签名并返回PIN
            case 1002:
            case 1078:
            case 1079:
                run(new SignInitTask(this, handler, bundle.getString("BUNDLE_KEY_SIGN_ID")));
                break;
            case 1050: // 申请离线证书: 先签一个任务
                putOfflineCertJob(msspId);
            case 1036:
                run(new AddSignDataTask(this, handler, bundle));
                break;
            case 1051: // 离线签名
                askPin();
                break;
            case 1031: // 文档签章
            case 1042:
                run(new SignDocuInitTask(this, handler, bundle));
                break;
            case 1052:
                run(new SignLocationTask(this, handler, bundle));
                break;
            case 1060:
                run(new GetEnterpriseSealTask(this, handler));
                break;
            case 1061:
                run(new GetEnterpriseSealImageTask(this, handler, bundle));
                break;
            case 1062:
                run(new GetEnterpriseSealListTask(this, handler, bundle));
                break;
            case 1063: // 手写签名
                showSignPad();
                break;
            case 1065: // 图片签名
                startForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQ_PICK_IMAGE);
                break;
            case 1064: // 活体: 拍照
                startForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQ_CAMERA_FACE);
                break;
            case 1012: // 自助注册 / 身份证识别: 拍身份证两面
            case 1013:
            case 1015:
                startForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQ_CAMERA_ID_FRONT);
                break;
            case 1032: // 指纹
                if ("DISABLE_FINGER".equals(bundle.getString("BUNDLE_KEY_FINGER_OPER"))) {
                    try {
                        UserInfoStore.getInstance(this).updateField(msspId, "_FINGER_IV", "");
                        UserInfoStore.getInstance(this).updateField(msspId, "_FINGER_ENC_RESULT", "");
                        endFlow("0x00000000", "成功");
                    } catch (SignetException e) {
                        endFlow(e.getErrCode(), e.getMessage());
                    }
                } else {
                    askPin();
                }
                break;
            case 1003: // 激活码注册 (扫码)
                bundle.putString("BUNDLE_KEY_ACTIVE_CODE", qrCode);
            case 1005:
                run(new ActiveCodeTask(this, handler, bundle));
                break;
            case 1007: // 找回
                run(new ActiveDeviceTask(this, handler, bundle));
                break;
            case 1011: // 匿名注册
                run(new RegWithUserAccountTask(this, handler, bundle));
                break;
            case 2201: // 页面输入身份找回
                showPage(PAGE_USER_IDENTITY);
                break;
            case 2202:
                showPage(PAGE_ENTERPRISE_IDENTITY);
                break;
            case 1080: // 用户状态 (登录任务已发 2110)
                run(new UserAutoLoginTask(this, handler));
                break;
            default:
                endFlow("0x12200000", "不支持的请求码 " + reqCode);
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (ended) {
            return true;
        }
        DialogHelper.dismissLoading();
        switch (msg.what) {
            case 2112: // 网络可用
                boolean login = CoreConfig.loginFirstCodes.contains(reqCode) && !register && reqCode != 2201 && reqCode != 2202;
                if (login) {
                    run(new UserAutoLoginTask(this, handler));
                } else {
                    dispatch();
                }
                break;
            case 2117: // 已登录
            case 2037: // 验证通过, 重新执行 1083/1084/1085
            case 2038:
            case 2039:
                dispatch();
                break;
            case 2036: // 需要验证
                run(new VerifyRequestTask(this, handler, bundle));
                break;
            case 2033:
                run(new SignInitTask(this, handler, SessionCache.tempMap.get("TEMP_REQ_VERIFYID")));
                break;
            case 2034:
                run(new VerifyStatusTask(this, handler));
                break;
            case 2118: // 签名初始化完成: 输入 PIN
                askPin();
                break;
            case 2119: // PIN
                DialogHelper.dismissKeyboard();
                onPin((String) msg.obj);
                break;
            case 2114: // 设备已激活: 输入短信验证码并设置 PIN
                showPage(PAGE_ACTIVE_USER);
                break;
            case 2022: // 指纹 PIN 已保存: 验证一次指纹
                fingerStored = true;
                DialogHelper.showFingerprintAuth(this, handler, ConfigStore.getConfig(this, "CURRENT_MSSP_ID"));
                break;
            case 2023: // 活体照片已上传
                SessionCache.store.put("LIVECHECK_BEST_FACE_IMAGE", faceImage);
                endFlow("0x00000000", "成功");
                break;
            case 2120: // 身份证已认证: 输入手机号
                showPage(PAGE_MOBILE);
                break;
            case 2116: // 用户已激活
                if (register) {
                    SessionCache.store.put("QR_GENERAL_REGISTERCODE", qrCode);
                }
            case 2020:
            case 2110:
                endFlow("0x00000000", "成功");
                break;
            case 2111:
                endFlow("0x12200000", "异常");
                break;
            case 2115:
                endFlow("0x11000001", "用户取消操作");
                break;
            default:
                break;
        }
        return true;
    }

    private void onPin(String pin) {
        switch (reqCode) {
            case 1031:
            case 1042:
                run(new SignDocuFinishTask(this, pin, handler));
                break;
            case 1051:
                run(new OfflineSignTask(this, handler, bundle, pin));
                break;
            case 1032:
                if (fingerStored) {
                    endFlow("0x00000000", "成功");
                } else {
                    run(new FingerprintPinTask(this, handler, ConfigStore.getConfig(this, "CURRENT_MSSP_ID"), pin));
                }
                break;
            case 1078:
            case 1079:
                SessionCache.store.put("USER_PIN", pin);
            default:
                run(new UserSignTask(this, pin, handler));
                break;
        }
    }

    /**
     * PIN: 1079 用传入的 PIN; 非 USE_PIN 策略确认后用随机 PIN; 已开启指纹用指纹; 否则键盘
     */
    private void askPin() {
        String msspId = ConfigStore.getConfig(this, "CURRENT_MSSP_ID");
        if (reqCode == 1079) {
            JsBridge.sendMessage(2119, bundle.getString("BUNDLE_KEY_PIN"), handler);
        } else if (!usesPin()) {
            DialogHelper.showConfirmDialog(this, "", handler, DialogHelper.DialogType.TYPE_CONFIRM);
        } else if (CoreConfig.fingerprintPinCodes.contains(reqCode) && fingerEnabled(msspId)) {
            DialogHelper.showFingerprintAuth(this, handler, msspId);
        } else {
            DialogHelper.showKeyboard(this, handler);
        }
    }

    private boolean usesPin() {
        AppPolicy policy = JsonUtils.fromJson(ConfigStore.getConfig(this, "APP_POLICY"), AppPolicy.class);
        if (policy == null || policy.getCertPolicys() == null) {
            return true;
        }
        for (CertPolicy certPolicy : policy.getCertPolicys()) {
            if ("USE_PIN".equalsIgnoreCase(certPolicy.getUsePINPolicy())) {
                return true;
            }
        }
        return false;
    }

    private boolean fingerEnabled(String msspId) {
        try {
            return !StringUtils.isEmpty(UserInfoStore.getInstance(this).getField(msspId, "_FINGER_ENC_RESULT"));
        } catch (SignetException e) {
            return false;
        }
    }

    private void putOfflineCertJob(String msspId) {
        boolean sm2 = false;
        try {
            sm2 = !StringUtils.isEmpty(UserInfoStore.getInstance(this).getField(msspId, "_SM2_SIGN_CERT"));
        } catch (SignetException e) {
        }
        SignDataInfos infos = new SignDataInfos();
        infos.setData(StringUtils.encode(("reqOfflineCert_" + msspId).getBytes()));
        List<SignDataInfos> list = new ArrayList<SignDataInfos>();
        list.add(infos);
        SessionCache.store.put("SIGN_DATA_LIST", list);
        bundle.putString("BUNDLE_KEY_ADD_SIGN_ALGO", sm2 ? "SM3withSM2" : "SHA256withRSA");
        bundle.putString("BUNDLE_KEY_ADD_SIGN_DATATYPE", "CLEAR_DATA");
        bundle.putString("BUNDLE_KEY_ADD_SIGN_TYPE", "SIGN");
        bundle.putString("BUNDLE_KEY_ADD_MEMO", "reqOfflineCert");
    }

    private void run(Runnable task) {
        taskThread = new Thread(task);
        taskThread.start();
    }

    /**
     * WebView 页面, 其 JS 通过 window.signet 调用 SignetWebReqAdapter
     */
    private void showPage(String page) {
        WebViewContainer container = new WebViewContainer(this, reqCode);
        WebView webView = (WebView) container.getChildAt(0);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new SignetWebReqAdapter(this, webView, flowCallBack, handler), JS_INTERFACE_NAME);
        webView.loadUrl("file:///android_asset/signet/" + page);
        setContentView(container);
    }

    private void showSignPad() {
        final SignPad pad = new SignPad(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(pad, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        Button cancel = new Button(this);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JsBridge.sendMessage(2115, null, handler);
            }
        });
        Button ok = new Button(this);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                run(new UpdateUserSealTask(SignetCoreApiActivity.this, handler, StringUtils.encode(compress(pad.toBitmap(), Bitmap.CompressFormat.PNG))));
            }
        });
        layout.addView(cancel);
        layout.addView(ok);
        setContentView(layout);
    }

    private void startForResult(Intent intent, int requestCode) {
        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            endFlow("0x12200000", "异常 : " + e.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (ended) {
            return;
        }
        if (resultCode != RESULT_OK || data == null) {
            endFlow("0x11000001", "用户取消操作");
            return;
        }
        try {
            if (requestCode == REQ_PICK_IMAGE) {
                run(new UpdateUserSealTask(this, handler, StringUtils.encode(readAll(getContentResolver().openInputStream(data.getData())))));
                return;
            }
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            if (requestCode == REQ_CAMERA_FACE) {
                byte[] face = compress(FaceHelper.dealWithBitmap(bitmap), Bitmap.CompressFormat.JPEG);
                String path = getFilesDir().getPath() + "/TEMP_BESTFACE.jpg";
                FileUtils.writeBytes(face, path);
                faceImage = StringUtils.encode(face);
                SessionCache.tempMap.put("TEMP_BESTFACE_PATH", path);
                run(new UploadLiveImageTask(this, handler));
            } else if (requestCode == REQ_CAMERA_ID_FRONT) {
                SessionCache.idCardInfo.put("USER_ID_CARD_INFOSIDE_IMGBASE64", StringUtils.encode(compress(bitmap, Bitmap.CompressFormat.JPEG)));
                SessionCache.idCardInfo.put("USER_ID_CARD_HEAD_IMGBASE64", StringUtils.encode(compress(FaceHelper.dealWithBitmap(bitmap), Bitmap.CompressFormat.JPEG)));
                startForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQ_CAMERA_ID_BACK);
            } else if (requestCode == REQ_CAMERA_ID_BACK) {
                SessionCache.idCardInfo.put("USER_ID_CARD_FLAGSIDE_IMGBASE64", StringUtils.encode(compress(bitmap, Bitmap.CompressFormat.JPEG)));
                showPage(PAGE_CONFIRM_ID);
            }
        } catch (Exception e) {
            endFlow("0x12200000", "异常 : " + e.getMessage());
        }
    }

    private static byte[] compress(Bitmap bitmap, Bitmap.CompressFormat format) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, 90, out);
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /**
     * 结束流程: 未写入结果码时写入 (成功/取消/错误), 关闭界面, 回调
     */
    private void endFlow(String errCode, String errMsg) {
        if (ended) {
            return;
        }
        ended = true;
        if (SessionCache.store.get("ERR_CODE") == null) {
            SessionCache.store.put("ERR_CODE", errCode);
            SessionCache.store.put("ERR_MSG", errMsg);
        }
        DialogHelper.dismissLoading();
        finish();
        flowCallBack.onSignetResult();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!ended && !isChangingConfigurations()) {
            endFlow("0x11000001", "用户取消操作");
        }
    }

    static class ScanCallback extends QrScanCallback {
        private transient SignetCoreApiActivity activity;

        ScanCallback(SignetCoreApiActivity activity) {
            super(activity);
            this.activity = activity;
        }

        @Override
        public void onResult(QrResultBean result) {
            activity.onScanned(result);
        }
    }

    /**
     * 手写签名板
     */
    static class SignPad extends View {
        private final Path path = new Path();
        private final Paint paint = new Paint();

        SignPad(Context context) {
            super(context);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(8f);
            paint.setAntiAlias(true);
            setBackgroundColor(Color.WHITE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                path.moveTo(event.getX(), event.getY());
            } else {
                path.lineTo(event.getX(), event.getY());
            }
            invalidate();
            return true;
        }

        Bitmap toBitmap() {
            Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            canvas.drawPath(path, paint);
            return bitmap;
        }
    }
}
