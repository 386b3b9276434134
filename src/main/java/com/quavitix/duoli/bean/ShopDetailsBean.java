/*
 * Shop fields, read-only after JSON parsing. The address comes split into province, city, area and
 * a detail string, and the opening hours come as two strings.
 */
package com.quavitix.duoli.bean;

/**
 * A shop's details (data of user_shop/getShopInfo).
 */
public class ShopDetailsBean {

    /**
     * The only int field; every other field is kept as the JSON string.
     */
    private int id;
    private String logo_img;
    private String shop_name;
    private String province;
    private String city;
    private String area;
    private String address;
    /**
     * Start and end hours are plain strings; any time comparison needs parsing.
     */
    private String business_start_time;
    private String business_end_time;
    private String site_area;
    private String shika;

    public int getId() {
        return id;
    }

    public String getLogo_img() {
        return logo_img;
    }

    public String getShop_name() {
        return shop_name;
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

    public String getAddress() {
        return address;
    }

    public String getBusiness_start_time() {
        return business_start_time;
    }

    public String getBusiness_end_time() {
        return business_end_time;
    }

    public String getSite_area() {
        return site_area;
    }

    public String getShika() {
        return shika;
    }
}
