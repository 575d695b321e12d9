/*
 * Tests the survey map end to end and also checks the helper classes it relies on. The static
 * helpers here also serve StakeoutTest. map opens a job through JobSteps and waits until
 * C3_Main_View has loaded its lines. fix and epoch push receiver sentences into the activity as
 * broadcasts. render draws the DrawView into an off-screen bitmap and collects every drawn string
 * into drawn. tap converts map coordinates to screen coordinates through DrawWin, using the
 * transform the last render set. Results are read back through rows (the job database) and lines
 * (the Lines.Ln file), and tidy resets the app statics the tests change.
 */
package com.brinenor.surveasy3;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brinenor.surveasy3.Main.A1_MainActivity;
import com.brinenor.surveasy3.Main.C3_Main_View;

import com.naver.maps.map.MapView;
import com.naver.maps.map.NaverMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lib.Cs.Check;
import lib.Cs.showMode;
import lib.DB.DataFile_Proc;
import lib.Draw.DrawView;
import lib.Draw.DrawWin;
import lib.Geometry.screenPos;
import lib.Method.CohenSutherland_Clipping;
import lib.Method.Data;
import lib.Utill.Utillity;
import lib.Utill.linePolyProp;
import lib.var.var_System;
import lib.var.var_cur;
import lib.var.variable;

import static com.brinenor.surveasy3.JobSteps.current;
import static com.brinenor.surveasy3.JobSteps.until;
import static org.junit.Assert.*;

/** 측량 지도 (C3_Main_View, DrawView): 측점 기록, 코드 측량, 선 그리기/지우기, 계산, 지도 보기. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class SurveyMapTest {

    // ---- 앱을 사용자처럼 다루는 도우미 ----

    /** 이 시험들이 바꾼 앱의 정적 상태를 처음 값으로 되돌린다 (같은 JVM 의 다른 시험을 위해). */
    @After
    public void tidy() {
        var_System.nPT_Line = false;
        var_System.nPT_Last_Last = 0;
        var_System.ShowMode = showMode.Map;
        var_System.svCenterMode = true;
        variable.blnBigCompas = false;
        var_cur.nEpochLast = 0;
    }

    /** 라이선스 뒤에서 앱을 열고 새 작업 화면에서 작업 name 을 만든 뒤, 작업 메뉴에서 job 을 하고 btnId 로 지도를 연다. */
    static A1_MainActivity map(String name, int btnId) {
        return map(name, btnId, a -> { });
    }

    static A1_MainActivity map(String name, int btnId, java.util.function.Consumer<A1_MainActivity> job) {
        A1_MainActivity a = JobSteps.openJob(name);
        job.accept(a);
        var_cur.Lines = null;                               // 지도가 저장된 점과 선을 다 읽으면 다시 채워진다
        a.findViewById(btnId).performClick();
        Device.idle(1);
        // The screen class alone is not enough; Lines becoming non-null shows the map has finished
        // loading.
        until(() -> current(a) instanceof C3_Main_View && var_cur.Lines != null);
        return a;
    }

    /** 앱을 켜기 전 저장소에 사용자가 둔 파일 (MS949). */
    static void write(String rel, String text) throws Exception {
        Device.prepare();
        JobSetup.write(rel, text, JobSetup.MS949);
    }

    /** 수신기 한 줄: GPS_Service 처럼 Read_BT_DATA 방송으로 A1_MainActivity 에 건넨다. */
    static void nmea(A1_MainActivity a, String s) {
        // setPackage limits delivery of the broadcast to the app's own package.
        Intent i = new Intent("Read_BT_DATA");
        i.setPackage(a.getPackageName());
        i.putExtra("msg", s);
        a.sendBroadcast(i);
        Device.idle(0);
    }

    static String ddmm(double dd) {
        // Converts decimal degrees to NMEA ddmm.mmmmmm. 37.5 gives 37 and 30.000000 minutes, so
        // 3730.000000. %09.6f pads minutes to two integer digits, so 37.09 gives 3705.400000.
        int d = (int) dd;
        return String.format("%d%09.6f", d, (dd - d) * 60);
    }

    /**
     * 한 에포크: 기본 수신기(S5N)가 보내는 $PSIC,PST (PDOP, HDOP, RMS) 와 $GPGGA (위치, 해 종류).
     * 에포크는 950ms 마다 하나씩만 받으므로 실제로 1초를 쉰 뒤 보낸다. rms 가 0.03 이상이면 조건을 벗어난다.
     */
    static void epoch(A1_MainActivity a, double lat, double lon, double h, int sol, double rms) {
        // An interrupt is ignored; the sentences are sent either way.
        try { Thread.sleep(1000); } catch (InterruptedException e) { }
        fix(a, lat, lon, h, sol, rms);
    }

    static void fix(A1_MainActivity a, double lat, double lon, double h, int sol, double rms) {
        // The same rms fills all three RMS fields. PDOP 1.2 and HDOP 0.8 are fixed, which is why
        // stored points carry PDOP 1.2.
        nmea(a, String.format("$PSIC,PST,20240101,000000.00,%s,N,%s,E,11,21,1.2,0.8,1.0,%.3f,%.3f,%.3f,0.020,0.0,0.0,*00",
                ddmm(lat), ddmm(lon), rms, rms, rms));
        // sol goes in the GGA quality field (4 passes the default conditions, 5 is treated as
        // float), and h is the altitude in metres.
        nmea(a, "$GPGGA,005802.00," + ddmm(lat) + ",N," + ddmm(lon) + ",E," + sol + ",12,0.8," + h + ",M,0.0,M,,*00");
    }

    static android.content.SharedPreferences.Editor settings() {
        // Returns an editor on the SETTING file; callers chain puts and must commit before opening
        // the map.
        return RuntimeEnvironment.getApplication().getSharedPreferences("SETTING", 0).edit();
    }

    static Dialog dialog() {
        // Returns the most recently shown dialog. The helpers below act on it, so they must follow
        // the click that opens it.
        return ShadowDialog.getLatestDialog();
    }

    static void type(int id, String text) {
        ((EditText) dialog().findViewById(id)).setText(text);
    }

    static void ok() {
        dialog().findViewById(R.id.ok).performClick();
        Device.idle(0);
    }

    static List<Data.PointClass> rows(A1_MainActivity a) {
        // Reads the current job's saved points back from the job database.
        return new DataFile_Proc(a).Point_Load_List(variable.CurJob.Name);
    }

    static List<String> lines() throws Exception {
        File f = new File(var_System.Job_Path + "/Lines.Ln");
        // A missing file counts as no lines, so tests can compare against an empty list.
        return f.exists() ? Files.readAllLines(f.toPath()) : java.util.Collections.emptyList();
    }

    // ---- 작업 33: 측점 측량과 저장 ----
    @Test
    public void job33_surveyAndStorePoint() throws Exception {
        // Three epochs per point with confirm-before-save; tidy resets nPT_Line and nEpochLast
        // afterwards.
        var_System.nPT_Line = false;
        var_cur.nEpochLast = 3;
        settings().putInt("auto_after_continue", 1).commit();   // 저장 방식: 확인 후 저장
        A1_MainActivity a = map("J33", R.id.btn_survey);

        // Pole height, the first point name and the line code are set through their dialogs before
        // recording starts.
        a.findViewById(R.id.ll_pole_h).performClick();
        type(R.id.et_number, "1.8");
        ok();
        a.findViewById(R.id.ll_pt_name).performClick();
        type(R.id.et_text, "P001");
        ok();
        a.findViewById(R.id.ll_code).performClick();            // 점 -> 선

        a.findViewById(R.id.map_view_btn_record).performClick();
        // Epochs 1, 4 and 5 pass the conditions and the float and high-RMS epochs are dropped. So
        // the three accepted longitudes average to (127 + 2 × 127.00003) / 3 = 127.00002.
        epoch(a, 37.5, 127.0, 50.0, 4, 0.01);
        epoch(a, 37.5, 127.0, 50.0, 5, 0.01);                   // float 해: 조건을 벗어나 빠진다
        epoch(a, 37.5, 127.0, 50.0, 4, 0.2);                    // RMS 초과: 빠진다
        epoch(a, 37.5, 127.00003, 50.0, 4, 0.01);
        epoch(a, 37.5, 127.00003, 50.0, 4, 0.01);
        dialog().findViewById(R.id.after_point_properties_code_std).performClick();   // 저장된 코드에서 고른 뒤 고쳐 쓴다
        dialog().findViewById(R.id.normal_code).performClick();
        Device.idle(0);
        ok();                                                   // 기본 코드 Point
        type(R.id.after_point_properties_code, "WALL");
        ok();
        // The row appears only after the confirmation dialog is accepted.
        until(() -> rows(a).size() == 1);

        a.findViewById(R.id.map_view_btn_record).performClick();
        // Three more epochs complete the second point, and the dialog proposes P002, the successor
        // of P001.
        for (int i = 0; i < 3; i++) epoch(a, 37.5001, 127.0, 51.0, 4, 0.01);
        assertEquals("P002", ((TextView) dialog().findViewById(R.id.after_point_properties_pt_name)).getText().toString());
        type(R.id.after_point_properties_ant_h, "");            // 폴 높이를 지우고 저장
        ok();
        until(() -> rows(a).size() == 2);
        // An extra epoch is needed so recvData reflects the cleared pole height.
        epoch(a, 37.5001, 127.0, 51.0, 4, 0.01);                // 다음 위치도 받는다
        assertEquals(0, var_cur.recvData.Input_Pole_H, 1e-9);

        Data.PointClass p1 = rows(a).get(0), p2 = rows(a).get(1);
        assertEquals("P001", p1.PointName);
        assertEquals("WALL", p1.PCode);
        assertEquals("Point", p1.STDLayer);                    // 목록 코드의 레이어는 남는다
        assertEquals(1.8, p1.Input_Pole_H, 1e-9);
        assertEquals(0, p1.SurType);
        assertEquals(3, p1.Epoch);
        assertEquals(127.00002, p1.Lon, 1e-9);                 // 조건을 지난 세 에포크의 평균
        assertEquals(1.2, p1.PDOP, 1e-9);
        assertEquals("P002", p2.PointName);
        assertEquals("P003", var_cur.ptName);
        // The raw DataB column must not contain the point name as plain text.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(var_System.Job_Path + "/J33.data", null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("select DataB from GPS_DATA", null)) {
            assertTrue(c.moveToFirst());
            assertFalse(c.getString(0).contains("P001"));        // 암호화된 행
        }
        db.close();
        // The line mode set by ll_code joins P001 and P002 in one line: both endpoints to three
        // decimals, then an empty last field.
        assertEquals(List.of(String.format("%.3f,%.3f,%.3f,%.3f,%.3f,%.3f,", p1.NX, p1.EY, p1.get_ell(), p2.NX, p2.EY, p2.get_ell())), lines());
    }

    // ---- 작업 34: 코드 측량과 자동 선 연결 ----
    @Test
    public void job34_codeSurveyLinksLines() throws Exception {
        // Writes two codes in one group: WALL with layer A001 and TREE with B001.
        write("Setting/PointCode.pcd", "*목록,코드,메모,표준레이어,색\r\n기본,WALL,담장,A001,1\r\n기본,TREE,나무,B001,2\r\n");
        var_cur.nEpochLast = 1;
        // One epoch per point and no confirmation, so each code press followed by one epoch writes
        // one row.
        settings().putInt("auto_after_continue", 0).putString("selectedCodeGroup", "").commit();
        A1_MainActivity a = map("J34", R.id.btn_survey);
        a.findViewById(R.id.map_view_menu_show).performClick();
        a.findViewById(R.id.map_view_menu_code).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.map_view_code_btns).getVisibility());
        // Code buttons follow list order, so the second slot holds TREE.
        assertEquals("TREE", ((TextView) a.findViewById(R.id.tv_code_1_2)).getText().toString());
        a.findViewById(R.id.ll_pt_name).performClick();
        type(R.id.et_text, "C1");
        ok();

        a.findViewById(R.id.rdo_last_code).performClick();      // 같은 코드의 마지막 점과 잇기
        code(a, R.id.code_1_1, 37.5, 127.0);                     // C1 WALL
        code(a, R.id.code_1_2, 37.5001, 127.0);                  // C2 TREE
        code(a, R.id.code_1_1, 37.5001, 127.0001);               // C3 WALL -> C1-C3
        a.findViewById(R.id.rdo_last).performClick();           // 마지막 점과 잇기
        code(a, R.id.code_1_2, 37.5, 127.0001);                  // C4 TREE -> C3-C4
        a.findViewById(R.id.rdo_lastlast).performClick();       // 마지막 전 점과 잇기
        code(a, R.id.code_1_1, 37.50005, 127.00005);             // C5 WALL -> C3-C5

        // Each expected line ends at the newly recorded point and carries that point's code,
        // following the link mode active at the time.
        List<Data.PointClass> r = rows(a);
        assertEquals(5, r.size());
        assertEquals("WALL", r.get(2).PCode);
        assertEquals("A001", r.get(2).STDLayer);
        assertEquals(List.of(line(r.get(0), r.get(2)), line(r.get(2), r.get(3)), line(r.get(2), r.get(4))), lines());
    }

    static void code(A1_MainActivity a, int btn, double lat, double lon) {
        // Counting first and waiting for one more row means each call returns only after its point
        // is stored.
        int n = rows(a).size();
        a.findViewById(btn).performClick();
        epoch(a, lat, lon, 50.0, 4, 0.01);
        until(() -> rows(a).size() == n + 1);
    }

    static String line(Data.PointClass f, Data.PointClass t) {
        // One Lines.Ln row: N, E and the get_ell() value of both endpoints to three decimals, then
        // the end point's code.
        return String.format("%.3f,%.3f,%.3f,%.3f,%.3f,%.3f,%s", f.NX, f.EY, f.get_ell(), t.NX, t.EY, t.get_ell(), t.PCode);
    }

    // ---- 지도 그리기와 터치 ----

    /** 지도가 그린 글자 (DrawView.onDraw 가 캔버스에 쓴 것). */
    static final List<String> drawn = new java.util.ArrayList<>();

    /** DrawView 를 한 번 그린다: onDraw 가 DrawWin 의 화면 크기와 변환을 정하고 글자를 쓴다. */
    static void render(A1_MainActivity a) {
        View dv = a.findViewById(R.id.draw_map_view);
        // Cleared on each call, so drawn holds only the text from the last frame.
        drawn.clear();
        // A Canvas subclass records drawText calls. The bitmap is at least 1×1 because
        // Bitmap.createBitmap rejects zero sizes, which can occur before layout.
        dv.draw(new Canvas(Bitmap.createBitmap(Math.max(dv.getWidth(), 1), Math.max(dv.getHeight(), 1), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String t, float x, float y, Paint p) {
                drawn.add(t);
            }
        });
        Device.idle(1);                                     // State_Checker_Handler 가 고르기 반경을 새로 잡는다
    }

    /** 지도 위 (nx, ey) 를 손가락으로 짧게 누른다. 화면 위치는 지도의 DrawWin 변환으로 구한다. */
    static void tap(A1_MainActivity a, double nx, double ey) {
        View dv = a.findViewById(R.id.draw_map_view);
        // The conversion uses the transform set by the last render, so render must have run first.
        screenPos p = new DrawWin().calPos_in_Screen(nx, ey);
        long t = SystemClock.uptimeMillis();
        // DOWN and UP 50 ms apart at the same point.
        dv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.getX(), p.getY(), 0));
        dv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.getX(), p.getY(), 0));
        Device.idle(0);
    }

    /** 작업 DB 에 측량된 점을 둔다 (앞서 측량해 둔 결과). */
    static void point(A1_MainActivity a, String name, double nx, double ey, double h) {
        // Saved with solution 4 and zero pole height, as a finished survey point.
        Data.PointClass pt = JobSteps.point(name, nx, ey, h, "WALL");
        pt.Solution = 4;
        pt.Input_Pole_H = 0;
        JobSteps.save(a, pt);
    }

    static A1_MainActivity mapWith3Points(String job, int btn) {
        // The three points form a right angle at P2: P2 is 10 m east of P1, and P3 is 10 m north
        // of P2 and 5 m higher.
        A1_MainActivity a = map(job, btn, b -> {
            point(b, "P1", 1000, 2000, 10);
            point(b, "P2", 1000, 2010, 10);
            point(b, "P3", 1010, 2010, 15);
        });
        // Points load in the background, so the test waits for all three before zooming to fit.
        until(() -> var_cur.pts.size() == 3);
        render(a);
        a.findViewById(R.id.map_view_btn_zoomextend).performClick();
        a.findViewById(R.id.map_view_btn_zoomout).performClick();   // 가장자리의 점이 화면 안으로
        render(a);
        return a;
    }

    // ---- 작업 35: 지도에서 선 긋기와 지우기 ----
    @Test
    public void job35_drawAndEraseLines() throws Exception {
        // The map is left and re-entered through the preferences screen before drawing, so the
        // later taps run on the returned view.
        A1_MainActivity a = mapWith3Points("J35", R.id.btn_survey);
        a.findViewById(R.id.pt_property).performClick();        // 설정 화면에 다녀온다
        Device.idle(1);
        a.findViewById(R.id.ok).performClick();
        Device.idle(1);
        render(a);
        a.findViewById(R.id.map_view_menu_show).performClick();
        a.findViewById(R.id.map_view_menu_draw).performClick();
        // In draw mode, successive taps on points chain lines, first P1–P2 and then P2–P3. No code
        // is stored, hence the empty last field.
        tap(a, 1000, 2000);
        tap(a, 1000, 2010);
        tap(a, 1010, 2010);
        assertEquals(List.of("1000.000,2000.000,10.000,1000.000,2010.000,10.000,",
                "1000.000,2010.000,10.000,1010.000,2010.000,15.000,"), lines());

        a.findViewById(R.id.map_view_menu_show).performClick();
        a.findViewById(R.id.map_view_menu_eraser).performClick();
        tap(a, 1000, 2005);                                 // 첫 선의 가운데
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Device.idle(0);
        assertEquals(List.of("1000.000,2010.000,10.000,1010.000,2010.000,15.000,"), lines());
        assertEquals(1, var_cur.Lines.size());
    }

    // ---- 작업 36: 측점 사이 거리, 방위각, 면적 ----
    @Test
    public void job36_measureBetweenPoints() throws Exception {
        A1_MainActivity a = mapWith3Points("J36", R.id.btn_survey);
        a.findViewById(R.id.map_view_menu_show).performClick();
        a.findViewById(R.id.map_view_menu_calc).performClick();
        // The first tap shows the point's coordinates. The second adds bearing and distances: P2
        // is due east, so Az 90°, HD 10 and VD 0.
        tap(a, 1000, 2000);
        render(a);
        assertTrue(drawn.toString(), drawn.containsAll(List.of("NX: 1000.000m", "EY: 2000.000m", "EL: 10.000m")));
        tap(a, 1000, 2010);
        render(a);
        assertTrue(drawn.toString(), drawn.containsAll(List.of("Az: 90°00'00\"", "HD: 10.000m", "VD: 0.000m", "SD: 10.000m")));
        // A third point makes a path. 10 + 10 = 20 m along; the perimeter adds the 14.142 m
        // closing side for 34.142; the triangle's area is 10 × 10 / 2 = 50.
        tap(a, 1010, 2010);
        render(a);
        assertTrue(drawn.toString(), drawn.containsAll(List.of("거리: 20.000m", "둘레: 34.142m", "면적: 50.000㎡")));
    }

    static String text(A1_MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** 화면 가운데의 실좌표 (N, E). */
    static double[] centre() {
        // Indices 0 and 2 are the east bounds and 1 and 3 the north bounds, so the centre is
        // returned as (N, E).
        return new double[]{(DrawWin.AbsVisibleArea[1] + DrawWin.AbsVisibleArea[3]) / 2, (DrawWin.AbsVisibleArea[0] + DrawWin.AbsVisibleArea[2]) / 2};
    }

    // ---- 작업 37: 지도 보기와 이동 ----
    @Test
    public void job37_viewAndNavigateMap() throws Exception {
        var_System.ShowMode = showMode.Map;
        // These settings start the title in X/Y and the errors in centimetres.
        variable.xyh_llh_llh = 0;
        settings().putBoolean("blnCm", true).commit();
        // Threads alive before the map opens, so redraw threads the map starts can be told apart
        // later.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        A1_MainActivity a = mapWith3Points("J37", R.id.btn_survey);
        // Visible width after zoom-extent plus one zoom-out. Zooming in narrows it to about 0.75 w
        // and zooming out restores w, each within 5%.
        double w = DrawWin.AbsVisibleArea[2] - DrawWin.AbsVisibleArea[0];
        a.findViewById(R.id.map_view_btn_zoomin).performClick();   // 전체 보기 뒤 첫 확대는 표시만 푼다
        a.findViewById(R.id.map_view_btn_zoomin).performClick();
        render(a);
        assertEquals(0.75 * w, DrawWin.AbsVisibleArea[2] - DrawWin.AbsVisibleArea[0], 0.05 * w);
        a.findViewById(R.id.map_view_btn_zoomout).performClick();
        render(a);
        assertEquals(w, DrawWin.AbsVisibleArea[2] - DrawWin.AbsVisibleArea[0], 0.05 * w);

        fix(a, 37.5, 127.0, 50, 4, 0.01);
        // While locked to the receiver, the centre follows each new fix. Unlocking leaves the
        // centre in place, and the compass re-centres it once.
        a.findViewById(R.id.map_view_btn_current_pos).performClick();   // 현재 위치 고정
        render(a);
        assertArrayEquals(new double[]{var_cur.recvData.NX, var_cur.recvData.EY}, centre(), 0.01);
        fix(a, 37.5001, 127.0, 50, 4, 0.01);
        render(a);
        assertArrayEquals(new double[]{var_cur.recvData.NX, var_cur.recvData.EY}, centre(), 0.01);
        a.findViewById(R.id.map_view_btn_current_pos).performClick();   // 고정 풀기
        double[] c = centre();
        fix(a, 37.5002, 127.0, 50, 4, 0.01);
        render(a);
        assertArrayEquals(c, centre(), 0.01);
        a.findViewById(R.id.compass).performClick();                    // 나침반: 다시 현재 위치로
        render(a);
        assertArrayEquals(new double[]{var_cur.recvData.NX, var_cur.recvData.EY}, centre(), 0.01);

        // Each click on the coordinate title cycles X/Y, latitude in degrees-minutes-seconds,
        // decimal latitude, and back. A fix follows each click so the title is rewritten.
        assertTrue(text(a, R.id.top_title_nez), text(a, R.id.top_title_nez).startsWith("X："));
        a.findViewById(R.id.top_title_nez).performClick();
        fix(a, 37.5, 127.0, 50, 4, 0.01);
        assertTrue(text(a, R.id.top_title_nez), text(a, R.id.top_title_nez).startsWith("Lat：37°30'00"));
        a.findViewById(R.id.top_title_nez).performClick();
        fix(a, 37.5, 127.0, 50, 4, 0.01);
        assertTrue(text(a, R.id.top_title_nez), text(a, R.id.top_title_nez).startsWith("Lat：37.50000000"));
        a.findViewById(R.id.top_title_nez).performClick();
        fix(a, 37.5, 127.0, 50, 4, 0.01);
        assertTrue(text(a, R.id.top_title_nez).startsWith("X："));
        // fix sends RMS 0.01, and the shown error is hypot(0.01, 0.01) = 0.01414 m: 1.414 cm, or
        // 0.014 m after switching units.
        assertTrue(text(a, R.id.top_title_error), text(a, R.id.top_title_error).contains("H：1.414cm"));
        a.findViewById(R.id.ll_top_title_pop).performClick();           // cm -> m
        fix(a, 37.5, 127.0, 50, 4, 0.01);
        assertTrue(text(a, R.id.top_title_error), text(a, R.id.top_title_error).contains("H：0.014m"));

        a.findViewById(R.id.pt_property).performClick();                // 지도 종류: 네이버
        Device.idle(1);
        // Picking this radio button switches the map to the SDK MapView: its container becomes
        // visible and the DrawView is hidden.
        a.findViewById(R.id.rdo_google).performClick();
        a.findViewById(R.id.ok).performClick();
        Device.idle(1);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_naver_map).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.draw_map_view).getVisibility());
        NaverMap[] nm = new NaverMap[1];
        ((MapView) a.findViewById(R.id.mapView)).getMapAsync(m -> nm[0] = m);
        Device.idle(0);
        fix(a, 37.5003, 127.0, 50, 4, 0.01);
        assertEquals(37.5003, nm[0].getCameraPosition().target.latitude, 1e-9);
        double z = nm[0].getCameraPosition().zoom;
        a.findViewById(R.id.map_view_btn_zoomin).performClick();
        assertEquals(z + 1, nm[0].getCameraPosition().zoom, 1e-9);

        // Keeps only DrawMap threads created since the test began; at least one must exist, and
        // all must stop after leaving the map.
        Set<Thread> redraw = new HashSet<>(Thread.getAllStackTraces().keySet());   // 지도를 떠나면 다시 그리기 스레드도 끝난다
        redraw.removeIf(t -> before.contains(t) || !(t instanceof DrawView.DrawMap));
        assertFalse(redraw.isEmpty());
        a.onBackPressed();
        Device.idle(1);
        until(() -> redraw.stream().noneMatch(Thread::isAlive));
    }

    // ---- 화면이 막는 실수: 이미 쓴 측점 이름 ----
    @Test
    public void duplicatePointNameIsRefused() {
        // With P1 saved, the next suggested name is P2.
        A1_MainActivity a = map("JDUP", R.id.btn_survey, b -> point(b, "P1", 1000, 2000, 10));
        assertEquals("P2", var_cur.ptName);                 // 마지막 측점 다음 이름
        a.findViewById(R.id.ll_pt_name).performClick();
        Dialog first = dialog();
        type(R.id.et_text, "P1");
        // A name already in use is refused with a toast, and the name dialog reopens as a new
        // dialog without changing the suggested name. A fresh name is then accepted and shown.
        ok();
        assertEquals(a.getString(R.string.set_name_same), ShadowToast.getTextOfLatestToast());
        assertNotSame(first, dialog());                      // 이름 창이 다시 열린다
        assertEquals("P2", var_cur.ptName);
        type(R.id.et_text, "P7");
        ok();
        assertEquals("P7", text(a, R.id.pt_name));
    }

    // ---- 기록 경로가 쓰는 다음 측점 이름 ----
    @Test
    public void nextPointName() {
        Utillity u = new Utillity();
        // increaseNo keeps zero padding and widens only on carry: P001 to P002, P099 to P100, P9
        // to P10. Only the trailing digits change, as 12-09 to 12-10 shows. A name without
        // trailing digits gets 1 appended, so an empty name gives 1.
        assertEquals("P002", u.increaseNo("P001"));
        assertEquals("P10", u.increaseNo("P9"));
        assertEquals("P100", u.increaseNo("P099"));
        assertEquals("12-10", u.increaseNo("12-09"));
        assertEquals("TREE1", u.increaseNo("TREE"));         // 숫자로 끝나지 않는 이름
        assertEquals("1", u.increaseNo(""));                 // 빈 작업의 첫 이름
    }

    // ---- DrawView 가 선을 화면 영역 {좌, 하, 우, 상} 으로 자르는 규칙 ----
    @Test
    public void clippingToVisibleArea() {
        CohenSutherland_Clipping c = new CohenSutherland_Clipping();
        // The boundary order is left, bottom, right, top, and segments are x1, y1, x2, y2.
        c.setBoundray(new double[]{0, 0, 10, 10});
        assertArrayEquals(new double[]{1, 1, 9, 9}, c.ClippingMathXY(new double[]{1, 1, 9, 9}), 1e-9);      // 안
        assertNull(c.ClippingMathXY(new double[]{-5, 1, -1, 9}));                                          // 한쪽 밖
        // (-2,9)-(2,13) crosses x = 0 at y = 11, above the top, so nothing is visible. null is
        // returned for this case as well as for segments wholly outside.
        assertNull(c.ClippingMathXY(new double[]{-2, 9, 2, 13}));                                          // 모서리 바깥으로 지남
        assertArrayEquals(new double[]{0, 5, 10, 5}, c.ClippingMathXY(new double[]{-5, 5, 15, 5}), 1e-9);  // 양쪽을 가로지름
        // (0,15)-(15,0) lies on x + y = 15. It enters at x = 5 (y = 10) and leaves at x = 10 (y =
        // 5).
        assertArrayEquals(new double[]{5, 10, 10, 5}, c.ClippingMathXY(new double[]{0, 15, 15, 0}), 1e-9); // 모서리를 자름
    }

    // ---- 계산 메뉴의 거리, 방위각, 면적 ----
    @Test
    public void distanceAzimuthArea() {
        linePolyProp p = new linePolyProp();
        // add takes north, east and height first. From (0,0,10) to (-3,-4,12) the bearing
        // atan2(-4, -3) is 233.13°, printed 233°07'48", with HD 5, VD 2 and SD sqrt(29) ≈ 5.385.
        p.add(0, 0, 10, "A", "");
        p.add(-3, -4, 12, "A", "");                          // 남서쪽
        assertArrayEquals(new String[]{"Az: 233°07'48\"", "HD: 5.000m", "VD: 2.000m", "SD: 5.385m"}, p.getProp());
        // The L shape is a 10 × 10 square minus a 5 × 5 corner, so its area is 75. The open path
        // is 10 + 5 + 5 + 5 + 5 = 30 long, and closing back adds 10 for a perimeter of 40. Both
        // vertex orders must give the same positive area.
        double[][] l = {{0, 0}, {0, 10}, {5, 10}, {5, 5}, {10, 5}, {10, 0}};   // ㄱ 자 (오목한) 땅
        for (boolean back : new boolean[]{false, true}) {
            p.reset();
            for (int i = 0; i < l.length; i++) {
                double[] v = l[back ? l.length - 1 - i : i];
                p.add(v[0], v[1], 0, "", "");
            }
            assertArrayEquals(new String[]{"거리: 30.000m", "둘레: 40.000m", "면적: 75.000㎡"}, p.getProp());
        }
    }

    // ---- 기록 조건 (Check.condition) ----
    @Test
    public void recordingCondition() {
        Check c = new Check();
        // Default limits: PDOP 3, RMS 3 cm and 5 cm, solution 4. isBubble is set so the tilt cases
        // below apply.
        variable.Setup.Condition_PDOP = 3;
        variable.Setup.Condition_RMS_h = 0.03;
        variable.Setup.Condition_RMS_v = 0.05;
        variable.Setup.Condition_SOLUTION = 4;
        variable.Setup.AT.isBubble = true;
        try {
            var_System.useStoreConditon = false;
            // Arguments are PDOP, HDOP, horizontal RMS, vertical RMS and solution. With conditions
            // off, even PDOP 9 with solution 0 passes.
            assertTrue(c.condition(9, 9, 1, 1, 0));          // 조건 미적용이면 언제나 기록
            var_System.useStoreConditon = true;
            assertTrue(c.condition(1.2, 0.8, 0.01, 0.02, 4));
            assertFalse(c.condition(1.2, 0.8, 0.01, 0.02, 5));   // float
            assertFalse(c.condition(1.2, 0.8, 0.01, 0.02, 0));   // 해 없음
            // Limits are strict: a value equal to its limit fails, here for PDOP 3.0 and below for
            // RMS 0.03 and 0.05.
            assertFalse(c.condition(3.0, 0.8, 0.01, 0.02, 4));   // PDOP 가 한계와 같다
            assertTrue(c.condition(0, 2.9, 0.01, 0.02, 4));      // PDOP 가 없으면 HDOP
            assertFalse(c.condition(0, 3.1, 0.01, 0.02, 4));
            assertFalse(c.condition(1.2, 0.8, 0.03, 0.02, 4));   // 수평 RMS
            assertFalse(c.condition(1.2, 0.8, 0.01, 0.05, 4));   // 수직 RMS
            // Lowering the required solution to 3 lets quality 5 through.
            variable.Setup.Condition_SOLUTION = 3;
            assertTrue(c.condition(1.2, 0.8, 0.01, 0.02, 5));    // float 허용
            var_System.Tilt_On = true;                           // 기포 틸트가 켜졌는데 안정되지 않음
            var_cur.dTilt_Activate = false;
            assertFalse(c.condition(1.2, 0.8, 0.01, 0.02, 4));
            var_cur.dTilt_Activate = true;
            assertTrue(c.condition(1.2, 0.8, 0.01, 0.02, 4));
        } finally {
            // Restores the tilt flags and the solution limit so later tests see the defaults.
            var_System.Tilt_On = false;
            var_cur.dTilt_Activate = false;
            variable.Setup.Condition_SOLUTION = 4;
        }
    }
}
