// Stand-in for the Baidu Map SDK (com.baidu.mapapi): only what this app calls.
package com.baidu.mapapi.navi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;

/** Hands a route request to the map app through its URI scheme; says so when no app takes it. */
public class BaiduMapNavigation {
    private static final String MAP_APP = "com.baidu.BaiduMap";

    public static void openBaiduMapNavi(NaviParaOption option, Context context) throws BaiduMapAppNotSupportNaviException {
        Uri uri = Uri.parse("baidumap://map/direction?mode=driving"
                + "&origin=" + option.mStartPoint.latitude + "," + option.mStartPoint.longitude
                + "&destination=" + option.mEndPoint.latitude + "," + option.mEndPoint.longitude
                + "&coord_type=" + (SDKInitializer.getCoordType() == CoordType.GCJ02 ? "gcj02" : "bd09ll"));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(MAP_APP);
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            throw new BaiduMapAppNotSupportNaviException("map app not installed");
        }
        context.startActivity(intent);
    }

    public static void finish(Context context) {
    }
}
