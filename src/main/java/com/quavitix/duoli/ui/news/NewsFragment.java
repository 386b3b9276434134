/*
 * Hosts the news tab: a ViewPager with a single NewsNewsFragment page, linked to a TabLayout whose
 * titles come from the adapter. The tab text is rebuilt as a styled span on each change: bold at
 * 17dp when selected and normal at 14dp when not. The first tab is styled by hand because it is
 * already selected before the listener is added.
 */
package com.quavitix.duoli.ui.news;

import android.graphics.Typeface;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;

import com.quavitix.duoli.R;
import com.quavitix.duoli.adapter.MyFragmentAdapter;
import com.quavitix.duoli.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends BaseFragment {
    TabLayout actionBarTitle;
    ViewPager vpHome;
    /**
     * The only page. The list below is filled in an instance initializer that reads this field, so
     * this field has to be declared first.
     */
    private NewsNewsFragment mNewsNewsFragment = new NewsNewsFragment();
    private List<Fragment> fragmentList = new ArrayList<Fragment>() {{
        add(mNewsNewsFragment);
    }};
    /**
     * Two slots; initView fills only index 0.
     */
    private String[] tittles = new String[2];

    @Override
    protected Object getContentLayout() {
        return R.layout.fragment_chat_news;
    }

    @Override
    protected void initView(View rootview) {
        tittles[0] = getString(R.string.news);

        MyFragmentAdapter myFragmentAdapter = new MyFragmentAdapter(getChildFragmentManager(), fragmentList, tittles);
        vpHome.setAdapter(myFragmentAdapter);
        vpHome.setCurrentItem(0);
        // setupWithViewPager builds the tabs from the adapter's page titles, so getTabAt(0)
        // returns a tab only after this call.
        actionBarTitle.setupWithViewPager(vpHome);

        // The first selection happens before the listener below exists, so tab 0 gets its selected
        // style here. A null tab or null text leaves it unstyled.
        TabLayout.Tab tab = actionBarTitle.getTabAt(0);
        if (null != tab) {
            if (tab.getText() != null) {
                String tabStr = tab.getText().toString().trim();
                SpannableString spannableString1 = new SpannableString(tabStr);
                // The spans cover the whole trimmed text, and the true flag makes 17 a size in dp.
                spannableString1.setSpan(new StyleSpan(Typeface.BOLD), 0, tabStr.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString1.setSpan(new AbsoluteSizeSpan(17, true), 0, tabStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tab.setText(spannableString1);
            }
        }
        actionBarTitle.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab != null) {
                    if (tab.getText() != null) {
                        String tabStr = tab.getText().toString().trim();
                        SpannableString spannableString = new SpannableString(tabStr);
                        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, tabStr.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new AbsoluteSizeSpan(17, true), 0, tabStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tab.setText(spannableString);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Restores the unselected look, normal weight at 14dp, on the tab being left.
                if (tab != null) {
                    if (tab.getText() != null) {
                        String tabStr = tab.getText().toString().trim();
                        SpannableString spannableString = new SpannableString(tabStr);
                        spannableString.setSpan(new StyleSpan(Typeface.NORMAL), 0, tabStr.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new AbsoluteSizeSpan(14, true), 0, tabStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tab.setText(spannableString);
                    }
                }
            }

            // A reselected tab already has its selected style, so nothing changes.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    protected void initData() {

    }

    public void reLoad() {

    }

}
