// Stand-in for NoHttp (com.yanzhenjie.nohttp): only what this app calls.
package com.yanzhenjie.nohttp;

/** Turns an OkHttp request into a call that can be run and cancelled. */
public interface NetworkExecutor {
    okhttp3.Call newCall(okhttp3.Request request, int connectTimeout, int readTimeout);
}
