// Stand-in for RongCloud IMLib 2.x (io.rong.imlib): only what this app calls.
package io.rong.imlib.model;

import android.net.Uri;

/**
 * A user's id and display name. The portrait is taken but not shown: the stand-in's screens load
 * no images.
 */
public class UserInfo {
    private final String mUserId;
    private final String mName;

    public UserInfo(String userId, String name, Uri portraitUri) {
        mUserId = userId;
        mName = name;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getName() {
        return mName;
    }
}
