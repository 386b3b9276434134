/*
 * One job in a job list, read-only after JSON parsing. Only id is an int; salary, names, time and
 * the label stay as the strings received.
 */
package com.quavitix.duoli.bean;

public class HiringFindBean {

    private int id;
    private String title;
    private String salary;
    private String company_name;
    private String nickname;
    private String createtime;
    private String label;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSalary() {
        return salary;
    }

    public String getCompany_name() {
        return company_name;
    }

    public String getNickname() {
        return nickname;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getLabel() {
        return label;
    }
}
