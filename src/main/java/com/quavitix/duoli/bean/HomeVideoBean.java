/*
 * Read-only detail of one video or ad, parsed from JSON by field name, so each field name must
 * match its key exactly. Counts, ids and coupon numbers are ints, flags are booleans, and the
 * address and business hours are strings. Only the comment count, follow state and fic_id can be
 * changed after parsing.
 */
package com.quavitix.duoli.bean;

import java.util.List;

/**
 * One video or ad in detail (data of user_shop/getVideo and user_shop/getNewAdvertis).
 * Unlike HomeFindBean, imgs is a JSON array and is_follow a boolean.
 */
public class HomeVideoBean {

    private int id;
    private int type;
    private int uid;
    private int shop_id;
    private int thumbs_up;
    /**
     * An int here, while CommunityDynamicBean keeps its comment count as a String.
     */
    private int comment_count;
    /**
     * The coupon figures are ints; a missing key parses to 0.
     */
    private int cheap_ticket_id;
    private int cheap_ticket_num;
    private int cheap_ticket_money;
    private int cheap_ticket_setting;
    private int is_used;
    private boolean is_thumbs_up;
    private boolean is_follow;
    /**
     * show_cheap_ticket and have_cheap_ticket are separate flags and may differ.
     */
    private boolean show_cheap_ticket;
    private boolean have_cheap_ticket;
    private String content;
    private String video;
    /**
     * A String with a setter, so it can be replaced after parsing.
     */
    private String fic_id;
    private String fic_name;
    private String fic_img;
    private String shop_name;
    private String logo_img;
    private String img;
    private String title;
    /**
     * The field name matches the JSON key exactly as spelled, and renaming it would leave the
     * value null.
     */
    private String rediret;
    private String province;
    private String city;
    private String area;
    private String street;
    private String shop_address;
    /**
     * Business hours are plain strings; comparing them with a time needs parsing.
     */
    private String business_start_time;
    private String business_end_time;
    private String shika;
    private String qrcode_url;
    private String url;
    /**
     * A list parsed from a JSON array, and null when the key is missing.
     */
    private List<String> imgs;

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

    public int getThumbs_up() {
        return thumbs_up;
    }

    public int getComment_count() {
        return comment_count;
    }

    /**
     * Lets a caller update the count after a comment without fetching the video again.
     */
    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public int getCheap_ticket_id() {
        return cheap_ticket_id;
    }

    public int getCheap_ticket_num() {
        return cheap_ticket_num;
    }

    public int getCheap_ticket_money() {
        return cheap_ticket_money;
    }

    public int getCheap_ticket_setting() {
        return cheap_ticket_setting;
    }

    public int getIs_used() {
        return is_used;
    }

    public boolean isIs_thumbs_up() {
        return is_thumbs_up;
    }

    public boolean isIs_follow() {
        return is_follow;
    }

    public boolean isShow_cheap_ticket() {
        return show_cheap_ticket;
    }

    public boolean isHave_cheap_ticket() {
        return have_cheap_ticket;
    }

    public void setIs_follow(boolean is_follow) {
        this.is_follow = is_follow;
    }

    public String getContent() {
        return content;
    }

    public String getVideo() {
        return video;
    }

    public String getFic_id() {
        return fic_id;
    }

    public String getFic_name() {
        return fic_name;
    }

    public String getFic_img() {
        return fic_img;
    }

    public String getShop_name() {
        return shop_name;
    }

    public String getLogo_img() {
        return logo_img;
    }

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public String getRediret() {
        return rediret;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public String getStreet() {
        return street;
    }

    public String getShop_address() {
        return shop_address;
    }

    public String getBusiness_start_time() {
        return business_start_time;
    }

    public String getBusiness_end_time() {
        return business_end_time;
    }

    public String getShika() {
        return shika;
    }

    public String getQrcode_url() {
        return qrcode_url;
    }

    public String getUrl() {
        return url;
    }

    public void setFic_id(String fic_id) {
        this.fic_id = fic_id;
    }

    public List<String> getImgs() {
        return imgs;
    }
}
