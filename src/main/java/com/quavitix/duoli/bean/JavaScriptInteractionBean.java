/*
 * A decoded bridge message. Gson fills only the keys present, so fields an action does not use
 * stay null for strings and 0 for ints. The action value says which of the other fields matter.
 */
package com.quavitix.duoli.bean;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * A message from the H5 pages through the JS bridge. "ID" (a chat or group id) and "id" (a job id) are different keys.
 */
public class JavaScriptInteractionBean {

    private String action;
    private String url;
    private String type;
    private String shareimg;
    private String title;
    private String content;
    private String data;
    /**
     * The key differs from id only in case; Gson matches case exactly, so both fields can be
     * filled from one message.
     */
    private String ID;
    private String name;
    private String address;
    /**
     * Coordinates arrive as strings and need parsing for numeric use.
     */
    private String lat;
    private String lng;
    private String phone;
    /**
     * Kept as a raw JsonObject, so its contents are not parsed into a type here.
     */
    private JsonObject datawx;
    /**
     * Null when the message has no photo array.
     */
    private List<String> photoarray;
    private int currentpage;
    private int shopid;
    /**
     * 0 when the key is absent.
     */
    private int maxselectnum;
    private int id;

    public String getAction() {
        return action;
    }

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }

    public String getShareimg() {
        return shareimg;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getData() {
        return data;
    }

    public String getID() {
        return ID;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getPhone() {
        return phone;
    }

    public JsonObject getDatawx() {
        return datawx;
    }

    public List<String> getPhotoarray() {
        return photoarray;
    }

    public int getCurrentpage() {
        return currentpage;
    }

    public int getShopid() {
        return shopid;
    }

    public int getMaxselectnum() {
        return maxselectnum;
    }

    public int getId() {
        return id;
    }
}
