/*
 * On click, returns the PIN keyboard to lower case and switches which of two layouts is visible.
 * It clears the shared ResourceConstants.shiftOn flag and relabels the letter buttons through
 * DialogHelper.refreshKeyLabels. It then resets the shift key's background and icon, hides one
 * layout and shows the other.
 */
package cn.org.bjca.signet.component.core.ui;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import cn.org.bjca.signet.component.core.resources.ResourceConstants;

final class KeyboardModeListener implements View.OnClickListener {

    KeyboardModeListener(Button[] letterButtons, ImageButton shiftKey, GradientDrawable background, Drawable lowerCaseIcon, LinearLayout hiddenLayout, LinearLayout shownLayout) {
        this.letterButtons = letterButtons;
        this.shiftKey = shiftKey;
        this.background = background;
        this.lowerCaseIcon = lowerCaseIcon;
        this.hiddenLayout = hiddenLayout;
        this.shownLayout = shownLayout;
    }

    public void onClick(View view) {
        // Clearing the flag first means refreshKeyLabels receives false and later presses in
        // KeyPressTouchListener append lower-case letters.
        ResourceConstants.shiftOn = false;
        DialogHelper.refreshKeyLabels(this.letterButtons, ResourceConstants.shiftOn);
        this.shiftKey.setBackground(this.background);
        this.shiftKey.setImageDrawable(this.lowerCaseIcon);
        this.hiddenLayout.setVisibility(View.GONE);
        this.shownLayout.setVisibility(View.VISIBLE);
    }

    final Button[] letterButtons;
    final ImageButton shiftKey;
    final GradientDrawable background;
    final Drawable lowerCaseIcon;
    final LinearLayout hiddenLayout;
    final LinearLayout shownLayout;
}
