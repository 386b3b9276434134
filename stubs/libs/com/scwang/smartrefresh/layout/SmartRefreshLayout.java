// Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh.layout): only what this app calls.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Wraps one content view. A pull down at the top (or autoRefresh) shows the header and calls the refresh
 * listener; a pull up at the bottom (or autoLoadMore) shows the footer and calls the load-more listener.
 * finishRefresh / finishLoadMore hide them again. Without a header or footer set, classic ones are used.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static final int STATE_NONE = 0;
    private static final int STATE_REFRESHING = 1;
    private static final int STATE_LOADING = 2;

    private View mHeader;
    private View mFooter;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private int mState = STATE_NONE;
    private float mDownY;
    private final float mPullDistance;
    private final int mTouchSlop;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPullDistance = 60 * context.getResources().getDisplayMetrics().density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader) {
                removeView(child);
                setRefreshHeader((RefreshHeader) child);
            } else if (child instanceof RefreshFooter) {
                removeView(child);
                setRefreshFooter((RefreshFooter) child);
            }
        }
    }

    @Override
    public RefreshLayout setRefreshHeader(RefreshHeader header) {
        if (mHeader != null) removeView(mHeader);
        mHeader = header.getView();
        mHeader.setVisibility(mState == STATE_REFRESHING ? VISIBLE : GONE);
        addView(mHeader, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        return this;
    }

    @Override
    public RefreshLayout setRefreshFooter(RefreshFooter footer) {
        if (mFooter != null) removeView(mFooter);
        mFooter = footer.getView();
        mFooter.setVisibility(mState == STATE_LOADING ? VISIBLE : GONE);
        addView(mFooter, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        return this;
    }

    @Override
    public boolean autoRefresh() {
        if (mState != STATE_NONE) return false;
        if (mHeader == null) setRefreshHeader(new ClassicsHeader(getContext()));
        setState(STATE_REFRESHING);
        if (mRefreshListener != null) mRefreshListener.onRefresh(this);
        return true;
    }

    @Override
    public boolean autoLoadMore() {
        if (mState != STATE_NONE || mLoadMoreListener == null) return false;
        if (mFooter == null) setRefreshFooter(new ClassicsFooter(getContext()));
        setState(STATE_LOADING);
        mLoadMoreListener.onLoadMore(this);
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(true);
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        // Hides the header at once and ignores success, while the library animates the header away
        // and can show a failed state first.
        if (mState == STATE_REFRESHING) setState(STATE_NONE);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(true);
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        // Same as finishRefresh: the footer goes at once and success is ignored, unlike the
        // library's animated finish.
        if (mState == STATE_LOADING) setState(STATE_NONE);
        return this;
    }

    /** No "no more data" state is ever set by this app, so there is nothing to clear. */
    @Override
    public RefreshLayout resetNoMoreData() {
        return this;
    }

    @Override
    public boolean isRefreshing() {
        return mState == STATE_REFRESHING;
    }

    @Override
    public boolean isLoading() {
        return mState == STATE_LOADING;
    }

    private void setState(int state) {
        mState = state;
        if (mHeader != null) mHeader.setVisibility(state == STATE_REFRESHING ? VISIBLE : GONE);
        if (mFooter != null) mFooter.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
    }

    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeader && child != mFooter) return child;
        }
        return null;
    }

    /** Takes over a vertical drag that the content cannot scroll any further. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mState == STATE_NONE) {
            float dy = ev.getY() - mDownY;
            View content = getContent();
            if (dy > mTouchSlop && mRefreshListener != null && (content == null || !content.canScrollVertically(-1))) return true;
            if (dy < -mTouchSlop && mLoadMoreListener != null && (content == null || !content.canScrollVertically(1))) return true;
        }
        return false;
    }

    /** Releasing after pulling far enough refreshes (down) or loads more (up). */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Nothing moves while the finger drags here; only the distance at release counts, whereas
        // the library drags the header or footer with the finger and springs back.
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (action == MotionEvent.ACTION_UP) {
            float dy = ev.getY() - mDownY;
            if (dy > mPullDistance) {
                autoRefresh();
            } else if (-dy > mPullDistance) {
                autoLoadMore();
            }
        }
        return true;
    }
}
