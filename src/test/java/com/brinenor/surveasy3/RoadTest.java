package com.brinenor.surveasy3;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brinenor.surveasy3.Main.A1_MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import lib.Road.Calc_Linear;
import lib.Road.LinearPoint;
import lib.Road.ROAD;
import lib.Road.cPoint;
import lib.Cs.Mode;
import lib.Cs.showMode;
import lib.var.var_System;
import lib.var.var_cur;
import lib.var.variable;

import static com.brinenor.surveasy3.JobSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** 도로 작업 41, 42 (작업 메뉴에서 선형을 만들고 고르고 지운다) 와 그 밑의 선형 계산 규칙. */
@RunWith(RobolectricTestRunner.class)
public class RoadTest {

    /** 인트로의 도로 시작처럼 IsRoad 를 켜고 라이선스 뒤에서 앱을 연 뒤, 새 작업 화면에서 작업을 만든다. */
    static A1_MainActivity openRoadJob(String job) {
        Mode.IsRoad = true;
        var_System.ShowMode = showMode.Map;                        // 앞선 시험이 남긴 값 대신 새로 켠 앱의 값
        var_System.Tilt_On = false;
        var_cur.nSelectedChainIdx = 0;
        return openJob(job);
    }

    static void tapIn(Dialog d, int id) {
        d.findViewById(id).performClick();
        Device.idle(1);
    }

    /** 작업 메뉴 → 도로 → which (0 생성, 1 사용안함, 2 목록) */
    static void roadMenu(A1_MainActivity a, int which) {
        tap(a, R.id.btn_road);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
        Device.idle(1);
    }

    /** 작업 메뉴 → 도로 → 생성 → 이름 입력 → D9_RoadSpec */
    static void createRoad(A1_MainActivity a, String name) {
        roadMenu(a, 0);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_text)).setText(name);
        tapIn(d, R.id.ok);
    }

    /** E8_IP 에 한 줄을 적는다. */
    static void ip(A1_MainActivity a, String x, String y, String r, String a1, String a2) {
        type(a, R.id.road_ip_x, x);
        type(a, R.id.road_ip_y, y);
        type(a, R.id.road_ip_r, r);
        type(a, R.id.road_ip_a1, a1);
        type(a, R.id.road_ip_a2, a2);
    }

    static String cell(ListView lv, int row, int id) {
        View v = lv.getAdapter().getView(row, null, lv);
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static void pick(ListView lv, int row) {
        lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
        Device.idle(1);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    // 41: 두 IP 직선 도로를 화면으로 만들고 계산해 저장하면, 측점표가 손계산과 맞고 .road 가 생기며 작업의 도로가 된다.
    @Test
    public void job41_createComputeAndSaveRoad() throws Exception {
        A1_MainActivity a = openRoadJob("J41");
        createRoad(a, "R41");
        tap(a, R.id.add_ip);
        ip(a, "1000", "1000", "0", "0", "0");
        tap(a, R.id.road_ip_add);
        ip(a, "1080", "1000", "0", "0", "0");
        tap(a, R.id.road_ip_add);
        ip(a, "1200", "1200", "0", "0", "0");
        tap(a, R.id.road_ip_save);
        pick(a.findViewById(R.id.lv_IPs), 1);                      // 둘째 IP 를 고쳐 3-4-5 방향, 길이 100
        tap(a, R.id.edit_ip);
        type(a, R.id.road_ip_y, "1060");
        tap(a, R.id.road_ip_save);
        pick(a.findViewById(R.id.lv_IPs), 2);                      // 셋째 IP 는 지운다
        tap(a, R.id.delete_ip);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Device.idle(1);
        tap(a, R.id.btn_vertical_line);                            // VIP 하나: 평탄한 종단 50 m
        tap(a, R.id.add_ip);
        type(a, R.id.road_vip_chainno, "0");
        type(a, R.id.road_vip_h, "50");
        type(a, R.id.road_vip_l, "0");
        tap(a, R.id.road_vip_save);
        type(a, R.id.start_chain, "0");
        type(a, R.id.chain_dist, "20");
        type(a, R.id.road_width, "7");
        tap(a, R.id.calc_road);

        ListView lv = a.findViewById(R.id.lv_Chains);
        assertEquals(6, lv.getAdapter().getCount());               // 0, 20, 40, 60, 80, 100(EP)
        assertEquals("BP", cell(lv, 0, R.id.road_result_name));
        assertEquals("0+020.000", cell(lv, 1, R.id.road_result_chain_no));
        assertEquals("1016.00000", cell(lv, 1, R.id.road_result_x));
        assertEquals("1012.00000", cell(lv, 1, R.id.road_result_y));
        assertEquals("50.000", cell(lv, 1, R.id.road_result_z));
        assertEquals("EP", cell(lv, 5, R.id.road_result_name));
        assertEquals("1080.00000", cell(lv, 5, R.id.road_result_x));
        tap(a, R.id.btn_map);                                      // 도면: 중심선 5 구간과 시종점 측점
        View preview = ((android.view.ViewGroup) a.findViewById(R.id.calc_draw)).getChildAt(0);
        preview.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        preview.layout(0, 0, 600, 600);
        Canvas c = new Canvas(Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888));
        preview.draw(c);
        assertEquals(5, shadowOf(c).getLinePaintHistoryCount());
        assertEquals(" S-STA. : 0+000.000", shadowOf(c).getDrawnTextEvent(0).text);
        assertEquals(" E-STA. : 0+100.000", shadowOf(c).getDrawnTextEvent(1).text);

        tap(a, R.id.road_edit);
        tap(a, R.id.save_road);
        File road = new File(var_System.Road_Path, "R41.road");
        String[] lines = new String(Files.readAllBytes(road.toPath())).split("\r\n");
        assertEquals("0.00000,20.00000,3.50000,3.50000,0.00000,0.00000", lines[0]);
        assertEquals("IP,false,,1,,,1080.00000,1060.00000,0.00000,0.00000,0.00000,0.00000", lines[2]);
        assertEquals("VIP,0,0.00000,0.00000,50.00000,0.00000", lines[3]);
        assertEquals(4, lines.length);
        assertEquals("R41", variable.CurJob.RoadName);
        assertEquals("R41", ((TextView) a.findViewById(R.id.tv_road_name)).getText().toString());
    }

    static void writeRoad(String name, String ip2y) throws Exception {
        File f = new File(var_System.Road_Path, name + ".road");
        Files.write(f.toPath(), ("0.00000,20.00000,3.50000,3.50000,0.00000,0.00000\r\n"
                + "IP,false,,0,,,1000.00000,1000.00000,0.00000,0.00000,0.00000,0.00000\r\n"
                + "IP,false,,1,,," + "1000.00000," + ip2y + ",0.00000,0.00000,0.00000,0.00000\r\n").getBytes());
    }

    static String iniRoadName() throws Exception {
        return Files.readAllLines(new File(var_System.Job_Path, variable.CurJob.Name + ".ini").toPath()).get(4);
    }

    // 42: 저장 목록에서 도로를 고르면 작업 .ini 의 도로가 되고, 지우면 .road 가 사라지며, 사용안함은 도로를 뗀다.
    @Test
    public void job42_selectDeleteAndUnassignRoad() throws Exception {
        A1_MainActivity a = openRoadJob("J42");
        writeRoad("RA", "1100.00000");
        writeRoad("RB", "1200.00000");
        roadMenu(a, 2);
        ListView lv = a.findViewById(R.id.lv_road);
        int rb = "RB".equals(lv.getAdapter().getItem(1)) ? 1 : 0;
        pick(lv, rb);
        tap(a, R.id.save_road);
        assertEquals("RB", ((TextView) a.findViewById(R.id.tv_road_name)).getText().toString());
        assertEquals(11, variable.Road.chains.size());             // 0..200: 계산된 선형이 실려 있다

        roadMenu(a, 2);                                            // 작업 메뉴를 떠날 때 .ini 가 쓰인다
        assertEquals("RB", iniRoadName());
        lv = a.findViewById(R.id.lv_road);
        pick(lv, 1 - rb);                                          // RA 를 지운다
        tap(a, R.id.delete_road);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Device.idle(1);
        assertFalse(new File(var_System.Road_Path, "RA.road").exists());
        assertEquals(1, ((ListView) a.findViewById(R.id.lv_road)).getAdapter().getCount());

        a.onBackPressed();                                         // 목록 → 작업 메뉴
        Device.idle(1);
        assertEquals("RB", variable.Road.Name);
        roadMenu(a, 1);                                            // 사용안함
        assertEquals("", ((TextView) a.findViewById(R.id.tv_road_name)).getText().toString());
        tap(a, R.id.btn_survey);
        assertEquals(a.getString(R.string.no_road), toast());
        roadMenu(a, 2);
        assertEquals("", iniRoadName());
    }

    // 화면마다 앱이 거르는 실수: 빈 이름·같은 이름 (작업 메뉴), 빈 도로 저장·고르지 않은 편집 (D9), 파일 없이 읽기 (F1),
    // 고르지 않은 삭제 (C5).
    @Test
    public void mistakesAreRefusedOnEachScreen() throws Exception {
        A1_MainActivity a = openRoadJob("JM");
        writeRoad("RX", "1100.00000");
        roadMenu(a, 0);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_text)).setText(" ");
        tapIn(d, R.id.ok);
        assertEquals("저장할 파일명을 입력하세요.", toast());
        createRoad(a, "RX");
        assertEquals("중복된 파일명이 있습니다.", toast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());   // 이름을 다시 묻는다
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_text)).setText("RY");
        tapIn(ShadowDialog.getLatestDialog(), R.id.ok);

        tap(a, R.id.save_road);                                    // D9: IP 도 VIP 도 없다
        assertEquals(a.getString(R.string.input_empty), toast());
        assertFalse(new File(var_System.Road_Path, "RY.road").exists());
        tap(a, R.id.edit_ip);
        assertEquals(a.getString(R.string.no_selected), toast());

        tap(a, R.id.add_ip);                                       // E8 → 읽기 → F1: 파일을 고르지 않고 확인
        tap(a, R.id.road_read_ip);
        tap(a, R.id.ok);
        assertEquals(a.getString(R.string.none_file), toast());
        tap(a, R.id.cancel);                                       // F1 → E8
        for (int i = 0; i < 2; i++) {                              // E8 → D9 → C5 목록
            a.onBackPressed();
            Device.idle(1);
        }
        tap(a, R.id.delete_road);                                  // C5: 고르지 않고 삭제
        assertEquals(a.getString(R.string.no_selected), toast());
        assertTrue(new File(var_System.Road_Path, "RX.road").exists());
    }

    // ---- 규칙: 손으로 확인할 수 있는 선형 ----

    static ROAD road(double... ips) {
        ROAD r = new ROAD();
        r.L_Dist = 3.5;
        r.R_Dist = 3.5;
        for (int i = 0; i < ips.length; i += 5) r.AddIP(ips[i], ips[i + 1], ips[i + 2], ips[i + 3], ips[i + 4], 0);
        r.CalcRoad();
        return r;
    }

    static LinearPoint named(ROAD r, String name) {
        for (LinearPoint p : r.chains) if (p.ChainName.equals(name)) return p;
        throw new AssertionError(name);
    }

    static double dist(double n1, double e1, double n2, double e2) {
        return Math.hypot(n2 - n1, e2 - e1);
    }

    // 동쪽으로 가다 IP(1000,1200) 에서 왼쪽으로 60도 꺾어 (1173.205,1300) 으로 간다.
    static final double Y3 = 1000 + 200 * Math.cos(Math.toRadians(30)), DELTA = Math.PI / 3;

    @Test
    public void straightLineStationsAndSideOffsets() {
        ROAD r = road(1000, 1000, 0, 0, 0, 1080, 1060, 0, 0, 0);  // 방위각 atan(60/80)
        double az = Math.atan2(60, 80);
        assertEquals(6, r.chains.size());
        for (int i = 0; i < 6; i++) {
            LinearPoint p = r.chains.get(i);
            assertEquals(20.0 * i, p.AS, 1e-9);
            assertEquals(1000 + p.AS * Math.cos(az), p.CenterPoint.NX, 1e-6);
            assertEquals(1000 + p.AS * Math.sin(az), p.CenterPoint.EY, 1e-6);
            // 왼쪽은 진행 방향에서 -90도, 오른쪽은 +90도, 폭의 절반 3.5 m
            assertEquals(p.CenterPoint.NX + 3.5 * Math.sin(az), p.LeftPoint.NX, 1e-6);
            assertEquals(p.CenterPoint.EY - 3.5 * Math.cos(az), p.LeftPoint.EY, 1e-6);
            assertEquals(p.CenterPoint.NX - 3.5 * Math.sin(az), p.RightPoint.NX, 1e-6);
            assertEquals(p.CenterPoint.EY + 3.5 * Math.cos(az), p.RightPoint.EY, 1e-6);
        }
        // 시작 측점이 1000 이면 종점 측점은 1100 이고 자리는 끝 IP 다
        ROAD s = new ROAD();
        s.Start_Chain = 1000;
        s.AddIP(1000, 1000, 0, 0, 0, 0);
        s.AddIP(1080, 1060, 0, 0, 0, 0);
        s.CalcRoad();
        LinearPoint ep = named(s, "EP");
        assertEquals(1100, ep.AS, 1e-9);
        assertEquals(1080, ep.CenterPoint.NX, 1e-6);
        assertEquals(1060, ep.CenterPoint.EY, 1e-6);
    }

    @Test
    public void circularCurveTangentAndArcLength() {
        ROAD r = road(1000, 1000, 0, 0, 0, 1000, 1200, 100, 0, 0, Y3, 1300, 0, 0, 0);
        double T = 100 * Math.tan(DELTA / 2);
        LinearPoint bc = named(r, "BC"), ec = named(r, "EC"), ep = named(r, "EP");
        assertEquals(200 - T, bc.AS, 1e-6);
        assertEquals(100 * DELTA, ec.AS - bc.AS, 1e-6);
        assertEquals(ec.AS + 200 - T, ep.AS, 1e-6);
        assertEquals(1200 - T, bc.CenterPoint.EY, 1e-6);
        assertEquals(1000 + T * Math.cos(DELTA / 2), ec.CenterPoint.NX, 1e-6);
        assertEquals(1200 + T * Math.sin(DELTA / 2), ec.CenterPoint.EY, 1e-6);
        double cn = 1100, ce = 1200 - T;                           // 왼쪽으로 도니 중심은 BC 의 북쪽 R
        for (LinearPoint p : r.chains) {
            if (p.AS < bc.AS || p.AS > ec.AS) continue;
            assertEquals(100, dist(cn, ce, p.CenterPoint.NX, p.CenterPoint.EY), 1e-6);
            assertEquals(96.5, dist(cn, ce, p.LeftPoint.NX, p.LeftPoint.EY), 1e-6);   // 안쪽
            assertEquals(103.5, dist(cn, ce, p.RightPoint.NX, p.RightPoint.EY), 1e-6);
            if (p.ChainName.isEmpty()) assertEquals(0, p.AS % 20, 1e-9);
        }
    }

    @Test
    public void clothoidLengthAndShape() {
        double A = 60, R = 100, L = A * A / R;                     // A² = R·L → L = 36
        ROAD r = road(1000, 1000, 0, 0, 0, 1000, 1200, R, A, A, Y3, 1300, 0, 0, 0);
        LinearPoint btc = named(r, "BTC"), bc = named(r, "BC"), ec = named(r, "EC"), etc = named(r, "ETC");
        assertEquals(L, bc.AS - btc.AS, 1e-6);
        assertEquals(L, etc.AS - ec.AS, 1e-6);
        assertEquals(R * (DELTA - L / R), ec.AS - bc.AS, 1e-6);    // 원호는 두 완화곡선 각 L/2R 만큼 줄어든다
        assertEquals(1000, btc.CenterPoint.NX, 1e-9);
        assertEquals(dist(1000, 1200, btc.CenterPoint.NX, btc.CenterPoint.EY),
                dist(1000, 1200, etc.CenterPoint.NX, etc.CenterPoint.EY), 1e-6);
        // BTC 에서 곡률 s/A² 로 왼쪽으로 도는 곡선을 수치적분하면 BC 에 닿는다.
        double n = btc.CenterPoint.NX, e = btc.CenterPoint.EY, ds = L / 10000;
        for (int i = 0; i < 10000; i++) {
            double s = (i + 0.5) * ds, h = Math.PI / 2 - s * s / (2 * A * A);
            n += Math.cos(h) * ds;
            e += Math.sin(h) * ds;
        }
        assertEquals(n, bc.CenterPoint.NX, 1e-3);
        assertEquals(e, bc.CenterPoint.EY, 1e-3);
        // 원호 위의 점은 BC 에서 왼쪽 법선으로 R 떨어진 중심에서 R 거리에 있다.
        double hb = Math.PI / 2 - L / (2 * R), cn = bc.CenterPoint.NX + R * Math.cos(hb - Math.PI / 2),
                ce = bc.CenterPoint.EY + R * Math.sin(hb - Math.PI / 2);
        for (LinearPoint p : r.chains)
            if (p.AS > bc.AS && p.AS < ec.AS) assertEquals(R, dist(cn, ce, p.CenterPoint.NX, p.CenterPoint.EY), 1e-6);
    }

    @Test
    public void verticalCurveHeightsByVip() {
        ROAD r = new ROAD();
        r.L_Dist = 3.5;
        r.R_Dist = 3.5;
        r.L_Slop = -2;
        r.R_Slop = -2;
        r.AddIP(1000, 1000, 0, 0, 0, 0);
        r.AddIP(1000, 1200, 0, 0, 0, 0);
        r.AddVIP(200, 103, 0);                                     // 순서 없이 넣어도 측점 순으로 선다
        r.AddVIP(0, 100, 0);
        r.AddVIP(100, 104, 100);                                   // +4 % → -1 %, 종곡선 길이 100
        r.CalcRoad();
        // 종곡선 (50..150): H = 102 + 0.04 x - 0.05 x² / 200, x 는 BVC 에서의 거리
        double[] h = {100, 100.8, 101.6, 102.375, 102.975, 103.375, 103.575, 103.575, 103.4, 103.2, 103};
        assertEquals(11, r.chains.size());
        for (int i = 0; i < 11; i++) {
            assertEquals(h[i], r.chains.get(i).CenterPoint.Elev, 1e-9);
            assertEquals(h[i] - 0.07, r.chains.get(i).LeftPoint.Elev, 1e-9);   // -2 % × 3.5 m
        }
        assertEquals(102.84375, r.CalcRoad_Station(75).CenterPoint.Elev, 1e-9);
        assertEquals(103.59375, new Calc_Linear().Calc_H_by_RealChain(r.VIPS, 125), 1e-9);
    }

    /** 도로 옆에 둔 점의 실측점: 발의 측점, 발의 자리, 그 자리의 도로 방향. */
    static void real(double n, double e, double chain, double fn, double fe, double azDeg) {
        cPoint c = var_cur.mRealChain.FindRealChainge(n, e);
        assertNotNull(c);
        assertEquals(chain, c.chainage, 1e-3);
        assertEquals(fn, c.nx, 1e-3);
        assertEquals(fe, c.ey, 1e-3);
        assertEquals(azDeg, Math.toDegrees(c.azim), 1e-3);
    }

    @Test
    public void realChainOfPointBesideRoad() {
        // 남동쪽 직선 (방위각 143.13°): 측점 50 의 오른쪽 2 m, 시점 앞 10 m
        road(1000, 1000, 0, 0, 0, 920, 1060, 0, 0, 0);
        double az = Math.toDegrees(Math.atan2(60, -80));
        real(960 - 1.2, 1030 - 1.6, 50, 960, 1030, az);
        real(1008 + 1.2, 994 + 1.6, -10, 1008, 994, az);
        // 원곡선 도로: 원호 위 바깥 2 m, 끝점 너머 20 m
        ROAD r = road(1000, 1000, 0, 0, 0, 1000, 1200, 100, 0, 0, Y3, 1300, 0, 0, 0);
        LinearPoint p = r.CalcRoad_Station(200), ep = named(r, "EP");
        double out = p.Azi + Math.PI / 2;
        real(p.CenterPoint.NX + 2 * Math.cos(out), p.CenterPoint.EY + 2 * Math.sin(out), 200,
                p.CenterPoint.NX, p.CenterPoint.EY, Math.toDegrees(p.Azi));
        double fn = Y3 + 20 * Math.cos(DELTA / 2), fe = 1300 + 20 * Math.sin(DELTA / 2);   // 끝점에서 30° 로 20 m
        real(fn + 0.5, fe - Math.sqrt(0.75), ep.AS + 20, fn, fe, 30);                      // 그 왼쪽 1 m
        // 완화곡선 도로 (시점 1000): 첫 직선 위 측점 1100 의 오른쪽 2 m, 완화곡선 안 측점 1140 의 오른쪽 3.5 m
        r = road(1000, 1000, 0, 0, 0, 1000, 1200, 100, 60, 60, Y3, 1300, 0, 0, 0);
        r.Start_Chain = 1000;                                      // 시점 측점 1000
        r.CalcRoad();
        real(998, 1100, 1100, 1000, 1100, 90);
        p = r.CalcRoad_Station(1140);
        real(p.RightPoint.NX, p.RightPoint.EY, 1140, p.CenterPoint.NX, p.CenterPoint.EY, Math.toDegrees(p.Azi));
    }
}
