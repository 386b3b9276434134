/*
 * Shows the order list as a web page in AgentWeb attached to the fragment's root view. refresh
 * reloads it.
 */
package com.quavitix.duoli.ui.chat.order;

import android.view.View;
import android.view.ViewGroup;

import com.quavitix.duoli.R;
import com.quavitix.duoli.ui.base.BaseFragment;
import com.just.agentweb.AgentWeb;

/**
 * 订单列表
 */
public class ChatOrderFragment extends BaseFragment {

    private AgentWeb mAgentWeb;

    @Override
    protected Object getContentLayout() {
        return R.layout.fragment_chat_order;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(View view) {
        // Unlike the chat home page, this address is fixed and carries no token in its query.
        mAgentWeb = initAgentWeb(this, (ViewGroup) view, "https://www.shop.example/h5/pl_order.html");
        setAgentWebData(mAgentWeb);
    }

    /**
     * Call only after initView has run, because mAgentWeb is still null before that.
     */
    public void refresh() {
        mAgentWeb.getWebCreator().getWebView().reload();
    }

}
