package com.brinenor.surveasy3;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.brinenor.surveasy3.Main.A1_MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import lib.DB.DataFile_Proc;
import lib.Method.Data;
import lib.var.var_System;
import lib.var.var_cur;
import lib.var.variable;

import static com.brinenor.surveasy3.JobSteps.*;
import static com.brinenor.surveasy3.RoadTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** 도로 작업 43, 44: 수신기 위치(NMEA 방송 Read_BT_DATA)를 받으며 횡단측량과 도로측설을 한다. */
@RunWith(RobolectricTestRunner.class)
public class RoadSurveyTest {

    static void nmea(A1_MainActivity a, String body) {
        int cs = 0;
        for (char c : body.toCharArray()) cs ^= c;
        a.sendBroadcast(new Intent("Read_BT_DATA").putExtra("msg", String.format("$%s*%02X\r\n", body, cs)));
        Device.idle(1);
    }

    /** 수신기가 보낸 것처럼 GGA (RTK fix) 한 줄을 건넨다. */
    static void gga(A1_MainActivity a, double lat, double lon) {
        nmea(a, String.format("GPGGA,005802.00,%s,N,%s,E,4,12,0.8,60.000,M,0.0,M,,", ddmm(lat), ddmm(lon)));
    }

    /** 한 에포크 (1초 뒤): 정밀도 ($PSIC,PST RMS 0.01) 와 위치. 앱은 950ms 마다 한 에포크를 받는다. */
    static void epoch(A1_MainActivity a, double lat, double lon) {
        try { Thread.sleep(1000); } catch (InterruptedException e) { }
        nmea(a, String.format("PSIC,PST,20240101,000000.00,%s,N,%s,E,11,21,1.2,0.8,1.0,0.010,0.010,0.010,0.020,0.0,0.0,", ddmm(lat), ddmm(lon)));
        gga(a, lat, lon);
    }

    static String ddmm(double deg) {
        int d = (int) deg;
        return String.format("%d%011.8f", d, (deg - d) * 60);
    }

    /** 지도 화면을 그려 그 위에 쓴 글을 모은다. */
    static String drawnText(A1_MainActivity a) {
        View map = a.findViewById(R.id.draw_map_view);
        map.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        map.layout(0, 0, 720, 1000);
        Canvas c = new Canvas(Bitmap.createBitmap(720, 1000, Bitmap.Config.ARGB_8888));
        map.draw(c);
        ShadowCanvas sc = shadowOf(c);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < sc.getTextHistoryCount(); i++) sb.append(sc.getDrawnTextEvent(i).text).append('\n');
        return sb.toString();
    }

    static void readCsv(A1_MainActivity a, int readButton, String file, int rows) {
        tap(a, R.id.add_ip);
        tap(a, readButton);
        ListView lv = a.findViewById(R.id.lst_file);
        for (int i = 0; i < lv.getAdapter().getCount(); i++)
            if (lv.getAdapter().getItem(i).toString().endsWith(file)) pick(lv, i);
        tap(a, R.id.ok);
        until(() -> a.findViewById(R.id.lv_IPs) != null && ((ListView) a.findViewById(R.id.lv_IPs)).getAdapter().getCount() == rows);
    }

    /**
     * 수신기 (37.5N, 127E) 의 남쪽 2 m 를 동쪽으로 지나는 100 m 직선 도로를 CSV 에서 읽어 만든다 (폭 7 m). 측점 50 이
     * 수신기 바로 남쪽이다. 종단은 지반고 g 위 0.5 → 1.5 (종곡선 40 m) → 0.5 m.
     */
    static double roadBesideReceiver(A1_MainActivity a, String name) throws Exception {
        gga(a, 37.5, 127.0);
        double n = var_cur.recvData.NX, e = var_cur.recvData.EY;
        double g = var_cur.recvData.Elev_Origin - variable.Setup.Ant_Offset - var_cur.recvData.Input_Pole_H;
        Files.write(new File(var_System.CSV_Path, "ip.csv").toPath(),
                String.format("%.4f,%.4f\r\n%.4f,%.4f\r\n", n - 2, e - 50, n - 2, e + 50).getBytes());
        Files.write(new File(var_System.CSV_Path, "vip.csv").toPath(),
                String.format("0,%.4f\r\n50,%.4f,40\r\n100,%.4f\r\n", g + 0.5, g + 1.5, g + 0.5).getBytes());
        createRoad(a, name);
        readCsv(a, R.id.road_read_ip, "ip.csv", 2);
        tap(a, R.id.btn_vertical_line);
        readCsv(a, R.id.road_read_vip, "vip.csv", 3);
        type(a, R.id.road_width, "7");
        tap(a, R.id.save_road);
        return g;
    }

    /** 지도 화면에 처음 든 도로: 폭·경사 확인 창을 그대로 확인하고, 메뉴를 편다. */
    static void openMap(A1_MainActivity a, int button) {
        tap(a, button);
        tapIn(ShadowDialog.getLatestDialog(), R.id.ok);
        tap(a, R.id.map_view_menu_show);
    }

    // 43: 횡단측량에서 측점을 입력하면 그 측점 단면까지의 거리와 좌우 옵셋이 보이고, 기록하면 측점이 저장된다.
    @Test
    public void job43_crossSectionSurvey() throws Exception {
        A1_MainActivity a = openRoadJob("J43");
        roadBesideReceiver(a, "R43");
        openMap(a, R.id.btn_survey);
        assertEquals(2, variable.SurveyMode);
        tap(a, R.id.map_view_menu_input_find_sta_);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_number)).setText("");
        tapIn(d, R.id.ok);
        assertEquals(a.getString(R.string.input_empty), toast());
        tap(a, R.id.map_view_menu_input_find_sta_);
        d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_number)).setText("47");
        tapIn(d, R.id.ok);
        gga(a, 37.5, 127.0);
        String t = drawnText(a);
        assertTrue(t, t.contains("STA: 0+047.000\n거리: 3.000m\n좌: 2.000m"));   // 측점 50 자리에서 3 m, 중심 왼쪽 2 m

        tap(a, R.id.map_view_btn_record);
        for (int i = 0; i < variable.Setup.Epoch; i++) epoch(a, 37.5, 127.0);
        DataFile_Proc con = new DataFile_Proc(a);
        until(() -> con.Point_Load_List(variable.CurJob.Name).size() == 1);
        Data.PointClass p = con.Point_Load_List(variable.CurJob.Name).get(0);
        assertEquals(0, p.SurType);
        assertEquals(var_cur.recvData.NX, p.NX, 1e-3);
    }

    // 44: 측점 목록에서 60 의 오른쪽(R) 점을 측설 목표로 고르고, 실시간 모드에서 내 자리의 측점·옵셋·성토를 본다.
    @Test
    public void job44_roadStakeout() throws Exception {
        A1_MainActivity a = openRoadJob("J44");
        roadBesideReceiver(a, "R44");
        openMap(a, R.id.btn_stakeout);
        assertEquals(3, variable.SurveyMode);
        double n = var_cur.recvData.NX, e = var_cur.recvData.EY;

        tap(a, R.id.map_view_menu_chain_list);
        Dialog d = ShadowDialog.getLatestDialog();
        tapIn(d, R.id.chain_R);
        pick(d.findViewById(R.id.lv_chain_list), 3);               // 0, 20, 40, 60
        tapIn(d, R.id.ok);
        assertEquals("R", var_cur.cur_stakeoutpt.PointName);
        assertEquals(n - 5.5, var_cur.cur_stakeoutpt.NX, 1e-3);    // 중심선 남쪽 3.5 m
        assertEquals(e + 10, var_cur.cur_stakeoutpt.EY, 1e-3);
        String t = drawnText(a);
        assertTrue(t, t.contains("STA: 0+060.000(R)\n거리: 11.413m"));

        tap(a, R.id.map_view_menu_realtime_road);
        gga(a, 37.5, 127.0);
        t = drawnText(a);
        // 측점 50, 중심 왼쪽 2 m. 계획고는 종곡선 정점 g+1.5-(0.02+0.02)·40/8 = g+1.3
        assertTrue(t, t.contains("STA: 50.000m\n옵셋 (L)2.000m\n성토: 1.300 m"));
        gga(a, 37.5 - 0.000036, 127.0);                            // 남쪽으로 4 m: 도로 오른쪽
        t = drawnText(a);
        assertTrue(t, t.contains("옵셋 (R)"));

        tap(a, R.id.map_view_menu_input_find_sta);                 // 측점 10 을 넣고 다음: 측점 20
        d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_number)).setText("10");
        tapIn(d, R.id.ok);
        tap(a, R.id.map_view_menu_chain_next);
        assertEquals(20, var_cur.nSelectedChain.AS, 1e-9);
    }
}
