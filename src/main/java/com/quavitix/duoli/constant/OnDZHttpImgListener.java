package com.quavitix.duoli.constant;

import com.google.gson.JsonObject;

/**
 * Answer of an upload; what tells one upload of the same listener from another.
 */
public interface OnDZHttpImgListener {
    void onSucceed(int what, JsonObject json);

    void onFailed(JsonObject json);
}
