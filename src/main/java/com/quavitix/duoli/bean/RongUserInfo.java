/*
 * User profile fields, read-only after JSON parsing: the ry_id string, nickname and avatar URL.
 */
package com.quavitix.duoli.bean;

public class RongUserInfo {

    private String ry_id;
    private String nickname;
    private String head_image;

    public String getRy_id() {
        return ry_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHead_image() {
        return head_image;
    }
}
