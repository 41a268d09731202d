package cn.org.bjca.signet.component.core.callback;

import android.content.Context;
import android.os.Bundle;

public abstract class SignetBaseCallBack {
    protected Context context;

    public SignetBaseCallBack(final Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract Bundle getBundle();

    public abstract void onSignetResult();
}
