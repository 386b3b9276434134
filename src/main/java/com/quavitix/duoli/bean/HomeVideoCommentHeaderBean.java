/*
 * Stateless list entry whose item type is always the comment adapter's HEAD constant, so a
 * multi-type list renders it as the header.
 */
package com.quavitix.duoli.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quavitix.duoli.adapter.HomeVideoCommentAdapter;

public class HomeVideoCommentHeaderBean implements MultiItemEntity {

    @Override
    public int getItemType() {
        return HomeVideoCommentAdapter.HEAD;
    }
}
