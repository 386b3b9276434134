// Stand-in for the Baidu Map SDK (com.baidu.mapapi): only what this app calls.
package com.baidu.mapapi.navi;

/** Thrown when no installed map app takes the navigation request. */
public class BaiduMapAppNotSupportNaviException extends Exception {
    public BaiduMapAppNotSupportNaviException(String message) {
        super(message);
    }
}
