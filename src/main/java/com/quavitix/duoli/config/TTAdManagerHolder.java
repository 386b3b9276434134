/*
 * A static flag ensures the ad SDK is set up once per process. init must run before get; otherwise
 * get throws IllegalStateException. Later init calls do nothing.
 */
package com.quavitix.duoli.config;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * 穿山甲广告 SDK 的持有者：init 只初始化一次，get 返回其 TTAdManager。
 */
public class TTAdManagerHolder {
    private static boolean sInit;

    public static void init(Context context) {
        if (!sInit) {
            TTAdSdk.init(context, new TTAdConfig.Builder().appId("YOUR_PANGLE_APP_ID").build());
            // Set only after init returns, so if init throws, the flag stays false and a later
            // call tries again.
            sInit = true;
        }
    }

    public static TTAdManager get() {
        if (!sInit) {
            throw new IllegalStateException("TTAdManagerHolder.init has not been called");
        }
        return TTAdSdk.getAdManager();
    }
}
