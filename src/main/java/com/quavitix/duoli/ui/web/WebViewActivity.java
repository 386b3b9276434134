/*
 * Web page screen built on AgentWeb. It is set up entirely in initView: the WebView is placed in
 * ll_web, the URL is loaded, JavaScript and DOM storage are enabled, and the bridge is registered.
 * Titles reported by the page feed setTitle. The activity's resume, pause and destroy are passed
 * on to AgentWeb's web life cycle. A request-100 result makes the page run its own refresh_data()
 * function.
 */
package com.quavitix.duoli.ui.web;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.ColorUtils;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebChromeClient;
import com.quavitix.duoli.R;
import com.quavitix.duoli.ui.base.BaseActivity;

/**
 * Shows the page of the "url" extra in AgentWeb, with MJavascriptInterface under the name
 * "android". The page's title becomes the bar title. A result of a screen the page opened for
 * request 100 (log-in, hiring) asks the page to refresh its data.
 */
public class WebViewActivity extends BaseActivity {

    /**
     * Public, and handed to MJavascriptInterface together with this activity, so the bridge works
     * on the same AgentWeb instance.
     */
    public AgentWeb mAgentWeb;

    @Override
    protected Object getLayout() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        LinearLayout llWeb = findViewById(R.id.ll_web);
        // Index -1 adds the WebView at the end of ll_web, filling it. The default progress
        // indicator uses color_00.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(llWeb, -1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator(ColorUtils.getColor(R.color.color_00), 0)
                .setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onReceivedTitle(WebView view, String title) {
                        super.onReceivedTitle(view, title);
                        setTitle(title);
                    }
                })
                .createAgentWeb()
                .ready()
                .go(getIntent().getStringExtra("url"));
        mAgentWeb.getWebCreator().getWebView().getSettings().setJavaScriptEnabled(true);
        mAgentWeb.getWebCreator().getWebView().getSettings().setDomStorageEnabled(true);
        // Script on the page reaches MJavascriptInterface through the object name "android".
        mAgentWeb.getJsInterfaceHolder().addJavaObject("android", new MJavascriptInterface(mAgentWeb, this));
        setTitle("");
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked: the result code and data are ignored, so a cancelled
        // screen also triggers the refresh.
        if (requestCode == 100) {
            // The page must define refresh_data().
            mAgentWeb.getJsAccessEntrace().quickCallJs("refresh_data()");
        }
    }

    @Override
    protected void onResume() {
        // AgentWeb's WebView is resumed before the activity's own onResume, and in onPause it is
        // paused before super.
        mAgentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The WebView is torn down through AgentWeb before the activity is destroyed.
        mAgentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();
    }
}
