/*
 * Shows three tab fragments in one container, switched by a bottom navigation bar. initView
 * creates all three fragments, shows the first, and installs a listener that resets every tab icon
 * to its unselected image, sets the chosen tab's selected image, and switches fragments only when
 * the chosen index differs from lastfragment. switchFragment hides the previous fragment and adds
 * the target the first time it is shown. Later switches only hide and show, so fragments are not
 * recreated.
 */
package com.quavitix.duoli.ui.chat;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.quavitix.duoli.R;
import com.quavitix.duoli.ui.base.BaseActivity;
import com.quavitix.duoli.ui.chat.home.ChatHomeFragment;
import com.quavitix.duoli.ui.chat.news.ChatNewsFragment;
import com.quavitix.duoli.ui.chat.order.ChatOrderFragment;

public class ChatMainActivity extends BaseActivity {

    BottomNavigationView bomNav;
    /**
     * Index order 0, 1, 2 matches menu items it_1, it_2 and it_3, and the values stored in
     * lastfragment.
     */
    private Fragment fragments[];
    /**
     * Index of the fragment now visible. It starts at 0 and is updated only after switchFragment
     * has hidden the old index.
     */
    private int lastfragment;
    //Fragment
    private ChatHomeFragment fragment1;
    private ChatOrderFragment fragment2;
    private ChatNewsFragment fragment3;

    @Override
    protected Object getLayout() {
        return R.layout.activity_chat_main;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initFragment();
        bomNav.setItemIconTintList(null);//颜色图标不受影响
        ColorStateList colorStateList = getBaseContext().getResources().getColorStateList(R.color.navigation_menu_item_color);  //颜色选择器
        bomNav.setItemTextColor(colorStateList);//设置文字颜色选择器
        bomNav.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // Resetting all icons first leaves only the tapped item showing its selected
                // image.
                refreshItemIcon();
                switch (item.getItemId()) {
                    case R.id.it_1:
                        item.setIcon(R.mipmap.home_true);
                        if (lastfragment != 0) {//判断是否为当前Fragment
                            switchFragment(lastfragment, 0);//切换Fragemnt
                            // Updated after the switch because switchFragment needs the old index
                            // to know what to hide.
                            lastfragment = 0;
                        }
                        return true;
                    case R.id.it_2:
                        item.setIcon(R.mipmap.community_true);
                        if (lastfragment != 1) {
                            switchFragment(lastfragment, 1);
                            lastfragment = 1;
                        }
                        return true;
                    case R.id.it_3:
                        item.setIcon(R.mipmap.news_true);
                        if (lastfragment != 2) {
                            switchFragment(lastfragment, 2);
                            lastfragment = 2;
                        }
                        return true;
                }
                // An unknown item id returns false, so the bar does not mark that item as
                // selected.
                return false;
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

    /**
     * Sets all three items to their unselected images. The listener then sets the chosen one back
     * to its selected image.
     */
    public void refreshItemIcon() {
        bomNav.getMenu().findItem(R.id.it_1).setIcon(R.mipmap.home_false);
        bomNav.getMenu().findItem(R.id.it_2).setIcon(R.mipmap.community_false);
        bomNav.getMenu().findItem(R.id.it_3).setIcon(R.mipmap.news_false);
    }

    //Fragment部分
    private void initFragment() {
        fragment1 = new ChatHomeFragment();
        fragment2 = new ChatOrderFragment();
        fragment3 = new ChatNewsFragment();

        fragments = new Fragment[]{fragment1, fragment2, fragment3};
        lastfragment = 0;
        // Only fragment1 is attached here. fragments[1] and fragments[2] stay unadded until
        // switchFragment first reaches them.
        getSupportFragmentManager().beginTransaction().replace(R.id.mainView, fragment1).show(fragment1).commit();//替换碎片
    }

    //Fragment切换的时候
    private void switchFragment(int lastfragment, int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();//开启事务
        transaction.hide(fragments[lastfragment]);//隐藏上个Fragment
        // Adding a fragment that is already added throws IllegalStateException, so add happens
        // once and later visits only show it.
        if (fragments[index].isAdded() == false) {
            transaction.add(R.id.mainView, fragments[index]);
        }
        // commitAllowingStateLoss lets the switch commit even after the activity state is saved,
        // at the cost of the change being lost if state is restored.
        transaction.show(fragments[index]).commitAllowingStateLoss();
    }
}
