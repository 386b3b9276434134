// Stand-in for NoHttp (com.yanzhenjie.nohttp.rest): only what this app calls.
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.Headers;

public class Response<T> {

    private final Headers mHeaders;
    private final T mResult;
    private final Exception mException;

    Response(int responseCode, T result, Exception exception) {
        // Only the code is kept; NoHttp's Headers also hold the response's header fields.
        mHeaders = new Headers(responseCode);
        mResult = result;
        mException = exception;
    }

    public T get() {
        return mResult;
    }

    public Headers getHeaders() {
        return mHeaders;
    }

    public Exception getException() {
        return mException;
    }

    @Override
    public String toString() {
        return mException != null ? "Response{" + mException + "}"
                : "Response{code=" + mHeaders.getResponseCode() + ", body=" + mResult + "}";
    }
}
