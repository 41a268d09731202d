/*
 * Full-size LinearLayout holding a single WebView. The constructor calls setupWebView, which makes
 * both views match the parent. When the code is in CoreConfig.transparentCodes, both backgrounds
 * become transparent. Otherwise only the container gets a fixed colour and the WebView keeps its
 * default background.
 */
package cn.org.bjca.signet.component.core.widget;

import android.content.Context;
import android.graphics.Color;
import android.webkit.WebView;
import android.widget.LinearLayout;

import cn.org.bjca.signet.component.core.config.CoreConfig;

public class WebViewContainer extends LinearLayout {
    public WebViewContainer(Context context, int code) {
        super(context);
        this.setupWebView(context, code);
    }

    public void setupWebView(Context context, int code) {
        this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // The same membership test is repeated at the WebView step, so the container and the
        // WebView agree on transparency.
        if(CoreConfig.transparentCodes.contains(code)) {
            this.setBackgroundColor(Color.TRANSPARENT);
        }
        else {
            this.setBackgroundColor(16777216);
        }

        WebView webView = new WebView(context);
        webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        if(CoreConfig.transparentCodes.contains(code)) {
            webView.setBackgroundColor(Color.TRANSPARENT);
        }

        this.addView(webView);
    }
}
