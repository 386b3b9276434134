// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): only what this app calls.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** An ad service that can't be had: every load answers the listener's onError on the main thread. */
public class TTAdSdk {
    /** The ad service's code for "no ad to fill this slot". */
    private static final int NO_AD = 20001;
    private static TTAdManager sManager;

    public static TTAdManager init(Context context, TTAdConfig config) {
        if (sManager == null) {
            sManager = new TTAdManager() {
                @Override
                public TTAdNative createAdNative(Context ctx) {
                    return new NoAdNative();
                }

                @Override
                public void requestPermissionIfNecessary(Context ctx) {
                    // Loads no ad, so needs no permission.
                }
            };
        }
        return sManager;
    }

    public static TTAdManager getAdManager() {
        return sManager;
    }

    private static class NoAdNative implements TTAdNative {
        private final Handler mHandler = new Handler(Looper.getMainLooper());

        @Override
        public void loadNativeExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
            noAd(adSlot, listener);
        }

        @Override
        public void loadExpressDrawFeedAd(AdSlot adSlot, NativeExpressAdListener listener) {
            noAd(adSlot, listener);
        }

        private void noAd(AdSlot adSlot, NativeExpressAdListener listener) {
            mHandler.post(() -> listener.onError(NO_AD, "no ad for code id " + adSlot.getCodeId()));
        }
    }
}
