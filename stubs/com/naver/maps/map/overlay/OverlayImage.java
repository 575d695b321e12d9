// Stand-in for com.naver.maps.map.overlay.OverlayImage (NAVER Map SDK, not served here); not the library.
// Names the drawable resource an overlay is shown with; the stand-in map draws nothing.
package com.naver.maps.map.overlay;

public final class OverlayImage {
    private final int resourceId;

    private OverlayImage(int resourceId) {
        this.resourceId = resourceId;
    }

    public static OverlayImage fromResource(int resourceId) {
        return new OverlayImage(resourceId);
    }
}
