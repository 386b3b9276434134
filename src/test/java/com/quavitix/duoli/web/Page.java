package com.quavitix.duoli.web;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.webkit.WebView;

import com.quavitix.duoli.AppRun;
import com.quavitix.duoli.ui.web.MJavascriptInterface;
import com.quavitix.duoli.ui.web.WebViewActivity;

import org.robolectric.Robolectric;

import java.util.concurrent.FutureTask;

import static org.robolectric.Shadows.shadowOf;

/** The page's part: what a page loaded in the app's WebView does, and the screens it runs in. */
final class Page {

    private Page() {
    }

    /** A WebViewActivity started with the Intent a caller sends. */
    static WebViewActivity open(Intent intent) {
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        AppRun.drain();
        return activity;
    }

    static WebView web(WebViewActivity activity) {
        return activity.mAgentWeb.getWebCreator().getWebView();
    }

    /**
     * Calls android.jbj(json) as a page does: on the WebView's JavaBridge thread (a thread with
     * its own looper), while the main thread runs on; then waits for the answers.
     */
    static String jbj(WebView web, String json) throws Exception {
        MJavascriptInterface bridge = (MJavascriptInterface) shadowOf(web).getJavascriptInterface("android");
        HandlerThread javaBridge = new HandlerThread("JavaBridge");
        javaBridge.start();
        FutureTask<String> call = new FutureTask<>(() -> bridge.jbj(json));
        new Handler(javaBridge.getLooper()).post(call);
        long end = System.currentTimeMillis() + 20000;
        while (!call.isDone() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        javaBridge.quitSafely();
        AppRun.drain();
        return call.get();
    }

    /** The JavaScript the app last ran in the page. */
    static String lastJs(WebView web) {
        return shadowOf(web).getLastEvaluatedJavascript();
    }
}
