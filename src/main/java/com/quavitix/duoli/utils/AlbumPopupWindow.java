/*
 * Shows a list of image URLs full screen as a swipeable pager with a position counter and a back
 * button. showPopupWindow inflates the layout, ties the counter to page changes, fills the pager
 * from an adapter that builds one image view per URL, and then shows the window over the
 * activity's whole window.
 */
package com.quavitix.duoli.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.quavitix.duoli.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 全屏查看相册
 */

public class AlbumPopupWindow extends PopupWindow {
    /**
     * Both dimensions match the parent, so the window covers the screen.
     */
    public AlbumPopupWindow() {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * 显示PopupWindow
     *
     * @param activity
     * @param data       数据
     * @param currentPos 当前位置
     */
    public void showPopupWindow(Activity activity, List<String> data, int currentPos) {
        View view = LayoutInflater.from(activity).inflate(R.layout.popupwindow_album, null);
        TextView tvImageCurrent = view.findViewById(R.id.tv_image_current);
        TextView tvImageCount = view.findViewById(R.id.tv_image_count);
        // The counter is 1-based: with currentPos 0 and five URLs it reads 1 and 5; the total is
        // fixed at show time.
        tvImageCurrent.setText(StringUtils.getString(R.string.number, currentPos + 1));
        tvImageCount.setText(StringUtils.getString(R.string.number, data.size()));
        ViewPager viewpager = view.findViewById(R.id.vp_album);
        viewpager.setPageTransformer(false, new AlphaPageTransformer());
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tvImageCurrent.setText(StringUtils.getString(R.string.number, position + 1));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The adapter is set before selecting the start page, since the pager can only move to a
        // page its adapter has.
        viewpager.setAdapter(new MyAdapter(activity, data));
        viewpager.setCurrentItem(currentPos);
        view.findViewById(R.id.iv_back).setOnClickListener(vv -> dismiss());
        setContentView(view);
        setFocusable(true);//设置弹出窗体可获取焦点
        setOutsideTouchable(false);//设置点击弹出窗体外部不消失
        setTouchable(true);//设置弹出窗体可触摸
        setBackgroundDrawable(new ColorDrawable());//设置弹出窗体的背景
        // When the activity is finishing, nothing is shown.
        if (!activity.isFinishing()) {
            showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    //viewPager适配器
    class MyAdapter extends PagerAdapter {
        /**
         * One image view per URL, in the same order, built once and reused whenever the pager asks
         * for that position.
         */
        private List<ImageView> mList = new ArrayList<>();

        MyAdapter(Context context, List<String> data) {
            for (String src : data) {
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Every image starts loading when the adapter is built, not when its page is first
                // shown.
                Glide.with(context)
                        .load(src)
                        .into(imageView);
                mList.add(imageView);
            }
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = mList.get(position);
            // The cached view is added back to the container, and destroyItem removes that same
            // view so it can be added again later.
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup contaner, int position, Object object) {
            contaner.removeView(mList.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Matches because instantiateItem returns the view itself as the page key.
            return view == object;
        }
    }
}
