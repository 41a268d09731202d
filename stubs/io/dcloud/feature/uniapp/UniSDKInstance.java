// Stand-in for the uni-app host's module instance (io.dcloud.feature.uniapp.UniSDKInstance): it gives a module its Context.
package io.dcloud.feature.uniapp;

import android.content.Context;

public class UniSDKInstance {
    private final Context context;

    public UniSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
