// Stand-in for the Baidu Map SDK (com.baidu.mapapi): only what this app calls.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

/** The map's state: the overlays added to it and the status (centre and zoom) it was last given. */
public class BaiduMap {
    private final List<Overlay> mOverlays = new ArrayList<>();
    private MapStatus mMapStatus = new MapStatus.Builder().build();

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.getOverlay();
        mOverlays.add(overlay);
        return overlay;
    }

    public List<Overlay> getOverlays() {
        return mOverlays;
    }

    public void setMapStatus(MapStatusUpdate update) {
        mMapStatus = update.mStatus;
    }

    public MapStatus getMapStatus() {
        return mMapStatus;
    }
}
