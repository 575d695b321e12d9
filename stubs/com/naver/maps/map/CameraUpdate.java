// Stand-in for com.naver.maps.map.CameraUpdate (NAVER Map SDK, not served here); not the library.
// A change of the camera: a new target, and a new zoom or (NaN) the zoom kept.
package com.naver.maps.map;

import com.naver.maps.geometry.LatLng;

public final class CameraUpdate {
    private final LatLng target;
    private final double zoom;

    private CameraUpdate(LatLng target, double zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static CameraUpdate scrollTo(LatLng target) {
        return new CameraUpdate(target, Double.NaN);
    }

    public static CameraUpdate scrollAndZoomTo(LatLng target, double zoom) {
        return new CameraUpdate(target, zoom);
    }

    CameraPosition applyTo(CameraPosition current) {
        return new CameraPosition(target, Double.isNaN(zoom) ? current.zoom : zoom);
    }
}
