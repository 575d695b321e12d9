/*
 * Drives site calibration through the app's screens and also checks the fitting code directly.
 * Every pair comes from one similarity transform, known(), applied to the fixed measured points in
 * MEAS, with small offsets added to chosen known points. Expected residuals and transformed
 * coordinates therefore follow from that transform. The screen tests start from Device.behindGate
 * and walk the menus with calibrationMenu, pick and tap, then compare the files written under
 * Calibration and the job folder with what the screen lists. The direct tests feed pairs to
 * Calc_Calibration and var_coord.setCalib.
 */
package com.brinenor.surveasy3;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brinenor.surveasy3.Main.A1_MainActivity;
import com.brinenor.surveasy3.Main.B_Job_Menu;
import com.brinenor.surveasy3.Main.D1_Calibration_Select;
import com.brinenor.surveasy3.Main.D7_Calibration_Detail;
import com.brinenor.surveasy3.Main.E7_calibration_Pair_Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lib.Method.Calc_Calibration;
import lib.Method.Data;
import lib.var.var_System;
import lib.var.var_coord;
import lib.var.var_cur;
import lib.var.var_state;
import lib.var.variable;

import static com.brinenor.surveasy3.JobSetup.*;
import static com.brinenor.surveasy3.JobSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** 현장 보정(Calibration): 만들기, 수신기로 측정점 관측, 적용·해제·삭제, 그리고 맞춤과 잔차의 규칙. */
@RunWith(RobolectricTestRunner.class)
public class CalibrationTest {

    /** 측정 -> 기지 닮음변환: 40" 회전, 축척 1.00002, 측정 중심 (544000, 244000) 을 (544100, 243950) 으로. */
    static double[] known(double n, double e) {
        // th is 40 arc-seconds in radians, about 1.939e-4, and the centre (544000, 244000) maps
        // exactly to (544100, 243950). Example: (545000, 244100) gives dn 1000 and de 100, and
        // maps to about (545100.0006, 244050.196).
        double th = Math.toRadians(40 / 3600.0), s = 1.00002;
        double dn = n - 544000, de = e - 244000;
        return new double[]{544100 + s * (Math.cos(th) * dn - Math.sin(th) * de),
                243950 + s * (Math.sin(th) * dn + Math.cos(th) * de)};
    }

    /** EPSG:5186 (GRS80 중부원점) */
    static final String CENTRAL_BELT = "+proj=tmerc +lat_0=38 +lon_0=127 +k=1 +x_0=200000 +y_0=600000 +ellps=GRS80 +units=m +no_defs";

    static final double[][] MEAS = {{544000, 244000}, {545000, 244100}, {544300, 245200}, {543500, 244900}};

    /**
     * The known point sits exactly at known(MEAS[i]) plus (dn, de), so any nonzero residual comes
     * only from those offsets. h and v choose whether the pair takes part in the horizontal and
     * the vertical fit.
     */
    static Data.CalibrationClass pair(int i, double dn, double de, boolean h, boolean v) {
        Data.CalibrationClass c = new Data().ResetCalibrationClass();
        double[] k = known(MEAS[i][0], MEAS[i][1]);
        c.Known_Pt.Name = "K" + (i + 1);
        c.Known_Pt.NX = k[0] + dn;
        c.Known_Pt.EY = k[1] + de;
        c.Meas_Pt.Name = "M" + (i + 1);
        c.Meas_Pt.NX = MEAS[i][0];
        c.Meas_Pt.EY = MEAS[i][1];
        c.isUseH = h;
        c.isUseV = v;
        return c;
    }

    /**
     * Clicks the given item of the calibration menu dialog. As these tests use it, item 0 starts a
     * new calibration on the detail screen, item 1 clears the job's calibration, and item 2 opens
     * the list of saved calibration files.
     */
    static void calibrationMenu(A1_MainActivity a, int item) {
        tap(a, R.id.btn_calibration_list);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle();
    }

    static void newCalibration(A1_MainActivity a, String name) {
        calibrationMenu(a, 0);
        assertTrue(showing(a, D7_Calibration_Detail.class));
        dialogOk(name);
        until(() -> name.equals(((TextView) a.findViewById(R.id.cali_name)).getText().toString()));
    }

    /** 점 목록(E4)에서 position 번째 점을 고른다. */
    static void pick(A1_MainActivity a, int position) {
        ListView lv = a.findViewById(R.id.lib_view_lv_list);
        // Waits until the adapter holds more than position rows, since the list may fill after the
        // tap that opened it. performItemClick with a null view still reaches the item listener
        // with that position.
        until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > position);
        lv.performItemClick(null, position, position);
        idle();
    }

    /** 화면을 폰 크기로 배치해 목록의 줄(getView)이 그려지게 한다. */
    static void layout(A1_MainActivity a) {
        // A ListView creates no child rows without a measure and layout pass, so without this step
        // getChildAt in job14 would return null. The 2560 px height leaves room for every row.
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2560, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 2560);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void job14_buildsCalibrationFromPairs() throws Exception {
        session("K", 0, 1, 0, "");
        StringBuilder csv = new StringBuilder();
        // Writes K1 to K3 first and M1 to M3 after them into one file. In the picker, K(i+1) is
        // therefore row i and M(i+1) is row 3 + i. Only K3 is offset, by (0.03, -0.02).
        for (int i = 0; i < 3; i++) {
            Data.CalibrationClass p = pair(i, i == 2 ? 0.03 : 0, i == 2 ? -0.02 : 0, true, true);
            csv.append(String.format("K%d,%.4f,%.4f,%.3f,,0\r\n", i + 1, p.Known_Pt.NX, p.Known_Pt.EY, 20.0 + i));
        }
        for (int i = 0; i < 3; i++)
            csv.append(String.format("M%d,%.4f,%.4f,%.3f,,0\r\n", i + 1, MEAS[i][0], MEAS[i][1], 21.5 + i * 1.1));
        write("Job/K/Pts.csv", csv.toString(), MS949);
        var_cur.nSelectedKnownGroupIndex = 0;
        var_cur.nSelectedMeasGroupIndex = 0;
        A1_MainActivity a = Device.behindGate();

        newCalibration(a, "site1");
        // Each pass adds one pair: add opens the pair screen, the known picker takes row i, the
        // measured picker takes row 3 + i, and ok returns to the detail screen.
        for (int i = 0; i < 3; i++) {
            tap(a, R.id.add);
            tap(a, R.id.kown_pt_list);
            if (i == 0) {                                               // 그룹 창을 다시 열어 누르지 않고 확인하면 고른 그룹 그대로
                tap(a, R.id.subtitle_list);
                GnssDevice.pick(1);
                tap(a, R.id.subtitle_list);
                tapDialog(R.id.ok);
                assertEquals(a.getString(R.string.result_data), ((TextView) a.findViewById(R.id.subtitle_title)).getText().toString());
                tap(a, R.id.subtitle_list);
                GnssDevice.pick(0);
            }
            pick(a, i);
            tap(a, R.id.meas_pt_list);
            pick(a, 3 + i);
            tap(a, R.id.ok);
            assertTrue(showing(a, D7_Calibration_Detail.class));
        }
        ListView lv = a.findViewById(R.id.lv_new_local_pair_pts);
        until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
        layout(a);
        tap(a, R.id.save);
        assertTrue(showing(a, D1_Calibration_Select.class));

        // The library file holds the three pair lines and then the trailer line. The job copy puts
        // the same trailer first, followed by the identical three lines.
        List<String> cal = lines("Calibration/site1.cal");
        assertEquals(4, cal.size());
        assertEquals("*,0,1", cal.get(3));
        List<String> job = lines("Job/K/site1.cal");
        assertEquals("*,0,1", job.get(0));
        assertEquals(cal.subList(0, 3), job.subList(1, 4));
        double sumN = 0, sumE = 0;
        // Field 0 is the known name, field 3 the measured name, field 4 the measured N to three
        // decimals, and fields 10 to 12 the residuals. Those residuals must match the text of the
        // matching list row.
        for (int i = 0; i < 3; i++) {
            String[] f = cal.get(i).split(",");
            assertEquals("K" + (i + 1), f[0]);
            assertEquals("M" + (i + 1), f[3]);
            assertEquals(String.format("%.3f", MEAS[i][0]), f[4]);
            View row = lv.getChildAt(i);
            assertEquals(f[10], text(row, R.id.tv_error_nx));
            assertEquals(f[11], text(row, R.id.tv_error_ey));
            assertEquals(f[12], text(row, R.id.tv_error_v));
            sumN += Double.parseDouble(f[10]);
            sumE += Double.parseDouble(f[11]);
        }
        // K3 carries the only offset, so its N residual is nonzero. The least-squares fit spreads
        // that offset so that the N and E residuals each still sum to zero, within three-decimal
        // rounding.
        assertNotEquals("0.000", cal.get(2).split(",")[10]);
        assertEquals(0, sumN, 0.002);
        assertEquals(0, sumE, 0.002);
    }

    /**
     * Delivers one NMEA sentence as the receiver link does: an explicit broadcast to this package
     * with action Read_BT_DATA and the text in extra msg.
     */
    static void nmea(String s) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("Read_BT_DATA")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtra("msg", s));
    }

    @Test
    public void job15_observesCalibrationPointWithReceiver() throws Exception {
        session("K", 0, 1, 0, "");
        var_System.Tilt_On = false;
        A1_MainActivity a = Device.behindGate();
        // 수신기 표시를 길게 누르면 TEST 수신기(GPS_Maker 100)로 연결된다; 위치는 앱의 방송(Read_BT_DATA)으로 온다
        a.findViewById(R.id.title_ll_recever).performLongClick();
        Device.idle(1);
        newCalibration(a, "obs");
        tap(a, R.id.add);
        assertTrue(showing(a, E7_calibration_Pair_Point.class));
        type(a, R.id.et_epoch, "3");
        type(a, R.id.et_ant_h, "1.5");
        tap(a, R.id.meas_pt_surv);
        dialogOk("C1");

        double an = 0, ae = 0;
        for (int i = 0; i < 3; i++) {
            // Latitude minutes rise by 0.006 per epoch. The format 37%010.7f writes degrees and
            // then a ten-character minutes field, for example 3730.0000000 when i is 0, which is
            // the ddmm.mmmmmmm layout of GGA. Longitude stays fixed at 127°30'.
            double min = 30.0 + 0.006 * i;
            nmea(String.format("$GPGGA,005802.00,37%010.7f,N,12730.0000000,E,4,12,0.8,30.000,M,25.000,M,1.0,0000*00", min));
            nmea("$GPGSA,A,3,01,02,03,04,05,06,07,08,09,10,11,12,1.2,0.8,1.0*00");
            nmea("$GPGST,005802.00,0.5,0.01,0.01,0,0.01,0.01,0.02*00");
            idle();
            // The expected N and E are the mean of the three fixes projected to the central belt,
            // because three epochs were requested.
            double[] ne = CoordinateTest.project(CENTRAL_BELT, 37 + min / 60, 127.5);
            an += ne[0] / 3;
            ae += ne[1] / 3;
            if (i < 2) Thread.sleep(1000); // 화면은 (실제 시간) 950 ms 마다 한 에포크를 받는다
        }
        String shown = ((TextView) a.findViewById(R.id.tv_measPt_no)).getText().toString();
        assertEquals(String.format("C1\n%.3f\n%.3f\n53.400", an, ae), shown);
        assertEquals(Arrays.asList(String.format("C1,%.3f,%.3f,53.400,,0", an, ae)), lines("Job/K/Calibration.csv"));
        // doBTConn is a static flag, so it is reset here to keep the connection state from
        // carrying into later tests.
        var_state.doBTConn = false;
    }

    /** 기지 = 측정을 닮음변환 known() 으로 옮긴 3점 보정 파일 (수평만). */
    static void siteCalibration(String job) throws Exception {
        // The same three horizontal-only pair lines go into the library copy, ending with the
        // trailer, and into the job copy, starting with it. old.cal in the job holds only the
        // trailer.
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < 3; i++) s.append(pair(i, 0, 0, true, false).ToString());
        write("Calibration/site.cal", s + "*,0,1\r\n", MS949);
        write("Job/" + job + "/site.cal", "*,0,1\r\n" + s, MS949);
        write("Job/" + job + "/old.cal", "*,0,1\r\n", MS949);
    }

    @Test
    public void job16_appliesReleasesAndDeletesCalibration() throws Exception {
        session("K", 0, 1, 2, "");
        siteCalibration("K");
        storePoint("K", "P1", 37.5, 127.5, 60);
        A1_MainActivity a = Device.behindGate();
        double[] plain = CoordinateTest.project(CENTRAL_BELT, 37.5, 127.5);
        double[] cal = known(plain[0], plain[1]);

        calibrationMenu(a, 2);
        ListView lv = a.findViewById(R.id.lv_local);
        until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
        tap(a, R.id.apply_calib);
        assertTrue(showing(a, B_Job_Menu.class));
        assertEquals("site", variable.CurJob.coord.Local_Name);
        assertEquals("site", ((TextView) a.findViewById(R.id.tv_local_name)).getText().toString());
        Data.PointClass p = points("K").get(0);
        // A 5 mm bound is enough because the three pairs are exact, so the fitted transform
        // reproduces known().
        assertEquals(cal[0], p.NX, 0.005);
        assertEquals(cal[1], p.EY, 0.005);
        // Applying site removes the job's other calibration file and keeps site.cal as trailer
        // plus three pair lines.
        assertFalse(file("Job/K/old.cal").exists());
        assertEquals("*,0,1", lines("Job/K/site.cal").get(0));
        assertEquals(4, lines("Job/K/site.cal").size());

        // Item 1 clears the calibration: the local name becomes empty and the point returns to its
        // plain projection.
        calibrationMenu(a, 1);
        assertEquals("", variable.CurJob.coord.Local_Name);
        p = points("K").get(0);
        assertEquals(plain[0], p.NX, 0.001);
        assertEquals(plain[1], p.EY, 0.001);

        calibrationMenu(a, 2);
        until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
        tap(a, R.id.delete_calib);
        dialogOk(null);
        until(() -> !file("Calibration/site.cal").exists());
    }

    /** 3점 이상: 최소제곱 닮음변환. 잔차(기지 - 변환된 측정)는 정규방정식을 만족하고, var_coord 가 같은 변환을 건다. */
    @Test
    public void helmertFitFromThreeOrMorePairs() {
        ArrayList<Data.CalibrationClass> l = new ArrayList<>();
        // Only pair 2 is offset in N, by 0.04, and pair 4 in E, by -0.03, so no similarity passes
        // through all four points.
        for (int i = 0; i < 4; i++) l.add(pair(i, i == 1 ? 0.04 : 0, i == 3 ? -0.03 : 0, true, false));
        Calc_Calibration c = new Calc_Calibration();
        c.Calc_Data_local(l);
        assertEquals(4, c.LocCount);
        // The centroid of the measured points is (544200, 244550); x and y below are reduced to
        // it.
        double cn = 0, ce = 0;
        for (double[] m : MEAS) {
            cn += m[0] / 4;
            ce += m[1] / 4;
        }
        double sN = 0, sE = 0, sA = 0, sB = 0;
        for (int i = 0; i < 4; i++) {
            Data.CalibrationClass p = l.get(i);
            double x = MEAS[i][0] - cn, y = MEAS[i][1] - ce;
            sN += p.rN;
            sE += p.rE;
            // These four sums are the normal equations of N = a·x - b·y + tN and E = b·x + a·y +
            // tE, taken with respect to tN, tE, a and b, and each is zero at the least-squares
            // minimum. The looser 1e-3 bound on sA and sB reflects lever arms of hundreds of
            // metres.
            sA += p.rN * x + p.rE * y;
            sB += p.rE * x - p.rN * y;
            assertEquals(Math.hypot(p.rN, p.rE), p.rH, 1e-12);
        }
        assertEquals(0, sN, 1e-6);
        assertEquals(0, sE, 1e-6);
        assertEquals(0, sA, 1e-3);
        assertEquals(0, sB, 1e-3);

        var_coord vc = new var_coord();
        variable.CurJob.coord = vc;
        vc.setCalib(l, RuntimeEnvironment.getApplication().getResources());
        // Type 1 is reported here. Its transform maps each measured point to known minus residual,
        // which shows that a residual is known minus transformed measured.
        assertEquals(1, vc.calibration.nType_1Helmert);
        for (Data.CalibrationClass p : l) {
            assertEquals(p.Known_Pt.NX - p.rN, vc.calibration.getNX(p.Meas_Pt.NX, p.Meas_Pt.EY), 1e-6);
            assertEquals(p.Known_Pt.EY - p.rE, vc.calibration.getEY(p.Meas_Pt.NX, p.Meas_Pt.EY), 1e-6);
        }
    }

    /** 2점: 정확히 맞고 형식 2, 1점: 이동량만 (형식 3), 수평에 안 쓰는 점도 잔차를 받는다. */
    @Test
    public void twoPointAndOnePointFits() {
        // Two exact pairs give four equations for four unknowns, so the fit is exact: type 2 with
        // zero residuals.
        ArrayList<Data.CalibrationClass> l = new ArrayList<>(Arrays.asList(pair(0, 0, 0, true, false), pair(1, 0, 0, true, false)));
        var_coord vc = new var_coord();
        variable.CurJob.coord = vc;
        vc.setCalib(l, RuntimeEnvironment.getApplication().getResources());
        assertEquals(2, vc.calibration.nType_1Helmert);
        for (Data.CalibrationClass p : l) {
            assertEquals(0, p.rN, 1e-6);
            assertEquals(0, p.rE, 1e-6);
        }

        // Only pair 1 is horizontal, so the fit is a pure shift (type 3) of (100, -50). Pair 2 is
        // excluded yet still gets a residual: rN ≈ 545100.0006 - 545100 = 0.0006 and rE ≈
        // 244050.196 - 244050 = 0.196.
        l = new ArrayList<>(Arrays.asList(pair(0, 0, 0, true, false), pair(1, 0, 0, false, false)));
        vc.setCalib(l, RuntimeEnvironment.getApplication().getResources());
        assertEquals(3, vc.calibration.nType_1Helmert);
        double dn = l.get(0).Known_Pt.NX - MEAS[0][0], de = l.get(0).Known_Pt.EY - MEAS[0][1];
        assertEquals(MEAS[2][0] + dn, vc.calibration.getNX(MEAS[2][0], MEAS[2][1]), 1e-9);
        assertEquals(MEAS[2][1] + de, vc.calibration.getEY(MEAS[2][0], MEAS[2][1]), 1e-9);
        assertEquals(0, l.get(0).rH, 1e-9);
        assertEquals(l.get(1).Known_Pt.NX - (MEAS[1][0] + dn), l.get(1).rN, 1e-9);
    }

    /** 지오이드 보정면: 측정표고 - 기지표고 = a*N + b*E + c 인 점들이면 잔차 0, 지오이드고에 그 면이 더해진다. */
    @Test
    public void geoidPlaneFromVerticalPairs() {
        // For count 1, the point at (544100, 243950) gets 10.882 - 2.4395 + 0.7 = 9.1425, so its
        // measured elevation is 39.1425. Each of one, two and three vertical pairs must give type
        // 3 and zero rV.
        double a = 2e-5, b = -1e-5, c0 = 0.7;
        for (int count = 1; count <= 3; count++) {
            ArrayList<Data.CalibrationClass> l = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                Data.CalibrationClass p = pair(i, 0, 0, false, true);
                p.Known_Pt.Elev = 30 + i;
                p.Meas_Pt.Elev = p.Known_Pt.Elev + a * p.Known_Pt.NX + b * p.Known_Pt.EY + c0;
                l.add(p);
            }
            var_coord vc = new var_coord();
            variable.CurJob.coord = vc;
            vc.setCalib(l, RuntimeEnvironment.getApplication().getResources());
            assertEquals(3, vc.geoid_type_index);
            for (Data.CalibrationClass p : l) assertEquals(0, p.rV, 1e-6);
            // 평면을 다시 만든 점들에서는 면의 값이 차와 같다
            Data.CalibrationClass p0 = l.get(count - 1);
            // Subtracts the same evaluation made with type 2, which leaves only what the fitted
            // plane adds at the last point.
            double plane = vc.geoid.getGeoidH(37.5, 127.5, p0.Known_Pt.NX, p0.Known_Pt.EY);
            vc.geoid_type_index = 2;
            plane -= vc.geoid.getGeoidH(37.5, 127.5, p0.Known_Pt.NX, p0.Known_Pt.EY);
            assertEquals(p0.Meas_Pt.Elev - p0.Known_Pt.Elev, plane, 1e-6);
        }
    }

    /** 화면이 막는 실수: 고를 보정이 없을 때 적용, 같은 보정 이름, 빈 쌍 저장, 좌표 없는 기지점. */
    @Test
    public void mistakesAreRefused() throws Exception {
        session("K", 0, 1, 2, "");
        write("Calibration/used.cal", pair(0, 0, 0, true, false).ToString(), MS949);
        A1_MainActivity a = Device.behindGate();

        calibrationMenu(a, 2);
        // Waits for the list screen's loading dialog to close before tapping apply with no file
        // chosen.
        Dialog loading = ShadowDialog.getLatestDialog();
        until(() -> !loading.isShowing());
        tap(a, R.id.apply_calib);
        assertEquals("현장좌표변환 (Calibration) 파일이 선택되지 않았습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals("", variable.CurJob.coord.Local_Name);
        a.onBackPressed();
        idle();

        // A taken name shows set_name_same and leaves the name dialog open, so the next dialogOk
        // lands in that same dialog.
        calibrationMenu(a, 0);
        dialogOk("used");
        until(() -> a.getString(R.string.set_name_same).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        dialogOk("fresh");
        until(() -> "fresh".equals(((TextView) a.findViewById(R.id.cali_name)).getText().toString()));

        // Pressing ok with neither point chosen is refused: the pair screen stays and no
        // calibration file is written.
        tap(a, R.id.add);
        tap(a, R.id.ok);
        assertEquals(a.getString(R.string.input_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(showing(a, E7_calibration_Pair_Point.class));
        assertFalse(file("Calibration/fresh.cal").exists());

        // A known point that has a name but no coordinates is refused on save, and no
        // Calibration.csv appears.
        tap(a, R.id.kown_pt_input);
        type(a, R.id.lib_data_et_pointname, "K9");
        tap(a, R.id.lib_data_layout_save);
        Device.idle(1);
        until(() -> a.getString(R.string.msg_error_empty_input).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(file("Job/K/Calibration.csv").exists());
    }
}
