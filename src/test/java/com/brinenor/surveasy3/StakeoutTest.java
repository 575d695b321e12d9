/*
 * Tests stake-out on the survey map by reusing SurveyMapTest's helpers. map opens a job and then
 * the map, fix and epoch inject receiver sentences, and tap and render drive and read the
 * DrawView. Targets are placed relative to the first fix, kept in N0, E0 and H0 for the DXF tests,
 * so each expected offset, station or height is a small round number. The DXF tests write plan.dxf
 * into the job folder and pick it on the drawing screen. drawDxf must then finish the background
 * redraw before any tap can select a line or point.
 */
package com.brinenor.surveasy3;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.ToggleButton;

import com.brinenor.surveasy3.Main.A1_MainActivity;
import com.brinenor.surveasy3.Main.C3_Main_View;
import com.brinenor.surveasy3.Main.E4_Lib_List_View_For_Target;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import lib.Draw.DrawView;
import lib.Method.Data;
import lib.var.var_System;
import lib.var.var_cur;
import lib.var.variable;

import static com.brinenor.surveasy3.JobSteps.current;
import static com.brinenor.surveasy3.JobSteps.until;
import static com.brinenor.surveasy3.SurveyMapTest.*;
import static org.junit.Assert.*;

/** 측설 지도 (C3_Main_View 측설 모드): 점 측설, 선과 호 측설, 측설점 만들기. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class StakeoutTest {

    /**
     * The static state changed here is the same set SurveyMapTest resets, so its tidy is reused.
     */
    @After
    public void tidy() {
        new SurveyMapTest().tidy();
    }

    // ---- 작업 38: 점 측설 ----
    @Test
    public void job38_pointStakeout() throws Exception {
        // One epoch per record and no after-record confirmation, so a single epoch writes one row;
        // tidy resets nEpochLast.
        var_cur.nEpochLast = 1;
        settings().putBoolean("FBRL", false).putInt("auto_after_continue", 0).commit();   // 동서남북 표시
        // The callback runs on the job menu before the map opens. The first fix sets recvData, and
        // targets are written relative to it so offsets come out exact. h sits 1.8 below the
        // received elevation, and the expected fill of 0.500 for T1 at h + 0.5 shows this is the
        // height the app compares against.
        A1_MainActivity a = map("J38", R.id.btn_stakeout, b -> {
            fix(b, 37.5, 127.0, 50, 4, 0.01);
            double nx = var_cur.recvData.NX, ey = var_cur.recvData.EY, h = var_cur.recvData.Elev_Origin - 1.8;
            try {
                Files.write(Paths.get(var_System.Job_Path, "Targets.csv"), String.format(
                        "T1,%.3f,%.3f,%.3f,,0\r\nT2,%.3f,%.3f,%.3f,,0\r\n", nx + 3, ey + 4, h + 0.5, nx - 2, ey - 1, h - 1)
                        .getBytes("MS949"));
            } catch (Exception e) { throw new RuntimeException(e); }
        });
        a.findViewById(R.id.map_view_menu_show).performClick();
        a.findViewById(R.id.map_view_menu_list).performClick();
        // The list screen fills from Targets.csv, so the test waits for both rows before clicking
        // the first.
        until(() -> current(a) instanceof E4_Lib_List_View_For_Target && ((ListView) a.findViewById(R.id.lib_view_lv_list)).getCount() == 2);
        ListView lv = a.findViewById(R.id.lib_view_lv_list);
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        Device.idle(1);
        assertTrue(current(a) instanceof C3_Main_View);

        // A fresh fix makes the panel recompute. T1 lies 3 m north, 4 m east and 0.5 m above, so
        // the panel shows north 3, east 4 and fill 0.5.
        fix(a, 37.5, 127.0, 50, 4, 0.01);
        assertEquals("점명：T1", text(a, R.id.stake_name));
        assertEquals("목록：Targets", text(a, R.id.stake_group));
        assertEquals("북：3.000\n동：4.000\n성토：0.500", text(a, R.id.tv_stake_fbrl));

        // Recording at the target stores a stake-out row: SurType 1, with the target's name and
        // coordinates as the reference.
        a.findViewById(R.id.map_view_btn_record).performClick();
        epoch(a, 37.5, 127.0, 50, 4, 0.01);
        until(() -> rows(a).size() == 1);
        Data.PointClass p = rows(a).get(0);
        assertEquals(1, p.SurType);
        assertEquals("T1", p.RefName);
        assertEquals(var_cur.cur_stakeoutpt.NX, p.RefNX, 1e-3);
        assertEquals(var_cur.cur_stakeoutpt.EY, p.RefEY, 1e-3);
        assertEquals(var_cur.cur_stakeoutpt.Elev, p.RefElev, 1e-3);

        // Next moves to T2, which lies 2 m south, 1 m west and 1 m below, shown as south, west and
        // a negative cut.
        a.findViewById(R.id.map_view_menu_next).performClick();
        fix(a, 37.5, 127.0, 50, 4, 0.01);
        assertEquals("점명：T2", text(a, R.id.stake_name));
        assertEquals("남：2.000\n서：1.000\n절토：-1.000", text(a, R.id.tv_stake_fbrl));
    }

    // ---- 도면 (DXF) 이 있는 측설 지도 ----

    static double N0, E0, H0;

    /** DXF 글: 그룹 코드와 값을 한 줄씩 (좌표 x 는 E, y 는 N). */
    static String dxf(Object... codes) {
        // Doubles print with three decimals and everything else uses toString. So group codes
        // passed as Integer (90, 70) stay whole, while coordinates and angles like 90.0 become
        // 90.000.
        StringBuilder sb = new StringBuilder();
        for (Object c : codes) sb.append(c instanceof Double ? String.format("%.3f", c) : c.toString()).append("\r\n");
        return sb.toString();
    }

    /**
     * 수신기 위치 (37.5N, 127E) 둘레에 그린 도면: 남쪽 5m 의 동서 선, 동쪽의 반원 호 (중심 E+8 N+2, 반경 4, 90°~270°),
     * 북서쪽의 폴리선 세 꼭짓점, 남동쪽의 점 하나. 작업 폴더에 두고 작업 메뉴의 도면 화면에서 고른 뒤 측설 지도를 연다.
     */
    static A1_MainActivity stakeoutWithDxf(String job) {
        // These statics and preferences are the ones tidy resets after the test.
        var_System.svCenterMode = true;
        variable.blnBigCompas = false;
        var_cur.nEpochLast = 1;
        settings().putBoolean("FBRL", false).putInt("auto_after_continue", 0).commit();
        A1_MainActivity a = map(job, R.id.btn_stakeout, b -> {
            fix(b, 37.5, 127.0, 50, 4, 0.01);
            N0 = var_cur.recvData.NX;
            E0 = var_cur.recvData.EY;
            H0 = var_cur.recvData.Elev_Origin - 1.8;
            // The LINE runs west to east along N0 - 5 from E0 - 10 to E0 + 10 and rises 2 m, a 0.1
            // slope. The ARC sweeps counter-clockwise from 90° to 270°, the west half of its
            // circle, with its westmost point at N0 + 2, E0 + 4. The polyline has no height code,
            // so its vertices carry height 0.
            String d = dxf(0, "SECTION", 2, "ENTITIES",
                    0, "LINE", 8, "0", 10, E0 - 10, 20, N0 - 5, 30, H0, 11, E0 + 10, 21, N0 - 5, 31, H0 + 2,
                    0, "ARC", 8, "0", 10, E0 + 8, 20, N0 + 2, 30, H0, 40, 4.0, 50, 90.0, 51, 270.0,
                    0, "LWPOLYLINE", 8, "0", 90, 3, 70, 0, 10, E0 - 12, 20, N0 + 6, 10, E0 - 6, 20, N0 + 6, 10, E0 - 6, 20, N0 + 1,
                    0, "POINT", 8, "0", 10, E0 + 12, 20, N0 - 8, 30, H0 + 1,
                    0, "ENDSEC", 0, "EOF");
            try {
                Files.write(Paths.get(var_System.Job_Path, "plan.dxf"), d.getBytes("MS949"));
            } catch (Exception e) { throw new RuntimeException(e); }
            // The drawing list is opened from the job menu. The wait holds until the chosen file
            // is the current document and the job menu is showing again.
            b.findViewById(R.id.btn_dxf_list).performClick();
            Device.idle(1);
            ((RadioGroup) b.findViewById(R.id.rg_dxf)).getChildAt(0).performClick();
            b.findViewById(R.id.dxf_ok).performClick();
            until(() -> "plan.dxf".equals(var_cur.Doc.dxfFileName) && var_cur.Doc.isSet() && b.findViewById(R.id.btn_stakeout) != null);
        });
        // After the map opens, a fix and a full background draw are needed before taps can hit
        // drawing entities.
        fix(a, 37.5, 127.0, 50, 4, 0.01);
        drawDxf(a);
        return a;
    }

    /**
     * 지도를 그리고, 배경 도면을 그리는 스레드가 끝날 때까지 기다린다. 그 스레드가 그때의 터치 모드에 맞춰
     * 고르기용 선, 점, 폴리선 목록을 새로 채운다.
     */
    static void drawDxf(A1_MainActivity a) {
        // The bitmap reference taken before drawing lets the wait detect a new image from the
        // background thread; the second render then draws with that image.
        android.graphics.Bitmap old = DrawView.bmp_Now;
        render(a);
        until(() -> DrawView.bmp_Now != old && !variable.nowDrawing);
        render(a);
    }

    /** 지도를 손가락으로 조금 끈다: 배경 도면을 다시 그리게 된다. */
    static void drag(A1_MainActivity a, int dx) {
        View dv = a.findViewById(R.id.draw_map_view);
        // DOWN, MOVE and UP share one start time, and the event times spread the gesture over 900
        // ms.
        long t = SystemClock.uptimeMillis();
        float x = dv.getWidth() / 2f, y = dv.getHeight() / 2f;
        dv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        dv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x + dx, y, 0));
        dv.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, x + dx, y, 0));
        Device.idle(1);
        drawDxf(a);
    }

    // ---- 작업 39: 선과 호 측설, 평행 옵셋 ----
    @Test
    public void job39_lineAndArcStakeout() throws Exception {
        A1_MainActivity a = stakeoutWithDxf("J39");
        a.findViewById(R.id.map_view_menu_show).performClick();
        a.findViewById(R.id.map_view_menu_line_stakeout).performClick();
        dialog().findViewById(R.id.select_line).performClick();
        // Dragging forces the background redraw, so the selectable-line list is rebuilt for
        // line-selection mode before the tap.
        drag(a, 20);
        tap(a, N0 - 5, E0 - 3);                                   // 도면의 선
        // The tap at E0 - 3 is 7 m from the west end and 13 m from the east end, which is why
        // From_EY is E0 - 10.
        Device.idle(1);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_stakeout_line_offset).getVisibility());
        assertEquals(E0 - 10, var_cur.cur_stakeoutLine.From_EY, 1e-3);   // 누른 곳에 가까운 끝이 시점

        ((EditText) a.findViewById(R.id.et_offset_value)).setText("2");
        // Travelling west to east, left is north, so a 2 m offset moves both ends from N0 - 5 to
        // N0 - 3.
        a.findViewById(R.id.rdo_left).performClick();
        a.findViewById(R.id.btn_offset_ok).performClick();        // 진행 방향 왼쪽(북) 으로 2m
        assertEquals(N0 - 3, var_cur.cur_stakeoutLine.From_NX, 1e-3);
        assertEquals(N0 - 3, var_cur.cur_stakeoutLine.To_NX, 1e-3);
        // Standing at N0, E0, the station is 10 m from the start at E0 - 10, and the offset line
        // is 3 m to the left.
        fix(a, 37.5, 127.0, 50, 4, 0.01);
        render(a);
        assertTrue(drawn.toString(), drawn.containsAll(List.of("STA: 10.000m", "옵셋 (L)3.000m")));
        fix(a, 37.5, 126.999865, 50, 4, 0.01);                    // 시점보다 약 2m 서쪽: 계획고는 시점보다 낮다
        render(a);
        // Design height follows the 0.1 slope beyond the start. A receiver 2 m west of E0 - 10
        // expects H0 - 0.2.
        assertEquals(H0 + (var_cur.recvData.EY - E0 + 10) / 10, var_cur.cur_stakeoutpt.Elev, 1e-3);

        // The recorded row uses the fixed name Line and the offset line's northing as its
        // reference.
        a.findViewById(R.id.map_view_btn_record).performClick();
        epoch(a, 37.5, 127.0, 50, 4, 0.01);
        until(() -> rows(a).size() == 1);
        Data.PointClass p = rows(a).get(0);
        assertEquals("Line", p.RefName);
        assertEquals(1, p.SurType);
        assertEquals(N0 - 3, p.RefNX, 1e-3);

        // Drag the other way to get a fresh redraw, then tap the arc's westmost point.
        a.findViewById(R.id.map_view_menu_show).performClick();
        a.findViewById(R.id.map_view_menu_line_stakeout).performClick();
        dialog().findViewById(R.id.select_line).performClick();
        drag(a, -20);
        tap(a, N0 + 2, E0 + 4);                                   // 도면의 호
        Device.idle(1);
        render(a);
        // Receiver minus centre is (-2 N, -8 E), about -166°. Adding 360 and subtracting the 90°
        // start gives about 104°, and times radius 4 that is a station near 7.26 m. The receiver
        // sits hypot(2, 8) - 4 ≈ 4.25 m outside the circle, on the right of the counter-clockwise
        // travel.
        double ang = Math.toDegrees(Math.atan2(-2, -8));          // 중심에서 본 수신기 방향
        assertTrue(drawn.toString(), drawn.containsAll(List.of(
                String.format("STA: %.3fm", Math.toRadians(ang + 360 - 90) * 4),
                String.format("옵셋 (R)%.3fm", Math.hypot(2, 8) - 4))));
    }

    // ---- 작업 40: 선 나누기와 도면 꼭짓점으로 측설점 만들기 ----
    @Test
    public void job40_makeStakePoints() throws Exception {
        // In divide mode, the tap on the 20 m line opens the divide panel.
        A1_MainActivity a = stakeoutWithDxf("J40");
        a.findViewById(R.id.map_view_menu_show).performClick();
        a.findViewById(R.id.map_view_menu_divide).performClick();           // 선 나누기
        drag(a, 20);
        tap(a, N0 - 5, E0 - 3);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_stakeout_divide_line).getVisibility());
        ((EditText) a.findViewById(R.id.et_divide_value)).setText("4");      // 4 등분
        // Snapshot of the 4-part division: 5 points every 5 m, both ends included. Switching to a
        // 5 m interval must give the same points.
        List<double[]> byCount = new java.util.ArrayList<>(var_cur.dividepoint);
        ((ToggleButton) a.findViewById(R.id.sw_divide)).setChecked(true);    // 5m 간격: 같은 점, 높이는 선의 경사대로
        ((EditText) a.findViewById(R.id.et_divide_value)).setText("5");
        assertEquals(5, var_cur.dividepoint.size());
        for (int k = 0; k < 5; k++) assertArrayEquals(byCount.get(k), var_cur.dividepoint.get(k), 1e-6);
        // Heights step 0.5 m per point (2 m over four parts), as the expected CSV rows show. The
        // name dialog suggests LC(1), and the first point becomes the current target.
        a.findViewById(R.id.btn_devide).performClick();
        assertEquals("LC(1)", ((EditText) dialog().findViewById(R.id.et_text)).getText().toString());
        ok();
        assertEquals("LC(1)_1", var_cur.cur_stakeoutpt.PointName);

        a.findViewById(R.id.map_view_menu_show).performClick();
        a.findViewById(R.id.map_view_menu_select_stackout_pt).performClick(); // 도면 점 고르기
        drag(a, -20);
        // Tapping the DXF point asks to stake one point; confirming and accepting the suggested
        // name adds PT(1).
        tap(a, N0 - 8, E0 + 12);
        assertEquals("(1개) 선택된 점을 측설 하시겠습니까?", text(a, R.id.tv_add_tracept));
        a.findViewById(R.id.btn_add_tracept_y).performClick();
        ok();                                                                // PT(1)

        a.findViewById(R.id.map_view_menu_show).performClick();
        a.findViewById(R.id.map_view_menu_lines_stakeout).performClick();   // 폴리선 꼭짓점
        drag(a, 20);
        // The tap lands midway along the polyline's first segment. The prompt waits for all three
        // vertices, then the suggested name advances to PT(2).
        tap(a, N0 + 6, E0 - 9);
        until(() -> text(a, R.id.tv_add_tracept).startsWith("(3개)"));
        a.findViewById(R.id.btn_add_tracept_y).performClick();
        assertEquals("PT(2)", ((EditText) dialog().findViewById(R.id.et_text)).getText().toString());
        ok();

        // Points.csv must hold exactly these nine rows in creation order: five division points,
        // the DXF point with its height, and three polyline vertices at height 0.
        List<String> csv = Files.readAllLines(Paths.get(var_System.Job_Path, "Points.csv"), java.nio.charset.Charset.forName("MS949"));
        List<String> want = new java.util.ArrayList<>();
        for (int k = 0; k <= 4; k++) want.add(row("LC(1)_" + (k + 1), N0 - 5, E0 - 10 + 5 * k, H0 + 0.5 * k));
        want.add(row("PT(1)_1", N0 - 8, E0 + 12, H0 + 1));
        want.add(row("PT(2)_1", N0 + 6, E0 - 12, 0));
        want.add(row("PT(2)_2", N0 + 6, E0 - 6, 0));
        want.add(row("PT(2)_3", N0 + 1, E0 - 6, 0));
        assertEquals(want, csv);
    }

    static String row(String name, double nx, double ey, double h) {
        // Same row layout as Targets.csv: name, northing, easting and height to three decimals,
        // then an empty field and 0.
        return String.format("%s,%.3f,%.3f,%.3f,,0", name, nx, ey, h);
    }
}
