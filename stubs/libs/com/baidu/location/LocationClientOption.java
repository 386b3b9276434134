// Stand-in for the Baidu Location SDK (com.baidu.location): only what this app calls.
package com.baidu.location;

public class LocationClientOption {
    boolean isNeedAddress;

    public void setWifiCacheTimeOut(int timeOut) {
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }
}
