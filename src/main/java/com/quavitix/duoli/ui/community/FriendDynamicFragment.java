/*
 * Shows a paged feed of friends' community posts in a RecyclerView, mixed with shop advertisements
 * and native express ads from the ad SDK. Each page load first asks for shop ads, and only then,
 * inside that callback, asks for the friend list. Page 1 splices up to four shop ads into its rows
 * and appends them at once. Later pages go through initListView and loadListAd, which insert SDK
 * ads about every fourth slot. mData holds only the page just fetched and mDatas the accumulated
 * rows the adapter shows, so adapter and broadcast positions index into mDatas.
 */
package com.quavitix.duoli.ui.community;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rongcloud.rtc.core.ContextUtils;

import com.blankj.utilcode.util.ViewUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.quavitix.duoli.R;
import com.quavitix.duoli.adapter.DynamicAdapter;
import com.quavitix.duoli.application.BaseApplication;
import com.quavitix.duoli.bean.CommunityDynamicBean;
import com.quavitix.duoli.bean.HomeFindBean;
import com.quavitix.duoli.bean.Item;
import com.quavitix.duoli.config.TTAdManagerHolder;
import com.quavitix.duoli.constant.OnDZHttpListener;
import com.quavitix.duoli.service.WebSocketService;
import com.quavitix.duoli.ui.base.BaseFragment;
import com.quavitix.duoli.ui.business.BusinessMainActivity;
import com.quavitix.duoli.ui.home.HomeAdvertiseImgActivity;
import com.quavitix.duoli.ui.home.HomeAdvertiseUrlActivity;
import com.quavitix.duoli.ui.home.HomeAdvertiseVideoActivity;
import com.quavitix.duoli.ui.web.WebVideoActivity;
import com.quavitix.duoli.ui.web.WebViewActivity;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendDynamicFragment extends BaseFragment {
    public SmartRefreshLayout smartRefreshLayout;
    public RecyclerView communityDynamicRv;
    /**
     * Created in initView with no data; every later setNewData call passes mDatas.
     */
    DynamicAdapter myAdapter;
    /**
     * Built once per view in initView and used by loadListAd for every page after the first.
     */
    private TTAdNative mTTAdNative;
    /**
     * Runs the delayed loadListAd on the main thread; onDestroy empties its queue.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Registered with each new view and unregistered in onDestroyView.
     */
    private InteractionMessageReceiver mReceiver;


    private static final int TYPE_COMMON_ITEM = 1;
    /**
     * Item type for rows that wrap an SDK express ad, set by loadListAd; post rows are built with
     * type 0.
     */
    private static final int TYPE_AD_ITEM = 2;
    /**
     * Rows of the latest page only; cleared before each page is built, then appended to mDatas.
     */
    public List<Item> mData = new ArrayList<>();
    /**
     * Every row shown, in adapter order; click positions and broadcast positions index into it,
     * and onDestroy destroys the SDK ads it holds.
     */
    public List<Item> mDatas = new ArrayList<>();
    /**
     * Scratch list for whichever shop-ad type is being parsed; each parse replaces its contents.
     */
    List<CommunityDynamicBean> advertisement = new ArrayList<>();
    /**
     * Index into advertiseType of the next shop-ad type to try on page 1; it wraps to 0 past the
     * type count, and pull-to-refresh resets it.
     */
    int adTypeIndex = 0;
    /**
     * List position for the next shop ad on page 1; it is kept across refreshes, advances by 4 per
     * round and returns to 3 once it reaches the list end.
     */
    int adInsertIndex = 3;

    /**
     * Keys of the shop-ad response's data object; the loops index this array by that object's
     * member count, so the count must not exceed four.
     */
    String[] advertiseType = {"grsp1", "grsp2", "grsp3", "grsp4"};

    /**
     * 1-based page number; load-more raises it before requesting, and a failed friend-list request
     * lowers it again.
     */
    private int pageIndex = 1;
    /**
     * 13 rows for every page: first_num is a page number, so the page size stays the same.
     */
    int pageCount = 13;
    /**
     * Set by the first scan in requestMessage's shop-ad callback: false once any type has at least
     * one ad. Page 1 inserts shop ads only when it is false.
     */
    boolean isAdNull = true;

    @Override
    protected Object getContentLayout() {
        return R.layout.fragment_community_dynamic;
    }

    @Override
    protected void initView(View v) {
        mTTAdNative = TTAdManagerHolder.get().createAdNative(ContextUtils.getApplicationContext());
        //申请部分权限
        TTAdManagerHolder.get().requestPermissionIfNecessary(getActivity());
        doRegisterReceiver();
        smartRefreshLayout = v.findViewById(R.id.smart_refresh_layout);
        smartRefreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        //加载样式
        smartRefreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        // Pull to refresh starts from an empty mDatas, shown empty at once, and the first ad group.
        // initData then resets pageIndex and pageCount.
        smartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            // Re-enables load-more in case an earlier load marked the end of the data.
            smartRefreshLayout.resetNoMoreData();
            adTypeIndex = 0;
            mDatas.clear();
            myAdapter.notifyDataSetChanged();
            initData();
        });
        smartRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            // The page number is raised before the request; the friend-list onFailed steps it back
            // for pages above 1.
            pageIndex++;
            requestMessage(pageIndex);
        });

        communityDynamicRv = v.findViewById(R.id.community_dynamic_rv);
        communityDynamicRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        myAdapter = new DynamicAdapter(getActivity(), getContext(), null);
        communityDynamicRv.setAdapter(myAdapter);

        myAdapter.setOnItemClickListener((v1, position) -> {
            CommunityDynamicBean bean = mDatas.get(position).getDynamicBean();
            Intent intent;
            // A shop ad picks its screen from type and video. Type 1 with an empty or null video
            // opens the image page, and type 1 with a video opens the video page. Any other type
            // opens the URL page. All three receive the ad id as videoId.
            if (bean.getIs_adType()) {
                if (bean.getType() == 1) {//图片
                    if (bean.getVideo() == null || bean.getVideo().equals("")) {//图片
                        intent = new Intent(getActivity(), HomeAdvertiseImgActivity.class);
                    } else {//视频
                        intent = new Intent(getActivity(), HomeAdvertiseVideoActivity.class);
                    }
                } else {
                    intent = new Intent(getActivity(), HomeAdvertiseUrlActivity.class);
                }
                intent.putExtra("videoId", bean.getId());
            } else {
                // The row position travels in the URL; InteractionMessageReceiver also updates
                // rows by a "position" field.
                intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", "https://www.h5host.example/jubajia/lx_sj_public_detail.html?detail_id=" + bean.getId() + "&position=" + position + "&client_id=" + WebSocketService.clientId + "&controller=friend&token=" + getToken());
            }
            startActivity(intent);
        });
        myAdapter.setOnItemChildClickListener((v1, position) -> {
            CommunityDynamicBean bean = mDatas.get(position).getDynamicBean();

            switch (v1.getId()) {
                case R.id.tv_user_greet:
                    // A chat needs both the chat id and the nickname; if either is empty, a toast
                    // is shown and nothing opens.
                    if (TextUtils.isEmpty(bean.getRy_id()) || TextUtils.isEmpty(bean.getNickname())) {
                        showToast("请求异常或用户不存在");
                        break;
                    }
                    // Caches the nickname for this chat id, with no avatar, before the private
                    // chat opens.
                    RongIM.getInstance().refreshUserInfoCache(new UserInfo(bean.getRy_id(), bean.getNickname(), null));
                    RongIM.getInstance().startPrivateChat(getActivity(), bean.getRy_id(), bean.getNickname());
                    break;
                case R.id.ll_community_imgs:
                    // Unlike the row click, a shop ad of a type other than 1 opens its redirect
                    // link in the web view here, and only type 1 ads get videoId.
                    if (bean.getIs_adType()) {
                        Intent intent;
                        if (bean.getType() == 1) {//图片
                            if (bean.getVideo() == null || bean.getVideo().equals("")) {//图片
                                intent = new Intent(getActivity(), HomeAdvertiseImgActivity.class);
                            } else {//视频
                                intent = new Intent(getActivity(), HomeAdvertiseVideoActivity.class);
                            }
                            intent.putExtra("videoId", bean.getId());
                        } else {
                            intent = new Intent(getActivity(), WebViewActivity.class);
                            intent.putExtra("url", bean.getRediret());
                        }
                        startActivity(intent);
                    } else {
                        // A post without a video opens nothing here.
                        if (bean.getVideo() != null) {
                            Intent intent = new Intent(getActivity(), WebVideoActivity.class);
                            intent.putExtra("url", bean.getVideo());
                            startActivity(intent);
                        }
                    }
                    break;
                case R.id.ll_inform:
                    // Reporting only shows a toast; no request is sent.
                    informClick();
                    break;
                case R.id.ll_like:
                    // The toggle request is sent first, and the icon and count flip locally
                    // without waiting for the reply; thumbsUpUserClick's onFailed leaves them
                    // flipped.
                    thumbsUpUserClick(bean.getId());
                    ImageView imgLike = v1.findViewById(R.id.iv_thumbs_up);
                    // The icon is chosen from the old state: a liked post switches to the black
                    // icon, an unliked one to the red icon.
                    imgLike.setBackgroundResource(bean.isIs_thumbs_up() ? R.mipmap.awesome_black : R.mipmap.awesome_red);

                    // Example: a count of 5 on a liked post becomes 4 and unliked; a count of 5 on
                    // an unliked post becomes 6 and liked.
                    int likeNum = bean.getThumbs_up();
                    if (bean.isIs_thumbs_up()) {
                        likeNum--;
                        bean.setIs_thumbs_up(false);
                    } else {
                        likeNum++;
                        bean.setIs_thumbs_up(true);
                    }
                    bean.setThumbs_up(likeNum);
                    TextView tvLike = v1.findViewById(R.id.tv_like);
                    if (tvLike != null) {
                        tvLike.setText("" + bean.getThumbs_up());
                    }
                    break;
                case R.id.iv_head_img:
                    Intent intent;
                    // Shop ads open the shop page by shop id; posts open the author's profile page
                    // by uid.
                    if (bean.getIs_adType()) {
                        intent = new Intent(getActivity(), BusinessMainActivity.class);
                        intent.putExtra("shopId", bean.getShop_id());
                    } else {
                        intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtra("url", "https://www.h5host.example/jubajia/sj_my_info.html?id=" + bean.getUid());
                    }
                    startActivity(intent);
                    break;
            }
        });
    }

    @Override
    protected void initData() {
        // Restarts paging at page 1; rows are still appended to whatever mDatas holds, which the
        // refresh listener clears first.
        pageIndex = 1;
        pageCount = 13;
        requestMessage(pageIndex);
    }

    /**
     * Defers loadListAd by 200 ms on the main thread; onDestroy drops the pending post.
     */
    final void initListView() {
        mHandler.postDelayed(() -> {
            loadListAd();
        }, 200);
    }

    private void doRegisterReceiver() {
        // A local broadcast, so only senders inside this app reach the receiver.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter("FriendDynamicCallback");
        mReceiver = new InteractionMessageReceiver();
        localBroadcastManager.registerReceiver(mReceiver, intentFilter);
    }

    /**
     * Applies like count, comment count and liked state from the JSON "message" extra to the row
     * at "position" in mDatas, then passes the whole list to the adapter again. Malformed JSON or
     * a missing key ends in JSONException, which is only logged.
     */
    private class InteractionMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("message");
            JSONObject json = null;
            try {
                json = new JSONObject(message);
                // Each value is read through toString, so a JSON number and a numeric string both
                // parse; for example "position": 4 updates mDatas.get(4).
                int position = Integer.parseInt(json.get("position").toString());
                //对应界面更新显示点赞数量
                int thumbsUp = Integer.parseInt(json.get("thumbs_up").toString());
                String commentCount = json.get("comment_count").toString();
                boolean isThumbsUp = Boolean.parseBoolean(json.get("is_thumbs_up").toString());
                mDatas.get(position).getDynamicBean().setThumbs_up(thumbsUp);
                mDatas.get(position).getDynamicBean().setComment_count(commentCount);
                mDatas.get(position).getDynamicBean().setIs_thumbs_up(isThumbsUp);
                myAdapter.setNewData(mDatas);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 加载信息流模板广告并插入列表
     */
    private void loadListAd() {
        // Asks the fixed ad slot for up to three express ads, 350 wide with height 0, and allows
        // deep links.
        AdSlot mAdSlot = new AdSlot.Builder()
                .setCodeId("945404567")//广告位id
                .setSupportDeepLink(true)
                .setAdCount(3)
                .setExpressViewAcceptedSize(350.0f, 0)
                .setImageAcceptedSize(640, 320)
                .build();
        mTTAdNative.loadNativeExpressAd(mAdSlot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String message) {
                // When the ad request fails, the page rows in mData are still appended, without
                // ads, and both refresh and load-more are ended.
                mDatas.addAll(mData);
                myAdapter.setNewData(mDatas);
                smartRefreshLayout.finishRefresh(true);
                smartRefreshLayout.finishLoadMore();

            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null) {
                    ads = new ArrayList<>();
                }
                // This local index shadows the field; SDK ads start at index 2, and each later ad
                // goes 4 places further on. An ad is added only while its index is below the
                // current size. Example: 13 rows and 3 ads put ads at 2, 6 and 10.
                int adInsertIndex = 2;
                for (TTNativeExpressAd ttNativeExpressAd : ads) {
                    if (adInsertIndex >= mData.size()) {
                        break;
                    }
                    mData.add(adInsertIndex, new Item(TYPE_AD_ITEM, ttNativeExpressAd, null));
                    adInsertIndex = adInsertIndex + 3 + 1;
                }
                // Page rows with their ads are appended after all earlier pages.
                mDatas.addAll(mData);
                myAdapter.setNewData(mDatas);
                smartRefreshLayout.finishRefresh(true);
                smartRefreshLayout.finishLoadMore();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the receiver that initView registered for this view.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys the SDK ad held by each row; post rows were built with a null ad and are
        // skipped.
        if (mDatas != null) {
            for (int i = 0; i < mDatas.size(); i++) {
                if (mDatas.get(i).ad != null) {
                    mDatas.get(i).ad.destroy();
                }
            }
        }
        // A null token removes every pending callback, including a delayed loadListAd.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void requestMessage(int pageIndex) {
        // The pageIndex parameter shadows the field; both callbacks read the parameter, and only
        // the failure path writes the field.
        Map<String, Object> params = new HashMap<>();
        // Shop ads are fetched first. The friend list is requested only inside this success
        // callback, so ads and isAdNull are ready before any rows arrive; a failed ad request
        // asks for it without ads.
        params.put("page", "grsp");
        // Shop ads are always asked for as first_num 1 and num 10, whatever page is loading.
        params.put("first_num", 1);
        params.put("num", 10);
        // Province, city and district are sent only after a location fix.
        if (BaseApplication.isGetLocationSuccess()) {
            params.put("province", BaseApplication.getsBDLocation().getProvince());
            params.put("city", BaseApplication.getsBDLocation().getCity());
            params.put("area", BaseApplication.getsBDLocation().getDistrict());
        }
        requestGet("user_shop/getNewShopAdvertis", params, new OnDZHttpListener() {
            @Override
            public void onSucceed(JsonObject result) {
                // Scans the types in order and stops at the first one with ads. Example: an empty
                // grsp1 and a grsp2 with two ads stop the scan at i = 1 with isAdNull false. This
                // scan only decides isAdNull; the ads inserted later are parsed again per type.
                JsonObject jsonObject = result.get("data").getAsJsonObject();
                for (int i = 0; i < jsonObject.size(); i++) {
                    advertisement = mGson.fromJson(jsonObject.get(advertiseType[i]).getAsJsonArray(),
                            new TypeToken<List<HomeFindBean>>() {
                            }.getType());
                    if (!advertisement.isEmpty()) {//如果当前的这个类型下面有广告 则设置为false.
                        isAdNull = false;
                        break;//跳出循环
                    } else {//否则为true
                        isAdNull = true;
                    }
                }
                // These params shadow the shop-ad params above and carry only the paging values.
                Map<String, Object> params = new HashMap<>();
                // first_num carries the page number and num the page size.
                params.put("first_num", pageIndex);
                params.put("num", pageCount);
                request("community/getFriendList", params, new OnDZHttpListener() {
                    @Override
                    public void onSucceed(JsonObject result) {
                        // All list and adapter changes run on the main thread.
                        ViewUtils.runOnUiThread(() -> {
                            // A null result changes nothing here.
                            if (result == null) {
                            } else {
                                JsonObject dataObject = result.get("data").getAsJsonObject();
                                List<CommunityDynamicBean> list = mGson.
                                        fromJson(dataObject.get("data").getAsJsonArray(), new TypeToken<List<CommunityDynamicBean>>() {
                                        }.getType());
                                // Page 1 appends its rows, with shop ads, directly; later pages go
                                // through initListView for SDK ads.
                                if (pageIndex == 1) {
                                    //插入广告
                                    if (list != null && list.size() > 0 && list.size() >= 9) {//列表数据源不少于9条
                                        if (!isAdNull) {//广告数据源不为空
                                            //每次最多插入4条广告
                                            for (int i = 0; i < 4; i++) {

                                                        // Because the wrap happens at the start of every
                                                        // round, one page can reuse a type. With four types
                                                        // where only 0 and 2 have ads, the four rounds
                                                        // insert type 0, type 2, nothing, then type 0 again.
                                                        if (adTypeIndex >= jsonObject.size()) {//广告下标超长了
                                                            adTypeIndex = 0;//则循环列表重头开始取
                                                        }

                                                        // Walks from adTypeIndex to the first type with ads,
                                                        // flags that type's first ad as an ad, inserts it
                                                        // and moves past the type. When the types run out,
                                                        // this round inserts nothing.
                                                        while (true) {//依次查找下一个有广告的类型
                                                            if (adTypeIndex < jsonObject.size()) {
                                                                advertisement.clear();
                                                                advertisement = mGson.fromJson(jsonObject.get(advertiseType[adTypeIndex]).getAsJsonArray(),
                                                                        new TypeToken<List<CommunityDynamicBean>>() {
                                                                        }.getType());
                                                                if (!advertisement.isEmpty()) {
                                                                    advertisement.get(0).setIs_adType(true);
                                                                    // An index at or past the list end goes back to 3,
                                                                    // so an ad is never inserted beyond the list.
                                                                    if ((adInsertIndex >= list.size())) {
                                                                        adInsertIndex = 3;
                                                                    }
                                                                    list.add(adInsertIndex, advertisement.get(0));
                                                                    adTypeIndex++;
                                                                    break;
                                                                }
                                                                adTypeIndex++;
                                                            } else {
                                                                break;
                                                            }
                                                        }

                                                // The position advances by 4 every round, even one
                                                // that inserted nothing. Each insert shifts the
                                                // later rows by one, so three posts sit between
                                                // consecutive ads. Example: 13 rows starting at 3
                                                // get ads at 3, 7, 11 and 15.
                                                adInsertIndex = adInsertIndex + 3 + 1;
                                            }
                                            // Wraps again so the next page 1 starts from a type
                                            // index within range.
                                            if (adTypeIndex >= jsonObject.size()) {//广告下标超长了
                                                adTypeIndex = 0;//则循环列表重头开始取
                                            }
                                        }
                                    }

                                    // Each row gets type 0 and no SDK ad; spliced shop ads ride
                                    // along as ordinary rows, marked only by is_adType.
                                    mData.clear();
                                    for (int i = 0; i < (list != null ? list.size() : 0); i++) {
                                        mData.add(new Item(0, null, list.get(i)));
                                    }
                                    mDatas.addAll(mData);
                                    myAdapter.setNewData(mDatas);
                                    myAdapter.notifyDataSetChanged();
                                    // Page 1 can come from the first load or from pull-to-refresh,
                                    // so both indicators are ended.
                                    smartRefreshLayout.finishRefresh(true);
                                    smartRefreshLayout.finishLoadMore();
                                } else {
                                    // Later page rows wait in mData until loadListAd appends them
                                    // together with the SDK ads.
                                    mData.clear();
                                    for (int i = 0; i < list.size(); i++) {
                                        mData.add(new Item(0, null, list.get(i)));
                                    }
                                    initListView();
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailed(JsonObject error) {
                        if (error.get("msg") != null) {
                            showToast(error.get("msg").getAsString());
                        }
                        // The failed page is asked for again by the next load-more.
                        if (pageIndex > 1) {
                            FriendDynamicFragment.this.pageIndex--;
                        }
                        smartRefreshLayout.finishRefresh(false);
                        smartRefreshLayout.finishLoadMore(false);
                    }
                }, false);
            }

            @Override
            public void onFailed(JsonObject error) {
                if (error.get("msg") != null) showToast(error.get("msg").getAsString());
                // Without shop ads the friend list is still asked for.
                JsonObject noAds = new JsonObject();
                noAds.add("data", new JsonObject());
                onSucceed(noAds);
            }
        }, false);
    }

    /**
     * 点赞/取消点赞 id:动态id
     */
    private void thumbsUpUserClick(int id) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("class", 1);
        request("user_video/thumbsUpUser", params, new OnDZHttpListener() {
            @Override
            public void onSucceed(JsonObject result) {
            }

            @Override
            public void onFailed(JsonObject error) {
                // Failure only ends a refresh; the icon and count already flipped by the click
                // handler stay as they are.
                smartRefreshLayout.finishRefresh(false);
            }
        });
    }

    private void informClick() {
        showToast("举报成功");
    }

}
