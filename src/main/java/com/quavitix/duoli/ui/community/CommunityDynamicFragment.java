/*
 * Shows a paged list of community posts, with shop ads mixed in, and routes taps on a row or its
 * parts to detail pages, shop pages, videos, chats or a like request. Each load first fetches the
 * ads and then the posts, so both network calls run for every page. Ads are inserted as every
 * fourth item, taking the first entry of each non-empty ad slot in turn. The slot index and the
 * running item count are kept in fields, so they carry over from one page to the next. The list
 * shown is dynamicBeans, which is cleared on page 1 and appended to on later pages.
 */
package com.quavitix.duoli.ui.community;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ViewUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavitix.duoli.R;
import com.quavitix.duoli.adapter.CommunityDynamicAdapter;
import com.quavitix.duoli.application.BaseApplication;
import com.quavitix.duoli.bean.CommunityDynamicBean;
import com.quavitix.duoli.constant.OnDZHttpListener;
import com.quavitix.duoli.ui.base.BaseFragment;
import com.quavitix.duoli.ui.business.BusinessMainActivity;
import com.quavitix.duoli.ui.home.HomeAdvertiseImgActivity;
import com.quavitix.duoli.ui.home.HomeAdvertiseVideoActivity;
import com.quavitix.duoli.ui.web.WebVideoActivity;
import com.quavitix.duoli.ui.web.WebViewActivity;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.FalsifyFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommunityDynamicFragment extends BaseFragment {

    public SmartRefreshLayout smartRefreshLayout;
    public RecyclerView communityDynamicRv;
    public CommunityDynamicAdapter dynamicAdapter;
    /**
     * The list the adapter shows, ads included, so a click position indexes straight into it.
     */
    public List<CommunityDynamicBean> dynamicBeans = new ArrayList<>();
    /**
     * Scratch list holding the parsed entries of the ad slot being tried.
     */
    private List<CommunityDynamicBean> adcertis = new ArrayList<>();
    /**
     * Next ad slot to try, kept between pages and not reset by a refresh.
     */
    private int adTypeIndex = 0;
    /**
     * Count of items walked so far; it decides where ads go and spans pages.
     */
    private int itemPosition = 0;
    private boolean isFirstOpen = true;

    /**
     * Keys of the ad slots in the ad response, tried in this order.
     */
    private String[] advertiseType = {"grsp1", "grsp2", "grsp3", "grsp4"};

    private int pageIndex = 1;
    /**
     * Page size sent to the server, also used to decide when loading more has ended.
     */
    private int pageCount = 10;

    @Override
    protected Object getContentLayout() {
        return R.layout.fragment_community_dynamic;
    }

    @Override
    protected void initView(View view) {
        smartRefreshLayout = view.findViewById(R.id.smart_refresh_layout);
        smartRefreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        // Paging comes from the adapter's load-more listener, not from this footer.
        smartRefreshLayout.setRefreshFooter(new FalsifyFooter(getActivity()));
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                initData();
            }
        });
        communityDynamicRv = view.findViewById(R.id.community_dynamic_rv);
        communityDynamicRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Starts with no data; setNewData fills it once the first page arrives.
        dynamicAdapter = new CommunityDynamicAdapter(null, getActivity());
        communityDynamicRv.setAdapter(dynamicAdapter);
        dynamicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CommunityDynamicBean bean = dynamicBeans.get(position);
                // Ads with type 1 open the video screen if they have a non-empty video and the
                // image screen if not, both keyed by the id; other ad types open their redirect
                // URL.
                if (bean.getIs_adType()){
                    Intent intent;
                    if (bean.getType() == 1){
                        if (bean.getVideo() != null && !bean.getVideo().equals("")) {
                            intent = new Intent(getActivity(), HomeAdvertiseVideoActivity.class);
                            intent.putExtra("videoId", bean.getId());
                        } else {
                            intent = new Intent(getActivity(), HomeAdvertiseImgActivity.class);
                            intent.putExtra("videoId", bean.getId());
                        }
                    } else {
                        intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtra("url", bean.getRediret());
                    }
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    // Regular posts open their detail page, keyed by the post id.
                    intent.putExtra("url", "https://www.community.example/pages/lx_sj_public_detail.html?detail_id=" + dynamicBeans.get(position).getId());
                    startActivity(intent);
                }
            }
        });

        dynamicAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                CommunityDynamicBean bean = dynamicBeans.get(position);
                switch (view.getId()) {
                    case R.id.iv_thumbs_up:
                        thumbsUpUserClick(dynamicBeans.get(position).getId());
                        // The icon is picked from the state before the toggle: a liked post turns
                        // black, an unliked one turns red.
                        view.setBackgroundResource(dynamicBeans.get(position).isIs_thumbs_up() ? R.mipmap.awesome_black : R.mipmap.awesome_red);
                        // Count and state change at once, without waiting for the server; for
                        // example, liked with 5 becomes unliked with 4.
                        int count = dynamicBeans.get(position).getThumbs_up();
                        if (dynamicBeans.get(position).isIs_thumbs_up()) {
                            count--;
                            dynamicBeans.get(position).setIs_thumbs_up(false);
                            dynamicBeans.get(position).setThumbs_up(count);
                        } else {
                            dynamicBeans.get(position).setIs_thumbs_up(true);
                            dynamicBeans.get(position).setThumbs_up(count + 1);
                        }

                        // The new count is written into the row's own view, not through a rebind
                        // of the row.
                        TextView like = (TextView) adapter.getViewByPosition(position, R.id.tv_like);
                        like.setText("" + dynamicBeans.get(position).getThumbs_up());
                        break;
                    case R.id.iv_head_img:
                        if (bean.getIs_adType()) {
                            Intent intent = new Intent(getActivity(), BusinessMainActivity.class);
                            // Ad rows lead to the shop page for the ad's shop id; posts lead to
                            // the author's profile page by uid.
                            intent.putExtra("shopId",bean.getShop_id());
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getActivity(), WebViewActivity.class);
                            intent.putExtra("url", "https://www.community.example/pages/sj_my_info.html?id=" + dynamicBeans.get(position).getUid());
                            startActivity(intent);
                        }
                        break;
                    case R.id.tv_user_greet:
                        CommunityDynamicBean greetBean = dynamicBeans.get(position);
                        // Both the chat id and the nickname must be non-empty, otherwise this
                        // tells the user.
                        if (TextUtils.isEmpty(greetBean.getRy_id()) || TextUtils.isEmpty(greetBean.getNickname())) {
                            showToast("请求异常或用户不存在");
                            break;
                        }
                        // The nickname goes into the chat library's user cache for that id before
                        // the private chat opens.
                        RongIM.getInstance().refreshUserInfoCache(new UserInfo(greetBean.getRy_id(), greetBean.getNickname(), null));
                        RongIM.getInstance().startPrivateChat(getActivity(), greetBean.getRy_id(), greetBean.getNickname());
                        break;
                    case R.id.ll_community_imgs:
                        if (bean.getIs_adType()) {
                            Intent intent;
                            if (bean.getType() == 1){
                                if (bean.getVideo() != null && !bean.getVideo().equals("")) {
                                    intent = new Intent(getActivity(), HomeAdvertiseVideoActivity.class);
                                    intent.putExtra("videoId", bean.getId());
                                } else {
                                    intent = new Intent(getActivity(), HomeAdvertiseImgActivity.class);
                                    intent.putExtra("videoId", bean.getId());
                                }
                            } else {
                                 intent = new Intent(getActivity(), WebViewActivity.class);
                                 intent.putExtra("url", bean.getRediret());
                            }
                            startActivity(intent);
                        } else {
                            // A non-ad post without a video opens nothing here. An empty string is
                            // not checked.
                            if (dynamicBeans.get(position).getVideo() == null)
                                break;
                            Intent intent = new Intent(getActivity(), WebVideoActivity.class);
                            intent.putExtra("url", dynamicBeans.get(position).getVideo());
                            startActivity(intent);
                        }
                        break;

                }
            }
        });


    }

    @Override
    protected void initData() {
        // Refresh starts again from page 1 and resets the item count, but adTypeIndex is kept, so
        // ad rotation goes on from where it stopped.
        pageIndex = 1;
        itemPosition = 0;
        requestMessage(pageIndex);
    }

    private void requestMessage(int page) {
        Map<String, Object> map = new HashMap<>();
        // The ad request always asks from 1 for 10 entries, whatever page of posts follows.
        map.put("page", "grsp");
        map.put("first_num", 1);
        map.put("num", 10);
        // Location fields are sent only once a location fix has succeeded.
        if (BaseApplication.isGetLocationSuccess()) {
            map.put("province", BaseApplication.getsBDLocation().getProvince());
            map.put("city", BaseApplication.getsBDLocation().getCity());
            map.put("area", BaseApplication.getsBDLocation().getDistrict());
        }

        // Ads are fetched before every page, and the post list is requested only after that
        // succeeds, or without ads after it fails.
        requestGet("user_shop/getNewShopAdvertis", map, new OnDZHttpListener() {

            @Override
            public void onSucceed(JsonObject object) {
                // Ads count as missing when no ad slot holds an ad: each is null or empty
                boolean isAdNull = true;
                // This object is also read later, inside the post callback, to pull the ads.
                JsonObject jsonObjectAd = object.get("data").getAsJsonObject();
                // The loop is bounded by the number of members in data and indexes advertiseType
                // by position, so it expects those members to be the four named slots; on the
                // failure path data is empty and the loop is skipped.
                for (int i = 0; i < jsonObjectAd.size(); i++) {
                    if (!jsonObjectAd.get(advertiseType[i]).isJsonNull() && jsonObjectAd.get(advertiseType[i]).getAsJsonArray().size() > 0) {
                        isAdNull = false;
                        break;
                    }
                }
                Map<String, Object> map = new HashMap<>();
                // first_num carries the page number, and num carries the page size.
                map.put("first_num", page);
                map.put("num", pageCount);

                boolean finalIsAdNull = isAdNull;
                request("community/getCommunityList", map, new OnDZHttpListener() {

                    @Override
                    public void onSucceed(JsonObject object) {
                        // The list and views are changed here, so the work runs on the UI thread.
                        ViewUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (object != null) {
                                    JsonObject jsonObject = object.get("data").getAsJsonObject();
                                    List<CommunityDynamicBean> list = mGson.fromJson(jsonObject.get("data").getAsJsonArray(), new TypeToken<List<CommunityDynamicBean>>() {
                                    }.getType());
                                    // Ads are inserted only into a non-empty page when at least
                                    // one slot held an ad.
                                    if (list != null && list.size() > 0 && !finalIsAdNull){
                                        // list.size() is read again on each pass, so inserted ads
                                        // lengthen the walk. For example, 10 posts starting at
                                        // itemPosition 0 get ads at indexes 3, 7 and 11, giving 13
                                        // items: three posts, then an ad, and so on.
                                        for (int i = 0; i < list.size(); i++) {
                                            // Every fourth position gets an ad, cycling through the ad slots
                                            if ((itemPosition+1) % 4 == 0) {
                                                // Takes the first entry of the next non-empty slot,
                                                // starting at adTypeIndex; a null slot counts as
                                                // empty. Reaching 3 wraps the search to slot 0, so
                                                // this assumes four slots.
                                                while (adTypeIndex < jsonObjectAd.size()){
                                                    // Clearing first means a null slot leaves an empty
                                                    // list, so it is skipped.
                                                    adcertis.clear();
                                                    if (!jsonObjectAd.get(advertiseType[adTypeIndex]).isJsonNull())
                                                        adcertis = mGson.fromJson(jsonObjectAd.get(advertiseType[adTypeIndex]).getAsJsonArray(), new TypeToken<List<CommunityDynamicBean>>() {
                                                        }.getType());
                                                    LogI("=-=----="+advertiseType[adTypeIndex]);
                                                    if (!adcertis.isEmpty()){
                                                        // The flag sends this item down the ad paths of the
                                                        // click handlers. Only the first entry of a slot is
                                                        // used, so each slot shows the same ad every time
                                                        // round.
                                                        adcertis.get(0).setIs_adType(true);
                                                        list.add(i, adcertis.get(0));
                                                        Log.i("=-=----=", "onSucceed: "+itemPosition+"  page:"+pageIndex+"setIs_adType:"+adcertis.get(0).getIs_adType());
                                                        adTypeIndex++;
                                                        break;
                                                    }
                                                    // After slot 3, the index goes to -1 and is then
                                                    // raised to 0, so the search wraps to the first
                                                    // slot. It ends because at least one slot is
                                                    // non-empty.
                                                    if (adTypeIndex == 3){
                                                        adTypeIndex=-1;
                                                    }
                                                    adTypeIndex++;
                                                }
                                                // Taking an ad from slot 3 leaves the index at 4,
                                                // which is wrapped here to 0.
                                                if (adTypeIndex >= jsonObjectAd.size()) {
                                                    adTypeIndex = 0;
                                                }
                                            }
                                            itemPosition++;
                                        }
                                        // Only after the first page that took ads are both
                                        // counters set back to zero, so the next page spaces ads
                                        // as if it began the list.
                                        if (isFirstOpen){
                                            itemPosition = 0;
                                            adTypeIndex = 0;
                                            isFirstOpen = false;
                                        }
                                    }
                                    if (page == 1)
                                        dynamicBeans.clear();
                                    // The size counts the inserted ads. With 8 posts and ads, 10
                                    // items come back and load-more is switched on; with 8 posts
                                    // and no ads it is not.
                                    if (page == 1 && pageCount <= list.size())
                                        dynamicAdapter.setOnLoadMoreListener(() -> requestMessage(++pageIndex), communityDynamicRv);
                                    dynamicBeans.addAll(list);
                                    // The same list object is passed each time, now holding all
                                    // pages loaded so far.
                                    dynamicAdapter.setNewData(dynamicBeans);
                                    // A page shorter than pageCount, ads included, is taken as the
                                    // last page.
                                    if (list.size() < pageCount) {
                                        dynamicAdapter.loadMoreEnd();
                                    } else
                                        dynamicAdapter.loadMoreComplete();
                                    // This also runs after a load-more page, which ends any
                                    // refresh animation.
                                    smartRefreshLayout.finishRefresh(true);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailed(JsonObject object) {
                        if (object.get("msg") != null) {
                            showToast(object.get("msg").getAsString());
                        }
                        // The failed page is asked for again by a tap on the load-more row.
                        if (page > 1) {
                            // Undoing the increment made by the load-more listener means the retry
                            // asks for the same page.
                            pageIndex--;
                            dynamicAdapter.loadMoreFail();
                        }
                        // A failed first page or refresh only stops the refresh animation, and the
                        // old items stay.
                        smartRefreshLayout.finishRefresh(false);
                    }
                }, false);
            }

            @Override
            public void onFailed(JsonObject object) {
                // The server message, if any, is shown before falling back to posts without ads.
                if (object.get("msg") != null) showToast(object.get("msg").getAsString());
                // Without shop ads the post list is still asked for.
                JsonObject noAds = new JsonObject();
                noAds.add("data", new JsonObject());
                // The empty data object makes the check find no ads, and it leaves nothing for the
                // post callback to insert.
                onSucceed(noAds);
            }
        }, false);
    }

    /**
     * Tells the server about the like toggle for a post id; class is sent as 1. The on-screen
     * change is already made by the caller, whatever the reply.
     */
    private void thumbsUpUserClick(int id) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("class", 1);
        request("user_video/thumbsUpUser", map, new OnDZHttpListener() {
            @Override
            public void onSucceed(JsonObject object) {

            }

            @Override
            public void onFailed(JsonObject object) {
                // A failed like request only stops the refresh animation; the local count and icon
                // stay as the caller set them.
                smartRefreshLayout.finishRefresh(false);
            }
        });
    }
}
