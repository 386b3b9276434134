package com.quavitix.duoli.constant;

import com.google.gson.JsonObject;

/**
 * Answer of a JSON request: the whole parsed body on success, or on a failure the caller asked to handle.
 */
public interface OnDZHttpListener {
    void onSucceed(JsonObject json);

    void onFailed(JsonObject json);
}
