/*
 * Thin RecyclerView.ViewHolder subclass that only hands the item view to its superclass.
 */
package com.quavitix.duoli.ui.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseRecViewHolder extends RecyclerView.ViewHolder{
    public BaseRecViewHolder(View itemView) {
        super(itemView);

    }
}
