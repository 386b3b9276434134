/*
 * Shows the bundled user agreement page in a full-size WebView built in code and added to the
 * bound container. Apart from the layout and the page, it works like the privacy policy screen.
 */
package com.quavitix.duoli.ui.login;

import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.quavitix.duoli.R;
import com.quavitix.duoli.ui.base.BaseActivity;

public class TermsActivity extends BaseActivity {

    FrameLayout webViewContainer;

    @Override
    protected Object getLayout() {
        return R.layout.activity_terms;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Uses the application context, so this activity is not the WebView's context.
        WebView webView = new WebView(getApplicationContext());
        webView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Without a client, link taps would open outside the app.
        webView.setWebViewClient(new WebViewClient());
        webViewContainer.addView(webView);
        webView.loadUrl("file:///android_asset/user_agreement.html");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initPlay() {

    }

    @Override
    protected void initListener() {

    }
}
