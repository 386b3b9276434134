/*
 * Row wrapper for a mixed list: an int type tag plus an optional native express ad and one of two
 * content beans. Each constructor fills only one bean slot and leaves the other null, so readers
 * should check the type before picking a getter.
 */
package com.quavitix.duoli.bean;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

public class Item {
    /**
     * Defaults to 0, but both constructors overwrite it; setType can retag a row later.
     */
    public int type = 0;
    public TTNativeExpressAd ad;
    public CommunityDynamicBean dynamicBean;
    public HomeFindBean homeFindBean;

    public Item(int type, TTNativeExpressAd ad, CommunityDynamicBean dynamicBean) {
        this.type = type;
        this.ad = ad;
        this.dynamicBean = dynamicBean;
    }

    public Item(int type, HomeFindBean homeFindBean, TTNativeExpressAd ad) {
        this.type = type;
        this.ad = ad;
        this.homeFindBean = homeFindBean;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public TTNativeExpressAd getAd() {
        return ad;
    }

    public void setAd(TTNativeExpressAd ad) {
        this.ad = ad;
    }

    public CommunityDynamicBean getDynamicBean() {
        return dynamicBean;
    }

    public void setDynamicBean(CommunityDynamicBean dynamicBean) {
        this.dynamicBean = dynamicBean;
    }

    public HomeFindBean getHomeFindBean() {
        return homeFindBean;
    }

    public void setHomeFindBean(HomeFindBean homeFindBean) {
        this.homeFindBean = homeFindBean;
    }
}
