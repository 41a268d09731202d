// Stand-in for the uni-app host's io.dcloud.feature.uniapp.common.UniModule (base class of a JS-callable module).
package io.dcloud.feature.uniapp.common;

import io.dcloud.feature.uniapp.UniSDKInstance;

public class UniModule {
    protected UniSDKInstance mUniSDKInstance;

    public void setUniSDKInstance(UniSDKInstance instance) {
        this.mUniSDKInstance = instance;
    }
}
