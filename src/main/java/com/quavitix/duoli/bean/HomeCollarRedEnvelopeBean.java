/*
 * A shop ad entry, read-only after parsing except for the follow state. ids are ints, and the
 * picture, logo, title and shop name are strings.
 */
package com.quavitix.duoli.bean;

/**
 * A shop's red-envelope ad (user_shop/getShopAdvertis list entries, user_shop/getAdvertis data).
 */
public class HomeCollarRedEnvelopeBean {

    private int id;
    private int shop_id;
    private String img;
    private String logo_img;
    private String title;
    private String shop_name;
    /**
     * The only field with a setter, so the follow state can change after parsing without fetching
     * the ad again.
     */
    private boolean is_follow;

    public int getId() {
        return id;
    }

    public int getShop_id() {
        return shop_id;
    }

    public String getImg() {
        return img;
    }

    public String getLogo_img() {
        return logo_img;
    }

    public String getTitle() {
        return title;
    }

    public String getShop_name() {
        return shop_name;
    }

    public boolean isIs_follow() {
        return is_follow;
    }

    public void setIs_follow(boolean is_follow) {
        this.is_follow = is_follow;
    }
}
