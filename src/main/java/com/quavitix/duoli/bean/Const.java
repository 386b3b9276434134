/*
 * Mutable static globals for the latest location result; until some code assigns them they read as
 * coordinates 0.0, empty strings and STATUS false.
 */
package com.quavitix.duoli.bean;

public class Const {

    /**
     * 定位服务返回信息
     */
    public static double LATITUDE = 0.0;
    public static double LONGITUDE = 0.0;
    public static String ADDRESS = "";
    public static String COUNTRY = "";
    public static String PROVINCE = "";
    public static String CITY = "";
    public static String DISTRICT = "";
    public static String STREET = "";
    public static boolean STATUS = false;

}
