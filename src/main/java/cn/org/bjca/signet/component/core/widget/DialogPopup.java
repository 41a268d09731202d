/*
 * Popup window for the fingerprint dialog, built through the nested Builder. create() takes the
 * layout from DialogLayouts, attaches a DismissListener, a touch interceptor and a cancel-button
 * handler, and shows the popup centred. It then finds the title, message, icon and button views by
 * id and fills them from the builder's stored values. The static notifyOnDismiss flag is shared
 * with ButtonClickListener and DismissListener, so a dismissal posts its cancel message from only
 * one of the two listeners.
 */
package cn.org.bjca.signet.component.core.widget;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.org.bjca.signet.component.core.constant.SignetConstants;
import cn.org.bjca.signet.component.core.ui.DialogLayouts;

import java.io.IOException;

public class DialogPopup extends PopupWindow implements SignetConstants.SignFlags {
    /**
     * Static, so every popup shares it; create() sets it to true and ButtonClickListener clears it
     * just before dismissing.
     */
    public static boolean notifyOnDismiss = true;

    public DialogPopup(Context context) {
        super(context);
    }

    public static class Builder {
        private ImageView iconView;
        private Drawable icon;
        /**
         * Package-private so ButtonClickListener and DismissListener can post their result
         * messages to it.
         */
        Handler handler;
        private TextView titleView;
        private TextView messageView;
        private Button cancelButton;
        private Context context;
        private String title;
        private String message;

        public Builder(Context context, Handler handler) {
            super();
            this.context = context;
            this.handler = handler;
        }

        public DialogPopup create() {
            DialogPopup dialog = new DialogPopup(this.context);
            // Reset here so a flag cleared by an earlier popup's cancel button does not silence
            // this popup's dismiss notification.
            DialogPopup.notifyOnDismiss = true;
            View dialogView = DialogLayouts.createFingerprintDialog(this.context);
            dialog.setContentView(dialogView);

            dialog.setOnDismissListener(new DismissListener(this));

            dialog.setFocusable(true);
            // Consumes touches whose coordinates fall outside the dialog view's bounds; inside
            // touches go on to normal handling.
            dialog.setTouchInterceptor(new TouchOutsideListener(this, dialogView));
            AssetManager assets = this.context.getAssets();
            try {
                assets.open("MsspClient/icons/btn_back.png").close();
            }
            catch(IOException e) {
            }

            Drawable.createFromStream(null, null);
            dialog.setBackgroundDrawable(null);
            dialog.showAtLocation(dialogView, Gravity.CENTER, 0, 0);
            dialog.showAsDropDown(dialogView);
            WindowManager windowManager = (WindowManager)this.context.getSystemService("window");
            windowManager.getDefaultDisplay().getHeight();
            windowManager.getDefaultDisplay().getWidth();
            // The views are found only after showing, and they are kept in fields; values stored
            // earlier by the setters are copied in here.
            this.titleView = (TextView)dialogView.findViewById(1610612737);
            this.titleView.setText(this.title);
            this.messageView = (TextView)dialogView.findViewById(1610612740);
            this.messageView.setText(this.message);
            this.cancelButton = (Button)dialogView.findViewById(1610612741);
            this.cancelButton.setOnClickListener(new ButtonClickListener(this, dialog));
            this.iconView = (ImageView)dialogView.findViewById(1610612738);
            this.iconView.setBackground(this.icon);
            return dialog;
        }

        /**
         * Before create() the view field is null and only the value is stored for create() to
         * apply; afterwards the shown view updates at once. setTitle and setIcon follow the same
         * rule.
         */
        public Builder setMessage(String message) {
            this.message = message;
            if (this.messageView != null) {
                this.messageView.setText(message);
            }
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            if (this.titleView != null) {
                this.titleView.setText(title);
            }
            return this;
        }

        public Builder setIcon(Drawable icon) {
            this.icon = icon;
            if (this.iconView != null) {
                this.iconView.setBackground(icon);
            }
            return this;
        }
    }

}
