package cn.org.bjca.signet.component.core.ui;

import android.view.View;
import android.widget.LinearLayout;

final class HideShowClickListener implements View.OnClickListener {
    final LinearLayout hideButton;
    final LinearLayout showButton;

    HideShowClickListener(LinearLayout hideButton, LinearLayout showButton) {
        this.hideButton = hideButton;
        this.showButton = showButton;
    }

    @Override  // android.view.View$OnClickListener
    public void onClick(View view) {
        this.hideButton.setVisibility(8);
        this.showButton.setVisibility(0);
    }
}
