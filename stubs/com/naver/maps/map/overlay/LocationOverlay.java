// Stand-in for com.naver.maps.map.overlay.LocationOverlay (NAVER Map SDK, not served here); not the library.
// The map's one current-position mark: keeps its position, visibility and icon.
package com.naver.maps.map.overlay;

import com.naver.maps.geometry.LatLng;

public final class LocationOverlay {
    private LatLng position;
    private boolean visible;
    private OverlayImage icon;

    public LocationOverlay() {
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setIcon(OverlayImage icon) {
        this.icon = icon;
    }
}
