/*
 * Shows HomeFindBean entries as cards in a RecyclerView, with an optional single placeholder row
 * when the list is empty. The list changes through replaceAll, addData, removeData and removeAll,
 * and each of them ends with a notify call. getItemCount, getItemViewType and onBindViewHolder all
 * ask isEmptyPosition whether position 0 is that placeholder. The placeholder row wraps the frame
 * that setEmptyView builds, so setEmptyView is what turns the placeholder on and gives it content.
 * Taps on a card go to the item listener, and taps on the avatar or like row go to the child
 * listener, each with the holder's position at tap time.
 */
package com.quavitix.duoli.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.quavitix.duoli.R;
import com.quavitix.duoli.bean.HomeFindBean;

import java.util.ArrayList;
import java.util.List;

public class FindAdapter extends RecyclerView.Adapter<FindAdapter.BaseViewHolder> {
    /**
     * Backing list for the cards. It is created here and only cleared or added to, never
     * reassigned, so positions given to the notify calls index straight into it.
     */
    private List<HomeFindBean> dataList = new ArrayList<>();

    //是否显示空页面, 默认不显示
    private boolean showEmptyView = false;

    /**
     * Taken from the parent in onCreateViewHolder and used by OneViewHolder for Glide loads and
     * string formatting, so binding relies on a holder having been created first.
     */
    private Context mContext;

    //类型
    private static final int TYPE_ITEM  = 1;//正常的item
    private static final int TYPE_EMPTY = 2;//item为空

    /**
     * Frame created once by setEmptyView and reused after that; only its single child is swapped
     * on later calls.
     */
    private FrameLayout mEmptyLayout;

    /**
     * Copies the given beans into the existing list rather than keeping the caller's list. A null
     * or empty argument leaves the list empty, and then the placeholder row shows if it is
     * enabled.
     */
    public void replaceAll(List<HomeFindBean> data) {
        dataList.clear();
        if (data != null && data.size() > 0) {
            dataList.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Every bean added is announced. While the placeholder row shows, the whole list is redrawn,
     * since the beans take that row's place.
     */
    public void addData(int position, List<HomeFindBean> data) {
        // Must be read before the insert, because once beans are added isEmptyPosition(0) turns
        // false. For example, with the placeholder showing and 3 beans added at 0, the count goes
        // from 1 to 3 with no true insert of 3, so the whole list is refreshed instead.
        boolean placeholder = isEmptyPosition(0);
        dataList.addAll(position, data);
        if (placeholder) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(position, data.size());
        }
    }

    /**
     * The position indexes dataList directly; an out-of-range value makes List.remove throw
     * IndexOutOfBoundsException.
     */
    public void removeData(int position) {
        dataList.remove(position);
        notifyItemRemoved(position);
    }

    public void removeAll() {
        if (dataList != null) {
            dataList.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stores the context that OneViewHolder.setData needs later.
        mContext = parent.getContext();
        if (viewType == TYPE_EMPTY) {
            //FrameLayout
            return new BaseViewHolder(getEmptyView());
        }

        // Every row that is not the placeholder uses the card layout.
        return new OneViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_find_list, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The placeholder holder has no bean to show and no click handling.
        if (isEmptyPosition(position)) {
            return;
        }
        holder.setData(dataList.get(position), position);
        // The listener is set again on each bind and reads getAdapterPosition at tap time, so it
        // reports the current position even after rows above it were inserted or removed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemClickListener.onItemClick(v, holder.getAdapterPosition());
            }
        });

    }

    @Override
    public int getItemCount() {
        int dataSize = dataList != null ? dataList.size() : 0;
        // Example: 5 beans gives 5 whatever the flag says; 0 beans gives 1 with the flag on and 0
        // with it off.
        if (dataSize > 0) {
            return dataSize;
        }
        return showEmptyView ? 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (isEmptyPosition(position)) {
            return TYPE_EMPTY;
        }
        return TYPE_ITEM;
    }

    /**
     * 该位置是否为空页面
     *
     * @param position item位置
     */
    public boolean isEmptyPosition(int position) {
        int dataSize = dataList != null ? dataList.size() : 0;
        // True for at most one row: position 0, and only while the flag is on and the list is
        // empty.
        return position == 0 && showEmptyView && dataSize == 0;
    }

    /**
     * 设置是否显示空页面
     *
     * @param showEmptyView
     */
    public void showEmptyView(boolean showEmptyView) {
        // An unchanged flag returns early, so no full refresh is requested.
        if (showEmptyView == this.showEmptyView) {
            return;
        }
        this.showEmptyView = showEmptyView;
        notifyDataSetChanged();
    }

    public boolean isShowEmptyView() {
        return this.showEmptyView;
    }

    /**
     * 获取空页面
     */
    public View getEmptyView() {
        return mEmptyLayout;
    }

    /**
     * 设置空页面并显示
     *
     * @param view
     */
    @SuppressWarnings("ConstantConditions")
    public void setEmptyView(View view) {
        showEmptyView(true);
        // The frame is sized once, from the layout params of the first view passed in, or it fills
        // the parent when that view has none. Later calls keep that size.
        if (mEmptyLayout == null) {
            mEmptyLayout = new FrameLayout(view.getContext());
            final ViewGroup.LayoutParams layoutParams = new
                    ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            final ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (null != lp) {
                layoutParams.width = lp.width;
                layoutParams.height = lp.height;
            }
            mEmptyLayout.setLayoutParams(layoutParams);
        }
        // Clearing first keeps exactly one child in the frame, so calling again replaces the view
        // instead of stacking it.
        mEmptyLayout.removeAllViews();
        mEmptyLayout.addView(view);
    }

    private class OneViewHolder extends BaseViewHolder {
        private ImageView ivLogo;
        private ImageView ivHeadImg;
        private TextView  tvTitle;
        private TextView  tvUserName;
        private TextView  tvLike;
        private LinearLayout llLike ;
        private LinearLayout llIsAd ;

        public OneViewHolder(View itemView) {
            super(itemView);
            ivLogo = itemView.findViewById(R.id.iv_logo);
            ivHeadImg = itemView.findViewById(R.id.iv_head_img);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvUserName = itemView.findViewById(R.id.tv_user_name);
            tvLike = itemView.findViewById(R.id.tv_like);
            llLike = itemView.findViewById(R.id.ll_like);
            llIsAd = itemView.findViewById(R.id.ll_isAd);
        }

        @Override
        void setData(HomeFindBean data, int position) {
            if (data == null) {
                return;
            }

            // The image width is half the screen less 40dp, and the height follows the image. For
            // example, a 1080px screen at density 3 gives (1080 - 120) / 2 = 480px.
            ViewGroup.LayoutParams layoutParams = ivLogo.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = (ScreenUtils.getAppScreenWidth() - SizeUtils.dp2px(40))/2;
            ivLogo.setLayoutParams(layoutParams);
                // Ad beans show title, shop name, logo and the ad badge, with the like row hidden.
                if (data.getIs_adType()) {
                    Log.i("Is_adType", data.getIs_adType()  +" Shop_name:"+ data.getTitle());
                    Glide.with(mContext)
                            .load(data.getImg())
                            .into(ivLogo);

                    tvTitle.setText(data.getTitle());
                    tvUserName.setText(data.getShop_name());
                    tvLike.setText(mContext.getString(R.string.number, data.getThumbs_up()));

                    Glide.with(mContext)
                            .load(data.getLogo_img())
                            .into(ivHeadImg);
                    llIsAd.setVisibility(View.VISIBLE);
                    llLike.setVisibility(View.GONE);
                }else{
                    Glide.with(mContext)
                            .load(data.getImgs())
                            .into(ivLogo);

                    // The header source is picked in order: a non-empty fic_name wins, then a
                    // non-empty nickname, and otherwise the shop fields. So a bean with both
                    // fic_name and nickname shows the fic values.
                    if(data.getFic_name()!=null&& !data.getFic_name().equals("")) { //团队
                        Glide.with(mContext)
                                .load(data.getFic_img())
                                .into(ivHeadImg);
                        tvTitle.setText(data.getContent());
                        tvUserName.setText(data.getFic_name());
                        tvLike.setText(mContext.getString(R.string.number, data.getThumbs_up()));
                    }else if(data.getNickname()!=null&&!data.getNickname().equals("")){  //普通会员
                        Glide.with(mContext)
                                .load(data.getHead_image())
                                .into(ivHeadImg);
                        tvTitle.setText(data.getContent());
                        tvUserName.setText(data.getNickname());
                        tvLike.setText(mContext.getString(R.string.number, data.getThumbs_up()));
                    }else{ // 会馆
                        Glide.with(mContext)
                                .load(data.getLogo_img())
                                .into(ivHeadImg);
                        tvTitle.setText(data.getContent());
                        tvUserName.setText(data.getShop_name());
                        tvLike.setText(mContext.getString(R.string.number, data.getThumbs_up()));
                    }
                    // Both visibilities are set on every bind because a recycled holder may last
                    // have shown the other kind of bean.
                    llIsAd.setVisibility(View.GONE);
                    llLike.setVisibility(View.VISIBLE);
                }
            // 点击头像
            ivHeadImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemChildClickListener.onItemChildClick(v, getAdapterPosition());
                }
            });

            //  点个赞
            llLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemChildClickListener.onItemChildClick(v, getAdapterPosition());
                }
            });

        }
    }

    /**
     * Base holder with a no-op setData. It is used as-is for the placeholder row, and
     * OneViewHolder overrides setData for cards.
     */
    public class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        void setData(HomeFindBean data, int position) {

        }
    }

    /**
     * Set through the two setters below and called from the click handlers set in binding.
     */
    private FindAdapter.OnItemClickListener      mItemClickListener;
    private FindAdapter.OnItemChildClickListener mOnItemChildClickListener;

    //点击事件
    public void setOnItemClickListener(FindAdapter.OnItemClickListener onItemClickListener) {
        this.mItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {

        void onItemClick(View view, int position);

    }

    //子项多个覆件点击事件
    public void setOnItemChildClickListener(FindAdapter.OnItemChildClickListener onItemChildClickListener) {
        this.mOnItemChildClickListener = onItemChildClickListener;
    }

    public interface OnItemChildClickListener {

        void onItemChildClick(View view, int position);

    }
}
