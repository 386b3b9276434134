package com.quavitix.duoli.bean;

/**
 * Whether a chat may be opened (data of community/cheakCanChat); time is in seconds.
 */
public class RongChatBean {

    private boolean check;
    private long time;

    public boolean isCheck() {
        return check;
    }

    public long getTime() {
        return time;
    }
}
