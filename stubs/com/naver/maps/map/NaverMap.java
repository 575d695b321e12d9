// Stand-in for com.naver.maps.map.NaverMap (NAVER Map SDK, not served here); not the library.
// No renderer: it keeps the state that the app sets and reads back (camera, location overlay, the overlays set
// on it, the map-click listener). getOnMapClickListener and getOverlays let a test click the map and see what
// was put on it.
package com.naver.maps.map;

import android.graphics.PointF;

import com.naver.maps.geometry.LatLng;
import com.naver.maps.map.overlay.LocationOverlay;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class NaverMap {
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 0);
    private final LocationOverlay locationOverlay = new LocationOverlay();
    private final UiSettings uiSettings = new UiSettings();
    private final List<Object> overlays = new ArrayList<>();
    private OnMapClickListener onMapClickListener;

    public interface OnMapClickListener {
        void onMapClick(PointF point, LatLng coord);
    }

    NaverMap() {
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setCameraPosition(CameraPosition cameraPosition) {
        this.cameraPosition = cameraPosition;
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.applyTo(cameraPosition);
    }

    public LocationOverlay getLocationOverlay() {
        return locationOverlay;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public OnMapClickListener getOnMapClickListener() {
        return onMapClickListener;
    }

    /** Markers and path overlays now on this map, in the order they were set on it. */
    public List<Object> getOverlays() {
        return Collections.unmodifiableList(overlays);
    }

    /** Called by an overlay's setMap: takes it off its old map and puts it on the new one (or on none). */
    public static void moveOverlay(Object overlay, NaverMap from, NaverMap to) {
        if (from != null) from.overlays.remove(overlay);
        if (to != null) to.overlays.add(overlay);
    }
}
