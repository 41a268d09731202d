/*
 * Shift-key click handler for an on-screen keyboard. Each click flips the static
 * ResourceConstants.shiftOn flag and swaps the key icon between the upper- and lower-case
 * drawables. It then asks DialogHelper to relabel the letter buttons for the new state.
 */
package cn.org.bjca.signet.component.core.ui;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import cn.org.bjca.signet.component.core.resources.ResourceConstants;

final class ToggleImageClickListener implements View.OnClickListener {
    final ImageButton shiftKey;
    final GradientDrawable background;
    final Drawable upperCaseIcon;
    final Drawable lowerCaseIcon;
    final Button[] letterButtons;

    ToggleImageClickListener(ImageButton shiftKey, GradientDrawable background, Drawable upperCaseIcon, Drawable lowerCaseIcon, Button[] letterButtons) {
        this.shiftKey = shiftKey;
        this.background = background;
        this.upperCaseIcon = upperCaseIcon;
        this.lowerCaseIcon = lowerCaseIcon;
        this.letterButtons = letterButtons;
    }

    @Override  // android.view.View$OnClickListener
    public void onClick(View view) {
        if(!ResourceConstants.shiftOn) {
            ResourceConstants.shiftOn = true;
            // Both branches set the same background, so only the icon shows which state is active.
            this.shiftKey.setBackground(this.background);
            this.shiftKey.setImageDrawable(this.upperCaseIcon);
        }
        else {
            ResourceConstants.shiftOn = false;
            this.shiftKey.setBackground(this.background);
            this.shiftKey.setImageDrawable(this.lowerCaseIcon);
        }

        // Runs after the flag flip, so the buttons are relabelled for the state just entered
        // rather than the one left.
        DialogHelper.refreshKeyLabels(this.letterButtons, ResourceConstants.shiftOn);
    }
}
