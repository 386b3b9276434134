/*
 * Serves a ViewPager from a list of fragments and a parallel array of titles. getItem returns the
 * stored fragment instances, getCount follows the list size, and getPageTitle indexes tittles by
 * position, so the array must be at least as long as the list. destroyItem is overridden with an
 * empty body, so pages leaving the window stay with their container.
 */
package com.quavitix.duoli.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MyFragmentAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragmentList = new ArrayList<>();

    private String[] tittles;

    /**
     * With this constructor the list starts empty and tittles stays null, so setTittles must be
     * called before any page title is requested.
     */
    public MyFragmentAdapter(FragmentManager fm) {
        super(fm);
    }


    public MyFragmentAdapter(FragmentManager fm, List<Fragment> fragmentList, String[] tittles) {
        super(fm);
        this.fragmentList = fragmentList;
        this.tittles = tittles;
    }

    /**
     * Only replaces the reference. The pager sees the change after notifyDataSetChanged is called.
     */
    public void setTittles(String[] tittles) {
        this.tittles = tittles;
    }

    /**
     * The new list is used as it is, without a copy, so later changes made to it by the caller
     * show in getItem and getCount.
     */
    public void setFragmentList(List<Fragment> fragmentList) {
        this.fragmentList = fragmentList;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tittles[position];
    }

    @Override
    public Fragment getItem(int i) {
        return fragmentList.get(i);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages are intentionally never destroyed.
    }
}
