/*
 * Click handler that swaps two layouts: each click hides the first layout and shows the second,
 * and GONE also removes the first from layout space.
 */
package cn.org.bjca.signet.component.core.ui;

import android.view.View;
import android.widget.LinearLayout;

final class HideShowClickListener implements View.OnClickListener {
    final LinearLayout hiddenLayout;
    final LinearLayout shownLayout;

    HideShowClickListener(LinearLayout hiddenLayout, LinearLayout shownLayout) {
        this.hiddenLayout = hiddenLayout;
        this.shownLayout = shownLayout;
    }

    @Override  // android.view.View$OnClickListener
    public void onClick(View view) {
        this.hiddenLayout.setVisibility(View.GONE);
        this.shownLayout.setVisibility(View.VISIBLE);
    }
}
