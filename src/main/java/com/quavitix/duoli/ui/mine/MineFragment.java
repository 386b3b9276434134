/*
 * Hosts the mine web page in an AgentWeb view and keeps it in step with the native side. The page
 * URL carries the current user token. initView loads the page, and initData then swaps in a client
 * whose page-finished callback asks the server for the show flag through isShow. isShow pushes the
 * answer into the page by calling lookMeMsg. refresh updates the page through JavaScript and
 * reLoad loads a new URL. Fragment lifecycle calls are forwarded to AgentWeb, so mAgentWeb must
 * exist before onResume.
 */
package com.quavitix.duoli.ui.mine;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.quavitix.duoli.R;
import com.quavitix.duoli.bean.UserBean;
import com.quavitix.duoli.constant.OnDZHttpListener;
import com.quavitix.duoli.ui.base.BaseActivity;
import com.quavitix.duoli.ui.base.BaseFragment;
import com.google.gson.JsonObject;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebViewClient;

public class MineFragment extends BaseFragment {



    LinearLayout llBase;


    public AgentWeb mAgentWeb;

    private String url;

    @Override
    protected Object getContentLayout() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView(View view) {
        url = "https://app.example/jubajia/sj_my.html?token=" + UserBean.getInstance().token;
        // 地址中含有 token，不写入日志
        Log.i("-=--=-7", "url set");

        mAgentWeb = initAgentWeb(MineFragment.this, (ViewGroup) view, url);
        setAgentWebData(mAgentWeb);
    }

    @Override
    protected void initData() {

        // Needs mAgentWeb, so initData must run after initView has created it.
        mAgentWeb.getWebCreator().getWebView().setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The answer to isShow() calls lookMeMsg with the current value.
                isShow();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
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
    public void onDestroyView() {
        super.onDestroyView();
        mAgentWeb.getWebLifeCycle().onDestroy();
    }

    public void refresh() {
        Log.i("=-=-=-=--==", "refresh: 444");
        // Asks the page to reload its own data, then fetches the show flag again and pushes it
        // with lookMeMsg.
        mAgentWeb.getJsAccessEntrace().quickCallJs("refresh_data()");
        isShow();
    }

    private String isshow="";
    public void reLoad(){

        // The URL is rebuilt so that a token changed since initView is used.
        url = "https://app.example/jubajia/sj_my.html?token=" + UserBean.getInstance().token;
        if (mAgentWeb!=null){
            mAgentWeb.getWebCreator().getWebView().loadUrl(url);
            // Clearing history keeps back navigation in the web view from returning to the earlier
            // page.
            mAgentWeb.getWebCreator().getWebView().clearHistory();
        }
        Log.i("MineFragment,reLoad",isshow);

    }

    // 请求是异步的，返回的是上一次请求得到的值
    public String isShow() {
        ((BaseActivity) getContext()).request("system/is_show", null, new OnDZHttpListener() {
            @Override
            public void onSucceed(JsonObject result) {
                Log.i("原生onSuccess", result.toString());
                // toString keeps the JSON form, so data true gives lookMeMsg(true), and a string
                // "1" gives lookMeMsg("1") with quotes, a valid JavaScript literal.
                isshow = result.get("data").toString();
                Log.i("MineFragment原生isShow", isshow);
                mAgentWeb.getJsAccessEntrace().quickCallJs("lookMeMsg(" + isshow + ")");
            }

            @Override
            public void onFailed(JsonObject result) {

            }
        });
        return isshow;
    }


}
