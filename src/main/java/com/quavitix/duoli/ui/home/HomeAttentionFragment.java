/*
 * Shows a two-column staggered feed of videos from followed accounts, split into two category
 * tabs. The selected tab's title is kept in videoCate and decides both which endpoint loads pages
 * and how taps on a row behave. initView builds the tabs, the adapter and the click handlers, then
 * registers a local receiver. initData resets to page one and hands off to one of two
 * near-identical request methods. Those methods append results to mHomeFindBeanList and give that
 * same list to the adapter, so row positions index it directly. Likes are toggled on the server
 * and mirrored locally, and a broadcast from elsewhere can patch a row's like state.
 */
package com.quavitix.duoli.ui.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.KeyboardUtils;
import com.quavitix.duoli.R;
import com.quavitix.duoli.adapter.HomeFindAdapter;
import com.quavitix.duoli.bean.HomeFindBean;
import com.quavitix.duoli.bean.UserBean;
import com.quavitix.duoli.constant.OnDZHttpListener;
import com.quavitix.duoli.ui.base.BaseFragment;
import com.quavitix.duoli.ui.business.BusinessMainActivity;
import com.quavitix.duoli.ui.web.WebViewActivity;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeAttentionFragment extends BaseFragment {

    @BindView(R.id.base_recycler_view)
    RecyclerView baseRecyclerView;
    @BindView(R.id.video_class_bar_title)
    TabLayout videoClassBarTitle;

    Unbinder unbinder;
    /**
     * Created with no data; the request handlers later give it mHomeFindBeanList through
     * setNewData, after which click positions and list indexes refer to the same rows.
     */
    HomeFindAdapter mHomeFindAdapter = new HomeFindAdapter(null);
    List<HomeFindBean> mHomeFindBeanList = new ArrayList<>();
    /**
     * Page number of the last page requested; initData resets it to 1, the load-more callback
     * raises it, and a failed later page lowers it again.
     */
    private int pageIndex = 1;
    /**
     * Starts equal to the first tab's title; every comparison against that literal selects the
     * merchant-video endpoint, like class 1 and the shop page, while any other title selects the
     * personal-video path.
     */
    private String videoCate = "推荐";//推荐，视频分类

    private List<String> videoClass = new ArrayList<>();//视频分类
    /**
     * Held so onDestroyView can unregister the same instance that doRegisterReceiver registered.
     */
    private InteractionMessageReceiver messageReceiver;

    @Override
    protected Object getContentLayout() {
        return R.layout.fragment_home_attention;
    }

    @Override
    protected void initView(View view) {
        setSwipeRefresh();

        // These two titles are both the tab labels and the values videoCate takes, so they must
        // stay equal to the literals compared elsewhere in this class.
        videoClass.add("推荐");
        videoClass.add("视频");
        for (int i = 0; i < videoClass.size(); i++) {
            videoClassBarTitle.addTab(videoClassBarTitle.newTab().setText(videoClass.get(i)));
        }
        // TabLayout selects the first tab added on its own, and the listener is attached only
        // afterwards, so the selected style (bold, 15dp) is applied by hand here instead of
        // through the listener.
        TabLayout.Tab curTab = videoClassBarTitle.getTabAt(0);
        if (curTab != null && curTab.getText() != null) {
            String strNewTitle = curTab.getText().toString().trim();
            SpannableString spannableString = new SpannableString(strNewTitle);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, strNewTitle.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(15, true), 0, strNewTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            curTab.setText(spannableString);
        }
        videoClassBarTitle.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab != null && tab.getText() != null) {
                    String strNowTitle = tab.getText().toString().trim();
                    setTabStyle(tab, strNowTitle, true);
                    // videoCate must change before initData runs, because initData reads it to
                    // choose the endpoint for the new category.
                    videoCate = tab.getText().toString();
                    // Drops rows of the previous category before the first page of the new one is
                    // requested; the adapter shows this list, so it is told at once.
                    mHomeFindBeanList.clear();
                    mHomeFindAdapter.notifyDataSetChanged();
                    initData();
                    KeyboardUtils.hideSoftInput(getActivity());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab != null && tab.getText() != null) {
                    String strOldTitle = tab.getText().toString().trim();
                    setTabStyle(tab, strOldTitle, false);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        //创建2列交错的布局
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        //不处理列间空隙
        mLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        initAdapter(mLayoutManager, mHomeFindAdapter);
        // In the first category a type 1 row opens the merchant video screen with the row id and
        // an "attention" source; in the other category every row opens the personal video screen
        // with the same two extras.
        mHomeFindAdapter.setOnItemClickListener((adapter, view1, position) -> {
            HomeFindBean bean = mHomeFindBeanList.get(position);
            if (videoCate.equals("推荐")) {
                if (bean.getType() == 1) {
                    Intent I = new Intent(getActivity(), HomeGymnasiumVideoActivity.class);
                    I.putExtra("type", "attention");
                    I.putExtra("videoId", bean.getId());
                    startActivity(I);
                } else if (bean.getType() == 2) {
                    Intent I = new Intent(getActivity(), HomeVideoActivity.class);
                } else {
                    Intent I = new Intent(getActivity(), HomeVideoActivity.class);
                }
            } else {
                Intent I = new Intent(getActivity(), HomePersonalVideoActivityCopy.class);
                I.putExtra("videoId", bean.getId());
                I.putExtra("type", "attention");
                startActivity(I);
            }
        });
        mHomeFindAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
            HomeFindBean bean = mHomeFindBeanList.get(position);
            // The server call carries the row id and a class of 1 for the first category or 4
            // otherwise; the local row is changed only in onSucceed, so a failed call leaves it as
            // it was.
            if (view1.getId() == R.id.ll_like) {//点赞
                Map<String, Object> params = new HashMap<>();
                params.put("id", bean.getId());
                if (videoCate.equals("推荐")) {
                    params.put("class", 1);
                } else {
                    params.put("class", 4);
                }
                request("user_video/thumbsUpUser", params, new OnDZHttpListener() {
                    @Override
                    public void onSucceed(JsonObject data) {
                        LogI("onSuccess: " + data);
                        // Flips the cached count and flag from the state the row had when tapped:
                        // count 5 with is_thumbs_up true becomes 4 and false, while count 5 with
                        // false becomes 6 and true.
                        int newThumps_Up = bean.getThumbs_up();
                        if (bean.isIs_thumbs_up()) {
                            newThumps_Up -= 1;
                            mHomeFindBeanList.get(position).setThumbs_up(newThumps_Up);
                        } else {
                            newThumps_Up += 1;
                            mHomeFindBeanList.get(position).setThumbs_up(newThumps_Up);
                        }
                        mHomeFindBeanList.get(position).setIs_thumbs_up(!bean.isIs_thumbs_up());
                        mHomeFindAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailed(JsonObject responseBean) {

                    }
                });
            } else if (view1.getId() == R.id.iv_head_img) {//跳转
                if (videoCate.equals("推荐")) {
                    // A null fic_id, "-1" or "0" lets the shop page open; any other value only
                    // shows a toast.
                    if (bean.getFic_id() == null || bean.getFic_id().equals("-1") || bean.getFic_id().equals("0")) {
                        Intent I = new Intent(getActivity(), BusinessMainActivity.class);
                        I.putExtra("shopId", bean.getShop_id());
                        startActivity(I);
                    } else {
                        showToast("该商户设置无法查看");
                    }
                } else {
                    if (bean.getFic_id() == null || bean.getFic_id().equals("-1") || bean.getFic_id().equals("0")) {
                        // The page address comes from a format string filled with a base address,
                        // the page name with the row's uid, and the current user's token.
                        Intent intent = new Intent(getContext(), WebViewActivity.class);
                        intent.putExtra("url", getString(R.string.h5_chat_url, "https://www.h5site.example/web/", "sj_my_info.html?id=" + bean.getUid(), "&token=" + UserBean.getInstance().token));
                        startActivity(intent);
                    } else {
                        showToast("该用户设置无法查看");
                    }
                }
            }
        });
        // Registered at the end of view setup and unregistered in onDestroyView, so the two calls
        // pair once per view lifetime.
        doRegisterReceiver();
    }

    @Override
    protected void initData() {
        // Any reload restarts at page one; the success handlers then clear the list before
        // appending.
        pageIndex = 1;
        if (videoCate.equals("推荐")) {
            requestGymnasiumMessage(pageIndex);
        } else {
            requestPersonalMessage(pageIndex);
        }
    }

    /**
     * 注册广播
     */
    private void doRegisterReceiver() {
        //实例化广播接收
        messageReceiver = new InteractionMessageReceiver();
        // Local broadcast, so the action stays within this app's process; onDestroyView
        // unregisters it with the view.
        IntentFilter filter = new IntentFilter("AttentionCallback");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(messageReceiver, filter);
    }

    /**
     * Each row whose id equals the "id" extra takes the "thumbs_up" count and "is_thumbs_up" flag.
     * Missing extras read as 0 and false, so a broadcast without an id matches rows whose id is 0.
     */
    private class InteractionMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            for (int i = 0; i < mHomeFindBeanList.size(); i++) {
                if (mHomeFindBeanList.get(i).getId() == intent.getIntExtra("id", 0)) {
                    mHomeFindBeanList.get(i).setThumbs_up(intent.getIntExtra("thumbs_up", 0));
                    mHomeFindBeanList.get(i).setIs_thumbs_up(intent.getBooleanExtra("is_thumbs_up", false));
                    mHomeFindAdapter.notifyDataSetChanged();
                }
            }

        }
    }

    /**
     * 关注的商户视频
     */
    private void requestGymnasiumMessage(int pageIndex) {
        // The parameter shadows the field: inside the callbacks pageIndex is the page this call
        // asked for, while the load-more lambda and the failure handler change
        // HomeAttentionFragment.this.pageIndex.
        Map<String, Object> params = new HashMap<>();
        params.put("page", pageIndex);
        request("user_shopvideo/attention", params, new OnDZHttpListener() {
            @Override
            public void onSucceed(JsonObject data) {
                JsonObject thisData = data.get("data").getAsJsonObject();
                int perPage;
                // Without per_page the page size is taken as 10; the size decides both whether
                // load-more is turned on and when the list has ended.
                if (thisData.get("per_page") == null) {
                    perPage = 10;
                } else {
                    perPage = thisData.get("per_page").getAsInt();
                }
                List<HomeFindBean> homeFindBeanList = mGson.fromJson(thisData.get("data").getAsJsonArray(), new TypeToken<List<HomeFindBean>>() {
                }.getType());
                if (pageIndex == 1) {
                    mHomeFindBeanList.clear();
                }
                // The load-more listener is installed only after a full first page. For example,
                // per_page 10 with 10 rows turns it on and page 2 is asked next; a later page of 4
                // rows is below 10, so loadMoreEnd stops further loads.
                if (pageIndex == 1 && perPage <= homeFindBeanList.size()) {
                    mHomeFindAdapter.setOnLoadMoreListener(() -> requestGymnasiumMessage(++HomeAttentionFragment.this.pageIndex), baseRecyclerView);
                }
                setSwipeRefreshFalse();
                mHomeFindBeanList.addAll(homeFindBeanList);
                // The adapter is given the whole accumulated list, not just the rows of this page.
                mHomeFindAdapter.setNewData(mHomeFindBeanList);
                if (homeFindBeanList.size() < perPage) {
                    mHomeFindAdapter.loadMoreEnd();
                } else {
                    mHomeFindAdapter.loadMoreComplete();
                }
            }

            @Override
            public void onFailed(JsonObject responseBean) {
                // A failed later page is asked for again when the load-more row is tapped.
                if (responseBean.get("msg") != null) showToast(responseBean.get("msg").getAsString());
                // If page 3 fails, the field drops back to 2, so the next load-more raises it to 3
                // and asks for the same page; a failed first page leaves the index at 1.
                if (pageIndex > 1) {
                    HomeAttentionFragment.this.pageIndex--;
                    mHomeFindAdapter.loadMoreFail();
                }
            }
        }, false);
    }

    /**
     * 个人视频
     */
    private void requestPersonalMessage(int pageIndex) {
        // Follows the same flow as requestGymnasiumMessage, but calls the personal-video endpoint
        // and sends an explicit page size of 10 as num, matching the fallback used when per_page
        // is absent.
        Map<String, Object> params = new HashMap<>();
        params.put("page", pageIndex);
        params.put("num", 10);
        request("user_video/attention", params, new OnDZHttpListener() {
            @Override
            public void onSucceed(JsonObject data) {
                JsonObject thisData = data.get("data").getAsJsonObject();
                int perPage;
                if (thisData.get("per_page") == null) {
                    perPage = 10;
                } else {
                    perPage = thisData.get("per_page").getAsInt();
                }
                List<HomeFindBean> homeFindBeanList = mGson.fromJson(thisData.get("data").getAsJsonArray(), new TypeToken<List<HomeFindBean>>() {
                }.getType());
                if (pageIndex == 1) {
                    mHomeFindBeanList.clear();
                }
                if (pageIndex == 1 && perPage <= homeFindBeanList.size()) {
                    mHomeFindAdapter.setOnLoadMoreListener(() -> requestPersonalMessage(++HomeAttentionFragment.this.pageIndex), baseRecyclerView);
                }
                setSwipeRefreshFalse();
                mHomeFindBeanList.addAll(homeFindBeanList);
                mHomeFindAdapter.setNewData(mHomeFindBeanList);
                if (homeFindBeanList.size() < perPage) {
                    mHomeFindAdapter.loadMoreEnd();
                } else {
                    mHomeFindAdapter.loadMoreComplete();
                }
            }

            @Override
            public void onFailed(JsonObject responseBean) {
                // A failed later page is asked for again when the load-more row is tapped.
                if (responseBean.get("msg") != null) showToast(responseBean.get("msg").getAsString());
                if (pageIndex > 1) {
                    HomeAttentionFragment.this.pageIndex--;
                    mHomeFindAdapter.loadMoreFail();
                }
            }
        }, false);
    }

    /**
     * A selected tab gets bold text at 15dp and an unselected one normal text at 13dp, with both
     * spans covering the whole title.
     */
    private void setTabStyle(TabLayout.Tab curTab, String strTabTitle, boolean isSelected) {
        SpannableString spannableString = new SpannableString(strTabTitle);
        spannableString.setSpan(new StyleSpan(isSelected ? Typeface.BOLD : Typeface.NORMAL), 0, strTabTitle.length()
                , Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(isSelected ? 15 : 13, true), 0, strTabTitle.length()
                , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        curTab.setText(spannableString);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The views exist only once the base class has returned the inflated layout, so binding
        // follows super; the unbinder is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields; unbinding the same binder a second time throws, as the
        // binding class shows.
        unbinder.unbind();
        // Removes the same messageReceiver instance that doRegisterReceiver registered.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(messageReceiver);
    }
}
