/*
 * Hosts four tab fragments in R.id.mainView and switches between them by hiding and showing, not
 * replacing, so a tab keeps its views after its first visit. initView creates the fragments, shows
 * home and wires the bottom bar. initData starts WebSocketService. A static reference to the live
 * instance lets switchHomeFragment select the home tab from other classes. After result 102 for
 * request 100, it reconnects using the stored token and calls reLoad on every tab.
 */
package com.quavitix.duoli.ui;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.quavitix.duoli.R;
import com.quavitix.duoli.application.BaseApplication;
import com.quavitix.duoli.bean.UserBean;
import com.quavitix.duoli.service.WebSocketService;
import com.quavitix.duoli.ui.base.BaseActivity;
import com.quavitix.duoli.ui.community.CommunityFragment;
import com.quavitix.duoli.ui.home.HomeFragment;
import com.quavitix.duoli.ui.mine.MineFragment;
import com.quavitix.duoli.ui.news.NewsFragment;

/**
 * The launcher: hosts the home, community, messages and mine tabs on a bottom navigation bar, the
 * way ChatMainActivity hosts its three. A finished log-in (request 100, result 102) reconnects the
 * IM with the new token and reloads the tabs.
 */
public class MainActivity extends BaseActivity {

    /**
     * Set in initView and cleared in onDestroy only by the same instance, so an older activity
     * being destroyed does not clear a newer one that has already replaced it.
     */
    private static MainActivity sMainActivity;

    BottomNavigationView bomNav;
    /**
     * Indexed 0 to 3 in the same order as the listener's cases. lastfragment is the index of the
     * fragment now shown.
     */
    private Fragment fragments[];
    private int lastfragment;
    private HomeFragment mHomeFragment;
    private CommunityFragment mCommunityFragment;
    private NewsFragment mNewsFragment;
    private MineFragment mMineFragment;

    @Override
    protected Object getLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        sMainActivity = this;
        bomNav = findViewById(R.id.bomNav);
        initFragment();
        // A null tint keeps the mipmap icons in their own colours. The listener swaps them between
        // the _true and _false images.
        bomNav.setItemIconTintList(null);
        ColorStateList colorStateList = getResources().getColorStateList(R.color.navigation_menu_item_color);
        bomNav.setItemTextColor(colorStateList);
        bomNav.setOnNavigationItemSelectedListener(item -> {
            // All four icons go back to their unselected image first, so only the chosen item ends
            // up with its selected image.
            refreshItemIcon();
            int index;
            switch (item.getItemId()) {
                case R.id.it_home:
                    item.setIcon(R.mipmap.home_true);
                    index = 0;
                    break;
                case R.id.it_community:
                    item.setIcon(R.mipmap.community_true);
                    index = 1;
                    break;
                case R.id.it_news:
                    item.setIcon(R.mipmap.news_true);
                    index = 2;
                    break;
                case R.id.it_mine:
                    item.setIcon(R.mipmap.mine_true);
                    index = 3;
                    break;
                // Returning false for an unknown id leaves the bar's selection as it was.
                default:
                    return false;
            }
            // Tapping the tab already shown only sets its icon again and keeps the fragment as it
            // is.
            if (lastfragment != index) {
                switchFragment(lastfragment, index);
                lastfragment = index;
            }
            return true;
        });
    }

    @Override
    protected void initData() {
        // startService creates the service only if it is not already running. A recreated activity
        // therefore does not open a second socket while the first service lives.
        startService(new Intent(this, WebSocketService.class));
    }

    @Override
    protected void initPlay() {

    }

    @Override
    protected void initListener() {

    }

    /**
     * Selects the home tab of the running MainActivity.
     */
    public static void switchHomeFragment() {
        if (sMainActivity != null) {
            // setSelectedItemId goes through the same listener, so the icons and the fragment
            // change as if the user had tapped home.
            sMainActivity.bomNav.setSelectedItemId(R.id.it_home);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // a tab fragment's request comes back with its fragment index in the high bits
        if ((requestCode & 0xffff) == 100 && resultCode == 102) {
            // Example: a fragment's request 100 can come back as 0x10064; masking gives 0x64,
            // which is 100. The IM connection is then made with the token now held in UserBean.
            BaseApplication.getInstance().connect(UserBean.getInstance().ry_token);
            mHomeFragment.reLoad();
            mCommunityFragment.reLoad();
            mNewsFragment.reLoad();
            mMineFragment.reLoad();
            // reLoad above runs on all four fragments whether or not they were ever shown; refresh
            // runs only on the mine fragment once it is attached.
            if (mMineFragment.isAdded()) {
                mMineFragment.refresh();
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (sMainActivity == this) {
            sMainActivity = null;
        }
        super.onDestroy();
    }

    public void refreshItemIcon() {
        bomNav.getMenu().findItem(R.id.it_home).setIcon(R.mipmap.home_false);
        bomNav.getMenu().findItem(R.id.it_community).setIcon(R.mipmap.community_false);
        bomNav.getMenu().findItem(R.id.it_news).setIcon(R.mipmap.news_false);
        bomNav.getMenu().findItem(R.id.it_mine).setIcon(R.mipmap.mine_false);
    }

    private void initFragment() {
        mHomeFragment = new HomeFragment();
        mCommunityFragment = new CommunityFragment();
        mNewsFragment = new NewsFragment();
        mMineFragment = new MineFragment();
        fragments = new Fragment[]{mHomeFragment, mCommunityFragment, mNewsFragment, mMineFragment};
        lastfragment = 0;
        // Only home is put into the container at start. The others are added the first time
        // switchFragment shows them.
        getSupportFragmentManager().beginTransaction().replace(R.id.mainView, mHomeFragment).show(mHomeFragment).commit();
    }

    private void switchFragment(int lastfragment, int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(fragments[lastfragment]);
        // The isAdded check keeps a fragment from being added to the container a second time,
        // which the fragment manager would refuse.
        if (!fragments[index].isAdded()) {
            transaction.add(R.id.mainView, fragments[index]);
        }
        // commitAllowingStateLoss lets the switch run even after state was saved. If the activity
        // is then restored, this change can be lost.
        transaction.show(fragments[index]).commitAllowingStateLoss();
    }
}
