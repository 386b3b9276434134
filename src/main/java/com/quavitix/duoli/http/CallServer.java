/*
 * Lazily makes one RequestQueue, which every caller shares. Requests and cancels are handed
 * straight to it. NoHttp must be initialised before the first getInstance.
 */
package com.quavitix.duoli.http;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;

/**
 * The app's one request queue. Made on first use, after BaseApplication has initialised NoHttp.
 */
public class CallServer {

    private static CallServer sInstance;

    /**
     * Created once in the constructor and never replaced.
     */
    private final RequestQueue mQueue;

    private CallServer() {
        mQueue = NoHttp.newRequestQueue();
    }

    /**
     * Synchronized, so two threads reaching the first call together still get one instance and one
     * queue.
     */
    public static synchronized CallServer getInstance() {
        if (sInstance == null) {
            sInstance = new CallServer();
        }
        return sInstance;
    }

    /**
     * The what value goes back to the listener, so one listener can tell several requests apart.
     */
    public <T> void add(int what, Request<T> request, OnResponseListener<T> listener) {
        mQueue.add(what, request, listener);
    }

    /**
     * Cancels every request on the queue whose sign equals the given object.
     */
    public void cancelBySign(Object sign) {
        mQueue.cancelBySign(sign);
    }
}
