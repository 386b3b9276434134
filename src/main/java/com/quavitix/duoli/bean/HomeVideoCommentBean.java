package com.quavitix.duoli.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;
import com.quavitix.duoli.adapter.HomeVideoCommentAdapter;

import java.util.List;

/**
 * A video comment (data.list[] of getVideoComment); its replies (child) are added as sub items by the callers.
 * The JSON key "level" (the user's level) is levelX here, since getLevel() is the expandable level.
 */
public class HomeVideoCommentBean extends AbstractExpandableItem<HomeVideoCommentChildBean> implements MultiItemEntity {

    private int id;
    private int type;
    private int uid;
    private String head_img;
    private String nickname;
    private String sex;
    private int age;
    @SerializedName("level")
    private int levelX;
    private int thumbs_up;
    private boolean is_thumbs_up;
    private String content;
    private String createdate;
    private List<HomeVideoCommentChildBean> child;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getUid() {
        return uid;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSex() {
        return sex;
    }

    public int getAge() {
        return age;
    }

    public int getLevelX() {
        return levelX;
    }

    public int getThumbs_up() {
        return thumbs_up;
    }

    public boolean isIs_thumbs_up() {
        return is_thumbs_up;
    }

    public String getContent() {
        return content;
    }

    public String getCreatedate() {
        return createdate;
    }

    public List<HomeVideoCommentChildBean> getChild() {
        return child;
    }

    /**
     * View type COMMENT (0) of HomeVideoCommentAdapter.
     */
    @Override
    public int getItemType() {
        return HomeVideoCommentAdapter.COMMENT;
    }

    /**
     * Top level of the expandable list, so the adapter finds it as the parent of its replies.
     */
    @Override
    public int getLevel() {
        return 0;
    }
}
