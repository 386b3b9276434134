// Stand-in for AgentWeb 4.x (com.just.agentweb): only what this app calls.
package com.just.agentweb;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * A WebView put into the given parent (in a frame that also holds the error page), with the
 * given clients and settings. It is its own creator, JS holder, JS caller, loader and life cycle.
 */
public class AgentWeb implements WebCreator, JsInterfaceHolder, JsAccessEntrace, IUrlLoader, WebLifeCycle {

    public enum SecurityType {
        STRICT_CHECK
    }

    private final WebView mWebView;
    private final FrameLayout mFrame;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private View mErrorView;

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    public static AgentBuilder with(Fragment fragment) {
        return new AgentBuilder(fragment.getActivity());
    }

    private AgentWeb(AgentBuilder b) {
        mWebView = new WebView(b.mActivity);
        mFrame = new FrameLayout(b.mActivity);
        mFrame.addView(mWebView, new FrameLayout.LayoutParams(-1, -1));
        if (b.mErrorLayout != 0) {
            mErrorView = LayoutInflater.from(b.mActivity).inflate(b.mErrorLayout, mFrame, false);
            mErrorView.setVisibility(View.GONE);
            View retry = b.mErrorClickId == -1 ? mErrorView : mErrorView.findViewById(b.mErrorClickId);
            retry.setOnClickListener(v -> mWebView.reload());
            mFrame.addView(mErrorView);
        }
        b.mParent.addView(mFrame, b.mIndex, b.mLayoutParams);
        b.mSettings.toSetting(mWebView);
        if (b.mSettings instanceof AbsAgentWebSettings) {
            ((AbsAgentWebSettings) b.mSettings).bindAgentWebSupport(this);
        }
        if (b.mChromeClient != null) {
            mWebView.setWebChromeClient(b.mChromeClient);
        }
        mWebView.setWebViewClient(new Client(b.mViewClient != null ? b.mViewClient : new android.webkit.WebViewClient(), b.mIntercept));
    }

    public WebCreator getWebCreator() {
        return this;
    }

    public JsInterfaceHolder getJsInterfaceHolder() {
        return this;
    }

    public JsAccessEntrace getJsAccessEntrace() {
        return this;
    }

    public IUrlLoader getUrlLoader() {
        return this;
    }

    public WebLifeCycle getWebLifeCycle() {
        return this;
    }

    @Override
    public WebView getWebView() {
        return mWebView;
    }

    @Override
    public JsInterfaceHolder addJavaObject(String name, Object object) {
        mWebView.addJavascriptInterface(object, name);
        return this;
    }

    @Override
    public void quickCallJs(String js) {
        // In the library this argument is the name of a JS function, which is wrapped into a call;
        // here the string is run exactly as given, so the caller must pass a whole expression.
        mHandler.post(() -> mWebView.evaluateJavascript(js, null));
    }

    @Override
    public void loadUrl(String url) {
        mHandler.post(() -> mWebView.loadUrl(url));
    }

    @Override
    public void onResume() {
        mWebView.onResume();
        mWebView.resumeTimers();
    }

    @Override
    public void onPause() {
        mWebView.onPause();
        mWebView.pauseTimers();
    }

    @Override
    public void onDestroy() {
        mWebView.stopLoading();
        if (mFrame.getParent() != null) {
            ((ViewGroup) mFrame.getParent()).removeView(mFrame);
        }
        mWebView.destroy();
    }

    /** Hands every call to the app's client; shows the error page on a main-frame error. */
    private class Client extends android.webkit.WebViewClient {
        private final android.webkit.WebViewClient mClient;
        private final boolean mIntercept;

        Client(android.webkit.WebViewClient client, boolean intercept) {
            mClient = client;
            mIntercept = intercept;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (mClient.shouldOverrideUrlLoading(view, request)) {
                return true;
            }
            String scheme = request.getUrl().getScheme();
            // Links to other apps' schemes are swallowed, neither loaded nor opened.
            return mIntercept && !"http".equals(scheme) && !"https".equals(scheme) && !"file".equals(scheme);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (mErrorView != null) {
                mErrorView.setVisibility(View.GONE);
            }
            mClient.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            mClient.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (mErrorView != null && request.isForMainFrame()) {
                mErrorView.setVisibility(View.VISIBLE);
            }
            mClient.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            mClient.onReceivedSslError(view, handler, error);
        }
    }

    public static class AgentBuilder {
        private final Activity mActivity;
        private ViewGroup mParent;
        private int mIndex;
        private ViewGroup.LayoutParams mLayoutParams;
        private int mErrorLayout;
        private int mErrorClickId = -1;
        private boolean mIntercept;
        private android.webkit.WebChromeClient mChromeClient;
        private android.webkit.WebViewClient mViewClient;
        private IAgentWebSettings mSettings = new AbsAgentWebSettings() {
            @Override
            protected void bindAgentWebSupport(AgentWeb agentWeb) {
            }
        };

        AgentBuilder(Activity activity) {
            mActivity = activity;
        }

        public AgentBuilder setAgentWebParent(ViewGroup parent, int index, ViewGroup.LayoutParams layoutParams) {
            mParent = parent;
            mIndex = index;
            mLayoutParams = layoutParams;
            return this;
        }

        /** The app asks for a bar 0 dp high, so no progress bar is drawn. */
        public AgentBuilder useDefaultIndicator(int color, int heightDp) {
            // Color and height are both ignored, so no bar is drawn even for a nonzero height,
            // unlike the library, which adds a progress bar.
            return this;
        }

        public AgentBuilder setSecurityType(SecurityType type) {
            // The type is ignored here; in the library strict checking vets the objects passed to
            // addJavaObject, while this stub adds them unchecked.
            return this;
        }

        public AgentBuilder setMainFrameErrorView(int layoutRes, int clickViewId) {
            mErrorLayout = layoutRes;
            mErrorClickId = clickViewId;
            return this;
        }

        public AgentBuilder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            mIntercept |= ways == DefaultWebClient.OpenOtherPageWays.DISALLOW;
            return this;
        }

        public AgentBuilder interceptUnkownUrl() {
            mIntercept = true;
            return this;
        }

        public AgentBuilder setWebChromeClient(WebChromeClient client) {
            mChromeClient = client;
            return this;
        }

        public AgentBuilder setWebViewClient(WebViewClient client) {
            mViewClient = client;
            return this;
        }

        public AgentBuilder setAgentWebWebSettings(IAgentWebSettings settings) {
            mSettings = settings;
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            return new PreAgentWeb(new AgentWeb(this));
        }
    }

    public static class PreAgentWeb {
        private final AgentWeb mAgentWeb;

        PreAgentWeb(AgentWeb agentWeb) {
            mAgentWeb = agentWeb;
        }

        public PreAgentWeb ready() {
            return this;
        }

        public AgentWeb go(String url) {
            mAgentWeb.mWebView.loadUrl(url);
            return mAgentWeb;
        }
    }
}
