/*
 * Shows a paged community feed in a RecyclerView with pull-to-refresh and load-more, mixing in two
 * kinds of ads. requestMessage first fetches groups of shop ads, then a page of posts. Page 1 gets
 * up to four shop ads spliced into the posts and is appended to mDatas at once. Later pages are
 * staged in mData and, after a 200 ms delay, get express ads from TTAdNative inserted before being
 * appended. mDatas is the one list the adapter shows, so click handlers and
 * InteractionMessageReceiver address rows by their index in it, while pageIndex, adTypeIndex and
 * adInsertIndex carry state from one request to the next.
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
import android.util.Log;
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
import com.quavitix.duoli.bean.WebSocketBean;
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

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class CommunityDynamicFragmentCopy extends BaseFragment {
    private static final String TAG = "CommunityDynamicFragmentCopy";
    private TTAdNative mTTAdNative;
    /**
     * Main-thread handler used only to delay the express ad load; onDestroy removes its pending
     * callbacks so no load starts after the fragment is gone.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Registered with each new view and unregistered in onDestroyView.
     */
    private InteractionMessageReceiver mReceiver;
    DynamicAdapter myAdapter;

    /**
     * Holds only the page just fetched; it is cleared and refilled for each page and then appended
     * to mDatas.
     */
    public List<Item> mData = new ArrayList<Item>();
    /**
     * Every row the adapter shows, in order; positions from adapter callbacks and from broadcasts
     * index straight into it, so it must match what the adapter displays.
     */
    public List<Item> mDatas = new ArrayList<Item>();
    List<CommunityDynamicBean> advertisement = new ArrayList<>();
    /**
     * Index into advertiseType of the next shop ad group to draw from; refresh sets it to 0, and
     * the first-page insertion advances it past each group it looks at.
     */
    int adTypeIndex = 0;
    /**
     * Slot in the first page where the next shop ad goes; refresh does not reset it, so after four
     * inserts it sits at 19 and is pulled back to 3 at the next first page's first insert.
     */
    int adInsertIndex=3;
    /**
     * Keys of the ad groups inside the response's data object, read in this order by index.
     */
    String[] advertiseType = new String[]{"grsp1","grsp2","grsp3","grsp4"};
    private static final int TYPE_COMMON_ITEM = 1;
    /**
     * Type given to rows that hold a TTNativeExpressAd; post rows and shop-ad rows are built with
     * type 0.
     */
    private static final int TYPE_AD_ITEM = 2;
    /**
     * Page number sent as first_num; it starts at 1, load-more raises it before requesting, and a
     * failed later page lowers it back.
     */
    private int pageIndex = 1;
    int pageCount = 13;
    /**
     * Set to false once any group scanned in the first ad pass is non-empty; only then does the
     * first page get shop ads.
     */
    boolean isAdNull = true;
    public SmartRefreshLayout smartRefreshLayout;
    public RecyclerView communityDynamicRv;

    @Override
    protected Object getContentLayout() {
        return R.layout.fragment_community_dynamic;
    }

    @Override
    protected void initView(View view) {
        // Creates the express ad loader that loadListAd uses.
        mTTAdNative = TTAdManagerHolder.get().createAdNative(ContextUtils.getApplicationContext());
        //在合适的时机申请权限，如启动时、查看内容时等。如不强制要求开发者一定要在Activity中申请权限
        TTAdManagerHolder.get().requestPermissionIfNecessary(getActivity());
        doRegisterReceiver();
        smartRefreshLayout = view.findViewById(R.id.smart_refresh_layout);//刷新
        smartRefreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        smartRefreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        // A refresh must clear mDatas, and tell the adapter that shows it, and reset adTypeIndex before
        // initData, because every page is appended to mDatas.
        smartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            // Clears an earlier no-more-data state so load-more works again after a refresh.
            smartRefreshLayout.resetNoMoreData();
            adTypeIndex = 0;
            mDatas.clear();
            myAdapter.notifyDataSetChanged();
            initData();
        });
        // pageIndex is raised before the request; the feed failure handler lowers it again for
        // pages above 1.
        smartRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            pageIndex++;
            requestMessage(pageIndex);
        });

        communityDynamicRv = view.findViewById(R.id.community_dynamic_rv);//显示
        communityDynamicRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter starts with no data; rows arrive later through setNewData with mDatas.
        myAdapter = new DynamicAdapter(getActivity(), getContext(),  null);
        communityDynamicRv.setAdapter(myAdapter);
        // position is an index into mDatas. Shop ads (is_adType) open an ad screen chosen by type
        // and video, passing the ad id as videoId; posts open a web detail page.
        myAdapter.setOnItemClickListener((itemView, position) -> {
            Intent intent;
            CommunityDynamicBean dynamicBean = mDatas.get(position).getDynamicBean();
            if (dynamicBean.getIs_adType()) {
                // Type 1 with a non-empty video opens the video screen, type 1 without one opens
                // the image screen, and any other type opens the URL screen.
                if (dynamicBean.getType() == 1) {
                    if (dynamicBean.getVideo() != null && !dynamicBean.getVideo().equals("")) {
                        intent = new Intent(getActivity(), HomeAdvertiseVideoActivity.class);
                    } else {
                        intent = new Intent(getActivity(), HomeAdvertiseImgActivity.class);
                    }
                } else {
                    intent = new Intent(getActivity(), HomeAdvertiseUrlActivity.class);
                }
                intent.putExtra("videoId", dynamicBean.getId());
            } else {
                intent = new Intent(getActivity(), WebViewActivity.class);
                // The detail URL carries the post id, its index in mDatas, the WebSocket client id
                // and the token.
                String url = "https://www.app-host.example/jubajia/lx_sj_public_detail.html?detail_id=" + dynamicBean.getId()
                        + "&position=" + position + "&client_id=" + WebSocketService.clientId + "&controller=community&token=" +getToken();
                intent.putExtra("url", url);
                Log.i("-=---=-====-", "onItemClick: detail_id=" + dynamicBean.getId() + "&position=" + position);
            }
            startActivity(intent);
        });
        myAdapter.setOnItemChildClickListener((itemView, position) -> {
            CommunityDynamicBean dynamicBean = mDatas.get(position).getDynamicBean();
            Intent intent;
            // Branches on which child view was tapped; any other id does nothing.
            switch (itemView.getId()) {
                case R.id.iv_head_img://进入用户信息
                    // Shop ads open the shop's page by shop_id; posts open the poster's info page
                    // by uid.
                    if (dynamicBean.getIs_adType()) {
                        intent = new Intent(getActivity(), BusinessMainActivity.class);
                        intent.putExtra("shopId", dynamicBean.getShop_id());
                    } else {
                        intent = new Intent(getActivity(), WebViewActivity.class);
                        String url = "https://www.app-host.example/jubajia/sj_my_info.html?id=" + dynamicBean.getUid();
                        intent.putExtra("url", url);
                    }
                    startActivity(intent);
                    break;
                case R.id.ll_community_imgs://播放视频
                    // Shop ads of type 1 go to the video or image screen as a row click does;
                    // other shop ads load their rediret URL in a web view, and posts play their
                    // video URL.
                    if (dynamicBean.getIs_adType()) {
                        if (dynamicBean.getType() == 1) {
                            if (dynamicBean.getVideo() != null && !dynamicBean.getVideo().equals("")) {
                                intent = new Intent(getActivity(), HomeAdvertiseVideoActivity.class);
                            } else {
                                intent = new Intent(getActivity(), HomeAdvertiseImgActivity.class);
                            }
                            intent.putExtra("videoId", dynamicBean.getId());
                        } else {
                            intent = new Intent(getActivity(), WebViewActivity.class);
                            intent.putExtra("url", dynamicBean.getRediret());
                        }
                    } else {
                        // A post without a video opens nothing here.
                        if (dynamicBean.getVideo() == null) break;
                        intent = new Intent(getActivity(), WebVideoActivity.class);
                        intent.putExtra("url", dynamicBean.getVideo());
                    }
                    startActivity(intent);
                    break;
                case R.id.ll_like://点赞
                    // The request is sent first and the row is flipped at once without waiting for
                    // the answer; a failure does not flip it back. For example, a liked row with 5
                    // likes becomes unliked with 4.
                    thumbsUpUserClick(dynamicBean.getId());
                    ImageView imageView_thumbs_up = itemView.findViewById(R.id.iv_thumbs_up);
                    // itemView here is the tapped child, so the icon and the count are looked up
                    // inside it. The icon is picked from the state before the flip: a liked row
                    // turns black and an unliked one turns red.
                    imageView_thumbs_up.setBackgroundResource(dynamicBean.isIs_thumbs_up() ? R.mipmap.awesome_black : R.mipmap.awesome_red);
                    int thumbs_up = dynamicBean.getThumbs_up();
                    if (dynamicBean.isIs_thumbs_up()) {
                        thumbs_up--;
                        dynamicBean.setIs_thumbs_up(false);
                    } else {
                        thumbs_up++;
                        dynamicBean.setIs_thumbs_up(true);
                    }
                    dynamicBean.setThumbs_up(thumbs_up);
                    TextView thumbs_up_tv = itemView.findViewById(R.id.tv_like);
                    // The count is written only if that text view exists inside the tapped child.
                    if (thumbs_up_tv != null) {
                        thumbs_up_tv.setText("" + dynamicBean.getThumbs_up());
                    }
                    break;
                case R.id.ll_inform://举报
                    // Only shows a success toast; nothing is sent.
                    informClick();
                    break;
                case R.id.tv_user_greet://chat
                    // Chat needs both the RongIM id and a nickname; if either is empty this tells
                    // the user instead of opening a chat.
                    if (TextUtils.isEmpty(dynamicBean.getRy_id()) || TextUtils.isEmpty(dynamicBean.getNickname())) {
                        showToast("请求异常或用户不存在");
                        break;
                    }
                    // Caches the nickname for this RongIM id, with no portrait, before the private
                    // chat opens.
                    UserInfo userInfo = new UserInfo(dynamicBean.getRy_id(), dynamicBean.getNickname(), null);
                    RongIM.getInstance().refreshUserInfoCache(userInfo);
                    RongIM.getInstance().startPrivateChat(getActivity(), dynamicBean.getRy_id(), dynamicBean.getNickname());
                    break;
                default:
                    break;
            }
        });
    }

    @Override
    protected void initData() {
        // Resets paging to the first page; mDatas is not cleared here, so a caller that wants a
        // fresh list clears it first, as refresh does.
        pageIndex = 1;
        // Every page asks for 13 posts: first_num is a page number, so the page size stays the same.
        pageCount = 13;
        requestMessage(pageIndex);
    }

    /**
     * 初始化feed信息流广告
     */
    final void initListView() {
        // Waits 200 ms before asking for express ads; onDestroy cancels a load that is still
        // waiting.
        mHandler.postDelayed(() -> {
            loadListAd();
        }, 200);
    }

    //接收消息回调
    private void doRegisterReceiver() {
        LocalBroadcastManager instance = LocalBroadcastManager.getInstance(getActivity());
        // Listens only for the local broadcast action CommunityDynamicCallback, which
        // InteractionMessageReceiver handles.
        IntentFilter filter = new IntentFilter("CommunityDynamicCallback");
        mReceiver = new InteractionMessageReceiver();
        instance.registerReceiver(mReceiver, filter);
    }

    private void loadListAd() {
        // Asks for up to three express ads for one code id; each one later gets its own row.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("945404567")
                .setSupportDeepLink(true)
                .setAdCount(3)
                .setExpressViewAcceptedSize(350, 0)
                .setImageAcceptedSize(640, 320)
                .build();
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // Without express ads the staged page is appended as it is, and both the refresh
                // and the load-more spinners stop.
                mDatas.addAll(mData);
                myAdapter.setNewData(mDatas);
                smartRefreshLayout.finishRefresh(true);
                smartRefreshLayout.finishLoadMore();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null list is treated as no ads, so the page is still appended.
                if (ads == null)
                    ads = new ArrayList<>();
                //每隔三条内容插入一条广告
                int i = 2;

                // Each ad goes at slot i in mData, which then grows by one, and i moves on by 4,
                // leaving three posts between ads. With 13 posts and 3 ads they land at 2, 6 and
                // 10, and mData ends with 16 rows.
                for (TTNativeExpressAd ad : ads) {
                    Log.i(TAG, "onNativeExpressAdLoad: " + ad.getImageMode());
                    // An ad whose slot is past the end is not inserted. With 5 posts the first ad
                    // lands at 2 (6 rows), and the slots 6 and 10 are both skipped.
                    if (i < mData.size())
                        mData.add(i, new Item(TYPE_AD_ITEM, ad, null));
                    i += 3;
                    i++;
                }
                // mDatas grows by the whole page, and the adapter is handed that same list again.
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
        // Pairs with doRegisterReceiver in initView, so each view's receiver is removed along with
        // it.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases every express ad row in the list; post and shop-ad rows have no ad and are
        // skipped.
        if (mDatas != null) {
            for (int i = 0; i < mDatas.size(); i++) {
                if (null != mDatas.get(i).ad && null != mDatas.get(i).ad) {
                    mDatas.get(i).ad.destroy();
                }
            }
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WebSocketBean webSocketBean) {
        if (webSocketBean != null) {
            Log.e(TAG, "接收消息内容：" + webSocketBean.getMessage());
        }
    }

    private void requestMessage(int index) {
        // The ad request always asks for page grsp from first_num 1 with num 10, whatever page of
        // posts is being loaded; location fields are added only if a location was obtained.
        Map<String, Object> maphead = new HashMap<>();
        maphead.put("page", "grsp");
        maphead.put("first_num", 1);
        maphead.put("num", 10);
        if (BaseApplication.isGetLocationSuccess()) {
            maphead.put("province", (BaseApplication.getsBDLocation()).getProvince());
            maphead.put("city", (BaseApplication.getsBDLocation()).getCity());
            maphead.put("area", (BaseApplication.getsBDLocation()).getDistrict());
        }
        requestGet("user_shop/getNewShopAdvertis", maphead, new OnDZHttpListener() {
            @Override
            public void onSucceed(JsonObject jsonObjectmain) {
                // data holds one array per ad group, keyed as in advertiseType.
                final JsonObject jsonObjectAd = jsonObjectmain.get("data").getAsJsonObject();
                // Scans the groups in order and stops at the first non-empty one. With an empty
                // data object the loop does not run and isAdNull keeps its earlier value; the
                // insertion below then finds no group, because it is bounded by the same size.
                for(int i=0;i<jsonObjectAd.size();i++){
                    advertisement = mGson.fromJson(jsonObjectAd.get(advertiseType[i]).getAsJsonArray(), new TypeToken<List<HomeFindBean>>() {
                    }.getType());
                    if(!advertisement.isEmpty()){
                        isAdNull = false;
                        break;
                    }
                    isAdNull = true;
                }

                Map<String, Object> map = new HashMap<>();
                // first_num carries the page number and num the page size.
                map.put("first_num", index);
                map.put("num", pageCount);
                // The feed is requested only after the ad request succeeds, or without ads after it
                // fails.
                request("community/getCommunityList", map, new OnDZHttpListener() {
                    @Override
                    public void onSucceed(JsonObject object) {
                        // Posted to the UI thread because it changes the lists, the adapter and
                        // the refresh layout.
                        ViewUtils.runOnUiThread(() -> {
                            if (object != null) {
                                // The posts sit in data.data.
                                JsonObject jsonObject = object.get("data").getAsJsonObject();
                                List<CommunityDynamicBean> data = mGson.fromJson(jsonObject.get("data").getAsJsonArray(), new TypeToken<List<CommunityDynamicBean>>() {
                                }.getType());
                                // Only page 1 gets shop ads and is appended here at once; later
                                // pages go through initListView and get express ads instead.
                                if (index == 1) {
                                    if( data != null && data.size() > 0){
                                        if(!isAdNull){
                                            // Adds up to four shop ads, one from each non-empty
                                            // group, taking the first ad of each group in turn
                                            // starting at adTypeIndex. With 13 posts they land at 3, 7, 11
                                            // and 15, three posts apart.
                                            for (int k = 0; k < 4; k++) {
                                                // Wraps before each search, so a pass that ended on
                                                // the last group starts over at the first.
                                                if (adTypeIndex >= jsonObjectAd.size())
                                                    adTypeIndex = 0;
                                                // Empty groups are skipped. If no non-empty group is
                                                // left, this pass adds nothing but adInsertIndex still moves on.
                                                for (; adTypeIndex < jsonObjectAd.size(); ) {
                                                    advertisement.clear();
                                                    advertisement = mGson.fromJson(jsonObjectAd.get(advertiseType[adTypeIndex]).getAsJsonArray(), new TypeToken<List<CommunityDynamicBean>>() {
                                                    }.getType());
                                                    if (advertisement.isEmpty()) {
                                                        adTypeIndex++;
                                                        continue;
                                                    }
                                                    // Marks the ad so the click handlers send it to ad
                                                    // screens rather than to post pages.
                                                    advertisement.get(0).setIs_adType(true);
                                                    // Brings back to 3 a slot left over from an earlier
                                                    // first page; for example, 19 after four inserts
                                                    // becomes 3 for a fresh page of 13 posts.
                                                    if (adInsertIndex >= data.size())
                                                        adInsertIndex = 3;
                                                    data.add(adInsertIndex, advertisement.get(0));
                                                    adTypeIndex++;
                                                    break;
                                                }
                                                adInsertIndex = adInsertIndex + 3 + 1;
                                            }
                                            // Wraps adTypeIndex so the next first page starts from the first
                                            // group again.
                                            if (adTypeIndex >= jsonObjectAd.size())
                                                adTypeIndex = 0;
                                        }
                                    }
                                    // Posts and shop ads alike become type 0 rows, told apart only
                                    // by is_adType; a null list gives an empty page.
                                    mData.clear();
                                    for (int i = 0; i < (data != null ? data.size() : 0); i++) {
                                        mData.add(new Item(0, null, data.get(i)));
                                    }
                                    mDatas.addAll(mData);
                                    myAdapter.setNewData(mDatas);
                                    smartRefreshLayout.finishRefresh(true);
                                    smartRefreshLayout.finishLoadMore();
                                }else {
                                    // The page is only staged here; mDatas and the spinners are
                                    // updated when loadListAd gets its answer.
                                    mData.clear();
                                    for (int i = 0; i < data.size(); i++) {
                                        mData.add(new Item(0, null, data.get(i)));
                                    }
                                    initListView();
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailed(JsonObject object) {
                        // Shows the server's msg when there is one.
                        if (object.get("msg") != null) {
                            showToast(object.get("msg").getAsString());
                        }
                        // The failed page is asked for again by the next load-more.
                        if (index > 1) {
                            pageIndex--;
                        }
                        // Both spinners stop and are marked as failed.
                        smartRefreshLayout.finishRefresh(false);
                        smartRefreshLayout.finishLoadMore(false);
                    }
                }, false);
            }

            @Override
            public void onFailed(JsonObject object) {
                if (object.get("msg") != null) showToast(object.get("msg").getAsString());
                // Without shop ads the feed is still asked for.
                JsonObject noAds = new JsonObject();
                // An empty data object makes both ad loops do nothing, so onSucceed goes straight
                // on to the feed request.
                noAds.add("data", new JsonObject());
                onSucceed(noAds);
            }
        }, false);
    }

    /**
     * 接收带动作的消息，如点赞、评论数
     */
    private class InteractionMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The message is a JSON object with position, thumbs_up, comment_count and
            // is_thumbs_up. The row at that position in mDatas takes all three values, and the
            // adapter is refreshed. Malformed JSON is only printed.
            String message = intent.getStringExtra("message");
            try {
                JSONObject jsonObject = new JSONObject(message);
                int position = Integer.parseInt(jsonObject.get("position").toString());
                int thumbs_up = Integer.parseInt(jsonObject.get("thumbs_up").toString());
                String comment_count = jsonObject.get("comment_count").toString();
                boolean is_thumbs_up = Boolean.parseBoolean(jsonObject.get("is_thumbs_up").toString());
                mDatas.get(position).getDynamicBean().setThumbs_up(thumbs_up);
                mDatas.get(position).getDynamicBean().setComment_count(comment_count);
                mDatas.get(position).getDynamicBean().setIs_thumbs_up(is_thumbs_up);
                myAdapter.setNewData(mDatas);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 点赞
     */
    private void thumbsUpUserClick(int id) {
        // Sends the post id with class 1; success is ignored, and failure only stops the refresh
        // spinner as failed.
        Map<String, Object> mapthumbsUpUser = new HashMap<>();
        mapthumbsUpUser.put("id", id);
        mapthumbsUpUser.put("class", 1);
        request("user_video/thumbsUpUser", mapthumbsUpUser, new OnDZHttpListener() {
            @Override
            public void onSucceed(JsonObject object) {
            }

            @Override
            public void onFailed(JsonObject object) {
                smartRefreshLayout.finishRefresh(false);
            }
        });
    }

    /**
     * 举报
     */
    private void informClick() {
        // Reports success without sending anything.
        showToast("举报成功");
    }
}
