package com.brinenor.surveasy3;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Environment;
import android.os.Process;

import com.brinenor.surveasy3.Main.A1_MainActivity;
import com.brinenor.surveasy3.Main.A_Intro;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** 앱이 도는 기기: 사용자가 저장소 권한을 허락했고, 공용 저장소가 하나 있다. */
public class Device {
    public static void prepare() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setPackagesForUid(Process.myUid(), app.getPackageName());
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        java.io.File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile();
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        ShadowEnvironment.addExternalDir(root.getPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * 앱을 띄우고, A1 이 요청한 인트로(A_Intro, 요청 0)를 실제로 띄워 첫 실행의 폴더와 설정 파일을 만들게 한 뒤,
     * 인트로가 RESULT_OK 로 돌아온 것처럼 A1_MainActivity 에 결과를 건넨다 (시험만 하는 일).
     */
    public static A1_MainActivity behindGate() {
        prepare();
        A1_MainActivity a = Robolectric.buildActivity(A1_MainActivity.class).setup().get();
        ShadowActivity.IntentForResult r;
        do r = shadowOf(a).getNextStartedActivityForResult(); while (r.requestCode != 0);
        Intent intro = r.intent;
        Robolectric.buildActivity(A_Intro.class, intro).setup();
        shadowOf(a).receiveResult(intro, Activity.RESULT_OK, null);
        idle(1);
        return a;
    }

    public static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
