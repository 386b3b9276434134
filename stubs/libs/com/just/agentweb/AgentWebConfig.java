// Stand-in for AgentWeb 4.x (com.just.agentweb): only what this app calls.
package com.just.agentweb;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

public class AgentWebConfig {

    /** Wipes the WebView disk cache (on the main thread, since a WebView is needed for it). */
    public static void clearDiskCache(Context context) {
        final Context app = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(() -> {
            WebView webView = new WebView(app);
            webView.clearCache(true);
            webView.destroy();
        });
    }

    public static void debug() {
        WebView.setWebContentsDebuggingEnabled(true);
    }
}
