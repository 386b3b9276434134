// Stand-in for NoHttp (com.yanzhenjie.nohttp.rest): only what this app calls.
package com.yanzhenjie.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs requests on worker threads and posts the listener's callbacks to the main looper:
 * onStart, then onSucceed (any HTTP status) or onFailed (network failure), then onFinish.
 * A cancelled request gets no more callbacks.
 */
public class RequestQueue {

    private static final AtomicInteger sInFlight = new AtomicInteger();

    private final ExecutorService mExecutor;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Set<Request<?>> mRequests = Collections.newSetFromMap(new ConcurrentHashMap<Request<?>, Boolean>());

    public RequestQueue(int threadPoolSize) {
        mExecutor = Executors.newFixedThreadPool(threadPoolSize, r -> {
            Thread thread = new Thread(r, "NoHttp");
            thread.setDaemon(true);
            return thread;
        });
    }

    /** Requests added to any queue whose answer is not yet posted to the main looper. */
    public static int getInFlightCount() {
        return sInFlight.get();
    }

    public <T> void add(int what, Request<T> request, OnResponseListener<T> listener) {
        mRequests.add(request);
        sInFlight.incrementAndGet();
        mHandler.post(() -> {
            if (!request.isCanceled()) {
                listener.onStart(what);
            }
        });
        mExecutor.execute(() -> {
            try {
                Response<T> response = request.isCanceled() ? null : request.execute();
                mHandler.post(() -> {
                    mRequests.remove(request);
                    if (request.isCanceled()) {
                        return;
                    }
                    if (response.getException() == null) {
                        listener.onSucceed(what, response);
                    } else {
                        listener.onFailed(what, response);
                    }
                    listener.onFinish(what);
                });
            } finally {
                sInFlight.decrementAndGet();
            }
        });
    }

    public void cancelBySign(Object sign) {
        if (sign == null) {
            return;
        }
        for (Request<?> request : mRequests) {
            if (request.getCancelSign() == sign) {
                request.cancel();
            }
        }
    }
}
