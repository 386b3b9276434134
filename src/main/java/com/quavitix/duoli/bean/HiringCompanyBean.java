/*
 * Company fields of a job offer, kept as the strings JSON gives, coordinates included. Callers
 * must parse the coordinates to use them as numbers, and split the image list on commas.
 */
package com.quavitix.duoli.bean;

/**
 * The company of a job offer (data.company of user_recruit/getRecruit). imgs holds comma-separated URLs.
 */
public class HiringCompanyBean {

    /**
     * Coordinates are text, so numeric use needs parsing, which throws on null.
     */
    private String lat;
    private String lng;
    private String province;
    private String city;
    private String region;
    private String address;
    private String mobile;
    private String contacts;
    private String name;
    private String nature;
    private String size;
    private String introduction;
    /**
     * Splitting on commas gives the URLs; for example "a,b" yields two entries.
     */
    private String imgs;

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getRegion() {
        return region;
    }

    public String getAddress() {
        return address;
    }

    public String getMobile() {
        return mobile;
    }

    public String getContacts() {
        return contacts;
    }

    public String getName() {
        return name;
    }

    public String getNature() {
        return nature;
    }

    public String getSize() {
        return size;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getImgs() {
        return imgs;
    }
}
