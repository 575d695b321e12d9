// Stand-in for com.naver.maps.map.MapView (NAVER Map SDK, not served here); not the library.
// The map renderer is not rebuilt: a plain View that draws only its background and hands one NaverMap state
// holder to each getMapAsync callback, posted on the main looper as the real view delivers it later.
package com.naver.maps.map;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
    private final NaverMap naverMap = new NaverMap();

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xE8, 0xEC, 0xE0));
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    // No renderer here, so the lifecycle calls have nothing to start or release.
    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(naverMap);
            }
        });
    }
}
