package com.quavitix.duoli.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A row of the message list (image resource, title, content, date, unread count). Parsed from
 * user_centre/getMySystemMessage, it carries the system and order summaries instead.
 */
public class NewsNewsFragmentBean {

    private int image;
    private String title;
    private String content;
    private String date;
    private int count;
    private CountBean system;
    private CountBean order;

    public NewsNewsFragmentBean() {
    }

    public NewsNewsFragmentBean(int image, String title, String content, String date, int count) {
        this.image = image;
        this.title = title;
        this.content = content;
        this.date = date;
        this.count = count;
    }

    public int getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }

    public int getCount() {
        return count;
    }

    public CountBean getSystem() {
        return system;
    }

    public CountBean getOrder() {
        return order;
    }

    /**
     * Latest date and unread total of one kind of message.
     */
    public static class CountBean {
        @SerializedName("date")
        private String dateX;
        private int total;

        public String getDateX() {
            return dateX;
        }

        public int getTotal() {
            return total;
        }
    }
}
