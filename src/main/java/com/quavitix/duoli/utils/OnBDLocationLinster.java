/*
 * Callback for a location lookup: a BDLocation on success, or a message string on failure.
 */
package com.quavitix.duoli.utils;

import com.baidu.location.BDLocation;

public interface OnBDLocationLinster {

    void onSuccess(BDLocation location);

    void onFailure(String msg);

}
