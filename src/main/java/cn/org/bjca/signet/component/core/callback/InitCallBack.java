/*
 * Requests initialisation under a given MSSP ID and algorithm policy with request code 1082. When
 * the result arrives, it closes the loading dialog and passes the SignetBaseResult from
 * InitResultHolder to onInitResult.
 */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.component.core.bean.results.SignetBaseResult;
import cn.org.bjca.signet.component.core.enums.AlgoPolicy;
import cn.org.bjca.signet.component.core.parser.InitResultHolder;
import cn.org.bjca.signet.component.core.ui.DialogHelper;

public abstract class InitCallBack extends SignetBaseCallBack {
    private int requestCode;
    private String msspID;
    private AlgoPolicy algoPolicy;

    public InitCallBack(final Context context, final String msspID, final AlgoPolicy algoPolicy) {
        super(context);
        this.requestCode = 1082;
        this.msspID = msspID;
        this.algoPolicy = algoPolicy;
    }

    @Override
    public Bundle getBundle() {
        final Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_KEY_REQ_CODE", requestCode);
        bundle.putString("BUNDLE_KEY_MSSP_ID", msspID);
        // The policy travels as its toString() text, so a null algoPolicy given to the constructor
        // makes this line throw NullPointerException.
        bundle.putString("BUNDLE_KEY_REQ_VERIFY_ALGO", algoPolicy.toString());
        return bundle;
    }

    @Override
    public void onSignetResult() {
        // Dismissal comes first, so the subclass handler runs after the loading dialog is already
        // gone.
        DialogHelper.dismissLoading();
        onInitResult(InitResultHolder.getInstance().fetchOperationResult());
    }

    public abstract void onInitResult(SignetBaseResult value);
}
