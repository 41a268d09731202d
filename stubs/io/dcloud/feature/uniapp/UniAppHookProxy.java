// Stand-in for the uni-app host's io.dcloud.feature.uniapp.UniAppHookProxy (the app-start hook a plugin implements).
package io.dcloud.feature.uniapp;

import android.app.Application;

public interface UniAppHookProxy {
    void onCreate(Application application);

    void onSubProcessCreate(Application application);
}
