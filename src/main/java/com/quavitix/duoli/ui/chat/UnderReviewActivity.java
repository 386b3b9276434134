/*
 * Shows a fixed screen titled with the under-review string, opened after certification is
 * submitted. The data, listener and play hooks do nothing.
 */
package com.quavitix.duoli.ui.chat;

import android.os.Bundle;

import com.quavitix.duoli.R;
import com.quavitix.duoli.ui.base.BaseActivity;

/**
 * 审核中
 */
public class UnderReviewActivity extends BaseActivity {
    @Override
    protected Object getLayout() {
        return R.layout.activity_under_review;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle(getString(R.string.under_review));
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
