/*
 * Hosts a shop page with four tabs and swaps which of four fragments is visible inside
 * R.id.mainView. initView reads the shop id into a static field exposed by getShopId, then places
 * the detail fragment. Taps on tv_1 to tv_4 arrive through the view binding at onViewClicked,
 * which resets the indicator icons, calls switchFragment and setTitleStyle, and records the new
 * index in lastfragment. onRestart reads lastfragment to pick which fragment to refresh.
 */
package com.quavitix.duoli.ui.business;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.quavitix.duoli.R;
import com.quavitix.duoli.ui.base.BaseActivity;
import com.quavitix.duoli.ui.business.advertisement.BusinessAdvertisementFragment;
import com.quavitix.duoli.ui.business.detail.BusinessDetailFragment;
import com.quavitix.duoli.ui.business.evaluation.BusinessEvaluationFragment;
import com.quavitix.duoli.ui.business.video.BusinessVideoFragment;

/**
 * 商家主页面，切换显示各个Fragment
 */

public class BusinessMainActivity extends BaseActivity {

    /**
     * Static, so every BusinessMainActivity that runs initView overwrites the value all getShopId
     * callers see; 0 means the intent carried no shopId.
     */
    static int shopId;

    private BusinessDetailFragment mBusinessDetailFragment = new BusinessDetailFragment();
    private BusinessVideoFragment mBusinessVideoFragment = new BusinessVideoFragment();
    private BusinessEvaluationFragment mBusinessEvaluationFragment = new BusinessEvaluationFragment();
    private BusinessAdvertisementFragment mBusinessAdvertisementFragment = new BusinessAdvertisementFragment();

    // 由BusinessMainActivity_ViewBinding绑定
    TextView tv1;
    TextView tv2;
    TextView tv3;
    TextView tv4;
    ImageView iv1;
    ImageView iv2;
    ImageView iv3;
    ImageView iv4;

    /**
     * Zero-based index into fragmentList (0 detail, 1 video, 2 evaluation, 3 advertisement), while
     * setTitleStyle numbers the same tabs from 1.
     */
    private int lastfragment;//用于记录上个选择的Fragment
    private Fragment[] fragmentList;

    @Override
    protected Object getLayout() {
        showImmersionBar = false;
        return R.layout.activity_business_main;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        shopId = getIntent().getIntExtra("shopId", 0);
        if (shopId == 0){
            showToast(getString(R.string.error));
            finish();
        }
        // fragmentList must be filled before any tap, and setTitleStyle(1) below dereferences tv1
        // to tv4, so the binding has to have run before initView.
        initFragment();
        //通知栏适配
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.cl_business));
        // 设置标题
        setTitleStyle(1);
        // 标题栏
        setBackLister();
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

    /**
     * Example: on the detail tab (lastfragment 0), a tap on tv_3 hides every indicator, shows iv3,
     * calls switchFragment(0, 2), highlights title 3 and stores 2; a tap on the current tab only
     * re-shows its indicator.
     */
    public void onViewClicked(View view) {
        refreshItemIcon();
        switch (view.getId()) {
            case R.id.tv_1:
                iv1.setVisibility(View.VISIBLE);
                if (lastfragment != 0) {
                    switchFragment(lastfragment, 0);
                    setTitleStyle(1);
                    lastfragment = 0;
                }
                break;
            case R.id.tv_2:
                iv2.setVisibility(View.VISIBLE);
                if (lastfragment != 1) {
                    switchFragment(lastfragment, 1);
                    setTitleStyle(2);
                    lastfragment = 1;
                }
                break;
            case R.id.tv_3:
                iv3.setVisibility(View.VISIBLE);
                if (lastfragment != 2) {
                    switchFragment(lastfragment, 2);
                    setTitleStyle(3);
                    lastfragment = 2;
                }
                break;
            case R.id.tv_4:
                iv4.setVisibility(View.VISIBLE);
                if (lastfragment != 3) {
                    switchFragment(lastfragment, 3);
                    setTitleStyle(4);
                    lastfragment = 3;
                }
                break;
        }
    }

    public static int getShopId() {
        return shopId;
    }

    /**
     * 设置标题样式
     */
    private void setTitleStyle(int position) {
        // Positions 1 to 4 give that tab color_333333 and the rest color_666666; any other value
        // leaves all four at color_666666.
        tv1.setTextColor(ColorUtils.getColor(position == 1 ? R.color.color_333333 : R.color.color_666666));
        tv2.setTextColor(ColorUtils.getColor(position == 2 ? R.color.color_333333 : R.color.color_666666));
        tv3.setTextColor(ColorUtils.getColor(position == 3 ? R.color.color_333333 : R.color.color_666666));
        tv4.setTextColor(ColorUtils.getColor(position == 4 ? R.color.color_333333 : R.color.color_666666));
    }

    /**
     * 初始化Fragment
     */
    private void initFragment() {
        lastfragment = 0;
        fragmentList = new Fragment[]{mBusinessDetailFragment, mBusinessVideoFragment,
                mBusinessEvaluationFragment, mBusinessAdvertisementFragment};

        // replace adds the detail fragment up front, so switchFragment finds it already added when
        // going back to tab 0, while the other three are added on their first visit.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.mainView, mBusinessDetailFragment)
                .show(mBusinessDetailFragment)
                .commit();
    }

    public void refreshItemIcon() {
        iv1.setVisibility(View.GONE);
        iv2.setVisibility(View.GONE);
        iv3.setVisibility(View.GONE);
        iv4.setVisibility(View.GONE);
    }

    /**
     * 切换Fragment
     *
     * @param lastfragment：上个Fragment
     * @param index：新的Fragment
     */
    private void switchFragment(int lastfragment, int index) {
        // The parameter lastfragment shadows the field; onViewClicked updates the field only after
        // this returns.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        //隐藏上个Fragment，index 为显示的Fragment的index
        transaction.hide(fragmentList[lastfragment]);
        //未被添加，先添加
        if (!fragmentList[index].isAdded()) {
            // Each fragment is added once and afterwards only hidden or shown, so its instance and
            // view state survive tab switches.
            transaction.add(R.id.mainView, fragmentList[index]);
        }
        // commitAllowingStateLoss lets the switch go through even after the activity has saved its
        // state, accepting that the change may be lost on restore.
        transaction.show(fragmentList[index]).commitAllowingStateLoss();
    }

    @Override
    protected void onRestart() {
        // Only the detail (0) and evaluation (2) tabs are refreshed on return from being stopped;
        // video and advertisement keep their content.
        if (lastfragment == 0) {
            mBusinessDetailFragment.refresh();
        } else if (lastfragment == 2) {
            mBusinessEvaluationFragment.refresh();
        }
        super.onRestart();
    }
}
