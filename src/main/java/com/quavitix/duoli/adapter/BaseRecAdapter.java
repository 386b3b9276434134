package com.quavitix.duoli.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavitix.duoli.ui.base.BaseRecViewHolder;

import java.util.List;

/**
 * RecyclerView adapter over a list: subclasses make the holder (onCreateHolder) and bind one item (onHolder).
 */
public abstract class BaseRecAdapter<T, K extends BaseRecViewHolder> extends RecyclerView.Adapter<K> {

    private List<T> list;
    /** The context of the RecyclerView (its Activity), set when the first holder is made. */
    public Context context;
    private ViewGroup parent;

    public BaseRecAdapter(List<T> list) {
        this.list = list;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        this.parent = parent;
        this.context = parent.getContext();
        return onCreateHolder();
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        onHolder(holder, list.get(position), position);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public void setNewData(List<T> data) {
        this.list = data;
        notifyDataSetChanged();
    }

    /** Inflates an item layout with the RecyclerView as parent, so the item gets its layout params. */
    public View getViewByRes(int layoutRes) {
        return LayoutInflater.from(context).inflate(layoutRes, parent, false);
    }

    public abstract void onHolder(K holder, T item, int position);

    public abstract K onCreateHolder();
}
