package com.quavitix.duoli.bean;

/**
 * A sub-account to publish as (data[] of confing/getFictitious).
 */
public class SubAccountBean {

    private int id;
    private String name;
    private String img;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }
}
