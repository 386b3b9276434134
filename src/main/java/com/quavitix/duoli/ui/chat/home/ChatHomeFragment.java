/*
 * Shows a chat home web page inside the fragment, using AgentWeb attached to the root view. The
 * page address is built once, when the view is created, and refresh reloads that same page.
 */
package com.quavitix.duoli.ui.chat.home;

import android.view.View;
import android.view.ViewGroup;

import com.quavitix.duoli.R;
import com.quavitix.duoli.bean.UserBean;
import com.quavitix.duoli.ui.base.BaseFragment;
import com.just.agentweb.AgentWeb;

public class ChatHomeFragment extends BaseFragment {

    private String url;
    private AgentWeb mAgentWeb;

    @Override
    protected Object getContentLayout() {
        return R.layout.fragment_chat_home;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView(View view) {
        // The string resource gets three arguments: a base path, a page name and a query that
        // carries the current user's token. The token is read only here, so a reload keeps the
        // token the view was built with.
        url = getString(
                R.string.h5_chat_url,
                "https://www.shop.example/h5/",
                "pl_index.html",
                "?token=" + UserBean.getInstance().token
        );
        mAgentWeb = initAgentWeb(this, (ViewGroup) view, url);
        setAgentWebData(mAgentWeb);
    }

    /**
     * Call only after initView has run, because mAgentWeb is still null before that.
     */
    public void refresh() {
        mAgentWeb.getWebCreator().getWebView().reload();
    }


}
