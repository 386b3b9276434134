// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base): only what this app calls.
package com.chad.library.adapter.base.entity;

import java.util.List;

/** A row that can show its sub-items right after itself in the adapter's data. */
public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();

    /** Depth of this row; a parent has a smaller level than its sub-items. */
    int getLevel();
}
