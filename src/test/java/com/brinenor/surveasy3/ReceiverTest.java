/*
 * Drives the app's receiver screens under Robolectric against a simulated GNSS receiver and NTRIP
 * caster, checking both the UI and the command lines written to the receiver. Each test creates
 * the caster and device in setUp and closes them in tearDown, so no connection or socket carries
 * over between tests. The UI tests open a screen, tap views, and poll with until() until the
 * asynchronous receiver traffic shows up in the views, in var_cur or in the saved files. The last
 * two tests feed raw NMEA text straight into the parsers, without any activity, and check the
 * fields they fill in.
 */
package com.brinenor.surveasy3;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.brinenor.surveasy3.Main.A1_MainActivity;
import com.brinenor.surveasy3.Main.B_Job_Menu;
import com.brinenor.surveasy3.Main.C1_Set_Instrument;
import com.brinenor.surveasy3.Main.C1_Set_RTK;
import com.brinenor.surveasy3.Main.C3_Main_View;
import com.brinenor.surveasy3.Main.D4_Sky_Plot;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import hosts.GnssReceiver;
import hosts.NtripCaster;
import lib.Cs.Satellite;
import lib.Draw.DrawSkyplotView;
import lib.Protocol.GSV_Paser;
import lib.Protocol.NMEA_Parser;
import lib.Utill.Utillity;
import lib.var.var_System;
import lib.var.var_cur;
import lib.var.variable;

import static com.brinenor.surveasy3.GnssDevice.*;
import static com.brinenor.surveasy3.JobSetup.file;
import static com.brinenor.surveasy3.JobSteps.current;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** 수신기 잇기(작업 25, TEST 수신기 포함), RTK 베이스/무선 로버(28), 위성배치도와 마스크각(29), 기울기 보정(30), 그 바탕인 NMEA 규칙. */
@RunWith(RobolectricTestRunner.class)
public class ReceiverTest {
    /**
     * Base latitude, longitude and height for the simulated receiver; the caster mounts are placed
     * about 0.01 degrees away from this point.
     */
    static final double LAT = 37.4889, LON = 126.8125, H = 60.0;
    NtripCaster caster;
    GnssDevice dev;
    /**
     * Set as a field initialiser, so JUnit 4 builds a new GnssReceiver for each test instance; its
     * commands() list starts empty in every test.
     */
    GnssReceiver rx = new GnssReceiver(LAT, LON, H);

    @Before
    public void setUp() throws Exception {
        // The tests pass "secret" to the screen helpers, so it has to match this caster password.
        caster = new NtripCaster("surveyor", "secret",
                new NtripCaster.Mount("VRS-RTCM31", "RTCM 3.1", 11, LAT + 0.01, LON + 0.01, 50),
                new NtripCaster.Mount("FKP_V31", "RTCM 3.1", 12, LAT - 0.01, LON, 55));
        // Closed in tearDown before the caster, which shuts the device side down first.
        dev = new GnssDevice("GNSS-STAND-IN", "00:11:22:33:44:55", rx);
    }

    @After
    public void tearDown() throws Exception {
        dev.close();
        caster.close();
    }

    // ---- 작업 25: 블루투스 수신기 잇기 ----
    @Test
    public void connectBluetoothReceiver() throws Exception {
        A1_MainActivity a = instrumentScreen(caster, "secret");
        // Each button is labelled with what it opens; the text it selects goes in the view right
        // after it.
        assertEquals("수신기 모델", text(a, R.id.btn_set_gnss));          // 단추는 여는 것을 이름으로, 바로 아래 칸은 그 단추가 정한 이름
        assertEquals("블루투스 장비", text(a, R.id.btn_set_bt));
        // For each button, the view at the next index in the same parent must be its name field;
        // moving that view in the layout fails this check.
        for (int[] p : new int[][]{{R.id.btn_set_gnss, R.id.tv_gnss_name}, {R.id.btn_set_bt, R.id.tv_bt_name}}) {
            View b = a.findViewById(p[0]);
            ViewGroup g = (ViewGroup) b.getParent();
            assertEquals(p[1], g.getChildAt(g.indexOfChild(b) + 1).getId());
        }
        a.findViewById(R.id.btn_set_bt).performClick();                // 아직 짝지은 기기가 없다
        // The toast arrives asynchronously, so the test polls for it instead of checking it once.
        until(5, () -> a.getString(R.string.msg_error_no_pairinglist).equals(ShadowToast.getTextOfLatestToast()));
        a.findViewById(R.id.bt_find).performClick();                   // 안드로이드 블루투스 설정에서 수신기를 짝짓는다
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
        dev.pair();
        choose(a, 2);                                                  // NOVAGEO : S1 (명령마다 @ 대답을 기다린다)

        List<String> ini = Files.readAllLines(file("Setting/Ini.sys").toPath());
        assertEquals("00:11:22:33:44:55", ini.get(1));
        assertEquals("GNSS-STAND-IN", ini.get(2));
        assertEquals("9", ini.get(3));
        List<String> cmds = rx.commands();
        // The order matters: the version command comes first and all NMEA output is switched off
        // before any single sentence is switched back on.
        assertEquals("#sic,,set,device.sic_version,sic_2.0", cmds.get(0));
        assertEquals("#SIC,,set,gnss.nmea.all,off", cmds.get(1));
        assertTrue(cmds.contains("#SIC,,set,gnss.nmea.rmc,0.2"));       // 마지막 명령까지 대답을 받아 보냈다

        // Waits until both the satellite count "(12/12)" and the title text are shown, which means
        // the NMEA stream has reached the UI.
        until(20, () -> text(a, R.id.tv_sv).equals("(12/12)") && text(a, R.id.title_ver).equals("87%, 64%"));
        // The parsed position must match the simulated antenna position to 1e-5 degrees, and
        // height to 1 mm.
        double[] p = rx.position();
        assertEquals(p[0], var_cur.recvData.Lat, 1e-5);
        assertEquals(p[1], var_cur.recvData.Lon, 1e-5);
        assertEquals(p[2], var_cur.recvData.H_origin, 0.001);
        assertTrue(var_cur.recvData.NX > 0 && var_cur.recvData.EY > 0);
        assertEquals("연결", text(a, R.id.rRecever_state));
        // The solution label must be the same text GPS_Solution gives for the parsed solution
        // code, so the screen and the parser cannot disagree.
        assertEquals(new lib.Protocol.GPS_Solution().getSolutionText(var_cur.recvData.Solution), text(a, R.id.tv_solution));
    }

    // ---- 작업 25 (TEST 수신기) 와 작업 29 의 틀린 경우: 마스크각을 바꿀 수 없는 수신기 ----
    @Test
    public void testReceiverNeedsNoDevice() throws Exception {
        // No caster and no device are set up here; the TEST receiver started by the long click
        // supplies the data.
        A1_MainActivity a = gate(null, null);
        a.findViewById(R.id.title_ll_recever).performLongClick();
        until(15, () -> text(a, R.id.tv_sv).equals("(7/12)"));
        assertEquals("FIXED", text(a, R.id.tv_solution));
        assertEquals(37.4889, var_cur.recvData.Lat, 1e-3);

        a.findViewById(R.id.gps_state).performClick();
        idle(300);
        assertTrue(current(a) instanceof D4_Sky_Plot);
        a.findViewById(R.id.skyplot_set_maskangle).performClick();
        type(R.id.et_number, "15");
        dialog().findViewById(R.id.ok).performClick();
        idle(300);
        assertEquals("E_Mask 변경이 불가능한 수신기 입니다.", shadowOf((AlertDialog) dialog()).getMessage().toString());
        // The stored ELVMASK must stay 5, so a rejected mask change writes nothing to the
        // preferences.
        assertEquals(5, a.getSharedPreferences("SETTING", 0).getInt("ELVMASK", 5));
    }

    // ---- 작업 28: 수신기를 RTK 베이스로, 같은 이름의 다른 점은 받지 않음, 그다음 무선 로버로 ----
    @Test
    public void configureRtkBaseAndRover() throws Exception {
        A1_MainActivity a = connect(caster, "secret", 1, dev);          // NOVAGEO : S5
        ntripMenu(a, 1);
        assertTrue(current(a) instanceof C1_Set_RTK);
        a.findViewById(R.id.btn_xyz).performClick();                   // 위경도로 넣는다
        a.findViewById(R.id.btn_measer).performClick();                // 지금 위치를 베이스 좌표로
        ((EditText) a.findViewById(R.id.et_pt_name)).setText("B1");
        ((EditText) a.findViewById(R.id.et_ant_h)).setText("1.85");
        double lat = var_cur.recvData.Lat, lon = var_cur.recvData.Lon;
        Locale was = Locale.getDefault();
        // With a comma as the decimal separator, the antenna height and coordinates must still
        // reach the receiver with dots; the finally block puts the old locale back so later tests
        // are not affected.
        Locale.setDefault(Locale.GERMANY);                             // 소수점이 쉼표인 전화기
        try {
            a.findViewById(R.id.rtk_apply).performClick();
            until(10, () -> rx.commands().contains("#sic,,set,gnss.base.start_base"));
        } finally {
            Locale.setDefault(was);
        }
        // The 1.85 m antenna height is sent in millimetres: 1.85 × 1000 = 1850.
        assertTrue(rx.commands().contains("#fcm,,set,antenna.measurement.height,1850"));   // mm 로

        List<String> base = Files.readAllLines(file("Job/J1/BASE.csv").toPath());
        assertEquals(1, base.size());
        assertTrue(base.get(0).startsWith("B1,"));
        String pos = null;
        // The prefix "#fcm,,set,gnss.base.start_position," is 35 characters long, so substring(35)
        // leaves only the value; if the command was sent more than once, the last one is kept.
        for (String c : rx.commands()) if (c.startsWith("#fcm,,set,gnss.base.start_position,")) pos = c.substring(35);
        // The pipe is escaped because split takes a regex; the parts are latitude, then longitude.
        String[] llh = pos.split("\\|");
        assertEquals(lat, Double.parseDouble(llh[0]), 1e-6);
        assertEquals(lon, Double.parseDouble(llh[1]), 1e-6);
        assertTrue(rx.commands().contains("#fcm,,set,device.cur_sysmode,BASE"));
        assertTrue(rx.commands().contains("#fcm,,set,gnss.base.site_id,B1"));
        // Setting up a base must store VRS as false; the default true is there so that a missing
        // key also fails the test.
        assertFalse(a.getSharedPreferences("SETTING", 0).getBoolean("VRS", true));

        dialog().findViewById(R.id.ok).performClick();                 // 로버 설정으로 가겠느냐 → 예
        idle(300);
        assertTrue(current(a) instanceof C1_Set_Instrument);

        ntripMenu(a, 1);                                               // 같은 이름, 다른 좌표
        EditText nx = a.findViewById(R.id.et_nx_base);
        // Moves the same-named base 10 units north, so saving it must be refused with a
        // duplicate-name message instead of adding a second B1 row.
        nx.setText(String.valueOf(Double.parseDouble(nx.getText().toString()) + 10));
        a.findViewById(R.id.rtk_apply).performClick();
        idle(300);
        assertEquals("이름 중복", ShadowToast.getTextOfLatestToast());
        assertEquals(1, Files.readAllLines(file("Job/J1/BASE.csv").toPath()).size());

        a.findViewById(R.id.btn_slope).performClick();
        ((EditText) a.findViewById(R.id.et_plate_len)).setText("1.5");
        a.findViewById(R.id.btn_rover).performClick();                 // 이번엔 무선(UHF) 로버로
        a.findViewById(R.id.rtk_apply).performClick();
        until(10, () -> rx.commands().contains("#sic,,set,device.cur_datalink,UHF"));
        assertTrue(rx.commands().contains("#fcm,,set,uhf.protocol,TRANSPARENT"));
        assertEquals("설정완료!", ShadowToast.getTextOfLatestToast());
        assertTrue(current(a) instanceof B_Job_Menu);

        ntripMenu(a, 1);                                               // 경사 높이와 받침 길이는 다시 열어도 그대로
        assertEquals("1.5", ((EditText) a.findViewById(R.id.et_plate_len)).getText().toString());
    }

    // ---- 작업 29: 위성배치도와 마스크각 ----
    @Test
    public void skyPlotAndElevationMask() throws Exception {
        A1_MainActivity a = connect(caster, "secret", 1, dev);          // NOVAGEO : S5
        // Takes a snapshot of the threads before the sky plot opens, so only redraw threads
        // started by this screen are counted below.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        a.findViewById(R.id.gps_state).performClick();
        until(10, () -> current(a) instanceof D4_Sky_Plot && var_cur.nTotal_Sat_Qty == 12);
        Set<Thread> redraw = new HashSet<>(Thread.getAllStackTraces().keySet());
        redraw.removeIf(t -> before.contains(t) || !(t instanceof DrawSkyplotView.DrawMap));
        // Exactly one new DrawMap thread must be running; a second one would mean the screen
        // started two redraw loops.
        assertEquals(1, redraw.size());

        a.findViewById(R.id.skyplot_set_maskangle).performClick();
        type(R.id.et_number, "15");
        dialog().findViewById(R.id.ok).performClick();
        // With a 15° cut-off, 12 satellites drop to 9; the code below checks that every satellite
        // left is at 15° or higher.
        until(10, () -> var_cur.nTotal_Sat_Qty == 9);                   // 수신기가 15도 아래 위성을 뺐다
        assertTrue(rx.commands().contains("#FCM,,set,gnss.cutangle,15"));
        assertTrue(rx.commands().contains("#sic,,set,gnss.cutangle,15"));
        assertEquals(15, a.getSharedPreferences("SETTING", 0).getInt("ELVMASK", 5));
        for (Satellite s : var_cur.curGSV.SVs_GPGL_complete) assertTrue(s.Elevation >= 15);

        // Adds a single-satellite GSV sentence with SNR 60 straight onto the device socket, so the
        // next redraw has a fresh value to draw.
        dev.send(dev.socket, List.of(GnssReceiver.sentence("GPGSV,1,1,01,27,84,228,60")));   // 신호세기 60 인 위성
        until(10, () -> var_cur.curGSV.SVs_GPGL_complete.stream().anyMatch(s -> s.SNR == 60));
        View screen = a.getWindow().getDecorView();                    // 화면을 다시 그린다
        List<Integer> fills = new ArrayList<>();
        // A Canvas subclass records every drawColor fill while the real drawing still runs, so the
        // background colour can be checked afterwards.
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawColor(int color) {
                fills.add(color);
                super.drawColor(color);
            }
        });
        assertTrue(current(a) instanceof D4_Sky_Plot);
        // The 0xFF alpha byte means the background fill must be fully opaque.
        assertTrue(fills.contains(0xFFD9E1E2));                        // 바탕은 불투명하게 칠한다

        a.onBackPressed();                                             // 화면을 떠나면 다시 그리기 스레드도 끝난다
        idle(300);
        // Uses only the redraw threads found above, so other threads in the JVM do not affect this
        // wait.
        until(5, () -> redraw.stream().noneMatch(Thread::isAlive));
    }

    // ---- 작업 30: 기울기(IMU) 보정 ----
    @Test
    public void tiltCompensation() throws Exception {
        A1_MainActivity a = connect(caster, "secret", 2, dev);          // NOVAGEO : S1 (IMU)
        a.findViewById(R.id.btn_survey).performClick();
        // Solution code 4 must be reached before tilt is turned on, because the test depends on a
        // fixed solution.
        until(20, () -> current(a) instanceof C3_Main_View && var_cur.recvData.Solution == 4);

        a.findViewById(R.id.map_view_btn_tilt).performClick();
        idle(300);
        Dialog cali = dialog();
        assertNotNull(cali.findViewById(R.id.cancel));                  // IMU 보정 대화상자
        assertTrue(cali.isShowing());
        assertTrue(rx.commands().contains("#SIC,,SET,GNSS.PSIC.SICTCM,1"));
        // 1800 here is an antenna height of 1.8 m in millimetres; the same 1.8 is added to the
        // expected height below.
        assertTrue(rx.commands().contains("#sic,,set,antenna.measurement.height,1800"));

        rx.walk(0, 45);                                                // 폴을 기울인 채 선다
        until(15, () -> !cali.isShowing());                            // IMU 가 움직이기 시작하면 닫힌다
        double[] tip = rx.tip(), ant = rx.position();
        // The reported position must become the pole tip from rx.tip(), not the tilted antenna
        // position.
        until(5, () -> Math.abs(var_cur.recvData.Lat - tip[0]) < 1e-8);
        assertEquals(tip[1], var_cur.recvData.Lon, 1e-8);               // 폴 끝의 위치
        // Expected height = tip height + Ant_Offset + the 1.8 m antenna height.
        assertEquals(tip[2] + variable.Setup.Ant_Offset + 1.8, var_cur.recvData.H_origin, 1e-3);
        // About 111320 m per degree; the longitude difference is scaled by cos(latitude) before
        // taking the horizontal distance in metres.
        double m = 111320 * Math.hypot(ant[0] - tip[0], (ant[1] - tip[1]) * Math.cos(Math.toRadians(tip[0])));
        // The tip must lie more than 10 cm from the antenna, so the test can tell a compensated
        // position from an uncompensated one.
        assertTrue(m > 0.1);                                           // 기운 안테나 위치가 아니다

        a.findViewById(R.id.map_view_btn_tilt).performClick();
        idle(300);
        assertTrue(rx.commands().contains("#SIC,,SET,GNSS.PSIC.SICTCM,OFF"));
    }

    // ---- 바탕 규칙: NMEA 체크섬과 문장의 필드 ----
    @Test
    public void nmeaSentencesFillReceiverState() {
        Device.behindGate();
        // These two flags are set before parsing so the parser state does not depend on earlier
        // tests.
        var_cur.isGN = false;
        var_cur.magetic_sensor_OK = false;
        Utillity u = new Utillity();
        NMEA_Parser p = new NMEA_Parser();
        String gga = "$GPGGA,123519,3729.3340,N,12648.7500,E,4,08,0.9,45.4,M,23.5,M,1.0,0012";
        assertEquals("56", u.XORChecksum(1, gga));                     // GPS_Service 가 GGA 에 붙이듯 '$' 와 '*' 사이
        // Gives the same result with "*56" on the end, so any checksum suffix is ignored.
        assertEquals("56", u.XORChecksum(1, gga + "*56"));

        variable.Setup.AT = new lib.Cs.Recever().getAnt(1);             // S5
        // Returns 1 for the GGA line; the fields it filled are checked below.
        assertEquals(1, p.NMEA(gga + "*56\r\n", variable.CurJob.coord.geoid));
        // 3729.3340 is degrees and minutes: 37 + 29.334/60 ≈ 37.488900.
        assertEquals(37 + 29.334 / 60, var_cur.recvData.Lat, 1e-9);
        assertEquals(126 + 48.75 / 60, var_cur.recvData.Lon, 1e-9);
        // 68.9 = 45.4 altitude + 23.5 geoid separation from the GGA fields.
        assertEquals(68.9, var_cur.recvData.H_origin, 1e-9);
        assertEquals(4, var_cur.recvData.Solution);
        assertEquals(8, var_cur.recvData.Sat_Qty);
        assertEquals(0.9, var_cur.recvData.HDOP, 1e-9);
        // The whole line is kept, including checksum and CRLF.
        assertEquals(gga + "*56\r\n", var_System.GPS_GGA);             // 캐스터로 올릴 GGA

        p.NMEA("$GPGST,123519,0.010,0.010,0.010,0.0,0.012,0.016,0.025*76", variable.CurJob.coord.geoid);
        p.NMEA("$GPGSA,A,3,27,08,23,31,26,09,21,16,,,,,1.6,0.8,1.4*3F", variable.CurJob.coord.geoid);
        p.NMEA("$GPRMC,123519,A,3729.3340,N,12648.7500,E,0.5,90.0,170920,,,A*4C", variable.CurJob.coord.geoid);
        assertEquals(0.012, var_cur.recvData.RMS_NX, 1e-9);
        assertEquals(0.016, var_cur.recvData.RMS_EY, 1e-9);
        assertEquals(0.025, var_cur.recvData.RMS_V, 1e-9);
        assertEquals(1.6, var_cur.recvData.PDOP, 1e-9);
        assertEquals(0.8, var_cur.recvData.HDOP, 1e-9);
        // An RMC course of 90.0 degrees is stored in radians: π/2.
        assertEquals(Math.PI / 2, var_cur.azimut, 1e-9);

        variable.Setup.AT = new lib.Cs.Recever().getAnt(0);             // S5N: DOP 와 RMS 는 $PSIC,PST 에서만
        p.NMEA("$GPGSA,A,3,27,08,,,,,,,,,,,2.6,1.8,1.4*37", variable.CurJob.coord.geoid);
        // PDOP stays 1.6 from the earlier GSA, so under this antenna the 2.6 in this GSA is
        // ignored.
        assertEquals(1.6, var_cur.recvData.PDOP, 1e-9);

        p.NMEA("$GPGGA,123521,1202.6000,S,07701.7000,W,1,08,0.9,150.0,M,20.0,M,,*4D", variable.CurJob.coord.geoid);   // 남위·서경
        // S and W hemispheres make the values negative: 1202.6000 S gives −(12 + 2.6/60) ≈
        // −12.043333.
        assertEquals(-(12 + 2.6 / 60), var_cur.recvData.Lat, 1e-9);
        assertEquals(-(77 + 1.7 / 60), var_cur.recvData.Lon, 1e-9);

        p.NMEA("$GPGGA,123520,,,,,0,00,,,M,,M,,*61", variable.CurJob.coord.geoid);   // 위치 없음
        assertEquals(0, var_cur.recvData.Lat, 0);
        assertEquals(0, var_cur.recvData.Solution);
        // A GGA line with no fix clears the position, the solution and the stored GGA line.
        assertEquals("", var_System.GPS_GGA);
    }

    @Test
    public void gsvSetIsPublishedWhenNextGpsCycleStarts() {
        GSV_Paser g = new GSV_Paser();
        // A GPS cycle has two messages: four satellites in the first, one in the second.
        g.Parser("$GPGSV,2,1,05,27,84,228,48,08,49,226,46,23,34,249,44,31,16,136,39*71".split(","));
        g.Parser("$GPGSV,2,2,05,26,42,069,44*41".split(","));
        g.Parser("$GLGSV,1,1,01,81,27,191,42*57".split(","));
        assertEquals(0, g.SVs_GPGL_complete.size());                  // 아직 한 주기가 끝나지 않았다
        // The next GPGSV message 1 starts a new cycle, and only then is the previous set
        // published: 5 GPS + 1 GLONASS = 6.
        g.Parser("$GPGSV,2,1,05,27,84,228,48,08,49,226,46,23,34,249,44,31,16,136,39*71".split(","));
        assertEquals(6, g.SVs_GPGL_complete.size());
        assertEquals(6, var_cur.nTotal_Sat_Qty);
        // Index 5 is the GLONASS satellite because GPS entries come first in the published list.
        Satellite gl = g.SVs_GPGL_complete.get(5);
        assertEquals(1, gl.GPGL);                                      // GLONASS
        assertEquals(81, gl.PRN);
        // The SNR field is "42*57" on the wire, so it parses as 42 only if the checksum is
        // removed.
        assertEquals(42, gl.SNR);                                      // 체크섬을 떼고 읽었다
        assertEquals(26, g.SVs_GPGL_complete.get(4).PRN);
        // The azimuth field "069" is read as the integer 69.
        assertEquals(69, g.SVs_GPGL_complete.get(4).Azimuth);
    }
}
