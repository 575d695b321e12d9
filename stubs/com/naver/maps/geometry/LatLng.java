// Stand-in for com.naver.maps.geometry.LatLng (NAVER Map SDK, not served here); not the library.
// A latitude/longitude pair in degrees.
package com.naver.maps.geometry;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
