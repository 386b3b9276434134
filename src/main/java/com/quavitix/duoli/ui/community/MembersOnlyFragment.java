/*
 * Hosts the members-only web page in an AgentWeb view, whose URL initView builds from the
 * h5_chat_url string and the user's current token. The back key first walks the page's history.
 * With no history left, the first press shows a hint, and a second press within 2.5 seconds
 * finishes all activities. refresh calls a script in the page, reLoad loads the URL again with a
 * fresh token, and onDestroy clears the web disk cache and destroys the web view.
 */
package com.quavitix.duoli.ui.community;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.ActivityUtils;
import com.quavitix.duoli.R;
import com.quavitix.duoli.bean.UserBean;
import com.quavitix.duoli.ui.base.BaseFragment;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebConfig;

public class MembersOnlyFragment extends BaseFragment {

    private String url;

    public AgentWeb mAgentWeb;

    @Override
    protected Object getContentLayout() {
        return R.layout.fragment_members_only;
    }

    @Override
    protected void initView(View v) {
        // The format string receives the base, the page name and the token query; the token is
        // read only here and in reLoad.
        url = getString(R.string.h5_chat_url, "https://www.h5host.example/jubajia/", "lx_sj_public_vip.html", "?token=" + UserBean.getInstance().token);
        mAgentWeb = initAgentWeb(this, (ViewGroup) v, url);

        setAgentWebData(mAgentWeb);

        mAgentWeb.getWebCreator().getWebView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only back-key presses are handled; key-up events and other keys return false and
                // get default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    if ((event.getAction() == KeyEvent.ACTION_DOWN) && !mAgentWeb.getWebCreator().getWebView().canGoBack()) {//表示按返回键 时的操作
                        //网页无法后退时，2.5秒内再按一次退出程序
                        long currentTime = System.currentTimeMillis();
                        // mPressedTime is not declared here and holds the time of the last hint.
                        // Example: presses at 0 ms and 1800 ms exit the app, while presses at 0 ms
                        // and 3000 ms show the hint twice.
                        if (currentTime - mPressedTime > 2500) {
                            showToast(getString(R.string.press_again_end_program_tip));
                            mPressedTime = currentTime;
                        } else {
                            ActivityUtils.finishAllActivities();
                        }
                        return true;
                    }
                    if ((event.getAction() == KeyEvent.ACTION_DOWN) && mAgentWeb.getWebCreator().getWebView().canGoBack()) {//表示按返回键 时的操作
                        mAgentWeb.getWebCreator().getWebView().goBack();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AgentWebConfig.clearDiskCache(getActivity());
        mAgentWeb.getWebLifeCycle().onDestroy();
    }

    public void refresh() {
        Log.i("=-=-=-=--==", "refresh: 333");
        // Runs the page's refresh_data() function without reloading the URL.
        mAgentWeb.getJsAccessEntrace().quickCallJs("refresh_data()");
    }

    public void reLoad() {
        url = getString(R.string.h5_chat_url, "https://www.h5host.example/jubajia/", "lx_sj_public_vip.html", "?token=" + UserBean.getInstance().token);
        if (mAgentWeb != null) {
            mAgentWeb.getWebCreator().getWebView().loadUrl(url);
            // Clearing history means the next back press shows the exit hint instead of returning
            // to pages from before the reload.
            mAgentWeb.getWebCreator().getWebView().clearHistory();
        }
    }
}
