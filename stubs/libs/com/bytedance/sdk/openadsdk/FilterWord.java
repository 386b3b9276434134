// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): only what this app calls.
package com.bytedance.sdk.openadsdk;

/** A reason a user may give for not liking an ad. */
public class FilterWord {
    private final String mId;
    private final String mName;

    public FilterWord(String id, String name) {
        mId = id;
        mName = name;
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }
}
