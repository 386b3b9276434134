/*
 * Callback that receives an int position through its single chang method.
 */
package com.quavitix.duoli.utils;

public interface OnChangeFragmentListener {
    void chang(int position);
}
