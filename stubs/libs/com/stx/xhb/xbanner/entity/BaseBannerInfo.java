// Stand-in for XBanner (com.stx.xhb.xbanner): only what this app calls.
package com.stx.xhb.xbanner.entity;

/** One banner page's data. */
public interface BaseBannerInfo {
    Object getXBannerUrl();

    String getXBannerTitle();
}
