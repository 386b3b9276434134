/*
 * Computes the straight-line (great-circle) distance in kilometres between two longitude/latitude
 * points, using the haversine formula on a sphere of radius 6378.137 km.
 */
package com.quavitix.duoli.utils;

/**
 * 功能：计算两个经纬度直线距离
 */
public class GetJuLiUtils {
    private static final double EARTH_RADIUS=6378.137;

    private static double rad(double d){
        return d*Math.PI /180.0;
    }

    //传入两个点的经纬度，返回距离，单位为千米，保留一位小数
    public static double getDistance(double longt1, double lat1,double longt2, double lat2){
        double radLat1=rad(lat1);
        double radLat2=rad(lat2);
        double differv=radLat1-radLat2;
        double differj=rad(longt1)-rad(longt2);
        double s=2*Math.asin(Math.sqrt(Math.pow(Math.sin(differv/2),2)+Math.cos(radLat1)*Math.cos(radLat2)*Math.pow(Math.sin(differj/2),2)));
        s=s*EARTH_RADIUS;
        // Rounds to four decimals, then to one. For example, 12.34567 becomes 12.3457, then
        // round(123.457)=123, which is returned as 12.3.
        s=Math.round(s*10000);
        s/=10000;
        s=Math.round(s*1000/100);
        return s/10;
    }


}
