/*
 * Hosts a two-page swipeable feed (community news and friends' updates) under a tab strip and
 * offers a bottom popup for starting a new post. The tab layout and pager are bound by ButterKnife
 * in onCreateView, and initView uses them to attach the pages and restyle tab labels: bold 17dp
 * when selected, normal 14dp when not. A camera click calls onViewClicked, which builds a fresh
 * popup, dims the activity window and opens ReleaseActivity with a type code. The popupWindow
 * field is shared by these popup methods, and its dismiss listener restores the window.
 */
package com.quavitix.duoli.ui.community;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.ColorUtils;
import com.quavitix.duoli.R;
import com.quavitix.duoli.adapter.MyFragmentAdapter;
import com.quavitix.duoli.ui.base.BaseFragment;
import com.quavitix.duoli.ui.release.ReleaseActivity;

import java.util.ArrayList;
import java.util.List;

public class CommunityFragment extends BaseFragment {
    private static final String TAG = "CommunityFragment";
    /**
     * Bound from R.id.action_bar_title by the generated binding and set back to null in
     * onDestroyView.
     */
    TabLayout actionBarTitle;
    ViewPager vpHome;

    /**
     * All three child fragments are created once, together with this fragment, and reused across
     * view recreation.
     */
    private CommunityDynamicFragmentCopy mCommunityDynamicFragment = new CommunityDynamicFragmentCopy();
    private FriendDynamicFragment mFriendDynamicFragment = new FriendDynamicFragment();
    /**
     * Not in fragmentList, so it is never shown as a page here; reLoad is the only code that
     * touches it.
     */
    private MembersOnlyFragment mMembersOnlyFragment = new MembersOnlyFragment();
    /**
     * Insertion order fixes the page index: 0 is the community feed, 1 the friends feed.
     */
    private List<Fragment> fragmentList = new ArrayList<Fragment>() {

        {
            add(mCommunityDynamicFragment);
            add(mFriendDynamicFragment);
        }
    };
    Unbinder unbinder;
    private String[] tittles = new String[3];
    /**
     * Holds the most recently created popup so a second one is not stacked over one that is still
     * showing.
     */
    private PopupWindow popupWindow;

    @Override
    protected Object getContentLayout() {
        return R.layout.fragment_community;
    }

    @Override
    protected void initView(View v) {
        // Read here rather than in a field initializer because getString needs the fragment
        // attached to a context.
        tittles[0] = getString(R.string.community_news);
        tittles[1] = getString(R.string.friends_updates);

        // The child fragment manager is used because the pages are nested inside this fragment.
        MyFragmentAdapter myFragmentAdapter = new MyFragmentAdapter(getChildFragmentManager(), fragmentList, tittles);
        vpHome.setAdapter(myFragmentAdapter);
        vpHome.setCurrentItem(0);
        // This rebuilds the tabs from the adapter's page titles, so it must run after setAdapter.
        actionBarTitle.setupWithViewPager(vpHome);

        // The listener added below only reacts to later selection changes, so the initially
        // selected tab is given the selected style by hand.
        TabLayout.Tab tabDefault = actionBarTitle.getTabAt(0);
        if (tabDefault != null) {
            if (tabDefault.getText() != null) {
                String text = tabDefault.getText().toString().trim();
                SpannableString spannableString = new SpannableString(text);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // The true flag makes 17 a dp size. A span built from a plain String replaces any
                // earlier spans on the label.
                spannableString.setSpan(new AbsoluteSizeSpan(17, true), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tabDefault.setText(spannableString);
            }
        }
        actionBarTitle.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab != null) {
                    if (tab.getText() != null) {
                        // A tab at index 3 is styled through the TextView inside its custom view
                        // rather than with spans.
                        if (tab == actionBarTitle.getTabAt(3)) {
                            TextView tvTab = tab.getCustomView().findViewById(R.id.tv_tab);
                            tvTab.setTextSize(17);
                            tvTab.setTextColor(ColorUtils.getColor(R.color.color_333333));
                            tvTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        } else {
                            // Trimming first keeps the span range equal to the full text length.
                            String text = tab.getText().toString().trim();
                            SpannableString spannableString = new SpannableString(text);
                            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            spannableString.setSpan(new AbsoluteSizeSpan(17, true), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tab.setText(spannableString);
                        }
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab != null) {
                    if (tab.getText() != null) {
                        if (tab == actionBarTitle.getTabAt(3)) {
                            TextView tvTab = tab.getCustomView().findViewById(R.id.tv_tab);
                            tvTab.setTextSize(14);
                            tvTab.setTextColor(ColorUtils.getColor(R.color.color_999999));
                            tvTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        } else {
                            String text = tab.getText().toString().trim();
                            SpannableString spannableString = new SpannableString(text);
                            // An explicit NORMAL style and a 14dp size rebuild the label, so the
                            // bold 17dp look from selection is dropped.
                            spannableString.setSpan(new StyleSpan(Typeface.NORMAL), 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            spannableString.setSpan(new AbsoluteSizeSpan(14, true), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tab.setText(spannableString);
                        }
                    }
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    /**
     * 重新加载
     */
    public void reLoad() {
        if (mCommunityDynamicFragment != null) {
            mCommunityDynamicFragment.getActivity();
        }
        if (mFriendDynamicFragment != null) {
            mFriendDynamicFragment.getActivity();
        }
        if (mMembersOnlyFragment != null) {
            // Only an attached members-only fragment, one with a non-null activity, is asked to
            // reload.
            if (mMembersOnlyFragment.getActivity() != null) {
                mMembersOnlyFragment.reLoad();
            }
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding runs after the base class has produced the view, and the Unbinder is kept so
        // onDestroyView can clear the view fields.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound views and the camera listener. A second call would throw
        // IllegalStateException.
        unbinder.unbind();
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_camera:
                // A new popup is built only when none exists yet or the previous one has closed.
                // Each build uses a fresh content view.
                if (popupWindow == null) {
                    View contentView = postPopupWindow();
                    showPopupWindow(contentView);
                } else {
                    if (!popupWindow.isShowing()) {
                        View contentView = postPopupWindow();
                        showPopupWindow(contentView);
                    }
                }
                break;
        }
    }

    /**
     * 弹框
     */
    private void showPopupWindow(View contentView) {
        // Replaces the field each time, so dismiss calls always target the latest popup.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Passing 0 for both measure specs means UNSPECIFIED, which gives the layout's natural
        // height for the offset below.
        contentView.measure(0, 0);
        int[] location = new int[2];
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        // A non-null background together with focusable lets outside taps and the back key dismiss
        // the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        int popupHeight = contentView.getMeasuredHeight();
        final WindowManager.LayoutParams wl = getActivity().getWindow().getAttributes();
        // Dims the whole activity to 70% opacity while the popup is up. The same params object is
        // reused in the dismiss listener.
        wl.alpha = 0.7f;
        getActivity().getWindow().setAttributes(wl);
        popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0,
                location[1] - popupHeight);
        popupWindow.setOnDismissListener(() -> {
            //setBackgroundAlpha
            wl.alpha = 1f;
            getActivity().getWindow().setAttributes(wl);
        });
    }

    private View postPopupWindow() {
        // The decor view is passed only so the root's layout params resolve. With attachToRoot
        // false, the popup owns the view.
        View contentView = getLayoutInflater().inflate(R.layout.popupwindow_release,
                (ViewGroup) getActivity().getWindow().getDecorView(), false);
        // Type codes sent to ReleaseActivity: 1 to shoot, 2 to upload an image, 3 to post text.
        contentView.findViewById(R.id.ll_shoot).setOnClickListener(v -> onClickListener(1));
        contentView.findViewById(R.id.ll_upload_image).setOnClickListener(v -> onClickListener(2));
        contentView.findViewById(R.id.ll_post_text).setOnClickListener(v -> onClickListener(3));
        contentView.findViewById(R.id.iv_close).setOnClickListener(v -> popupWindow.dismiss());
        return contentView;
    }

    private void onClickListener(int position) {
        Intent intent = new Intent(getActivity(), ReleaseActivity.class);
        intent.putExtra("type", position);
        startActivity(intent);
        // Dismissing after startActivity also restores the window alpha through the dismiss
        // listener.
        popupWindow.dismiss();
    }
}
