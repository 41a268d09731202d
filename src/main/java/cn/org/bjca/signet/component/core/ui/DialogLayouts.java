/*
 * Builds, entirely in code, the Android view trees for several modal screens: a fingerprint
 * prompt, a login notice, a two-button confirm box, an agreement sheet, and a password panel with
 * a letter keyboard and a number keyboard. Each public factory reads the raw display size from
 * WindowManager, sizes its parts as fractions of it, and returns the root layout for the caller to
 * attach. Interactive views get fixed ids so code holding the returned root can find them with
 * findViewById and wire up listeners. Keyboard rows are built from createPlainLayout,
 * createKeyButton and styleButton, and styleButton writes each key's drawable into the static
 * buttonBackground. Icons and agreement text are read from the app's assets.
 */
package cn.org.bjca.signet.component.core.ui;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

import cn.org.bjca.signet.component.core.constant.SignetConstants;
import cn.org.bjca.signet.component.core.resources.ResourceConstants;

/**
 * Has only static factories and no per-instance state; the one mutable static field is
 * buttonBackground.
 */
public class DialogLayouts implements SignetConstants.SignFlags {

    /**
     * Overwritten on every styleButton call with a freshly made drawable, so after a keyboard is
     * built it refers to the background of the last key styled; keys do not share it.
     */
    public static GradientDrawable buttonBackground = new GradientDrawable();

    /**
     * Row container used for every keyboard row: horizontal, children centered, light gray, so the
     * gaps left by key margins show as gray lines between the white keys.
     */
    public static LinearLayout createPlainLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setBackgroundColor(ResourceConstants.lightGrayColor);
        layout.setGravity(Gravity.CENTER);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        return layout;
    }

    /**
     * Returns a white vertical box whose width is 80% of the shorter screen side and whose height
     * is 80% of that width, stacked as title, icon area, message, 2px divider and cancel button.
     * Example on 1080x1920: side 1080, box 864x691; title 138, icon area 310, message 103, cancel
     * 138, i.e. 0.2+0.45+0.15+0.2 of the height plus the divider.
     */
    public static LinearLayout createFingerprintDialog(Context context) {
        LinearLayout fingerprintLayout = new LinearLayout(context);
        // Raw display size in pixels, read once when the view is built; a later rotation is not
        // reflected in these sizes.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int height = wm.getDefaultDisplay().getHeight();
        int width = wm.getDefaultDisplay().getWidth();
        // Takes the shorter side so the box fits in both portrait and landscape.
        double scaleFactor = height > width ? (double) width : height;
        int contentWidth = (int) (scaleFactor * 0.8);
        int contentHeight = (int) (contentWidth * 0.8);
        fingerprintLayout.setLayoutParams(new LinearLayout.LayoutParams(contentWidth, contentHeight));
        fingerprintLayout.setGravity(Gravity.CENTER);
        fingerprintLayout.setBackgroundColor(Color.WHITE);
        fingerprintLayout.setOrientation(LinearLayout.VERTICAL);
        fingerprintLayout.setVisibility(View.VISIBLE);

        TextView titleText = new TextView(context);
        // Title, icon, message and cancel carry fixed ids so the caller can look them up through
        // the returned layout and change text or attach handlers.
        titleText.setId(1610612737);
        titleText.setGravity(Gravity.CENTER);
        titleText.setText("验证指纹");
        titleText.setTextColor(0xFF656565);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        titleText.setVisibility(View.VISIBLE);
        fingerprintLayout.addView(titleText, new LinearLayout.LayoutParams(contentWidth, (int) (contentHeight * 0.2)));

        FrameLayout fingerSlideImgLayout = new FrameLayout(context);
        fingerSlideImgLayout.setBackgroundColor(0xFFFFFFFF);
        fingerSlideImgLayout.setVisibility(View.VISIBLE);
        InputStream imgStream = null;
        AssetManager assetManager = context.getAssets();
        try {
            // If the asset cannot be opened the exception is swallowed and imgStream stays null,
            // so the rest of the layout is still built.
            imgStream = assetManager.open("MsspClient/icons/finger_check.png");
        } catch (Exception e) {

        }
        // The check icon becomes the icon view's background, so it is stretched to that view's
        // square.
        Drawable slideImgBackground = Drawable.createFromStream(imgStream, "");
        FileUtils.closeQuietly(imgStream);
        try {
            imgStream = assetManager.open("MsspClient/icons/finger_fail.png");
        } catch (Exception e) {

        }
        FileUtils.closeQuietly(imgStream);
        ImageView fingerImg = new ImageView(context);
        fingerImg.setId(1610612738);
        fingerImg.setBackgroundDrawable(slideImgBackground);
        fingerImg.setVisibility(View.VISIBLE);
        LinearLayout imgLayout = new LinearLayout(context);
        imgLayout.setGravity(Gravity.CENTER);
        imgLayout.setOrientation(LinearLayout.HORIZONTAL);
        imgLayout.setVisibility(View.VISIBLE);
        // Icon is a square of 20% of the box width (172px on the 864px example), centered inside
        // the icon area by imgLayout's gravity.
        imgLayout.addView(fingerImg, new LinearLayout.LayoutParams((int) (contentWidth * 0.2), (int) (contentWidth * 0.2)));
        fingerSlideImgLayout.addView(imgLayout, new FrameLayout.LayoutParams(contentWidth, (int) (contentHeight * 0.45)));
        fingerprintLayout.addView(fingerSlideImgLayout, new LinearLayout.LayoutParams(contentWidth, (int) (contentHeight * 0.45)));

        TextView messageView = new TextView(context);
        messageView.setId(1610612740);
        messageView.setGravity(Gravity.CENTER);
        messageView.setText("使用指纹来验证身份");
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        messageView.setTextColor(0xFF656565);
        messageView.setVisibility(View.VISIBLE);
        fingerprintLayout.addView(messageView, new LinearLayout.LayoutParams(contentWidth, (int) (contentHeight * 0.15)));

        LinearLayout divider = new LinearLayout(context);
        divider.setBackgroundColor(0xFFE4E4E4);
        // Height is 2 raw pixels, not a fraction, so the divider does not scale with the screen.
        fingerprintLayout.addView(divider, new LinearLayout.LayoutParams(contentWidth, 2));

        Button fingerPrintBtnCancel = new Button(context);
        fingerPrintBtnCancel.setId(1610612741);
        // Fully transparent color (alpha 0), so the cancel button shows only its text.
        fingerPrintBtnCancel.setBackgroundColor(0x00FFFFFF);
        fingerPrintBtnCancel.setText("取消");
        fingerPrintBtnCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        fingerPrintBtnCancel.setTextColor(0xFF1B6AA5);
        fingerPrintBtnCancel.setVisibility(View.VISIBLE);
        fingerprintLayout.addView(fingerPrintBtnCancel, new LinearLayout.LayoutParams(contentWidth, (int) (contentHeight * 0.2)));
        return fingerprintLayout;
    }

    /**
     * Returns a light gray box 80% of the shorter screen side wide and 0.618 of that tall, laid
     * out as title row, 1px line, centered message, 1px line, one confirm button. Example on
     * 1080x1920: 864 wide, (int)(864*0.618)=533 tall; title row 133, message 266, button row 133,
     * i.e. 0.25+0.5+0.25 of the height plus the two lines.
     */
    public static LinearLayout createLoginDialog(Context context) {
        LinearLayout loginLayout = new LinearLayout(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        int height = wm.getDefaultDisplay().getHeight();
        int width = wm.getDefaultDisplay().getWidth();
        double scaleFactor = height > width ? (double) width : height;
        int contentWidth = (int) (scaleFactor * 0.8);
        int contentHeight = (int) (contentWidth * 0.618);
        loginLayout.setLayoutParams(new LinearLayout.LayoutParams(contentWidth, contentHeight));
        loginLayout.setGravity(Gravity.CENTER);
        loginLayout.setBackgroundColor(0xffebebeb);
        loginLayout.setOrientation(LinearLayout.VERTICAL);
        loginLayout.setVisibility(View.VISIBLE);

        LinearLayout titleLayout = new LinearLayout(context);
        titleLayout.setGravity(Gravity.CENTER);
        titleLayout.setBackgroundColor(0xffebebeb);
        titleLayout.setVisibility(View.VISIBLE);
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);

        TextView titleView = new TextView(context);
        // Title, message, X and confirm carry fixed ids for lookup from the returned layout.
        titleView.setId(536870913);
        titleView.setBackgroundColor(0xffebebeb);
        // Padding values are raw pixels, not scaled.
        titleView.setPadding(20, 10, 0, 10);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(0xff716f71);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setText("登录");
        titleView.setVisibility(View.VISIBLE);
        // Title width leaves room for the close cell: 864 - 533*0.125 gives 797 on the example, so
        // the title and the 66px close cell together fill the row.
        titleLayout.addView(titleView, new LinearLayout.LayoutParams((int) (contentWidth - (contentHeight * 0.125)), (int) (contentHeight * 0.25)));


        LinearLayout cancelLayout = new LinearLayout(context);
        cancelLayout.setGravity(Gravity.TOP);
        cancelLayout.setBackgroundColor(0xffebebeb);
        cancelLayout.setOrientation(LinearLayout.VERTICAL);
        // INVISIBLE rather than GONE keeps the 66px cell reserved, so the title keeps its width
        // and position whether or not the close cell is shown.
        cancelLayout.setVisibility(View.INVISIBLE);

        TextView cancelText = new TextView(context);
        cancelText.setId(536870916);
        cancelText.setGravity(Gravity.CENTER);
        cancelText.setPadding(0, 0, 0, 0);
        cancelText.setText("X");
        cancelText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        cancelText.setBackgroundColor(0xffebebeb);
        cancelText.setTextColor(0xff716f71);
        // The X is a square one-eighth of the box height, top-aligned inside a cell twice as tall.
        cancelLayout.addView(cancelText, new LinearLayout.LayoutParams((int) (contentHeight * 0.125), (int) (contentHeight * 0.125)));
        titleLayout.addView(cancelLayout, new LinearLayout.LayoutParams((int) (contentHeight * 0.125), (int) (contentHeight * 0.25)));
        loginLayout.addView(titleLayout, new LinearLayout.LayoutParams(contentWidth, (int) (contentHeight * 0.25)));

        TextView textView = new TextView(context);
        textView.setLayoutParams(new LinearLayout.LayoutParams(contentWidth, 1));
        textView.setBackgroundColor(0xffdddddd);
        loginLayout.addView(textView, new LinearLayout.LayoutParams(contentWidth, 1));

        LinearLayout showTextLayout = new LinearLayout(context);
        showTextLayout.setGravity(Gravity.CENTER);
        showTextLayout.setBackgroundColor(0xffebebeb);
        showTextLayout.setVisibility(View.VISIBLE);
        TextView contentView = new TextView(context);
        contentView.setId(536870914);
        contentView.setBackgroundColor(0xffebebeb);
        contentView.setGravity(Gravity.CENTER);
        contentView.setTextColor(0xff716f71);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        contentView.setVisibility(View.VISIBLE);

        // Message view wraps its content and is centered inside a row half the box height.
        showTextLayout.addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        loginLayout.addView(showTextLayout, new LinearLayout.LayoutParams(contentWidth, (int) (contentHeight * 0.5)));

        TextView divider = new TextView(context);
        divider.setLayoutParams(new LinearLayout.LayoutParams(contentWidth, 1));
        divider.setBackgroundColor(0xffdddddd);
        loginLayout.addView(divider, new LinearLayout.LayoutParams(contentWidth, 1));
        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setGravity(Gravity.CENTER);
        buttonLayout.setBackgroundColor(0xffebebeb);
        buttonLayout.setVisibility(View.VISIBLE);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        Button okBtn = new Button(context);
        okBtn.setId(536870915);
        okBtn.setBackgroundColor(0xffebebeb);
        okBtn.setGravity(Gravity.CENTER);
        okBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        okBtn.setVisibility(View.VISIBLE);
        okBtn.setText("确认");
        okBtn.setTextColor(0xff716f71);
        // Single confirm button takes half the row width and is centered by buttonLayout's
        // gravity.
        buttonLayout.addView(okBtn, new LinearLayout.LayoutParams((int) (contentWidth * 0.5), (int) (contentHeight * 0.25)));
        loginLayout.addView(buttonLayout, new LinearLayout.LayoutParams(contentWidth, (int) (contentHeight * 0.25)));
        return loginLayout;
    }

    /**
     * Unlike the other dialogs, sizes from screen width and height separately and wraps the white
     * box in a full-screen translucent gray backdrop, which is what it returns. Example on
     * 1080x1920: box 853 wide and 806+50=856 tall; title 161, message area 696x501, button row
     * 143.
     */
    public static LinearLayout createTwoButtonDialog(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int height = wm.getDefaultDisplay().getHeight();
        int width = wm.getDefaultDisplay().getWidth();
        LinearLayout parentLayout = new LinearLayout(context);
        // Backdrop is sized to the whole display and centers the box both ways.
        parentLayout.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        parentLayout.setBackgroundColor(ResourceConstants.translucentGrayColor);
        parentLayout.setGravity(Gravity.CENTER);
        parentLayout.setOrientation(LinearLayout.VERTICAL);
        parentLayout.setVisibility(View.VISIBLE);
        LinearLayout twoButtonDialog = new LinearLayout(context);
        int contentWidth = (int) (width * 0.79);
        int contentHeight = (int) (height * 0.42);
        // The extra 50px beyond 42% of the screen height leaves slack past the rows, which use
        // 0.2+0.622+0.178 = 1.0 of contentHeight plus two 1px lines.
        twoButtonDialog.setLayoutParams(new LinearLayout.LayoutParams(contentWidth, contentHeight + 50));
        twoButtonDialog.setGravity(Gravity.CENTER);
        twoButtonDialog.setBackgroundColor(Color.WHITE);
        twoButtonDialog.setOrientation(LinearLayout.VERTICAL);
        twoButtonDialog.setVisibility(View.VISIBLE);
        GradientDrawable twoButtonDrawable = new GradientDrawable();
        // Eight radii, one x/y pair per corner, round all four corners by 25px; this background
        // replaces the plain white color set just above.
        twoButtonDrawable.setCornerRadii(new float[]{25, 25, 25, 25, 25, 25, 25, 25});
        twoButtonDrawable.setColor(Color.WHITE);
        twoButtonDialog.setBackground(twoButtonDrawable);

        LinearLayout titleLayout = new LinearLayout(context);
        titleLayout.setGravity(Gravity.CENTER);
        titleLayout.setBackgroundColor(Color.WHITE);
        titleLayout.setVisibility(View.VISIBLE);
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);

        TextView titleView = new TextView(context);
        // Title, message, confirm and back buttons carry fixed ids so the caller can fill in text
        // and attach handlers through the returned backdrop.
        titleView.setId(1342177281);
        titleView.setBackgroundColor(Color.WHITE);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(0xff454553);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setText("标题");
        titleView.setVisibility(View.VISIBLE);
        titleLayout.addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        twoButtonDialog.addView(titleLayout, new LinearLayout.LayoutParams(contentWidth, (int) (contentHeight * 0.2)));
        TextView textView = new TextView(context);
        textView.setLayoutParams(new LinearLayout.LayoutParams(contentWidth, 1));
        twoButtonDialog.addView(textView, new LinearLayout.LayoutParams(contentWidth, 1));
        LinearLayout showTextLayout = new LinearLayout(context);
        showTextLayout.setGravity(Gravity.CENTER);
        showTextLayout.setBackgroundColor(Color.WHITE);
        showTextLayout.setVisibility(View.VISIBLE);
        TextView showTextView = new TextView(context);
        showTextView.setId(1342177282);
        showTextView.setBackgroundColor(Color.WHITE);
        showTextView.setGravity(Gravity.CENTER);
        showTextView.setTextColor(0xff454553);
        showTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // This LEFT gravity replaces the CENTER set a few lines earlier, so multi-line message
        // text is left-aligned.
        showTextView.setGravity(Gravity.LEFT);
        showTextView.setVisibility(View.VISIBLE);
        showTextView.setSingleLine(false);
        showTextLayout.addView(showTextView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Message area is 81.6% of the box width, which leaves side margins because the box
        // centers its children.
        twoButtonDialog.addView(showTextLayout, new LinearLayout.LayoutParams((int) (contentWidth * 0.816), (int) (contentHeight * 0.622)));

        TextView divider = new TextView(context);
        divider.setLayoutParams(new LinearLayout.LayoutParams(contentWidth, 1));
        divider.setBackgroundColor(0xffdcdcdc);
        twoButtonDialog.addView(divider, new LinearLayout.LayoutParams(contentWidth, 1));
        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setGravity(Gravity.CENTER);
        buttonLayout.setBackgroundColor(Color.WHITE);
        buttonLayout.setVisibility(View.VISIBLE);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        Button okBtn = new Button(context);
        okBtn.setId(1342177283);
        okBtn.setBackgroundColor(Color.WHITE);
        okBtn.setGravity(Gravity.CENTER);
        okBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        okBtn.setVisibility(View.VISIBLE);
        okBtn.setText("确认");
        okBtn.setTextColor(0xff48c997);
        // On the 853px example each button is 426px, and 426 + 1px divider + 426 fills the row
        // exactly.
        buttonLayout.addView(okBtn, new LinearLayout.LayoutParams((int) (contentWidth * 0.5), (int) (contentHeight * 0.178)));

        TextView buttonDivider = new TextView(context);
        buttonDivider.setBackgroundColor(0xffdcdcdc);
        buttonLayout.addView(buttonDivider, new LinearLayout.LayoutParams(1, (int) (contentHeight * 0.178)));

        Button cancelBtn = new Button(context);
        cancelBtn.setId(1342177284);
        cancelBtn.setBackgroundColor(Color.WHITE);
        cancelBtn.setGravity(Gravity.CENTER);
        cancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        cancelBtn.setVisibility(View.VISIBLE);
        cancelBtn.setText("返回");
        cancelBtn.setTextColor(0xfff29076);
        buttonLayout.addView(cancelBtn, new LinearLayout.LayoutParams((int) (contentWidth * 0.5), (int) (contentHeight * 0.178)));
        twoButtonDialog.addView(buttonLayout, new LinearLayout.LayoutParams(contentWidth, (int) (contentHeight * 0.178)));
        // Added without params, so the box keeps the layout params set on it earlier.
        parentLayout.addView(twoButtonDialog);
        return parentLayout;
    }

    /**
     * Returns a full-screen vertical column holding a scrollable rounded agreement box and, below
     * it, a round close button; style 0 picks the privacy title and privacy.txt, any other value
     * the user-agreement title and user.txt. The box is 80% of the width and 71.2% of the height,
     * e.g. 864x1367 on 1080x1920.
     */
    public static LinearLayout createAgreementDialog(Context context, int style) {
        LinearLayout agreementDialog = new LinearLayout(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int height = wm.getDefaultDisplay().getHeight();
        int width = wm.getDefaultDisplay().getWidth();
        double dialogWidth = 0.8;
        double dialogHeight = 0.712;
        double dialogWidthScale = width * dialogWidth;
        double dialogHeightScale = height * dialogHeight;


        agreementDialog.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        agreementDialog.setGravity(Gravity.CENTER);
        agreementDialog.setOrientation(LinearLayout.VERTICAL);
        agreementDialog.setVisibility(View.VISIBLE);
        LinearLayout agreementBox = new LinearLayout(context);
        // These params are replaced when the box is added to the column further down, so its final
        // size comes from dialogWidthScale and dialogHeightScale.
        agreementBox.setLayoutParams(new LinearLayout.LayoutParams((int) (width * 0.79), (int) (height * 0.42)));
        agreementBox.setGravity(Gravity.CENTER);
        agreementBox.setBackgroundColor(Color.WHITE);
        agreementBox.setOrientation(LinearLayout.VERTICAL);
        agreementBox.setVisibility(View.VISIBLE);
        GradientDrawable dialogDrawable = new GradientDrawable();
        dialogDrawable.setCornerRadii(new float[]{25, 25, 25, 25, 25, 25, 25, 25});
        // Light gray fill with a 1px gray border and 25px corners, installed as the box background
        // below.
        dialogDrawable.setColor(Color.parseColor("#F3F3F3"));
        dialogDrawable.setStroke(1, Color.parseColor("#D2D2D2"));

        agreementBox.setBackground(dialogDrawable);
        // Title and agreement text both sit inside this ScrollView, so long text scrolls together
        // with the title.
        ScrollView scroll = new ScrollView(context);
        agreementBox.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        TextView titleView = new TextView(context);
        // Any non-zero style, negative included, takes the second title.
        if (style == 0) {
            titleView.setText("个人信息保护政策");
        } else {
            titleView.setText("用户服务协议");
        }
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleView.setGravity(Gravity.CENTER);

        TextView contentView = new TextView(context);
        contentView.setId(805306384);
        // ScrollingMovementMethod also lets the text view scroll its own contents.
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Stays empty if any asset step throws, so the box then shows only the title.
        String result = "";
        try {
            AssetManager assetManager = context.getAssets();
            // privacy.txt is always opened first; for any style other than 0 it is closed and
            // user.txt is opened in its place.
            InputStream is = assetManager.open("privacy.txt");
            if (style != 0) {
                is.close();
                is = assetManager.open("user.txt");
            }
            int size = is.available();    //文件大小
            byte[] buffer = new byte[size];   //建立一个字节缓冲区
            is.read(buffer);    //将文件中的数据读到缓冲区中
            is.close();
            // Bytes are decoded with the platform default charset, which is UTF-8 on Android.
            result = new String(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        contentView.append(result);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        contentView.setTextColor(Color.parseColor("#666666"));
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Side and top margins are 4% of the screen width (43px on a 1080-wide screen) with no
        // bottom margin; the same params object serves both title and text.
        textParams.setMargins((int) (width * 0.04), (int) (width * 0.04), (int) (width * 0.04), 0);

        content.addView(titleView, textParams);
        content.addView(contentView, textParams);
        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setGravity(Gravity.CENTER);

        InputStream inputStream = null;
        AssetManager assetManager = context.getAssets();
        try {
            inputStream = assetManager.open("MsspClient/icons/btn_close_circle.png");
        } catch (Exception e) {
        }
        ImageButton cancelAgreement = new ImageButton(context);
        cancelAgreement.setId(805306377);
        Drawable background = Drawable.createFromStream(inputStream, null);
        FileUtils.closeQuietly(inputStream);
        // The transparent color is set first and then replaced by the decoded icon drawable on the
        // next line.
        cancelAgreement.setBackgroundColor(0x00FFFFFF);
        cancelAgreement.setBackground(background);
        LinearLayout.LayoutParams closeButtonParams = new LinearLayout.LayoutParams(
                (int) (width * 0.0667), (int) (width * 0.0667));
        closeButtonParams.setMargins(0, (int) (width * 0.0667), 0, 0);
        // The box is added before the close button, so in the vertical column the button sits
        // beneath it.
        agreementDialog.addView(agreementBox, new LinearLayout.LayoutParams((int) (dialogWidthScale), (int) (dialogHeightScale)));
        agreementDialog.addView(cancelAgreement, closeButtonParams);
        return agreementDialog;
    }


    /**
     * 内部方法：设置键盘按键的公共属性.
     */
    private static void styleButton(Button keyButton, int keyBackground) {
        // Each key gets its own new rounded drawable, so keys never share drawable state; the
        // static field keeps only the most recent one.
        buttonBackground = createRoundedBorderDrawable();
        buttonBackground.setColor(Color.WHITE);
        keyButton.setBackground(buttonBackground);
        // This color and the background above replace the blue text and plain white set by
        // createKeyButton, so styleButton must run after it.
        keyButton.setTextColor(Color.parseColor("#5B5B5B"));
    }

    /**
     * Returns a new rectangle with 15px corners and a 1px gray border but no fill; callers set the
     * fill color themselves.
     */
    public static GradientDrawable createRoundedBorderDrawable() {

        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        shape.setCornerRadius(15);
        shape.setStroke(1, Color.parseColor("#D2D2D2"));

        return shape;

    }

    /**
     * 创建键盘面板
     */
    public static LinearLayout createKeyboardPanel(Context context) {
        // Returns a full-screen translucent backdrop with its children pushed to the bottom: a
        // 60%-tall area holding a header card with prompt and password field, then the letter and
        // number keyboards, each 40% tall. Only the number keyboard starts visible, so the visible
        // stack is 0.6+0.4 of the screen. Resets ResourceConstants.passwordVisible to false on
        // each build.
        LinearLayout keyboardPanel = new LinearLayout(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int height = wm.getDefaultDisplay().getHeight();
        int width = wm.getDefaultDisplay().getWidth();
        keyboardPanel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        keyboardPanel.setBackgroundColor(ResourceConstants.translucentGrayColor);
        keyboardPanel.setGravity(Gravity.BOTTOM);
        keyboardPanel.setOrientation(LinearLayout.VERTICAL);
        keyboardPanel.setVisibility(View.VISIBLE);

        LinearLayout panel2 = new LinearLayout(context);
        // Upper area is 60% of the screen height and centers the card inside it.
        panel2.setLayoutParams(new LinearLayout.LayoutParams(width, (int) (height * 0.6)));
        panel2.setGravity(Gravity.CENTER);

        LinearLayout ll3 = new LinearLayout(context);
        LinearLayout.LayoutParams ll3Params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, (int) (height * 0.2));
        // Card is 20% of the screen height, inset 8.7% of the width on each side: on 1080x1920 it
        // is 384px tall with 93px side margins.
        ll3Params.setMargins((int) (width * 0.087), 0, (int) (width * 0.087), 0);
        ll3.setLayoutParams(ll3Params);
        ll3.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable ll3Drawable = new GradientDrawable();
        ll3Drawable.setCornerRadius(25);
        ll3Drawable.setColor(Color.WHITE);
        ll3Drawable.setStroke(1, Color.parseColor("#D2D2D2"));
        ll3.setBackground(ll3Drawable);

        RelativeLayout rl = new RelativeLayout(context);
        GradientDrawable rlDrawable = new GradientDrawable();
        // Only the top two corners are rounded, matching the card's rounded top while the header
        // meets the input area with a square edge.
        rlDrawable.setCornerRadii(new float[]{25, 25, 25, 25, 0, 0, 0, 0});
        rlDrawable.setColor(Color.parseColor("#F3F3F3"));
        rlDrawable.setStroke(1, Color.parseColor("#D2D2D2"));
        rl.setBackground(rlDrawable);

        LinearLayout showTextLayout = new LinearLayout(context);
        showTextLayout.setGravity(Gravity.CENTER);

        // Header icon and prompt text sit side by side in showTextLayout; clearing the icon's
        // background leaves only the image visible.
        ImageButton titleIcon = new ImageButton(context);
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open("MsspClient/icons/keyboard/xin_icon.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        Drawable background = Drawable.createFromStream(inputStream, null);
        FileUtils.closeQuietly(inputStream);
        titleIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        titleIcon.setBackground(null);
        titleIcon.setImageDrawable(background);
        TextView text = new TextView(context);
        text.setText("请输入证书密码    ");
        text.setTextColor(Color.parseColor("#5A5A5A"));
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

        ImageButton hide_keyBoard = new ImageButton(context);
        // Fixed id so the caller can attach a handler to the close icon.
        hide_keyBoard.setId(1073741825);
        InputStream closeIconStream = null;
        try {
            closeIconStream = context.getAssets().open("MsspClient/icons/keyboard/close_icon.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        Drawable closeIcon = Drawable.createFromStream(closeIconStream, null);
        FileUtils.closeQuietly(closeIconStream);
        hide_keyBoard.setScaleType(ImageView.ScaleType.FIT_CENTER);
        hide_keyBoard.setBackground(null);
        hide_keyBoard.setImageDrawable(closeIcon);

        // Close icon is 10% of the width and pinned to the header's right edge, while the prompt
        // group is centered in the same RelativeLayout.
        RelativeLayout.LayoutParams kybrBottomImageParams = new RelativeLayout.LayoutParams((int) (width * 0.1), RelativeLayout.LayoutParams.MATCH_PARENT);
        kybrBottomImageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        kybrBottomImageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams((int) (width * 0.1), RelativeLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams labelViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        labelViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        showTextLayout.addView(titleIcon, centerParams);
        showTextLayout.addView(text);
        rl.addView(showTextLayout, labelViewParams);
        rl.addView(hide_keyBoard, kybrBottomImageParams);
        LinearLayout ll2 = new LinearLayout(context);
        ll2.setGravity(Gravity.CENTER);
        ll2.setOrientation(LinearLayout.VERTICAL);
        LinearLayout ll1 = new LinearLayout(context);
        ll1.setGravity(Gravity.CENTER);
        EditText inputTextHide = new EditText(context);
        inputTextHide.setId(805306370);
        inputTextHide.setGravity(Gravity.CENTER);
        inputTextHide.setScrollX(5);
        inputTextHide.setScrollY(5);
        inputTextHide.setSingleLine();
        inputTextHide.setMaxEms(10);
        // Caps the entered text at 20 characters.
        InputFilter[] filters = {new InputFilter.LengthFilter(20)};
        inputTextHide.setFilters(filters);
        inputTextHide.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Not focusable, so the field cannot take focus from touch; its text has to be written
        // from code.
        inputTextHide.setFocusable(false);
        inputTextHide.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        inputTextHide.setBackgroundColor(Color.TRANSPARENT);
        ImageButton showpsdImg = new ImageButton(context);
        // Fixed id for the show-password toggle; the shared passwordVisible flag is set to false
        // alongside it, so every newly built panel starts with the flag false.
        showpsdImg.setId(1073741826);
        ResourceConstants.passwordVisible = false;
        InputStream showPasswordStream = null;
        try {
            showPasswordStream = context.getAssets().open("MsspClient/icons/keyboard/show_password.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        Drawable showpsdImgBackground = Drawable.createFromStream(showPasswordStream, null);
        FileUtils.closeQuietly(showPasswordStream);
        showpsdImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
        showpsdImg.setBackground(showpsdImgBackground);

        // Field takes 60% of the width and the toggle 8%; the 2px underline added below is 68%,
        // matching the two together.
        ll1.addView(inputTextHide, (int) (width * 0.6), LinearLayout.LayoutParams.WRAP_CONTENT);
        ll1.addView(showpsdImg, (int) (width * 0.08), LinearLayout.LayoutParams.WRAP_CONTENT);

        View line = new View(context);
        line.setBackgroundColor(ResourceConstants.lightGrayColor);
        ll2.addView(ll1);
        ll2.addView(line, (int) (width * 0.68), 2);
        // Weights 1 and 2 split the card height into thirds: on a 1920-tall screen the 384px card
        // gets a 128px header and a 256px input area.
        ll3.addView(rl, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        ll3.addView(ll2, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 2));
        panel2.addView(ll3);
        keyboardPanel.addView(panel2);
        // Both keyboards get the remaining 40% of the height and a key margin of 0.6% of the width
        // (6px on a 1080-wide screen).
        int keyboardHeight = (int) (height * 0.4);
        LinearLayout qwertyKeyboard = createQwertyKeyboard(context, width, keyboardHeight, (int) (width * 0.006));
        LinearLayout numericKeyboard = createNumericKeyboard(context, width, keyboardHeight, (int) (width * 0.006));
        // The letter keyboard is added first but starts GONE, so only the number keyboard takes
        // space until one is toggled.
        keyboardPanel.addView(qwertyKeyboard);
        keyboardPanel.addView(numericKeyboard);

        return keyboardPanel;
    }


    /**
     * Builds five rows of six equal-width keys: three letter rows, then 123 + four letters +
     * backspace, then shift + four letters + done. Letter keys take consecutive ids from KEY_Q,
     * KEY_U, KEY_D, KEY_L and KEY_V, and their labels from letterKeyMap under the same id.
     */
    private static LinearLayout createQwertyKeyboard(Context context, int keyboardWidth, int keyboardHeight, int keyMargin) {
        LinearLayout qwertyKeyboard = new LinearLayout(context);
        qwertyKeyboard.setId(805306368);
        qwertyKeyboard.setLayoutParams(new LinearLayout.LayoutParams(keyboardWidth, keyboardHeight));
        qwertyKeyboard.setBackgroundColor(ResourceConstants.lightGrayColor);
        qwertyKeyboard.setGravity(Gravity.CENTER);
        qwertyKeyboard.setOrientation(LinearLayout.VERTICAL);
        // Starts hidden; the number keyboard is the one shown first.
        qwertyKeyboard.setVisibility(View.GONE);
        // Width 0 with weight 1 makes all keys in a row equally wide; this one params object is
        // shared by every key added with it, so a later change to it affects them all.
        LinearLayout.LayoutParams keyParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        keyParams.setMargins(keyMargin, keyMargin, keyMargin, keyMargin);
        LinearLayout row1 = createPlainLayout(context);
        for (int i = 0; i < 6; i++) {
            // Ids KEY_Q+0 to KEY_Q+5 are assumed consecutive; String.valueOf turns a missing map
            // entry into the text null.
            Button key = createKeyButton(context, ResourceConstants.KEY_Q + i);
            key.setText(String.valueOf(ResourceConstants.letterKeyMap.get(ResourceConstants.KEY_Q + i)));
            styleButton(key, Color.parseColor("#D2D2D2"));

            row1.addView(key, keyParams);
        }

        // Height 0 with weight 1 gives each of the five rows one fifth of keyboardHeight, e.g.
        // 153px of 768 on a 1920-tall screen.
        qwertyKeyboard.addView(row1, new LinearLayout.LayoutParams(keyboardWidth, 0, 1));

        LinearLayout row2 = createPlainLayout(context);
        for (int i = 0; i < 6; i++) {
            Button key = createKeyButton(context, ResourceConstants.KEY_U + i);
            key.setText(String.valueOf(ResourceConstants.letterKeyMap.get(ResourceConstants.KEY_U + i)));
            styleButton(key, Color.parseColor("#D2D2D2"));

            row2.addView(key, keyParams);
        }
        qwertyKeyboard.addView(row2, new LinearLayout.LayoutParams(keyboardWidth, 0, 1));

        LinearLayout row3 = createPlainLayout(context);
        for (int i = 0; i < 6; i++) {
            Button key = createKeyButton(context, ResourceConstants.KEY_D + i);
            key.setText(String.valueOf(ResourceConstants.letterKeyMap.get(ResourceConstants.KEY_D + i)));
            styleButton(key, Color.parseColor("#D2D2D2"));

            row3.addView(key, keyParams);
        }
        qwertyKeyboard.addView(row3, new LinearLayout.LayoutParams(keyboardWidth, 0, 1));


        LinearLayout row4 = createPlainLayout(context);

        // Fixed id so the caller can find the 123 key.
        Button switchToNumericKey = createKeyButton(context, 805306376);
        switchToNumericKey.setText("123");
        switchToNumericKey.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        styleButton(switchToNumericKey, Color.parseColor("#D2D2D2"));
        row4.addView(switchToNumericKey, keyParams);

        for (int i = 0; i < 4; i++) {
            Button key = createKeyButton(context, ResourceConstants.KEY_L + i);
            key.setText(String.valueOf(ResourceConstants.letterKeyMap.get(ResourceConstants.KEY_L + i)));
            styleButton(key, Color.parseColor("#D2D2D2"));

            row4.addView(key, keyParams);
        }

        // Backspace builds the same white bordered shape inline, since styleButton takes a Button
        // and ImageButton is not one.
        ImageButton backspaceKey = new ImageButton(context);
        backspaceKey.setId(805306372);
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        shape.setColor(Color.WHITE);
        shape.setCornerRadius(15);
        shape.setStroke(1, Color.parseColor("#D2D2D2"));
        InputStream inputStream = null;
        AssetManager assetManager = context.getAssets();
        try {
            inputStream = assetManager.open("MsspClient/icons/keyboard/delete.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        Drawable background = Drawable.createFromStream(inputStream, null);
        FileUtils.closeQuietly(inputStream);
        backspaceKey.setScaleType(ImageView.ScaleType.FIT_CENTER);
        backspaceKey.setBackground(shape);
        backspaceKey.setImageDrawable(background);
        // 50px padding on every side shrinks the delete icon inside the key.
        backspaceKey.setPadding(50, 50, 50, 50);
        row4.addView(backspaceKey, keyParams);

        qwertyKeyboard.addView(row4, new LinearLayout.LayoutParams(keyboardWidth, 0, 1));


        LinearLayout row5 = createPlainLayout(context);

        ImageButton shiftKey = new ImageButton(context);
        shiftKey.setId(805306371);
        InputStream shiftIconStream = null;
        try {
            shiftIconStream = assetManager.open("MsspClient/icons/keyboard/shiftlowercase.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        Drawable shiftBackground = Drawable.createFromStream(shiftIconStream, null);
        FileUtils.closeQuietly(shiftIconStream);
        shiftKey.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Shift has no background, unlike the other keys, so only its icon shows on the gray row.
        shiftKey.setBackground(null);
        shiftKey.setImageDrawable(shiftBackground);
        row5.addView(shiftKey, keyParams);

        for (int i = 0; i < 4; i++) {
            Button key = createKeyButton(context, ResourceConstants.KEY_V + i);
            key.setText(String.valueOf(ResourceConstants.letterKeyMap.get(ResourceConstants.KEY_V + i)));
            styleButton(key, Color.parseColor("#D2D2D2"));

            row5.addView(key, keyParams);
        }

        // Done skips styleButton and gets its own green fill and white text, replacing the blue
        // from createKeyButton.
        Button doneKey = createKeyButton(context, 805306373);
        GradientDrawable doneKeyShape = new GradientDrawable();
        doneKeyShape.setShape(GradientDrawable.RECTANGLE);
        doneKeyShape.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        doneKeyShape.setColor(Color.parseColor("#70C7B4"));
        doneKeyShape.setCornerRadius(15);
        doneKeyShape.setStroke(1, Color.parseColor("#D2D2D2"));
        doneKey.setBackground(doneKeyShape);
        doneKey.setTextColor(Color.WHITE);
        doneKey.setText("完成");
        doneKey.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        row5.addView(doneKey, keyParams);
        qwertyKeyboard.addView(row5, new LinearLayout.LayoutParams(keyboardWidth, 0, 1));

        return qwertyKeyboard;
    }

    /**
     * Builds a number pad split 3:1 across the width: a left block of rows 1-2-3, 4-5-6, 7-8-9 and
     * a lone 0, and a right column of backspace, ABC and done. Digit keys take consecutive ids
     * from DIGIT_KEY_1, DIGIT_KEY_4 and DIGIT_KEY_7 plus DIGIT_KEY_0, labelled from digitKeyMap.
     * On 1080 wide the block is 810px and the column 270px.
     */
    private static LinearLayout createNumericKeyboard(Context context, int keyboardWidth, int keyboardHeight, int keyMargin) {
        LinearLayout numericKeyboard = new LinearLayout(context);
        numericKeyboard.setId(268435456);
        numericKeyboard.setLayoutParams(new LinearLayout.LayoutParams(keyboardWidth, keyboardHeight));
        numericKeyboard.setBackgroundColor(ResourceConstants.lightGrayColor);
        numericKeyboard.setGravity(Gravity.CENTER);
        numericKeyboard.setOrientation(LinearLayout.HORIZONTAL);
        // Visible from the start, unlike the letter keyboard.
        numericKeyboard.setVisibility(View.VISIBLE);

        LinearLayout.LayoutParams keyParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        keyParams.setMargins(keyMargin, keyMargin, keyMargin, keyMargin);

        LinearLayout keypad = new LinearLayout(context);
        // Width 0 with weight 3 here and weight 1 on buttonRow splits keyboardWidth 3:1.
        keypad.setLayoutParams(new LinearLayout.LayoutParams(0, keyboardHeight, 3));
        keypad.setGravity(Gravity.CENTER);
        keypad.setOrientation(LinearLayout.VERTICAL);

        LinearLayout keypadRow1 = createPlainLayout(context);
        for (int i = 0; i < 3; i++) {
            Button key = createKeyButton(context, ResourceConstants.DIGIT_KEY_1 + i);
            key.setText(String.valueOf(ResourceConstants.digitKeyMap.get(ResourceConstants.DIGIT_KEY_1 + i)));
            styleButton(key, Color.parseColor("#D2D2D2"));

            keypadRow1.addView(key, keyParams);
        }
        keypad.addView(keypadRow1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout keypadRow2 = createPlainLayout(context);
        for (int i = 0; i < 3; i++) {
            Button key = createKeyButton(context, ResourceConstants.DIGIT_KEY_4 + i);
            key.setText(String.valueOf(ResourceConstants.digitKeyMap.get(ResourceConstants.DIGIT_KEY_4 + i)));
            styleButton(key, Color.parseColor("#D2D2D2"));

            keypadRow2.addView(key, keyParams);
        }
        keypad.addView(keypadRow2, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout keypadRow3 = createPlainLayout(context);
        for (int i = 0; i < 3; i++) {
            Button key = createKeyButton(context, ResourceConstants.DIGIT_KEY_7 + i);
            key.setText(String.valueOf(ResourceConstants.digitKeyMap.get(ResourceConstants.DIGIT_KEY_7 + i)));
            styleButton(key, Color.parseColor("#D2D2D2"));

            keypadRow3.addView(key, keyParams);
        }
        keypad.addView(keypadRow3, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout keypadRow4 = createPlainLayout(context);
        Button zeroKey = createKeyButton(context, ResourceConstants.DIGIT_KEY_0);
        zeroKey.setText(String.valueOf(ResourceConstants.digitKeyMap.get(ResourceConstants.DIGIT_KEY_0)));
        styleButton(zeroKey, Color.parseColor("#D2D2D2"));

        // Sole child of its row with weight 1, so the 0 key spans the full width of the left
        // block.
        keypadRow4.addView(zeroKey, keyParams);
        keypad.addView(keypadRow4, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout buttonRow = new LinearLayout(context);
        buttonRow.setLayoutParams(new LinearLayout.LayoutParams(0, keyboardHeight, 1));
        buttonRow.setGravity(Gravity.CENTER);
        buttonRow.setOrientation(LinearLayout.VERTICAL);

        ImageButton backspaceKey = new ImageButton(context);
        backspaceKey.setId(268501002);
        //创建shape实例
        GradientDrawable backspaceKeyShape = new GradientDrawable();
        backspaceKeyShape.setShape(GradientDrawable.RECTANGLE);
        backspaceKeyShape.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        backspaceKeyShape.setColor(Color.WHITE);
        backspaceKeyShape.setCornerRadius(15);
        // Its border color differs from the gray used on the other keys.
        backspaceKeyShape.setStroke(1, Color.parseColor("#A8B2BA"));

        InputStream inputStream = null;
        AssetManager assetManager = context.getAssets();
        try {
            inputStream = assetManager.open("MsspClient/icons/keyboard/delete.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        Drawable background = Drawable.createFromStream(inputStream, null);
        FileUtils.closeQuietly(inputStream);
        backspaceKey.setScaleType(ImageView.ScaleType.CENTER_CROP);
        backspaceKey.setBackground(backspaceKeyShape);
        backspaceKey.setImageDrawable(background);
        // 110px padding per side shrinks the icon much more than the 50px on the letter keyboard's
        // delete key; CENTER_CROP then fills what remains.
        backspaceKey.setPadding(110, 110, 110, 110);
        // Backspace, ABC and done weigh 1, 1 and 2, so they get a quarter, a quarter and half of
        // the column height: 192, 192 and 384px for a 768px keyboard, before margins.
        LinearLayout.LayoutParams lastRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
        lastRowParams.setMargins(keyMargin, keyMargin, keyMargin, keyMargin);
        buttonRow.addView(backspaceKey, lastRowParams);

        // Fixed id so the caller can find the ABC key.
        Button switchToLetterKey = createKeyButton(context, 268501004);
        switchToLetterKey.setText("ABC");
        styleButton(switchToLetterKey, Color.parseColor("#D2D2D2"));

        LinearLayout.LayoutParams lastButtonRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
        lastButtonRowParams.setMargins(keyMargin, keyMargin, keyMargin, keyMargin);
        buttonRow.addView(switchToLetterKey, lastButtonRowParams);

        Button doneKey = createKeyButton(context, 268501003);
        GradientDrawable doneKeyShape = new GradientDrawable();
        doneKeyShape.setShape(GradientDrawable.RECTANGLE);
        doneKeyShape.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        doneKeyShape.setColor(Color.parseColor("#70C7B4"));
        doneKeyShape.setCornerRadius(15);
        doneKeyShape.setStroke(1, Color.parseColor("#D2D2D2"));
        doneKey.setBackground(doneKeyShape);
        doneKey.setTextColor(Color.WHITE);
        doneKey.setText("完成");

        LinearLayout.LayoutParams doneKeyParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 2);
        doneKeyParams.setMargins(keyMargin, keyMargin, keyMargin, keyMargin);
        buttonRow.addView(doneKey, doneKeyParams);

        numericKeyboard.addView(keypad);
        numericKeyboard.addView(buttonRow);

        return numericKeyboard;
    }

    /**
     * Base key: given id, white background, centered 18sp blue text. Most callers then run
     * styleButton, which swaps in a rounded bordered background and gray text.
     */
    public static Button createKeyButton(Context context, int id) {
        Button keyButton = new Button(context);
        keyButton.setId(id);
        keyButton.setBackgroundColor(Color.WHITE);
        keyButton.setGravity(Gravity.CENTER);
        keyButton.setTextColor(0xFF0073C8);
        keyButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        return keyButton;
    }


}
