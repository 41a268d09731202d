package cn.org.bjca.signet.component.core.ui;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import cn.org.bjca.signet.component.core.resources.ResourceConstants;

final class KeyboardModeListener implements View.OnClickListener {

    KeyboardModeListener(Button[] buttonArr, ImageButton imageButton, GradientDrawable gradientDrawable, Drawable drawable, LinearLayout linearLayout, LinearLayout linearLayout2) {
        this.buttons = buttonArr;
        this.imageButton = imageButton;
        this.background = gradientDrawable;
        this.image = drawable;
        this.hiddenLayout = linearLayout;
        this.shownLayout = linearLayout2;
    }

    public void onClick(View view) {
        ResourceConstants.initialized = false;
        DialogHelper.refreshKeyLabels(this.buttons, ResourceConstants.initialized);
        this.imageButton.setBackground(this.background);
        this.imageButton.setImageDrawable(this.image);
        this.hiddenLayout.setVisibility(View.GONE);
        this.shownLayout.setVisibility(View.VISIBLE);
    }

    final Button[] buttons;
    final ImageButton imageButton;
    final GradientDrawable background;
    final Drawable image;
    final LinearLayout hiddenLayout;
    final LinearLayout shownLayout;
}
