/*
 * Shows a full-width list of strings in a popup and reports the tapped item's text and index to an
 * OnProductPopLinster. One variant drops the popup below an anchor view. The other dims the
 * activity window to 70% opacity and places the popup by gravity over an anchor or the window's
 * decor view. Each call builds a fresh PopupWindow, but the adapter, list view and window
 * references are static fields that the next call overwrites.
 */
package com.quavitix.duoli.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.PopupWindow;

import com.quavitix.duoli.R;
import com.quavitix.duoli.adapter.SortAdapter;

import java.util.List;

public class ChoosePopWindowHelper extends PopupWindow {
    /**
     * Shared by every call and reassigned on each popWindow call, so they refer to the most
     * recently opened popup.
     */
    private static RecyclerView recyclerView;
    private static SortAdapter sortAdapter;

    private static Animation animation;

    private static Window mWindow;

    public static void popWindow(Activity context, View v, List<String> list, OnProductPopLinster linster) {
        final View view = LayoutInflater.from(context).inflate(R.layout.popupwindow, null);
        //通过布局创建一个popupWindow
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        sortAdapter = new SortAdapter(list);
        recyclerView = view.findViewById(R.id.popup_window_recycler_view);
        recyclerView.removeAllViews();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(sortAdapter);
        // The constructor's final true makes the popup focusable, so it takes key and touch focus
        // while shown.
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());//设置点击popWindow外屏幕其它地方弹出框消失
        mWindow = context.getWindow();
        // Reads and reapplies the window attributes unchanged; unlike the gravity variant, this
        // one does not dim the window.
        WindowManager.LayoutParams layoutParams = mWindow.getAttributes();
        mWindow.setAttributes(layoutParams);
        popupWindow.showAsDropDown(v,0,0);
        // Dismisses before notifying the listener, then reapplies the captured attributes.
        sortAdapter.setOnItemClickListener((adapter, view1, position) -> {
            popupWindow.dismiss();
            linster.onSelect(list.get(position), position);
            mWindow.setAttributes(layoutParams);

        });

        popupWindow.setOnDismissListener(() -> {
                if (null !=mWindow) {
                    mWindow.setAttributes(mWindow.getAttributes());
                }
            });

    }
    public static void popWindow(Activity context, int gravity, List<String> list, OnProductPopLinster linster) {
        // Passing null as the anchor makes the other overload show the popup over the activity's
        // decor view.
        popWindow(context,gravity,null,list,linster);
    }

    public static void popWindow(Activity context, int gravity, View v, List<String> list, OnProductPopLinster linster) {
        final View view = LayoutInflater.from(context).inflate(R.layout.popupwindow, null);
        //通过布局创建一个popupWindow
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        sortAdapter = new SortAdapter(list);
        recyclerView = view.findViewById(R.id.popup_window_recycler_view);
        recyclerView.removeAllViews();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(sortAdapter);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());//设置点击popWindow外屏幕其它地方弹出框消失
        mWindow = context.getWindow();
        WindowManager.LayoutParams layoutParams = mWindow.getAttributes();
        // Dims the whole activity to 70% opacity while the popup is open.
        layoutParams.alpha = 0.7f;
        mWindow.setAttributes(layoutParams);
        if (null != v){
            // Positions by gravity with zero offsets, relative to the window that holds the
            // anchor.
            popupWindow.showAtLocation(v, gravity, 0, 0);
        } else {
            popupWindow.showAtLocation(context.getWindow().getDecorView(), gravity, 0, 0);
        }

        sortAdapter.setOnItemClickListener((adapter, view1, position) -> {
            popupWindow.dismiss();
            linster.onSelect(list.get(position), position);
            mWindow.setAttributes(layoutParams);

        });

        popupWindow.setOnDismissListener(() -> {
            // Resets alpha on the params captured when the popup opened, then reapplies the
            // window's current attributes.
            layoutParams.alpha = 1.0f;
            if (null !=mWindow) {
                mWindow.setAttributes(mWindow.getAttributes());
            }
        });

    }
}
