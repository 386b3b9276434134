package com.quavitix.duoli.bean;

/**
 * A category (data[] of confing/getCate). The callers keep the id as a String.
 */
public class SortBean {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
