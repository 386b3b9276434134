/*
 * Plain holder of six string values with getters and setters that copy them without checks; every
 * field stays null until set.
 */
package com.quavitix.duoli.bean;

public class OCRBean {
    /**
     * The fields use Chinese identifiers, which Java allows; each accessor pair reuses the field
     * name after get or set, so renaming a field means renaming its pair too.
     */
    private String 姓名;
    private String 民族;
    private String 住址;
    private String 公民身份号码;
    private String 出生;
    private String 性别;


    public String get姓名() {
        return 姓名;
    }

    public void set姓名(String 姓名) {
        this.姓名 = 姓名;
    }
    public String get民族() {
        return 民族;
    }

    public void set民族(String 民族) {
        this.民族 = 民族;
    }
    public String get住址() {
        return 住址;
    }

    public void set住址(String 住址) {
        this.住址 = 住址;
    }
    public String get公民身份号码() {
        return 公民身份号码;
    }

    public void set公民身份号码(String 公民身份号码) {
        this.公民身份号码 = 公民身份号码;
    }
    public String get出生() {
        return 出生;
    }

    public void set出生(String 出生) {
        this.出生 = 出生;
    }
    public String get性别() {
        return 性别;
    }

    public void set性别(String 性别) {
        this.性别 = 性别;
    }

}
