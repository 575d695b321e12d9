// Stand-in for com.naver.maps.map.overlay.PathOverlay (NAVER Map SDK, not served here); not the library.
// A line through points: keeps its points, colour and the map it is on (null = none).
package com.naver.maps.map.overlay;

import com.naver.maps.geometry.LatLng;
import com.naver.maps.map.NaverMap;

import java.util.ArrayList;
import java.util.List;

public final class PathOverlay {
    private List<LatLng> coords = new ArrayList<>();
    private int color;
    private NaverMap map;

    public PathOverlay() {
    }

    public void setCoords(List<LatLng> coords) {
        this.coords = new ArrayList<>(coords);
    }

    public List<LatLng> getCoords() {
        return coords;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setMap(NaverMap map) {
        NaverMap.moveOverlay(this, this.map, map);
        this.map = map;
    }
}
