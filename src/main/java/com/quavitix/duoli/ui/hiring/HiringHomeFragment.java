/*
 * A fragment whose setup hooks do nothing and whose content layout is null.
 */
package com.quavitix.duoli.ui.hiring;

import android.view.View;

import com.quavitix.duoli.ui.base.BaseFragment;


/**
 * 描述：招聘首页
 **/
public class HiringHomeFragment extends BaseFragment {

    @Override
    protected void initData() {
    }

    @Override
    protected void initView(View viewRoot) {

    }

    @Override
    protected Object getContentLayout() {
        return null;
    }
}
