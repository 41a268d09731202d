/*
 * Queries user certificates under an MSSP ID with request code 1083. When the result arrives, it
 * closes the loading dialog and passes the QueryUserCertResult from QueryCertResultHolder to
 * onQueryCertResult.
 */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.component.core.bean.results.QueryUserCertResult;
import cn.org.bjca.signet.component.core.parser.QueryCertResultHolder;
import cn.org.bjca.signet.component.core.ui.DialogHelper;

public abstract class QueryUserCertCallBack extends SignetBaseCallBack {
    private int requestCode;
    private String msspID;

    /**
     * This form leaves requestCode at 0 and msspID null, and getBundle sends them as they are.
     */
    public QueryUserCertCallBack(final Context context) {
        super(context);
    }

    public QueryUserCertCallBack(final Context context, final String msspID) {
        super(context);
        requestCode = 1083;
        this.msspID = msspID;
    }

    @Override
    public Bundle getBundle() {
        final Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_KEY_REQ_CODE", requestCode);
        bundle.putString("BUNDLE_KEY_MSSP_ID", msspID);

        return bundle;
    }

    @Override
    public void onSignetResult() {
        DialogHelper.dismissLoading();
        onQueryCertResult(QueryCertResultHolder.getInstance().fetchQueryUserCert());
    }

    public abstract void onQueryCertResult(QueryUserCertResult value);
}
