/*
 * Carries one encryption request. The three-argument constructor stores the plaintext and
 * certificate, and getBundle packs them under request code 1086. onSignetResult dismisses the
 * loading dialog before passing the result to onEncDataResult, reading it from
 * DecDataResultHolder, the same holder DecDataCallBack reads.
 */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.component.core.bean.results.DataResult;
import cn.org.bjca.signet.component.core.parser.DecDataResultHolder;
import cn.org.bjca.signet.component.core.ui.DialogHelper;

public abstract class EncDataCallBack extends SignetBaseCallBack {
    private int requestCode;
    private String cert;
    private String data;

    /**
     * With only a context, requestCode stays 0 and both strings go into the bundle as null.
     */
    public EncDataCallBack(final Context context) {
        super(context);
    }

    public EncDataCallBack(final Context context, final String data, final String cert) {
        super(context);
        requestCode = 1086;
        this.data = data;
        this.cert = cert;
    }

    @Override
    public Bundle getBundle() {
        final Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_KEY_REQ_CODE", requestCode);
        bundle.putString("BUNDLE_KEY_ENC_CERT", cert);
        bundle.putString("BUNDLE_KEY_ENC_DATA", data);

        return bundle;
    }

    @Override
    public void onSignetResult() {
        DialogHelper.dismissLoading();
        onEncDataResult(DecDataResultHolder.getInstance().fetchDataResult());
    }

    public abstract void onEncDataResult(DataResult value);
}
