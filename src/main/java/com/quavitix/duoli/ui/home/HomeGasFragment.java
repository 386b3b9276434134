/*
 * Shows a web page in an AgentWeb view whose address carries the current user's token as a query
 * parameter. initView builds the URL from a format resource and loads it. reLoad rebuilds the URL
 * from the token current at call time, loads it and clears back history, while refresh reloads
 * whatever page is shown.
 */
package com.quavitix.duoli.ui.home;

import android.view.View;
import android.view.ViewGroup;

import com.quavitix.duoli.R;
import com.quavitix.duoli.bean.UserBean;
import com.quavitix.duoli.ui.base.BaseFragment;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebConfig;

public class HomeGasFragment extends BaseFragment {
    public AgentWeb mAgentWeb;
    private String url;

    @Override
    protected Object getContentLayout() {
        return R.layout.fragment_home_gas;
    }

    @Override
    protected void initView(View view) {
        url = getString(R.string.h5_chat_url, "https://www.app.example/h5/", "lx_jyz_index.html",
                "?token=" + UserBean.getInstance().token);
        mAgentWeb = initAgentWeb(this, (ViewGroup) view, url);
        setAgentWebData(mAgentWeb);
    }

    /**
     * Clears AgentWeb's disk cache, then ends the web view's lifecycle. mAgentWeb is assigned in
     * initView, so this expects initView to have run.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AgentWebConfig.clearDiskCache(getActivity());
        mAgentWeb.getWebLifeCycle().onDestroy();
    }

    public void refresh() {
        mAgentWeb.getWebCreator().getWebView().reload();
    }

    public void reLoad() {
        // The token is read again on each call, so a login change since initView reaches the page.
        url = getString(R.string.h5_chat_url, "https://www.app.example/h5/", "lx_jyz_index.html",
                "?token=" + UserBean.getInstance().token);
        if (mAgentWeb != null) {
            mAgentWeb.getWebCreator().getWebView().loadUrl(url);
            // drop the old token's page from back navigation
            mAgentWeb.getWebCreator().getWebView().clearHistory();
        }
    }

    @Override
    protected void initData() {
    }
}
