/*
 * Hosts two child pages, the chat list and the news page, in a ViewPager linked to a TabLayout.
 * The tab titles come from string resources. The selected tab's label is made bold at 17, and an
 * unselected one goes back to normal at 14. This is done by replacing the tab's text with a
 * spanned copy.
 */
package com.quavitix.duoli.ui.chat.news;

import android.graphics.Typeface;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;

import butterknife.BindView;

import com.quavitix.duoli.R;
import com.quavitix.duoli.adapter.MyFragmentAdapter;
import com.quavitix.duoli.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class ChatNewsFragment extends BaseFragment {


    @BindView(R.id.action_bar_title)
    TabLayout actionBarTitle;
    @BindView(R.id.vp_home)
    ViewPager vpHome;

    /**
     * Both child fragments are created once, together with this fragment. Their order in
     * fragmentList is their page order.
     */
    private ChatNewsChatFragment mChatNewsChatFragment = new ChatNewsChatFragment();
    private ChatNewsNewsFragment mChatNewsNewsFragment = new ChatNewsNewsFragment();
    private List<Fragment> fragmentList = new ArrayList<Fragment>() {
        {
            add(mChatNewsChatFragment);
            add(mChatNewsNewsFragment);
        }
    };

    /**
     * The two slots are filled in initView. Index 0 pairs with the chat page and index 1 with the
     * news page, the same order as fragmentList.
     */
    private String tittles[] = new String[2];


    @Override
    protected Object getContentLayout() {
        return R.layout.fragment_chat_news;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView(View view) {
        tittles[0] = getString(R.string.to_chat_with);
        tittles[1] = getString(R.string.news);
        // The child fragment manager nests the pages under this fragment. ChatNewsChatFragment
        // depends on that, since it only sets up its list when getParentFragment is not null.
        MyFragmentAdapter mMyFragmentAdapter = new MyFragmentAdapter
                (getChildFragmentManager(), fragmentList, tittles);
        vpHome.setAdapter(mMyFragmentAdapter);
        vpHome.setCurrentItem(0);
        // Linking the pager creates the tabs from it. Tab styling therefore has to come after this
        // call, or getTabAt(0) has nothing to style.
        actionBarTitle.setupWithViewPager(vpHome);
        // 设置首个Tab的Text里字体加粗、17sp
        TabLayout.Tab firstTab = actionBarTitle.getTabAt(0);
        // The first tab is styled by hand because the listener is only added below and is not
        // called for the tab that is already selected.
        if (firstTab != null && firstTab.getText() != null) {
            // The spans cover the whole trimmed text. For example, a two-character title gets
            // spans from 0 to 2, and an empty one gets spans from 0 to 0.
            String firstTabText = firstTab.getText().toString().trim();
            SpannableString bold = new SpannableString(firstTabText);
            bold.setSpan(new StyleSpan(Typeface.BOLD), 0, firstTabText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // The true argument makes 17 a density-independent size rather than raw pixels.
            bold.setSpan(new AbsoluteSizeSpan(17, true), 0, firstTabText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            firstTab.setText(bold);
        }

        actionBarTitle.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab != null && tab.getText() != null) {
                    String tabText = tab.getText().toString().trim();
                    SpannableString bold = new SpannableString(tabText);
                    bold.setSpan(new StyleSpan(Typeface.BOLD), 0, tabText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    bold.setSpan(new AbsoluteSizeSpan(17, true), 0, tabText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tab.setText(bold);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab != null && tab.getText() != null) {
                    String tabText = tab.getText().toString().trim();
                    SpannableString bold = new SpannableString(tabText);
                    bold.setSpan(new StyleSpan(Typeface.NORMAL), 0, tabText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    // Undoes the selected style: normal weight and size 14, again
                    // density-independent.
                    bold.setSpan(new AbsoluteSizeSpan(14, true), 0, tabText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tab.setText(bold);
                }
            }

            // Reselecting a tab leaves its label as it is.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

}
