// Stand-in for com.naver.maps.map.OnMapReadyCallback (NAVER Map SDK, not served here); not the library.
package com.naver.maps.map;

public interface OnMapReadyCallback {
    void onMapReady(NaverMap naverMap);
}
