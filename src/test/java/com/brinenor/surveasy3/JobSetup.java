package com.brinenor.surveasy3;

import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import com.brinenor.surveasy3.Main.A1_MainActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.List;

import lib.DB.FileDBQueryManager;
import lib.Method.Data;
import lib.var.var_tmp;

import static org.robolectric.Shadows.shadowOf;

/**
 * 시험 도우미 (작업·좌표계·보정 시험): 사용자가 앞서 남긴 세션과 작업 파일을 저장소에 둔다.
 * 화면을 누르고 기다리는 단계는 JobSteps 에 있다.
 */
public class JobSetup {
    static final Charset MS949 = Charset.forName("MS949");

    /** 앱 저장소 (A1_MainActivity.setPath 와 같은 곳) 안의 rel. */
    static File file(String rel) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "SURVEASY 3/" + rel);
    }

    static void write(String rel, String text, Charset cs) throws Exception {
        File f = file(rel);
        f.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(f)) {
            o.write(text.getBytes(cs));
        }
    }

    static List<String> lines(String rel) throws Exception {
        return Files.readAllLines(file(rel).toPath(), MS949);
    }

    /**
     * 지난 세션: Ini.sys (현재 작업, S5 수신기 nIdx 1, 에포크 5 ...) 와 작업 .ini
     * (타원체, TM 원점, 지오이드, 보정 이름) 를 남긴다.
     */
    static void session(String job, int ellipsoid, int tm, int geoid, String local) throws Exception {
        Device.prepare();
        var_tmp.nowCali = false; // 새 프로세스의 값 (앞 시험의 보정점 화면이 남긴 값을 지운다)
        write("Setting/Ini.sys", job + "\r\n00:11:22:33:44:55\r\nRover\r\n1\r\n5\r\n0.100000\r\n4\r\n"
                + "0.030000\r\n0.050000\r\n3.000000\r\n1\r\n", MS949);
        jobIni(job, ellipsoid, tm, geoid, local);
    }

    static void jobIni(String job, int ellipsoid, int tm, int geoid, String local) throws Exception {
        write("Job/" + job + "/" + job + ".ini", job + "\r\n1600000000000\r\n0\r\n0\r\n\r\n\r\n\r\n\r\n"
                + ellipsoid + "\r\n" + tm + "\r\n51\r\n" + geoid + "\r\n" + local + "\r\n", MS949);
    }

    /** 작업 DB 에 위경도만 있는 측점을 남긴다 (XY 와 표고는 앱이 다시 계산한다). */
    static void storePoint(String job, String name, double lat, double lon, double h) {
        Data.PointClass pt = new Data().ResetPointClass();
        pt.PointName = name;
        pt.Lat = lat;
        pt.Lon = lon;
        pt.H_origin = h;
        new FileDBQueryManager(file("Job/" + job).getPath() + "/", job + ".data")
                .addDataItem(RuntimeEnvironment.getApplication(), pt);
    }

    static List<Data.PointClass> points(String job) {
        return new FileDBQueryManager(file("Job/" + job).getPath() + "/", job + ".data")
                .getDataList(RuntimeEnvironment.getApplication());
    }

    /** 열려 있는 사용자 정의 대화상자(이름 입력 등)에 글을 넣고 확인을 누른다. */
    static void dialogOk(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        if (text != null) ((EditText) d.findViewById(R.id.et_text)).setText(text);
        d.findViewById(R.id.ok).performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean showing(A1_MainActivity a, Class<?> screen) {
        idle();
        return screen.isInstance(JobSteps.current(a));
    }
}
