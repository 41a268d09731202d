// Stand-in for the uni-app host's io.dcloud.feature.uniapp.bridge.UniJSCallback (hands a result back to JS).
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {
    void invoke(Object data);
}
