/*
 * Read-only job-offer fields from JSON. The salary stays text, and the label must be split on
 * commas to get its tags, so "a,b" gives two tags.
 */
package com.quavitix.duoli.bean;

/**
 * A job offer (data.info of user_recruit/getRecruit). label holds comma-separated tags.
 */
public class HiringDetailsBean {

    private String head_image;
    private String nickname;
    private String title;
    private String name;
    private String salary;
    private String label;

    public String getHead_image() {
        return head_image;
    }

    public String getNickname() {
        return nickname;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getSalary() {
        return salary;
    }

    public String getLabel() {
        return label;
    }
}
