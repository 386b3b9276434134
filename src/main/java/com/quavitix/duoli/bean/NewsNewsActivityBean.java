/*
 * One message, with title, content and creation date as strings that are read-only after JSON
 * parsing.
 */
package com.quavitix.duoli.bean;

public class NewsNewsActivityBean {

    private String title;
    private String content;
    private String createdate;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreatedate() {
        return createdate;
    }
}
