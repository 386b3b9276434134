/*
 * Renders a comment thread as one flat multi-type list: a HEAD title bar, COMMENT rows for
 * top-level comments and CHILD rows for replies. Each item's type picks its layout through the
 * addItemType mapping in the constructor. A CHILD row looks up its parent comment with
 * getParentPosition, so replies must be sub-items of a HomeVideoCommentBean in the data. Tapping a
 * reply opens CommentPopupWindowHelper with the parent comment's id and the reply's target, and
 * passes mOnCommentLinster along.
 */
package com.quavitix.duoli.adapter;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;

import com.blankj.utilcode.util.ColorUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quavitix.duoli.R;
import com.quavitix.duoli.bean.HomeVideoCommentBean;
import com.quavitix.duoli.bean.HomeVideoCommentChildBean;
import com.quavitix.duoli.utils.CommentPopupWindowHelper;
import com.quavitix.duoli.utils.OnCommentLinster;

import java.util.List;

public class HomeVideoCommentAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * These values must match what each MultiItemEntity returns as its item type. The switch in
     * convert and the layouts registered in the constructor both depend on them.
     */
    public static final int COMMENT = 0;
    public static final int CHILD = 1;
    public static final int HEAD = 2;
    /**
     * Not used by the adapter itself. It is only handed to CommentPopupWindowHelper when a reply
     * row is tapped.
     */
    private OnCommentLinster mOnCommentLinster;

    /**
     * The reply click casts mContext to AppCompatActivity, so the adapter must be attached to a
     * RecyclerView whose context is an AppCompatActivity.
     */
    public HomeVideoCommentAdapter(List<MultiItemEntity> data, OnCommentLinster mOnCommentLinster) {
        super(data);
        this.mOnCommentLinster = mOnCommentLinster;
        addItemType(HEAD, R.layout.include_white_title_two_right_image);
        addItemType(COMMENT, R.layout.item_home_comment_list);
        addItemType(CHILD, R.layout.item_home_comment_child_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case COMMENT:
                HomeVideoCommentBean proRoot = (HomeVideoCommentBean) item;
                // circleCrop turns the avatar into a circle.
                Glide.with(mContext).load(proRoot.getHead_img())
                        .apply(new RequestOptions().circleCrop())
                        .into((ImageView) helper.getView(R.id.iv_head_img));

                if (proRoot.isIs_thumbs_up()) {
                    Glide.with(mContext).load(R.mipmap.awesome_red).into((ImageView) helper.getView(R.id.iv_like));
                } else {
                    Glide.with(mContext).load(R.mipmap.awesome_black).into((ImageView) helper.getView(R.id.iv_like));
                }
                helper.setText(R.id.tv_user_name, proRoot.getNickname())
                        .setText(R.id.tv_user_age, mContext.getString(R.string.number, proRoot.getAge()))
                        .setText(R.id.tv_user_grade, mContext.getString(R.string.grade, proRoot.getLevelX()))
                        .setText(R.id.tv_likes, mContext.getString(R.string.number, proRoot.getThumbs_up()))
                        .setText(R.id.tv_comments, setCommentSpannableString(mContext, proRoot.getContent(), proRoot.getCreatedate()))
                        .setImageResource(R.id.iv_user_sex, "男".equals(proRoot.getSex()) ? R.mipmap.boy : R.mipmap.girl)
                        .addOnClickListener(R.id.ll_awesome)
                        .addOnClickListener(R.id.tv_comments);
                // The like count becomes INVISIBLE at zero, so its space is kept. Any other count,
                // negative included, is shown.
                helper.setVisible(R.id.tv_likes, proRoot.getThumbs_up() != 0);
                break;
            case CHILD:
                // The cast requires that the enclosing parent item is a HomeVideoCommentBean. Its
                // id is captured for the reply popup below.
                HomeVideoCommentBean homeVideoCommentBean = (HomeVideoCommentBean) getData().get(getParentPosition(item));
                HomeVideoCommentChildBean proSub = (HomeVideoCommentChildBean) item;
                // The spans need both name lengths. If either name is null, length() throws and
                // the catch skips setting both tv_reply and tv_reply_time.
                try {
                    helper.setText(R.id.tv_reply, setReplySpannableString(mContext.getString(R.string.reply, proSub.getUser_name(), proSub.getTo_user_name(), proSub.getContent()), proSub.getUser_name().length(), proSub.getTo_user_name().length()))
                            .setText(R.id.tv_reply_time, proSub.getCreatedate());
                } catch (Exception e) {

                }
                // A new listener is set on every bind and replaces the one from the holder's
                // previous item. It captures this bind's parent id, totype and touid.
                helper.itemView.setOnClickListener(v -> {
                    CommentPopupWindowHelper.CommentPopupWindowHelper((AppCompatActivity) mContext, homeVideoCommentBean.getId(), proSub.getTotype(), proSub.getTouid(), mOnCommentLinster);
                });
                break;
            case HEAD:
                helper.setText(R.id.action_bar_title, mContext.getString(R.string.comment))
                        .addOnClickListener(R.id.bar_back);
                break;
            default:
                break;
        }
    }

    /**
     * Formats comment_spannable_string with the content and the date, with a space put in front of
     * the date. The spans assume the content starts at index 0 of the result. For a 4-character
     * comment, [0,4) gets color_333333 at 14dp and [4,end) gets color_666666 at 12dp. content must
     * not be null.
     */
    private SpannableString setCommentSpannableString(Context mContext, String content, String createdate) {
        SpannableString spannableString = new SpannableString(mContext.getString(R.string.comment_spannable_string, content, " " + createdate));
        ForegroundColorSpan contentSpan = new ForegroundColorSpan(ColorUtils.getColor(R.color.color_333333));
        spannableString.setSpan(contentSpan, 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan contentSizeSpan = new AbsoluteSizeSpan(14, true);
        spannableString.setSpan(contentSizeSpan, 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan createdateSpan = new ForegroundColorSpan(ColorUtils.getColor(R.color.color_666666));
        spannableString.setSpan(createdateSpan, content.length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan createdateSizeSpan = new AbsoluteSizeSpan(12, true);
        spannableString.setSpan(createdateSizeSpan, content.length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Colors the range from u_l + 2 to u_l + t_l + 3 with color_3FB7FF. With a 2-character user
     * name and a 2-character target name, that is [4,7). The offsets assume the reply format puts
     * two characters between the user name and the target name; the colored range covers the
     * target name plus one character after it.
     */
    private SpannableString setReplySpannableString(String reply, int u_l, int t_l) {
        SpannableString spannableString = new SpannableString(reply);
        ForegroundColorSpan contentSpan = new ForegroundColorSpan(ColorUtils.getColor(R.color.color_3FB7FF));
        spannableString.setSpan(contentSpan, u_l + 2, u_l + t_l + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

}
