// Stand-in for NoHttp's OkHttp module (com.yanzhenjie.nohttp): only what this app calls.
package com.yanzhenjie.nohttp;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkHttpNetworkExecutor implements NetworkExecutor {

    private OkHttpClient mClient;

    @Override
    public synchronized Call newCall(Request request, int connectTimeout, int readTimeout) {
        // Timeouts after the first call are ignored; NoHttp applies each request's own.
        if (mClient == null) {
            mClient = new OkHttpClient.Builder()
                    .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                    .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(readTimeout, TimeUnit.MILLISECONDS)
                    .build();
        }
        return mClient.newCall(request);
    }
}
