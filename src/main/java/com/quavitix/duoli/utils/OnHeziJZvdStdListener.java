package com.quavitix.duoli.utils;

/**
 * Callback with two events that take no arguments: onPay and onFinish.
 */
public interface OnHeziJZvdStdListener {

    void onPay();
    void onFinish();
}
