// Stand-in for XBanner (com.stx.xhb.xbanner): only what this app calls.
package com.stx.xhb.xbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.stx.xhb.xbanner.entity.BaseBannerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A swipeable pager with one page per model. Pages are ImageViews (setData) or views inflated from a
 * layout (setBannerData); the XBannerAdapter fills each page, and a tap on a page goes to the item click
 * listener. Pages do not turn by themselves.
 */
public class XBanner extends FrameLayout {
    private final ViewPager mViewPager;
    private List<?> mModels = new ArrayList<>();
    private final List<View> mPages = new ArrayList<>();
    private XBannerAdapter mAdapter;
    private OnItemClickListener mOnItemClickListener;

    public XBanner(Context context) {
        this(context, null);
    }

    public XBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        // Only the pager is added, so no indicator dots are drawn, unlike the library's banner,
        // which shows them by default.
        addView(mViewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // The count equals the number of pages, so swiping stops at the first and last
                // page; the library's banner wraps around by default.
                return mPages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = mPages.get(position);
                if (page.getParent() instanceof ViewGroup) ((ViewGroup) page.getParent()).removeView(page);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        });
    }

    /** One ImageView page per model; tips (page titles) are not shown. */
    public void setData(List<?> models, List<String> tips) {
        List<View> pages = new ArrayList<>();
        for (int i = 0; i < models.size(); i++) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            pages.add(image);
        }
        setPages(models, pages);
    }

    /** One page per model, each inflated from layoutResId. */
    public void setBannerData(int layoutResId, List<? extends BaseBannerInfo> models) {
        List<View> pages = new ArrayList<>();
        for (int i = 0; i < models.size(); i++) {
            pages.add(LayoutInflater.from(getContext()).inflate(layoutResId, mViewPager, false));
        }
        setPages(models, pages);
    }

    private void setPages(List<?> models, List<View> pages) {
        mModels = models;
        mPages.clear();
        mPages.addAll(pages);
        for (int i = 0; i < pages.size(); i++) {
            final int position = i;
            pages.get(i).setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(this, mModels.get(position), v, position);
                }
            });
        }
        mViewPager.getAdapter().notifyDataSetChanged();
        mViewPager.setCurrentItem(0, false);
        fillPages();
    }

    public void setmAdapter(XBannerAdapter adapter) {
        mAdapter = adapter;
        fillPages();
    }

    public void loadImage(XBannerAdapter adapter) {
        mAdapter = adapter;
        fillPages();
    }

    private void fillPages() {
        if (mAdapter == null) return;
        for (int i = 0; i < mPages.size(); i++) {
            mAdapter.loadBanner(this, mModels.get(i), mPages.get(i), i);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface XBannerAdapter {
        void loadBanner(XBanner banner, Object model, View view, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(XBanner banner, Object model, View view, int position);
    }
}
