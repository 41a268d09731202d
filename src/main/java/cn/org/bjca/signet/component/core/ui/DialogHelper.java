/*
 * Builds and shows popup dialogs and a PIN keyboard over an Activity, keeping the open windows in
 * static fields so later calls and the listener classes can dismiss them. Confirm and message
 * popups reuse confirmWindow, the two-button and privacy popups reuse infoWindow, and the keyboard
 * is rebuilt into keyboardWindow on every call. Each show method casts the Context to Activity,
 * and most return early when it is finishing. All popups are displayed through showPopup, which
 * installs an outside-touch handler that closes the popup and the keyboard and finishes the
 * Activity.
 */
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
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
    /**
     * Single shared loading dialog; while it is non-null showLoading creates nothing new, so it
     * must be cleared by dismissLoading before another can appear.
     */
    public static ProgressDialog progressDialog;
    /**
     * Full-screen popup shared by the two-button and privacy dialogs; created lazily by
     * getInfoPopup and set back to null by dismissInfoDialog.
     */
    private static PopupWindow infoWindow;
    /**
     * Wrap-content popup shared by the confirm and message dialogs; created lazily by getTipPopup
     * and set back to null by dismissConfirmDialog.
     */
    private static PopupWindow confirmWindow;
    /**
     * Current keyboard popup; the back-key, close-button and outside-tap listeners call dismiss on
     * it directly, so it must be assigned before any of them can fire.
     */
    public static PopupWindow keyboardWindow;
    /**
     * Cleared by showConfirmDialog, showMessageDialog and showKeyboard; KeyboardDismissListener
     * sends its 2115 message only while this is still false, so setting it to true before
     * dismissing suppresses that message.
     */
    public static boolean dismissHandled = false;

    /**
     * Only configures the given builder with the fingerprint prompt title, message and icon;
     * showing the dialog is left to the caller.
     */
    public static void showFingerprintPrompt(Context context, DialogPopup.Builder builder) {
        builder.setTitle("验证指纹");
        builder.setMessage("使用指纹来验证身份");
        AssetManager assetManager = context.getAssets();
        InputStream inputStream;
        // Any failure to open the asset is caught and leaves the stream null, so a missing icon
        // file never aborts building the prompt.
        try {
            inputStream = assetManager.open("MsspClient/icons/finger_check.png");
        } catch (Exception e) {
            inputStream = null;
        }
        Drawable drawable =  Drawable.createFromStream(inputStream, "");
        FileUtils.closeQuietly(inputStream);
        builder.setIcon(drawable);
    }

    /**
     * Same steps as showFingerprintPrompt, but with the failure title, retry message and failure
     * icon, so the builder can be switched after a failed check.
     */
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

    /**
     * Shows a non-cancelable spinner unless the session's request code is 1079, the Activity is
     * finishing, or a loading dialog already exists; the context must be an Activity.
     */
    public static void showLoading(Context context) {
        // 请求码为 1079 时不显示等待框
        if (SessionCache.store != null) {
            // The stored value is turned into text before parsing, so whenever the store is
            // non-null it must hold a numeric REQ_CODE; a missing key becomes "null" and parseInt
            // throws NumberFormatException.
            int reqCode = Integer.parseInt(String.valueOf(SessionCache.store.get("REQ_CODE")));
            if (reqCode == 1079) {
                return;
            }
        }
        if (((Activity) context).isFinishing()) return;
        // Only the first call creates and shows the dialog, so repeated calls while it is up do
        // nothing and one dismissLoading closes it.
        if (DialogHelper.progressDialog == null) {
            DialogHelper.progressDialog = new ProgressDialog(context);
            DialogHelper.progressDialog.setMessage("请稍候...");
            DialogHelper.progressDialog.setCancelable(false);
            DialogHelper.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            DialogHelper.progressDialog.show();
        }
    }

    /**
     * Dismisses the loading dialog if it is showing, swallowing any exception, and always clears
     * the field in finally so the next showLoading builds a fresh dialog.
     */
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

    /**
     * Shows a popup over the Activity's decor view. With atBottom it uses bottom gravity, offset
     * on API 24 and above by the anchor view's top in the window plus its height, and with no
     * offset below that; otherwise it uses center gravity with the same offset, e.g. top 100 and
     * height 50 give a y offset of 150.
     */
    private static void showPopup(final PopupWindow popupWindow, final View view, final Context context, final boolean atBottom) {
        // Set here, just before showing, so this interceptor replaces any that the caller
        // installed earlier and is the one in effect for every popup shown this way.
        popupWindow.setTouchInterceptor(new OutsideTouchFinisher(popupWindow, context));
        popupWindow.update();
        int[] location = new int[2];
        view.getLocationInWindow(location);
        if (atBottom) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                popupWindow.showAtLocation(((Activity)context).getWindow().getDecorView(), Gravity.BOTTOM, 0, location[1] + view.getHeight());
            }
            else {
                popupWindow.showAtLocation(((Activity)context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            }
        }
        else {
            popupWindow.showAtLocation(((Activity)context).getWindow().getDecorView(), Gravity.CENTER, 0, location[1] + view.getHeight());
        }
    }

    /**
     * Picks the biometric path on Android 9 (API 28) and above and the older fingerprint path
     * below it; both get the same handler and msspId.
     */
    public static void showFingerprintAuth(final Context context, final Handler handler, final String msspId) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            FingerprintAuth.authenticateWithBiometric(context, handler, msspId);
        }
        else
        {
            FingerprintAuth.authenticateWithFingerprint(context, handler, msspId);
        }
    }


    /**
     * Relies on the panel giving the ten digit keys the consecutive ids DIGIT_KEY_1 to DIGIT_KEY_1
     * + 9; each key gets its own background and listener, and all of them append to the same
     * buffer and EditText.
     */
    private static Button[] bindDigitButtons(View view, EditText editText, StringBuffer buffer) {
        Button[] digitButtons = new Button[10];
        for (int i = 0; i < 10; i++) {
            Button digitButton = (Button) view.findViewById(ResourceConstants.DIGIT_KEY_1 + i);
            digitButton.setOnTouchListener(new DigitKeyTouchListener(new GradientDrawable(), digitButton, editText, buffer));
            digitButtons[i] = digitButton;
        }
        return digitButtons;
    }

    /**
     * Relies on the 26 letter keys having consecutive ids starting at KEY_Q; the returned array is
     * handed to the shift and mode listeners so they can relabel every key.
     */
    private static Button[] bindLetterButtons(View view, EditText editText, StringBuffer buffer) {
        Button[] letterButtons = new Button[26];
        for (int i = 0; i < 26; i++) {
            GradientDrawable drawable = new GradientDrawable();
            Button letterButton = (Button) view.findViewById(ResourceConstants.KEY_Q + i);
            // Turns off the button's default all-caps so lower-case labels set by refreshKeyLabels
            // are shown as they are.
            letterButton.setAllCaps(false);
            letterButton.setOnTouchListener(new KeyPressTouchListener(drawable, letterButton, editText, buffer));
            letterButtons[i] = letterButton;
        }
        return letterButtons;
    }

    /**
     * Gives the button with id 805306373 its active colors and makes it clickable;
     * disableConfirmButton below applies the grey inactive look and makes it not clickable.
     */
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

    /**
     * Relabels all 26 letter keys from letterKeyMap by view id, upper-casing when uppercase is
     * true, e.g. a key mapped to 'q' shows "Q"; every letter id must be in the map, or unboxing
     * the null lookup throws.
     */
    static void refreshKeyLabels(Button[] letterButtons, boolean uppercase) {
        // One drawable is shared as the background of all 26 keys, so any later change to it shows
        // on every key at once.
        GradientDrawable drawable = DialogLayouts.createRoundedBorderDrawable();
        drawable.setColor(Color.WHITE);
        for (int i = 0; i < 26; i++) {
            letterButtons[i].setBackground(drawable);
            if (uppercase) {
                letterButtons[i].setText(String.valueOf(Character.toUpperCase(ResourceConstants.letterKeyMap.get(letterButtons[i].getId()).charValue())));
            } else {
                letterButtons[i].setText(String.valueOf(ResourceConstants.letterKeyMap.get(letterButtons[i].getId()).charValue()));
            }
        }
    }

    /**
     * For TYPE_CONFIRM the message is prefixed with a line asking the user to confirm the action
     * is their own and the button reads "confirm"; for TYPE_TIP the message is shown unchanged and
     * the button reads "close". The dismiss, close and OK handlers all receive the same handler.
     */
    public static void showConfirmDialog(final Context context, final String message, final Handler handler, final DialogType dialogType) {
        // The layout is built before the finishing check, so it is created even when the method
        // then returns without showing anything.
        final View loginDialog = DialogLayouts.createLoginDialog(context);
        if (((Activity) context).isFinishing()) return;
        // Cleared before the dismiss listener is installed, so the coming dismissal counts as
        // unhandled unless something sets the flag first.
        DialogHelper.dismissHandled = false;
        // When confirmWindow is already set, the existing window is returned and keeps the content
        // view it was created with.
        DialogHelper.confirmWindow = getTipPopup(loginDialog);
        DialogHelper.confirmWindow.setTouchInterceptor(new OutsideTouchListener(loginDialog));
        DialogHelper.confirmWindow.setOnDismissListener(new PopupDismissListener(context, handler));
        // The popup is shown first and its text and listeners are filled in afterwards on the same
        // view objects.
        showPopup(DialogHelper.confirmWindow, loginDialog, context, false);
        // Title, content, close and OK views are found by fixed numeric ids in the login layout.
        TextView titleView = (TextView) loginDialog.findViewById(536870913);
        titleView.setText("提示");
        TextView contentView = (TextView) loginDialog.findViewById(536870914);
        contentView.setText(dialogType == DialogType.TYPE_TIP ? message : "请确认为本人操作\n" + message);
        TextView closeView = (TextView) loginDialog.findViewById(536870916);
        closeView.setOnClickListener(new PopupCancelListener(handler));
        Button okButton = (Button) loginDialog.findViewById(536870915);
        okButton.setText(dialogType == DialogType.TYPE_TIP ? "关闭" : "确认");
        okButton.setOnClickListener(new ConfirmClickListener(dialogType, context, handler));
    }

    /**
     * Single-button popup in confirmWindow with the caller's title, text, button label and click
     * handler; unlike showConfirmDialog it installs no dismiss listener of its own.
     */
    public static void showMessageDialog(final Context context, final String title, final String message, final String buttonText, final View.OnClickListener onClickListener) {
        final View loginDialog = DialogLayouts.createLoginDialog(context);
        if (((Activity) context).isFinishing()) return;
        // Cleared the same way as in showConfirmDialog before the popup is shown.
        DialogHelper.dismissHandled = false;
        DialogHelper.confirmWindow = getTipPopup(loginDialog);
        DialogHelper.confirmWindow.setTouchInterceptor(new OutsideTouchCheckListener(loginDialog));
        DialogHelper.confirmWindow.setTouchable(true);
        DialogHelper.confirmWindow.setFocusable(false);
        DialogHelper.confirmWindow.setOutsideTouchable(false);
        showPopup(DialogHelper.confirmWindow, loginDialog, context, false);
        TextView titleView = (TextView) loginDialog.findViewById(536870913);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24.0f);
        titleView.setTextColor(Color.BLACK);
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        TextView contentView = (TextView) loginDialog.findViewById(536870914);
        contentView.setText(message);
        Button okButton = (Button) loginDialog.findViewById(536870915);
        okButton.setText(buttonText);
        okButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
        okButton.setTextColor(Color.parseColor("#5596DF"));
        okButton.setOnClickListener(onClickListener);
    }

    /**
     * Full-screen popup in infoWindow with two buttons, each wired to the caller's handler; it
     * does not touch dismissHandled.
     */
    public static void showTwoButtonDialog(final Context context, final String title, final String message, final String okText,
                                           final View.OnClickListener onClickListener, final String cancelText, final View.OnClickListener onClickListener2) {
        final View twoButtonDialog = DialogLayouts.createTwoButtonDialog(context);
        if (((Activity) context).isFinishing()) return;
        DialogHelper.infoWindow = getInfoPopup(twoButtonDialog);
        DialogHelper.infoWindow.setTouchInterceptor(new OutsideTouchDetector(twoButtonDialog));
        DialogHelper.infoWindow.setTouchable(true);
        DialogHelper.infoWindow.setFocusable(false);
        DialogHelper.infoWindow.setOutsideTouchable(false);
        showPopup(DialogHelper.infoWindow, twoButtonDialog, context, false);
        TextView contentView = (TextView) twoButtonDialog.findViewById(1342177282);
        contentView.setText(message);
        TextView titleView = (TextView) twoButtonDialog.findViewById(1342177281);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
        titleView.setTextColor(Color.BLACK);
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        Button okButton = (Button) twoButtonDialog.findViewById(1342177283);
        okButton.setText(okText);
        okButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
        okButton.setTextColor(Color.parseColor("#5596DF"));
        okButton.setOnClickListener(onClickListener);
        Button cancelButton = (Button) twoButtonDialog.findViewById(1342177284);
        cancelButton.setText(cancelText);
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
        cancelButton.setTextColor(Color.parseColor("#5596DF"));
        cancelButton.setOnClickListener(onClickListener2);
    }

    /**
     * Content is the message followed by a fixed consent sentence whose two linked names open the
     * agreement popup in styles 0 and 1. firstButtonText and its handler go on the button that
     * showTwoButtonDialog uses for cancel, and secondButtonText on its OK button.
     */
    public static void showPrivacyDialog(final Context context, final String title, final String message, final String s2, final String firstButtonText,
                                         final View.OnClickListener onClickListener, final String secondButtonText, final View.OnClickListener onClickListener2) {
        final View twoButtonDialog = DialogLayouts.createTwoButtonDialog(context);
        if (((Activity) context).isFinishing()) return;
        DialogHelper.infoWindow = getInfoPopup(twoButtonDialog);
        DialogHelper.infoWindow.setTouchInterceptor(new OutsideBoundsTouchListener(twoButtonDialog));
        DialogHelper.infoWindow.setTouchable(true);
        DialogHelper.infoWindow.setFocusable(false);
        DialogHelper.infoWindow.setOutsideTouchable(false);
        showPopup(DialogHelper.infoWindow, twoButtonDialog, context, false);
        TextView contentView = (TextView) twoButtonDialog.findViewById(1342177282);
        contentView.setText(message);
        final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        final SpannableString spannableString = new SpannableString("请您阅读个人信息保护政策和用户服务协议，点击“允许”后开始接受我们的服务。");
        spannableStringBuilder.append(message);
        // Span offsets are counted inside the fixed sentence, not the combined text, so the
        // message before it does not shift them: indexes 4 to 11 cover the first document name and
        // 13 to 18 the second, and editing the sentence means moving them.
        spannableString.setSpan(new PolicyLinkSpan(context), 4, 12, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new AgreementLinkSpan(context), 13, 19, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableStringBuilder.append(spannableString);
        contentView.setText(spannableStringBuilder);
        // LinkMovementMethod is required for the ClickableSpans to receive taps, and the
        // transparent highlight hides the press color on the linked text.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        contentView.setHighlightColor(Color.TRANSPARENT);
        TextView titleView = (TextView) twoButtonDialog.findViewById(1342177281);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
        Button firstButton = (Button) twoButtonDialog.findViewById(1342177284);
        firstButton.setText(firstButtonText);
        firstButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
        firstButton.setTextColor(-12007017);
        firstButton.setOnClickListener(onClickListener);
        Button secondButton = (Button) twoButtonDialog.findViewById(1342177283);
        secondButton.setText(secondButtonText);
        secondButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
        secondButton.setTextColor(-880522);
        secondButton.setOnClickListener(onClickListener2);
    }

    /**
     * Lazily creates the full-screen focusable infoWindow around the given view; if one exists it
     * is returned as it is and the given view is not used.
     */
    private static PopupWindow getInfoPopup(final View view) {
        if (DialogHelper.infoWindow == null) {
            DialogHelper.infoWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        }
        return DialogHelper.infoWindow;
    }

    /**
     * Creates a new full-screen popup on every call without storing it, so it closes only through
     * its close button with id 805306377 or the outside-touch handler from showPopup. style
     * selects the document: the policy span passes 0 and the agreement span passes 1.
     */
    public static void showAgreementDialog(final Context context, final int style) {
        final View agreementDialog = DialogLayouts.createAgreementDialog(context, style);
        if (((Activity) context).isFinishing()) return;
        final PopupWindow popupWindow = new PopupWindow(agreementDialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchInterceptor(new PopupBoundsTouchListener(agreementDialog));
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
        showPopup(popupWindow, agreementDialog, context, false);
        ((ImageButton) agreementDialog.findViewById(805306377)).setOnClickListener(new DismissOnClickListener(popupWindow));
    }

    /**
     * Lazily creates the wrap-content focusable confirmWindow around the given view; an existing
     * window is returned unchanged.
     */
    private static PopupWindow getTipPopup(final View view) {
        if (DialogHelper.confirmWindow == null) {
            DialogHelper.confirmWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }
        return DialogHelper.confirmWindow;
    }

    /**
     * Setting the field to null after dismissing makes the next confirm or message popup build a
     * fresh window with its new layout.
     */
    public static void dismissConfirmDialog() {
        if (DialogHelper.confirmWindow != null) {
            DialogHelper.confirmWindow.dismiss();
            DialogHelper.confirmWindow = null;
        }
    }

    /**
     * Setting the field to null after dismissing makes the next two-button or privacy popup build
     * a fresh window.
     */
    public static void dismissInfoDialog() {
        if (DialogHelper.infoWindow != null) {
            DialogHelper.infoWindow.dismiss();
            DialogHelper.infoWindow = null;
        }
    }

    /**
     * Called by OutsideTouchFinisher whenever a popup is closed from outside; does nothing when no
     * keyboard is open.
     */
    public static void dismissKeyboard() {
        if (DialogHelper.keyboardWindow != null) {
            DialogHelper.keyboardWindow.dismiss();
            DialogHelper.keyboardWindow = null;
        }
    }

    /**
     * Changes the Activity window's alpha by editing its layout params; the params must be written
     * back with setAttributes for the change to take effect.
     */
    static void setWindowAlpha(final Context context, final float alpha) {
        final Activity activity = (Activity) context;
        final WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        attributes.alpha = alpha;
        activity.getWindow().setAttributes(attributes);
    }

    /**
     * Builds a new keyboard popup on every call. All keys share one StringBuffer holding the
     * characters actually typed, while the EditText shows either those characters or one dot each,
     * and the submit, backspace and mode keys are wired to listeners that work on that same
     * buffer.
     */
    public static void showKeyboard(final Context context, final Handler handler) {
        DialogHelper.dismissHandled = false;
        // Must run before any key is bound, because the key listeners and refreshKeyLabels look up
        // characters in these maps by view id.
        ResourceConstants.initMaps();
        final View keyboardPanel = DialogLayouts.createKeyboardPanel(context);
        // Assigned before showPopup so the back-key, close and outside-tap listeners can reach the
        // window as soon as it is shown.
        DialogHelper.keyboardWindow = new PopupWindow(keyboardPanel, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        DialogHelper.keyboardWindow.setTouchInterceptor(new TopEdgeTouchListener());
        DialogHelper.keyboardWindow.setTouchable(true);
        DialogHelper.keyboardWindow.setFocusable(true);
        DialogHelper.keyboardWindow.setOutsideTouchable(true);
        keyboardPanel.setFocusableInTouchMode(true);
        // atBottom is true, so the panel is placed with bottom gravity.
        showPopup(DialogHelper.keyboardWindow, keyboardPanel, context, true);
        // On dismiss the listener resets shift, restores the window and reports 2115 to the
        // handler unless dismissHandled was set.
        DialogHelper.keyboardWindow.setOnDismissListener(new KeyboardDismissListener(context, handler));
        keyboardPanel.setOnKeyListener(new BackKeyListener());
        keyboardPanel.setOnTouchListener(new OutsideTapDismisser(context));
        // The buffer is the real input; the submit listeners read the buffer, not the EditText,
        // which may only contain dots.
        final StringBuffer buffer = new StringBuffer();
        final EditText editText = (EditText) keyboardPanel.findViewById(805306370);
        final Button[] letterButtons = bindLetterButtons(keyboardPanel, editText, buffer);
        bindDigitButtons(keyboardPanel, editText, buffer);
        final LinearLayout numericKeyboard = (LinearLayout) keyboardPanel.findViewById(268435456);
        final LinearLayout qwertyKeyboard = (LinearLayout) keyboardPanel.findViewById(805306368);
        keyboardPanel.findViewById(1073741825).setOnClickListener(new CloseClickListener());
        final ImageButton showPasswordButton = (ImageButton) keyboardPanel.findViewById(1073741826);
        AssetManager assets = context.getAssets();
        InputStream hideStream;
        InputStream showStream;
        // If either icon fails to open, both streams are left null and the show/hide button gets
        // no usable icons.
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
        showPasswordButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The icon is set as the background, which is the same property PasswordVisibilityListener
        // swaps when toggling.
        showPasswordButton.setBackground(showIcon);
        showPasswordButton.setOnClickListener(new PasswordVisibilityListener(showPasswordButton, hideIcon, editText, buffer, showIcon));
        ((Button) keyboardPanel.findViewById(805306376)).setOnClickListener(new HideShowClickListener(qwertyKeyboard, numericKeyboard));
        // This one drawable is also handed to the shift and mode listeners so they recolor the
        // same background the shift key shows.
        final GradientDrawable shiftKeyBackground = new GradientDrawable();
        shiftKeyBackground.setColor(Color.parseColor("#A8B2BA"));
        shiftKeyBackground.setCornerRadius(15.0f);
        shiftKeyBackground.setStroke(1, Color.parseColor("#D2D2D2"));
        final ImageButton shiftKey = (ImageButton) keyboardPanel.findViewById(805306371);
        InputStream lowerStream;
        InputStream upperStream;
        try {
            lowerStream = assets.open("MsspClient/icons/keyboard/shiftlowercase.png");
            upperStream = assets.open("MsspClient/icons/keyboard/shiftuppercase.png");
        } catch (IOException e) {
            e.printStackTrace();
            upperStream = null;
            lowerStream = null;
        }
        final Drawable lowerCaseIcon = Drawable.createFromStream(lowerStream, null);
        final Drawable upperCaseIcon = Drawable.createFromStream(upperStream, null);
        FileUtils.closeQuietly(lowerStream);
        FileUtils.closeQuietly(upperStream);
        shiftKey.setScaleType(ImageView.ScaleType.FIT_CENTER);
        shiftKey.setPadding(35, 35, 35, 35);
        // The keyboard opens in lower case, in line with KeyboardDismissListener resetting shiftOn
        // to false whenever a keyboard closes.
        shiftKey.setImageDrawable(lowerCaseIcon);
        shiftKey.setBackground(shiftKeyBackground);
        shiftKey.setOnClickListener(new ToggleImageClickListener(shiftKey, shiftKeyBackground, upperCaseIcon, lowerCaseIcon, letterButtons));
        ((ImageButton) keyboardPanel.findViewById(805306372)).setOnClickListener(new TextAndBufferBackspaceListener(editText, buffer));
        ((Button) keyboardPanel.findViewById(805306373)).setOnClickListener(new PinSubmitListener(buffer, context, handler));
        ((Button) keyboardPanel.findViewById(268501004)).setOnClickListener(new KeyboardModeListener(letterButtons, shiftKey, shiftKeyBackground, lowerCaseIcon, numericKeyboard, qwertyKeyboard));
        ((ImageButton) keyboardPanel.findViewById(268501002)).setOnClickListener(new BufferBackspaceListener(editText, buffer));
        ((Button) keyboardPanel.findViewById(268501003)).setOnClickListener(new PinLengthCheckListener(buffer, context, handler));
    }

    /**
     * TYPE_TIP shows the message as it is with a close button; TYPE_CONFIRM adds a confirmation
     * line and a confirm button.
     */
    public enum DialogType {
        TYPE_TIP,
        TYPE_CONFIRM
    }
}
