// Stand-in for com.naver.maps.map.UiSettings (NAVER Map SDK, not served here); not the library.
// Keeps the gesture flag that the app sets; the stand-in map has no gestures.
package com.naver.maps.map;

public final class UiSettings {
    private boolean rotateGesturesEnabled = true;

    UiSettings() {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }
}
