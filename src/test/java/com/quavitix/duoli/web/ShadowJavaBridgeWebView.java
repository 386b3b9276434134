package com.quavitix.duoli.web;

import android.os.Looper;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Robolectric's WebView runs its methods on any thread; the platform (target SDK 18 and later)
 * throws when one is called off the WebView's thread, as from the JavaBridge thread on which a
 * page's calls arrive. This puts that check back for the methods the bridge calls itself.
 */
@Implements(WebView.class)
public class ShadowJavaBridgeWebView extends ShadowWebView {

    @Implementation
    @Override
    protected void goBack() {
        checkThread();
        super.goBack();
    }

    @Implementation
    @Override
    protected void clearHistory() {
        checkThread();
        super.clearHistory();
    }

    private static void checkThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("A WebView method was called on thread '" + Thread.currentThread().getName()
                    + "'. All WebView methods must be called on the same thread.");
        }
    }
}
