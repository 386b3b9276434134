/*
 * A reply row for HomeVideoCommentAdapter. getItemType returns CHILD, so the adapter binds it with
 * the reply layout. It implements only MultiItemEntity, so it cannot expand and has no level of
 * its own.
 */
package com.quavitix.duoli.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quavitix.duoli.adapter.HomeVideoCommentAdapter;

/**
 * A reply to a video comment (an entry of the comment's child array).
 */
public class HomeVideoCommentChildBean implements MultiItemEntity {

    private String user_name;
    private String to_user_name;
    private String content;
    private String createdate;
    /**
     * totype and touid are ints, and each is 0 when the reply has no such key.
     */
    private int totype;
    private int touid;

    public String getUser_name() {
        return user_name;
    }

    public String getTo_user_name() {
        return to_user_name;
    }

    public String getContent() {
        return content;
    }

    public String getCreatedate() {
        return createdate;
    }

    public int getTotype() {
        return totype;
    }

    public int getTouid() {
        return touid;
    }

    /**
     * View type CHILD (1) of HomeVideoCommentAdapter.
     */
    @Override
    public int getItemType() {
        // Reads the constant from the adapter, so the view type here and the layout the adapter
        // registers for it cannot drift apart.
        return HomeVideoCommentAdapter.CHILD;
    }
}
