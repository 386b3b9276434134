/*
 * Holds one feed row, filled from JSON by matching field names, so renaming a field breaks
 * parsing. CommunityDynamicAdapter reads it on each bind to choose the ad or the post layout. Only
 * the like count, like state, comment count and ad flag have setters, so these are the only values
 * that can change after parsing. A change shows when the row is next bound.
 */
package com.quavitix.duoli.bean;

import java.util.List;

/**
 * A community post, or (is_adType set by the caller) a shop ad placed among the posts; filled from JSON by field name.
 */
public class CommunityDynamicBean {

    /**
     * Starts false, so a parsed bean is a post until setIs_adType(true) marks it as an ad.
     */
    private boolean is_adType = false;
    private int id;
    private int type;
    private int uid;
    private int shop_id;
    private String ry_id;
    private String nickname;
    private String head_image;
    private int age;
    private String sex;
    /**
     * The adapter shows the VIP label only when this is 1.
     */
    private int is_vip;
    private int vip_level;
    private String content;
    private String createdate;
    /**
     * May be null. For video_class 1 only the first entry is shown, as the cover; otherwise every
     * entry fills the grid.
     */
    private List<String> app_img;
    private int video_class;
    private String video;
    private int thumbs_up;
    /**
     * Kept as a String, unlike the int thumbs_up; the adapter shows it as text.
     */
    private String comment_count;
    /**
     * Chooses the red or the black like icon.
     */
    private boolean is_thumbs_up;
    /**
     * shop_name, logo_img, title and img are the only fields an ad row displays.
     */
    private String shop_name;
    private String logo_img;
    private String title;
    private String img;
    private String rediret;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getUid() {
        return uid;
    }

    public int getShop_id() {
        return shop_id;
    }

    public String getRy_id() {
        return ry_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHead_image() {
        return head_image;
    }

    public int getAge() {
        return age;
    }

    public String getSex() {
        return sex;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public int getVip_level() {
        return vip_level;
    }

    public String getContent() {
        return content;
    }

    public String getCreatedate() {
        return createdate;
    }

    public List<String> getApp_img() {
        return app_img;
    }

    public int getVideo_class() {
        return video_class;
    }

    public String getVideo() {
        return video;
    }

    public int getThumbs_up() {
        return thumbs_up;
    }

    /**
     * Like state and counts can be changed in place; the adapter reads them again at the row's
     * next bind.
     */
    public void setThumbs_up(int thumbs_up) {
        this.thumbs_up = thumbs_up;
    }

    public String getComment_count() {
        return comment_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public boolean isIs_thumbs_up() {
        return is_thumbs_up;
    }

    public void setIs_thumbs_up(boolean is_thumbs_up) {
        this.is_thumbs_up = is_thumbs_up;
    }

    public String getShop_name() {
        return shop_name;
    }

    public String getLogo_img() {
        return logo_img;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getRediret() {
        return rediret;
    }

    // 本地标记：广告条目
    public boolean getIs_adType() {
        return is_adType;
    }

    public void setIs_adType(boolean is_adType) {
        this.is_adType = is_adType;
    }
}
