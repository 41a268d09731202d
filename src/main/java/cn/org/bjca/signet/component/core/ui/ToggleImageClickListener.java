package cn.org.bjca.signet.component.core.ui;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import cn.org.bjca.signet.component.core.resources.ResourceConstants;

final class ToggleImageClickListener implements View.OnClickListener {
    final ImageButton image;
    final GradientDrawable background;
    final Drawable img1;
    final Drawable img2;
    final Button[] buttons;

    ToggleImageClickListener(ImageButton image, GradientDrawable background, Drawable img1, Drawable img2, Button[] buttons) {
        this.image = image;
        this.background = background;
        this.img1 = img1;
        this.img2 = img2;
        this.buttons = buttons;
    }

    @Override  // android.view.View$OnClickListener
    public void onClick(View view) {
        if(!ResourceConstants.initialized) {
            ResourceConstants.initialized = true;
            this.image.setBackground(this.background);
            this.image.setImageDrawable(this.img1);
        }
        else {
            ResourceConstants.initialized = false;
            this.image.setBackground(this.background);
            this.image.setImageDrawable(this.img2);
        }

        DialogHelper.refreshKeyLabels(this.buttons, ResourceConstants.initialized);
    }
}
