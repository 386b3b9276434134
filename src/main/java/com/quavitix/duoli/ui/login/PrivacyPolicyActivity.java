/*
 * Shows the bundled privacy policy page in a WebView that is created in code and added, at full
 * size, to the bound container.
 */
package com.quavitix.duoli.ui.login;

import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.quavitix.duoli.R;
import com.quavitix.duoli.ui.base.BaseActivity;

public class PrivacyPolicyActivity extends BaseActivity {
    private static final String TAG = PrivacyPolicyActivity.class.getSimpleName();

    FrameLayout webViewContainer;

    @Override
    protected Object getLayout() {
        return R.layout.activity_privacy_policy;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Built with the application context rather than this activity.
        WebView webView = new WebView(getApplicationContext());
        webView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Setting a WebViewClient keeps link taps inside this WebView instead of handing them to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        // webViewContainer must be bound before initView runs, or this call fails with a
        // NullPointerException.
        webViewContainer.addView(webView);
        webView.loadUrl("file:///android_asset/privacy_policy.html");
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
