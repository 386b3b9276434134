/*
 * Shows five home pages in a ViewPager under a TabLayout strip, and restyles tab labels so the
 * selected tab reads bold at 17dp and the others normal at 14dp. initView fills the titles, wires
 * the adapter, opens page 1, styles that first tab by hand, and gives the tab at index 3 an
 * inflated custom view before it attaches the tab and page listeners. reLoad refreshes the
 * attached child pages. setCurrentPage moves the pager and needs the views to be bound first.
 */
package com.quavitix.duoli.ui.home;

import android.graphics.Typeface;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.ColorUtils;
import com.quavitix.duoli.R;
import com.quavitix.duoli.adapter.MyFragmentAdapter;
import com.quavitix.duoli.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class HomeCopyFragment extends BaseFragment {
    @BindView(R.id.action_bar_title)
    TabLayout actionBarTitle;
    @BindView(R.id.vp_home)
    ViewPager vpHome;

    /**
     * The child pages are created once with this fragment and kept in fields, so reLoad and the
     * page listener reach the same instances the adapter shows.
     */
    private HomeAttentionFragment mHomeAttentionFragment = new HomeAttentionFragment();

    private HomeGymnasiumFragment mHomeGymnasiumFragment = new HomeGymnasiumFragment();
    private HomeMerchantFragment mHomeMerchantFragment = new HomeMerchantFragment();
    private HomeGasFragment mHomeGasFragment = new HomeGasFragment();
    private HomeCollarRedEnvelopeFragment mHomeCollarRedEnvelopeFragment = new HomeCollarRedEnvelopeFragment();

    /**
     * The order here fixes page positions: 0 attention, 1 gymnasium, 2 merchant, 3 gas, 4 red
     * envelope. The index checks for 2 and 3 below, and the title order in initView, depend on it.
     */
    private List<Fragment> fragmentList = new ArrayList<Fragment>() {
        {
            add(mHomeAttentionFragment);
            add(mHomeGymnasiumFragment);
            add(mHomeMerchantFragment);
            add(mHomeGasFragment);
            add(mHomeCollarRedEnvelopeFragment);

        }
    };
    /**
     * Filled in initView at the same indexes as fragmentList, and handed to the adapter together
     * with it.
     */
    private String[] tittles = new String[5];
    /**
     * Starts at 1, so the gymnasium page opens first; onPageSelected keeps this in step with the
     * pager.
     */
    private int currentPage = 1;

    @Override
    protected Object getContentLayout() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView(View view) {
        tittles[0] = getString(R.string.attention);
        tittles[1] = getString(R.string.gymnasium);
        tittles[2] = getString(R.string.merchant);
        tittles[3] = getString(R.string.gas);
        tittles[4] = getString(R.string.collar_red_envelope);
        MyFragmentAdapter adapter = new MyFragmentAdapter(getChildFragmentManager(), fragmentList, tittles);
        vpHome.setAdapter(adapter);
        // Selecting the item before setupWithViewPager means the tabs are created with index
        // currentPage already selected.
        vpHome.setCurrentItem(currentPage);
        actionBarTitle.setupWithViewPager(vpHome);
        // The selection listener is added only further down, so the tab selected at start never
        // receives onTabSelected. Its bold 17dp label is therefore built here, with the same spans
        // setTabStyle uses.
        TabLayout.Tab tabAt = actionBarTitle.getTabAt(currentPage);
        if (tabAt != null && tabAt.getText() != null) {
            String text = tabAt.getText().toString().trim();
            SpannableString spannableString = new SpannableString(text);
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            spannableString.setSpan(styleSpan, 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // true makes 17 a dip value rather than pixels.
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(17, true);
            spannableString.setSpan(sizeSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tabAt.setText(spannableString);
        }

        // Index 3 is the gas page. Its tab shows the inflated tab_image_layout instead of the
        // plain label, so its look is set on that view's tv_tab TextView rather than with spans.
        TabLayout.Tab imageTab = actionBarTitle.getTabAt(3);
        if (imageTab != null) {
            imageTab.setCustomView(getTabImageView());
        }
        actionBarTitle.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab != null && tab.getText() != null) {
                    // A reference comparison with getTabAt(3) picks out the one tab given a custom
                    // view; every other tab goes through setTabStyle.
                    if (tab == actionBarTitle.getTabAt(3)) {
                        TextView tvTabImage = tab.getCustomView().findViewById(R.id.tv_tab);
                        // These mirror setTabStyle's values: 17 and bold when selected, 14 and
                        // normal with a grey colour when unselected.
                        tvTabImage.setTextSize(17);
                        tvTabImage.setTextColor(ColorUtils.getColor(R.color.color_333333));
                        tvTabImage.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    } else {
                        setTabStyle(tab, tab.getText().toString().trim(), true);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab != null && tab.getText() != null) {
                    if (tab == actionBarTitle.getTabAt(3)) {
                        TextView tvTabImage = tab.getCustomView().findViewById(R.id.tv_tab);
                        tvTabImage.setTextSize(14);
                        tvTabImage.setTextColor(ColorUtils.getColor(R.color.color_999999));
                        tvTabImage.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    } else {
                        setTabStyle(tab, tab.getText().toString().trim(), false);
                    }
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        vpHome.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                // The merchant page at index 2 gets initData when it is shown, but only while its
                // isSee flag is false.
                if (position == 2) {
                    if (mHomeMerchantFragment != null) {
                        if (!mHomeMerchantFragment.isSee) {
                            mHomeMerchantFragment.initData();
                        }
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * The TabLayout is passed as parent so the layout params resolve. false keeps the view
     * unattached, because setCustomView adds it to the tab.
     */
    private View getTabImageView() {
        return getLayoutInflater().inflate(R.layout.tab_image_layout, actionBarTitle, false);
    }

    /**
     * Calls initData on each listed child that has an activity. A page whose getActivity is null
     * is skipped, and the gas page is not refreshed here.
     */
    public void reLoad() {
        if (mHomeAttentionFragment != null) {
            if (mHomeAttentionFragment.getActivity() != null) {
                mHomeAttentionFragment.initData();
            }
        }
        if (mHomeGymnasiumFragment != null) {
            if (mHomeGymnasiumFragment.getActivity() != null) {
                mHomeGymnasiumFragment.initData();
            }
        }
        if (mHomeMerchantFragment != null) {
            if (mHomeMerchantFragment.getActivity() != null) {
                mHomeMerchantFragment.initData();
            }
        }
        if (mHomeCollarRedEnvelopeFragment != null) {
            if (mHomeCollarRedEnvelopeFragment.getActivity() != null) {
                mHomeCollarRedEnvelopeFragment.initData();
            }
        }
    }

    /**
     * Uses vpHome, so the view must be bound. The tab listener then restyles both the old tab and
     * the new one.
     */
    public void setCurrentPage(int currentPage) {
        vpHome.setCurrentItem(currentPage);
    }

    /**
     * Builds a fresh span string over the whole name, so earlier spans are replaced rather than
     * stacked. isBold true gives bold at 17dp, and false gives normal at 14dp.
     */
    private void setTabStyle(TabLayout.Tab tab, String tabName, boolean isBold) {
        SpannableString spannableString = new SpannableString(tabName);
        StyleSpan styleSpan = new StyleSpan(isBold ? Typeface.BOLD : Typeface.NORMAL);
        spannableString.setSpan(styleSpan, 0, tabName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(isBold ? 17 : 14, true);
        spannableString.setSpan(sizeSpan, 0, tabName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tab.setText(spannableString);
    }


    @Override
    public void initData() {

    }
}
