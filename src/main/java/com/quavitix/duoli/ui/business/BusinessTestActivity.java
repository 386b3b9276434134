/*
 * Another shop page that shows the same four fragments through a ViewPager with a TabLayout
 * instead of manual hide and show transactions. initView reads the shop id into a static field,
 * fills the four tab titles, and gives MyFragmentAdapter the fragments and titles in matching
 * order. The TabLayout follows the pager; the selected tab's label is re-spanned bold at 17dp and
 * an unselected one back to normal at 14dp. A page listener keeps currentPage in step with the
 * pager.
 */
package com.quavitix.duoli.ui.business;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;

import com.quavitix.duoli.R;
import com.quavitix.duoli.adapter.MyFragmentAdapter;
import com.quavitix.duoli.ui.base.BaseActivity;
import com.quavitix.duoli.ui.business.advertisement.BusinessAdvertisementFragment;
import com.quavitix.duoli.ui.business.detail.BusinessDetailFragment;
import com.quavitix.duoli.ui.business.evaluation.BusinessEvaluationFragment;
import com.quavitix.duoli.ui.business.video.BusinessVideoFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家主页面
 */

public class BusinessTestActivity extends BaseActivity {

    /**
     * Static like BusinessMainActivity.shopId but separate from it; each initView overwrites it,
     * and 0 means the intent had no shopId.
     */
    static int shopId;

    private BusinessDetailFragment mBusinessDetailFragment = new BusinessDetailFragment();
    private BusinessVideoFragment mBusinessVideoFragment = new BusinessVideoFragment();
    private BusinessEvaluationFragment mBusinessEvaluationFragment = new BusinessEvaluationFragment();
    private BusinessAdvertisementFragment mBusinessAdvertisementFragment = new BusinessAdvertisementFragment();

    /**
     * Field initializers run in textual order, so the four fragment fields above are already
     * non-null when this anonymous ArrayList subclass adds them.
     */
    private List<Fragment> fragmentList = new ArrayList<Fragment>() {{
        add(mBusinessDetailFragment);
        add(mBusinessVideoFragment);
        add(mBusinessEvaluationFragment);
        add(mBusinessAdvertisementFragment);
    }};

    /**
     * Index i labels fragmentList index i, so both must keep the same order and length.
     */
    private String[] tittles = new String[4];
    /**
     * Read only in initView, before the page listener is attached, so the pager and the bolded tab
     * start at page 0.
     */
    private int currentPage = 0;

    // 由BusinessTestActivity_ViewBinding绑定
    TabLayout actionBarTitle;
    ViewPager vpHome;

    @Override
    protected Object getLayout() {
        return R.layout.activity_business_main;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        shopId = getIntent().getIntExtra("shopId", 0);
        if (shopId == 0){
            showToast(getString(R.string.error));
            finish();
        }
        setBackLister();
        tittles[0] = getString(R.string.detail);
        tittles[1] = getString(R.string.video);
        tittles[2] = getString(R.string.evaluation);
        tittles[3] = getString(R.string.advertisement);

        MyFragmentAdapter adapter = new MyFragmentAdapter(getSupportFragmentManager(), fragmentList, tittles);
        vpHome.setAdapter(adapter);
        vpHome.setCurrentItem(currentPage);

        actionBarTitle.setupWithViewPager(vpHome);
        // The selection listener is added after setupWithViewPager, so it never sees the initial
        // selection; this block styles the first tab by hand to match later selections.
        TabLayout.Tab tabAt = actionBarTitle.getTabAt(currentPage);
        if (tabAt != null && tabAt.getText() != null){
            // Trimmed text replaces the label, and the spans run from 0 to its length so they
            // cover the whole label.
            String currentText = tabAt.getText().toString().trim();
            SpannableString spannableString = new SpannableString(currentText);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, currentText.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE); // 字体设置粗体
            // The true flag makes 17 a dip value, so the size scales with screen density.
            spannableString.setSpan(new AbsoluteSizeSpan(17, true),
                    0, currentText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 字体大小
            tabAt.setText(spannableString);
        }

        // Each selection change fires onTabUnselected for the old tab and onTabSelected for the
        // new one, so exactly one label stays bold.
        actionBarTitle.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab != null && tab.getText() != null){
                    String currentText = tab.getText().toString().trim();
                    SpannableString spannableString = new SpannableString(currentText);
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, currentText.length(),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE); // 字体设置粗体
                    spannableString.setSpan(new AbsoluteSizeSpan(17, true),
                            0, currentText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 字体大小
                    tab.setText(spannableString);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab != null && tab.getText() != null){
                    String currentText = tab.getText().toString().trim();
                    SpannableString spannableString = new SpannableString(currentText);
                    spannableString.setSpan(new StyleSpan(Typeface.NORMAL), 0, currentText.length(),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE); // 字体恢复常规
                    // 14dp and NORMAL undo the 17dp bold style set on selection.
                    spannableString.setSpan(new AbsoluteSizeSpan(14, true),
                            0, currentText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 字体大小
                    tab.setText(spannableString);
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
                // Not read after initView, so this only records the position.
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initPlay() {

    }



}
