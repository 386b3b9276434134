/*
 * Shows a shop's detail page inside an AgentWeb web view. initView builds the address from the
 * h5_chat_url string resource with the page name, shop id and user token, then creates and
 * configures the web view. The resume, pause and destroy overrides forward to the web view's
 * lifecycle, and refresh reloads it, so each of these needs initView to have set mAgentWeb first.
 */
package com.quavitix.duoli.ui.business.detail;

import android.view.View;
import android.view.ViewGroup;

import com.quavitix.duoli.R;
import com.quavitix.duoli.bean.UserBean;
import com.quavitix.duoli.ui.base.BaseFragment;
import com.quavitix.duoli.ui.business.BusinessMainActivity;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebConfig;

/**
 * 商家详情
 */
public class BusinessDetailFragment extends BaseFragment {

    private AgentWeb mAgentWeb;
    private String url;

    @Override
    protected Object getContentLayout() {
        return R.layout.fragment_business_detail;
    }

    @Override
    protected void initView(View view) {
        // The three arguments fill the resource's format placeholders; the shop id and token are
        // read once here, when the view is built.
        url = getString(R.string.h5_chat_url, "https://www.shop-h5.example/pages/",
                "sj_detail.html?shop_id=" + BusinessMainActivity.getShopId(),
                "&token=" + UserBean.getInstance().token);
        mAgentWeb = initAgentWeb(this, (ViewGroup) view, url);
        setAgentWebData(mAgentWeb);
    }


    @Override
    protected void initData() {

    }

    @Override
    public void onResume() {
        mAgentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The AgentWeb disk cache is cleared every time this fragment is destroyed.
        AgentWebConfig.clearDiskCache(getActivity());
        mAgentWeb.getWebLifeCycle().onDestroy();
    }

    public void refresh() {
        mAgentWeb.getWebCreator().getWebView().reload();
    }
}
