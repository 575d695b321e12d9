// Stand-in for com.naver.maps.map.overlay.Marker (NAVER Map SDK, not served here); not the library.
// A point mark: keeps its position and the map it is on (null = none).
package com.naver.maps.map.overlay;

import com.naver.maps.geometry.LatLng;
import com.naver.maps.map.NaverMap;

public final class Marker {
    private LatLng position;
    private NaverMap map;

    public Marker() {
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setMap(NaverMap map) {
        NaverMap.moveOverlay(this, this.map, map);
        this.map = map;
    }
}
