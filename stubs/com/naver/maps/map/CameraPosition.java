// Stand-in for com.naver.maps.map.CameraPosition (NAVER Map SDK, not served here); not the library.
// The camera of the stand-in map: the point it looks at and its zoom level.
package com.naver.maps.map;

import com.naver.maps.geometry.LatLng;

public final class CameraPosition {
    public final LatLng target;
    public final double zoom;

    public CameraPosition(LatLng target, double zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
