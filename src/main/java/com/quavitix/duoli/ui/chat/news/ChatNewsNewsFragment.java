/*
 * Shows the news page by inflating its layout. It loads no data and sets up no views.
 */
package com.quavitix.duoli.ui.chat.news;

import android.view.View;

import com.quavitix.duoli.R;
import com.quavitix.duoli.ui.base.BaseFragment;

public class ChatNewsNewsFragment extends BaseFragment {


    @Override
    protected Object getContentLayout() {
        return R.layout.fragment_chat_news_news;
    }

    @Override
    protected void initData() {
    }

    /**
     * Left empty, so the page shows only what its layout declares.
     */
    @Override
    protected void initView(View view) {

    }

}
