// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base): only what this app calls.
package com.chad.library.adapter.base.entity;

/** A row whose layout is picked by its type. */
public interface MultiItemEntity {
    int getItemType();
}
