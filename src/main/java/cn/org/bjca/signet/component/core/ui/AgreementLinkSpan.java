/*
 * A clickable text span that, when its text is tapped, opens the agreement popup in style 1
 * through DialogHelper, using the context given at construction.
 */
package cn.org.bjca.signet.component.core.ui;

import android.content.Context;
import android.text.style.ClickableSpan;
import android.view.View;

final class AgreementLinkSpan extends ClickableSpan {
    final Context context;

    AgreementLinkSpan(Context ctx) {
        this.context = ctx;
    }

    @Override
    public void onClick(View widget) {
        DialogHelper.showAgreementDialog(context, 1);
    }
}
