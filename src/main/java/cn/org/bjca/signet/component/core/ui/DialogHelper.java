package cn.org.bjca.signet.component.core.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

import cn.org.bjca.signet.component.core.cache.SessionCache;
import cn.org.bjca.signet.component.core.constant.SignetConstants.SignFlags;
import cn.org.bjca.signet.component.core.resources.ResourceConstants;
import cn.org.bjca.signet.component.core.widget.DialogPopup;

public class DialogHelper implements SignFlags {
    public static ProgressDialog progressDialog;
    private static PopupWindow infoWindow;
    private static PopupWindow confirmWindow;
    public static PopupWindow keyboardWindow;
    public static boolean dismissHandled = false;

    public static void showFingerprintPrompt(Context context, DialogPopup.Builder builder) {
        builder.setTitle("验证指纹");
        builder.setMessage("使用指纹来验证身份");
        AssetManager assetManager = context.getAssets();
        InputStream inputStream;
        try {
            inputStream = assetManager.open("MsspClient/icons/finger_check.png");
        } catch (Exception e) {
            inputStream = null;
        }
        Drawable drawable =  Drawable.createFromStream(inputStream, "");
        FileUtils.closeQuietly(inputStream);
        builder.setIcon(drawable);
    }

    public static void showFingerprintFailure(Context context, DialogPopup.Builder builder) {
        builder.setTitle("验证失败");
        builder.setMessage("验证失败,请重试");
        AssetManager assetManager = context.getAssets();
        InputStream inputStream;
        try {
            inputStream = assetManager.open("MsspClient/icons/finger_fail.png");
        } catch (Exception e) {
            inputStream = null;
        }
        Drawable drawable =  Drawable.createFromStream(inputStream, "");
        FileUtils.closeQuietly(inputStream);
        builder.setIcon(drawable);
    }

    public static void showLoading(Context context) {
        // 请求码为 1079 时不显示等待框
        if (SessionCache.requestParams != null) {
            int reqCode = Integer.parseInt(String.valueOf(SessionCache.requestParams.get("REQ_CODE")));
            if (reqCode == 1079) {
                return;
            }
        }
        if (((Activity) context).isFinishing()) return;
        if (DialogHelper.progressDialog == null) {
            DialogHelper.progressDialog = new ProgressDialog(context);
            DialogHelper.progressDialog.setMessage("请稍候...");
            DialogHelper.progressDialog.setCancelable(false);
            DialogHelper.progressDialog.setProgressStyle(0);
            DialogHelper.progressDialog.show();
        }
    }

    public static void dismissLoading() {
        try {
            if (DialogHelper.progressDialog != null && DialogHelper.progressDialog.isShowing()) {
                DialogHelper.progressDialog.dismiss();
            }
            return;
        }
        catch (Exception ex) {
            return;
        }finally {
            DialogHelper.progressDialog = null;
        }
    }

    private static void showPopup(final PopupWindow popupWindow, final View view, final Context context, final boolean popup) {
        popupWindow.setTouchInterceptor(new OutsideTouchFinisher(popupWindow, context));
        popupWindow.update();
        int[] array = new int[2];
        view.getLocationInWindow(array);
        if (popup) {
            if (Build.VERSION.SDK_INT >= 24) {
                popupWindow.showAtLocation(((Activity)context).getWindow().getDecorView(), 80, 0, array[1] + view.getHeight());
            }
            else {
                popupWindow.showAtLocation(((Activity)context).getWindow().getDecorView(), 80, 0, 0);
            }
        }
        else {
            popupWindow.showAtLocation(((Activity)context).getWindow().getDecorView(), 17, 0, array[1] + view.getHeight());
        }
    }

    public static void showPasswordPad(final Context context, final Handler handler, final String s) {
        if(Build.VERSION.SDK_INT >= 28)
        {
            FingerprintAuth.authenticateWithBiometric(context, handler, s);
        }
        else
        {
            FingerprintAuth.authenticateWithFingerprint(context, handler, s);
        }
    }


    private static Button[] bindDigitButtons(View view, EditText editText, StringBuffer buffer) {
        Button[] digitButtons = new Button[10];
        for (int i = 0; i < 10; i++) {
            Button digitButton = (Button) view.findViewById(805371905 + i);
            digitButton.setOnTouchListener(new KeyPressTouchListener2(new GradientDrawable(), digitButton, editText, buffer));
            digitButtons[i] = digitButton;
        }
        return digitButtons;
    }

    private static Button[] bindLetterButtons(View view, EditText editText, StringBuffer buffer) {
        Button[] letterButtons = new Button[26];
        for (int i = 0; i < 26; i++) {
            GradientDrawable drawable = new GradientDrawable();
            Button letterButton = (Button) view.findViewById(805437440 + i);
            letterButton.setAllCaps(false);
            letterButton.setOnTouchListener(new KeyPressTouchListener(drawable, letterButton, editText, buffer));
            letterButtons[i] = letterButton;
        }
        return letterButtons;
    }

    private static void enableConfirmButton(View view) {
        Button confirmButton = (Button) view.findViewById(805306373);
        GradientDrawable drawable = DialogLayouts.createRoundedBorderDrawable();
        drawable.setColor(Color.parseColor("#D1D6D7"));
        confirmButton.setTextColor(Color.parseColor("#5D9ADF"));
        confirmButton.setBackground(drawable);
        confirmButton.setClickable(true);
    }

    private static void disableConfirmButton(View view) {
        Button confirmButton = (Button) view.findViewById(805306373);
        GradientDrawable drawable = DialogLayouts.createRoundedBorderDrawable();
        drawable.setColor(Color.parseColor("#E3E7E9"));
        confirmButton.setTextColor(Color.parseColor("#A1A1A1"));
        confirmButton.setBackground(drawable);
        confirmButton.setClickable(false);
    }

    static void refreshKeyLabels(Button[] letterButtons, boolean uppercase) {
        GradientDrawable drawable = DialogLayouts.createRoundedBorderDrawable();
        drawable.setColor(-1);
        for (int i = 0; i < 26; i++) {
            letterButtons[i].setBackground(drawable);
            if (uppercase) {
                letterButtons[i].setText(String.valueOf(Character.toUpperCase(ResourceConstants.letterKeyMap.get(letterButtons[i].getId()).charValue())));
            } else {
                letterButtons[i].setText(String.valueOf(ResourceConstants.letterKeyMap.get(letterButtons[i].getId()).charValue()));
            }
        }
    }

    public static void showConfirmDialog(final Context context, final String s, final Handler handler, final DialogType dialogType) {
        final View loginDialog = DialogLayouts.createLoginDialog(context);
        if (((Activity) context).isFinishing()) return;
        DialogHelper.dismissHandled = false;
        DialogHelper.confirmWindow = getTipPopup(loginDialog);
        DialogHelper.confirmWindow.setTouchInterceptor(new OutsideTouchListener(loginDialog));
        DialogHelper.confirmWindow.setOnDismissListener(new PopupDismissListener(context, handler));
        showPopup(DialogHelper.confirmWindow, loginDialog, context, false);
        TextView titleView = (TextView) loginDialog.findViewById(536870913);
        titleView.setText("提示");
        TextView contentView = (TextView) loginDialog.findViewById(536870914);
        contentView.setText(dialogType == DialogType.TYPE_TIP ? s : "请确认为本人操作\n" + s);
        TextView closeView = (TextView) loginDialog.findViewById(536870916);
        closeView.setOnClickListener(new PopupCancelListener(handler));
        Button okButton = (Button) loginDialog.findViewById(536870915);
        okButton.setText(dialogType == DialogType.TYPE_TIP ? "关闭" : "确认");
        okButton.setOnClickListener(new ConfirmClickListener(dialogType, context, handler));
    }

    public static void showMessageDialog(final Context context, final String s, final String text, final String s2, final View.OnClickListener onClickListener) {
        final View loginDialog = DialogLayouts.createLoginDialog(context);
        if (((Activity) context).isFinishing()) return;
        DialogHelper.dismissHandled = false;
        DialogHelper.confirmWindow = getTipPopup(loginDialog);
        DialogHelper.confirmWindow.setTouchInterceptor(new OutsideTouchCheckListener(loginDialog));
        DialogHelper.confirmWindow.setTouchable(true);
        DialogHelper.confirmWindow.setFocusable(false);
        DialogHelper.confirmWindow.setOutsideTouchable(false);
        showPopup(DialogHelper.confirmWindow, loginDialog, context, false);
        TextView titleView = (TextView) loginDialog.findViewById(536870913);
        titleView.setText(s);
        titleView.setTextSize(2, 24.0f);
        titleView.setTextColor(Color.BLACK);
        titleView.setTypeface(Typeface.defaultFromStyle(1));
        TextView contentView = (TextView) loginDialog.findViewById(536870914);
        contentView.setText(text);
        Button okButton = (Button) loginDialog.findViewById(536870915);
        okButton.setText(s2);
        okButton.setTextSize(2, 18.0f);
        okButton.setTextColor(Color.parseColor("#5596DF"));
        okButton.setOnClickListener(onClickListener);
    }

    public static void showTwoButtonDialog(final Context context, final String text, final String s, final String s2,
                                           final View.OnClickListener onClickListener, final String s3, final View.OnClickListener onClickListener2) {
        final View twoButtonDialog = DialogLayouts.createTwoButtonDialog(context);
        if (((Activity) context).isFinishing()) return;
        DialogHelper.infoWindow = getInfoPopup(twoButtonDialog);
        DialogHelper.infoWindow.setTouchInterceptor(new OutsideTouchDetector(twoButtonDialog));
        DialogHelper.infoWindow.setTouchable(true);
        DialogHelper.infoWindow.setFocusable(false);
        DialogHelper.infoWindow.setOutsideTouchable(false);
        showPopup(DialogHelper.infoWindow, twoButtonDialog, context, false);
        TextView contentView = (TextView) twoButtonDialog.findViewById(1342177282);
        contentView.setText(s);
        TextView titleView = (TextView) twoButtonDialog.findViewById(1342177281);
        titleView.setText(text);
        titleView.setTextSize(2, 18.0f);
        titleView.setTextColor(Color.BLACK);
        titleView.setTypeface(Typeface.defaultFromStyle(1));
        Button okButton = (Button) twoButtonDialog.findViewById(1342177283);
        okButton.setText(s2);
        okButton.setTextSize(2, 20.0f);
        okButton.setTextColor(Color.parseColor("#5596DF"));
        okButton.setOnClickListener(onClickListener);
        Button cancelButton = (Button) twoButtonDialog.findViewById(1342177284);
        cancelButton.setText(s3);
        cancelButton.setTextSize(2, 20.0f);
        cancelButton.setTextColor(Color.parseColor("#5596DF"));
        cancelButton.setOnClickListener(onClickListener2);
    }

    public static void showPrivacyDialog(final Context context, final String text, final String s, final String s2, final String s3,
                                         final View.OnClickListener onClickListener, final String s4, final View.OnClickListener onClickListener2) {
        final View twoButtonDialog = DialogLayouts.createTwoButtonDialog(context);
        if (((Activity) context).isFinishing()) return;
        DialogHelper.infoWindow = getInfoPopup(twoButtonDialog);
        DialogHelper.infoWindow.setTouchInterceptor(new OutsideBoundsTouchListener(twoButtonDialog));
        DialogHelper.infoWindow.setTouchable(true);
        DialogHelper.infoWindow.setFocusable(false);
        DialogHelper.infoWindow.setOutsideTouchable(false);
        showPopup(DialogHelper.infoWindow, twoButtonDialog, context, false);
        TextView contentView = (TextView) twoButtonDialog.findViewById(1342177282);
        contentView.setText(s);
        final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        final SpannableString spannableString = new SpannableString("请您阅读个人信息保护政策和用户服务协议，点击“允许”后开始接受我们的服务。");
        spannableStringBuilder.append(s);
        spannableString.setSpan(new PolicyLinkSpan(context), 4, 12, 34);
        spannableString.setSpan(new AgreementLinkSpan(context), 13, 19, 34);
        spannableStringBuilder.append(spannableString);
        contentView.setText(spannableStringBuilder);
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        contentView.setHighlightColor(0);
        TextView titleView = (TextView) twoButtonDialog.findViewById(1342177281);
        titleView.setText(text);
        titleView.setTextSize(2, 18.0f);
        Button firstButton = (Button) twoButtonDialog.findViewById(1342177284);
        firstButton.setText(s3);
        firstButton.setTextSize(2, 18.0f);
        firstButton.setTextColor(-12007017);
        firstButton.setOnClickListener(onClickListener);
        Button secondButton = (Button) twoButtonDialog.findViewById(1342177283);
        secondButton.setText(s4);
        secondButton.setTextSize(2, 18.0f);
        secondButton.setTextColor(-880522);
        secondButton.setOnClickListener(onClickListener2);
    }

    private static PopupWindow getInfoPopup(final View view) {
        if (DialogHelper.infoWindow == null) {
            DialogHelper.infoWindow = new PopupWindow(view, -1, -1, true);
        }
        return DialogHelper.infoWindow;
    }

    public static void showImageDialog(final Context context, final int image) {
        final View agreementDialog = DialogLayouts.createAgreementDialog(context, image);
        if (((Activity) context).isFinishing()) return;
        final PopupWindow popupWindow = new PopupWindow(agreementDialog, -1, -1, true);
        popupWindow.setTouchInterceptor(new PopupBoundsTouchListener(agreementDialog));
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
        showPopup(popupWindow, agreementDialog, context, false);
        ((ImageButton) agreementDialog.findViewById(805306377)).setOnClickListener(new DismissOnClickListener(popupWindow));
    }

    private static PopupWindow getTipPopup(final View view) {
        if (DialogHelper.confirmWindow == null) {
            DialogHelper.confirmWindow = new PopupWindow(view, -2, -2, true);
        }
        return DialogHelper.confirmWindow;
    }

    public static void dismissConfirmDialog() {
        if (DialogHelper.confirmWindow != null) {
            DialogHelper.confirmWindow.dismiss();
            DialogHelper.confirmWindow = null;
        }
    }

    public static void dismissInfoDialog() {
        if (DialogHelper.infoWindow != null) {
            DialogHelper.infoWindow.dismiss();
            DialogHelper.infoWindow = null;
        }
    }

    public static void dismissKeyboard() {
        if (DialogHelper.keyboardWindow != null) {
            DialogHelper.keyboardWindow.dismiss();
            DialogHelper.keyboardWindow = null;
        }
    }

    static void setWindowAlpha(final Context context, final float n) {
        final Activity activity = (Activity) context;
        final WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        attributes.alpha = n;
        activity.getWindow().setAttributes(attributes);
    }

    public static void showKeyboard(final Context context, final Handler handler) {
        DialogHelper.dismissHandled = false;
        ResourceConstants.initMaps();
        final View keyboardPanel = DialogLayouts.createKeyboardPanel(context);
        final PopupWindow keyboardWindow = new PopupWindow(keyboardPanel, -1, -1, true);
        DialogHelper.keyboardWindow = keyboardWindow;
        DialogHelper.keyboardWindow.setTouchInterceptor(new TopEdgeTouchListener());
        DialogHelper.keyboardWindow.setTouchable(true);
        DialogHelper.keyboardWindow.setFocusable(true);
        DialogHelper.keyboardWindow.setOutsideTouchable(true);
        keyboardPanel.setFocusableInTouchMode(true);
        showPopup(DialogHelper.keyboardWindow, keyboardPanel, context, true);
        DialogHelper.keyboardWindow.setOnDismissListener(new PopupDismissListener2(context, handler));
        keyboardPanel.setOnKeyListener(new BackKeyListener());
        keyboardPanel.setOnTouchListener(new OutsideTapDismisser(context));
        final StringBuffer buffer = new StringBuffer();
        final EditText editText = (EditText) keyboardPanel.findViewById(805306370);
        final Button[] letterButtons = bindLetterButtons(keyboardPanel, editText, buffer);
        bindDigitButtons(keyboardPanel, editText, buffer);
        final LinearLayout linearLayout = (LinearLayout) keyboardPanel.findViewById(268435456);
        final LinearLayout linearLayout2 = (LinearLayout) keyboardPanel.findViewById(805306368);
        keyboardPanel.findViewById(1073741825).setOnClickListener(new CloseClickListener());
        final ImageButton imageButton = (ImageButton) keyboardPanel.findViewById(1073741826);
        AssetManager assets = context.getAssets();
        InputStream hideStream;
        InputStream showStream;
        try {
            hideStream = assets.open("MsspClient/icons/keyboard/hide_password.png");
            showStream = assets.open("MsspClient/icons/keyboard/show_password.png");
        } catch (IOException e) {
            e.printStackTrace();
            showStream = null;
            hideStream = null;
        }
        final Drawable showIcon = Drawable.createFromStream(showStream, null);
        final Drawable hideIcon = Drawable.createFromStream(hideStream, null);
        FileUtils.closeQuietly(showStream);
        FileUtils.closeQuietly(hideStream);
        imageButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageButton.setBackground(showIcon);
        imageButton.setOnClickListener(new PasswordVisibilityListener(imageButton, hideIcon, editText, buffer, showIcon));
        ((Button) keyboardPanel.findViewById(805306376)).setOnClickListener(new HideShowClickListener(linearLayout2, linearLayout));
        final GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor("#A8B2BA"));
        gradientDrawable.setCornerRadius(15.0f);
        gradientDrawable.setStroke(1, Color.parseColor("#D2D2D2"));
        final ImageButton imageButton2 = (ImageButton) keyboardPanel.findViewById(805306371);
        AssetManager assets2 = context.getAssets();
        InputStream lowerStream;
        InputStream upperStream;
        try {
            lowerStream = assets2.open("MsspClient/icons/keyboard/shiftlowercase.png");
            upperStream = assets2.open("MsspClient/icons/keyboard/shiftuppercase.png");
        } catch (IOException e) {
            e.printStackTrace();
            upperStream = null;
            lowerStream = null;
        }
        final Drawable fromStream = Drawable.createFromStream(lowerStream, null);
        final Drawable fromStream2 = Drawable.createFromStream(upperStream, null);
        FileUtils.closeQuietly(lowerStream);
        FileUtils.closeQuietly(upperStream);
        imageButton2.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageButton2.setPadding(35, 35, 35, 35);
        imageButton2.setImageDrawable(fromStream);
        imageButton2.setBackground(gradientDrawable);
        imageButton2.setOnClickListener(new ToggleImageClickListener(imageButton2, gradientDrawable, fromStream2, fromStream, letterButtons));
        ((ImageButton) keyboardPanel.findViewById(805306372)).setOnClickListener(new TextAndBufferBackspaceListener(editText, buffer));
        ((Button) keyboardPanel.findViewById(805306373)).setOnClickListener(new PinSubmitListener(buffer, context, handler));
        ((Button) keyboardPanel.findViewById(268501004)).setOnClickListener(new KeyboardModeListener(letterButtons, imageButton2, gradientDrawable, fromStream, linearLayout, linearLayout2));
        ((ImageButton) keyboardPanel.findViewById(268501002)).setOnClickListener(new BufferBackspaceListener(editText, buffer));
        ((Button) keyboardPanel.findViewById(268501003)).setOnClickListener(new PinLengthCheckListener(buffer, context, handler));
    }

    public enum DialogType {
        TYPE_TIP,
        TYPE_CONFIRM
    }
}
