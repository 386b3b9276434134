/*
 * Banner entry with an image URL and a second URL, readable only after parsing.
 */
package com.quavitix.duoli.bean;

public class BannerBean {

    private String banner_img;
    private String banner_url;

    public String getBanner_img() {
        return banner_img;
    }

    public String getBanner_url() {
        return banner_url;
    }
}
