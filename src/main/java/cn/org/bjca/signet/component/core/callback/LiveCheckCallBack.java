/*
 * Requests a liveness check with a chosen number of actions under request code 1064. It closes the
 * loading dialog, then hands the LiveCheckResult from LiveCheckResultHolder to onLiveCheckResult.
 */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.component.core.bean.results.LiveCheckResult;
import cn.org.bjca.signet.component.core.parser.LiveCheckResultHolder;
import cn.org.bjca.signet.component.core.ui.DialogHelper;

public abstract class LiveCheckCallBack extends SignetBaseCallBack {
    private int requestCode;
    private int actionNumbers;

    public LiveCheckCallBack(final Context context, int actionNumbers) {
        super(context);
        this.requestCode = 1064;
        this.actionNumbers = actionNumbers;
    }

    /**
     * Bundle building and result handling are both final here, so subclasses can only supply
     * onLiveCheckResult. actionNumbers is passed through with no range check.
     */
    @Override
    public final Bundle getBundle() {
        final Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_KEY_REQ_CODE", requestCode);
        bundle.putInt("BUNDLE_KEY_LIVEACTION_NUMBER", actionNumbers);
        return bundle;
    }

    @Override
    public final void onSignetResult() {
        DialogHelper.dismissLoading();
        onLiveCheckResult(LiveCheckResultHolder.getInstance().fetchLiveCheck());
    }

    public abstract void onLiveCheckResult(LiveCheckResult value);
}
