/*
 * Boots the app as the launcher would and reports what the user sees. A1_MainActivity is built
 * under Robolectric, then each activity the current top one starts is built from its intent in
 * turn. The main looper is idled three seconds after every step so posted work runs. Afterwards
 * the visible text of the top window and of any showing dialog is printed, and the decor view is
 * drawn into a 720x1280 PNG under target.
 */
package com.brinenor.surveasy3;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinenor.surveasy3.Main.A1_MainActivity;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import hosts.Hosts;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;


/**
 * 앱 시작: Android 가 하듯 런처 A1_MainActivity 를 Robolectric 안에서 띄우고, 그 액티비티가 요청한
 * 화면(A_Intro)을 이어 띄운 뒤, 사용자가 보는 글자를 찍고 target/screen.png 로 화면을 남긴다.
 * 라이선스 서버 대역은 늘 거절하므로 앱은 인트로에 머문다.
 * 실행: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Device.prepare();
        // 바깥 호스트 대역: 라이선스 서버(늘 거절), 버전 페이지(이 앱과 같은 판), 지적 WFS
        HttpServer hosts = Hosts.startAndUse("3.0");
        Activity top = Robolectric.buildActivity(A1_MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next;
        // The chain stops at the first intent without an explicit component, because only a named
        // class can be built. An implicit intent therefore ends the walk instead of failing it.
        while ((next = shadowOf(top).getNextStartedActivity()) != null && next.getComponent() != null) {
            Class<? extends Activity> c = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            top = Robolectric.buildActivity(c, next).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
        System.out.println("== " + top.getClass().getSimpleName());
        print(top.getWindow().getDecorView());
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            System.out.println("== dialog");
            print(d.getWindow().getDecorView());
        }
        View root = top.getWindow().getDecorView();
        // Measures and lays out the decor view at exactly the bitmap's size, so the drawing fills
        // the whole 720x1280 canvas.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bmp = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + png.getAbsolutePath());
        Hosts.stop(hosts);
    }

    /**
     * Walks the view tree depth first in child order and prunes at any view that is not VISIBLE,
     * so a hidden subtree prints nothing. Only TextViews with non-empty text are printed.
     */
    static void print(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            System.out.println(((TextView) v).getText());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
    }
}
