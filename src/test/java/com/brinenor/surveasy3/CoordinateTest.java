/*
 * Checks coordinate handling at two levels. Through the job menu, choosing an origin, datum or
 * geoid must rewrite every stored point. Directly, the app's Coord projections and datum shift
 * must agree with proj4j. project() is the common reference and turns WGS84 latitude and longitude
 * into {N, E} for any proj4 definition. The last test stores a point record in SQLite, inspects
 * the raw row, and reads it back together with a legacy plain row.
 */
package com.brinenor.surveasy3;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brinenor.surveasy3.Main.A1_MainActivity;
import com.brinenor.surveasy3.Main.B_Job_Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.CoordinateTransformFactory;
import org.locationtech.proj4j.ProjCoordinate;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.List;

import lib.DB.FileDBQueryManager;
import lib.Method.Coord_Sys.Coord;
import lib.Method.Coord_Sys.EPSG;
import lib.Method.Data;
import lib.Utill.Utillity;
import lib.var.variable;

import static com.brinenor.surveasy3.JobSetup.*;
import static com.brinenor.surveasy3.JobSteps.*;
import static org.junit.Assert.*;

/** 좌표계: 타원체·원점과 지오이드를 고르면 모든 측점이 다시 계산된다. 투영, 측지계 변환, 측점 기록 암호화. */
@RunWith(RobolectricTestRunner.class)
public class CoordinateTest {

    static final String WGS84 = "+proj=longlat +datum=WGS84 +no_defs";
    /** EPSG:5187 (GRS80 동부원점) */
    static final String EAST_BELT = "+proj=tmerc +lat_0=38 +lon_0=129 +k=1 +x_0=200000 +y_0=600000 +ellps=GRS80 +units=m +no_defs";
    /** Bessel 동부원점 (10.405" 보정 경도, 가산 500000) 과 앱의 7 변수 */
    static final String BESSEL_EAST = "+proj=tmerc +lat_0=38 +lon_0=129.00289 +k=1 +x_0=200000 +y_0=500000 +ellps=bessel"
            + " +towgs84=-115.80,474.99,674.11,1.16,-2.31,-1.63,6.43 +units=m +no_defs";

    /** proj4j 로 직접 위경도(WGS84)를 투영한다: {N, E}. */
    static double[] project(String to, double lat, double lon) {
        // proj4j takes x as longitude and y as latitude. The input is therefore built as (lon,
        // lat) and the result is returned swapped as {y, x}.
        CRSFactory f = new CRSFactory();
        ProjCoordinate out = new ProjCoordinate();
        new CoordinateTransformFactory().createTransform(f.createFromParameters("wgs", WGS84), f.createFromParameters("to", to))
                .transform(new ProjCoordinate(lon, lat), out);
        return new double[]{out.y, out.x};
    }

    /**
     * Requires the job menu to be back on screen before the caller inspects the points.
     */
    static void choose(A1_MainActivity a, int menu, int group, int index, int ok) {
        tap(a, menu);
        ((RadioGroup) a.findViewById(group)).getChildAt(index).performClick();
        tap(a, ok);
        assertTrue(showing(a, B_Job_Menu.class));
    }

    @Test
    public void job12_choosingOriginAndDatumRecomputesEveryPoint() throws Exception {
        session("C", 0, 1, 0, "");
        storePoint("C", "P1", 37.5, 129.2, 55.0);
        storePoint("C", "P2", 36.9, 128.6, 120.0);
        A1_MainActivity a = Device.behindGate();

        // Origin index 2 must match the GRS80 east belt, and Elev_Origin must stay equal to
        // H_origin.
        choose(a, R.id.btn_projection_list, R.id.set_origin, 2, R.id.origin_ok);
        for (Data.PointClass p : points("C")) {
            double[] ne = project(EAST_BELT, p.Lat, p.Lon);
            assertEquals(ne[0], p.NX, 0.001);
            assertEquals(ne[1], p.EY, 0.001);
            assertEquals(p.H_origin, p.Elev_Origin, 1e-9);
        }
        // Datum index 2 switches to Bessel on the east belt. The 1 cm bound leaves room between
        // the app's seven-parameter shift and proj4j's.
        choose(a, R.id.btn_ellipsoid_list, R.id.rg_datum, 2, R.id.datum_ok);
        for (Data.PointClass p : points("C")) {
            double[] ne = project(BESSEL_EAST, p.Lat, p.Lon);
            assertEquals(ne[0], p.NX, 0.01);
            assertEquals(ne[1], p.EY, 0.01);
        }
        assertEquals("Bessel (TM)", ((TextView) a.findViewById(R.id.tv_ellips)).getText().toString());
    }

    /** KNG14 격자(북쪽 줄부터, 368x368, mm 정수)의 한 마디 값. */
    static double kng14Node(int k, int j) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("Geoid/KNG14.geoid")) {
            DataInputStream d = new DataInputStream(in);
            // Values are little-endian 32-bit millimetres with the northern row first, so row k
            // counted from the south starts (367 - k) * 368 values in. Node (0, 0), for example,
            // sits at byte 540224.
            d.skipBytes(((367 - k) * 368 + j) * 4);
            return Integer.reverseBytes(d.readInt()) / 1000.0;
        }
    }

    @Test
    public void job13_choosingGeoidRecomputesElevations() throws Exception {
        session("G", 0, 1, 0, "");
        // These are 33° and 125° plus 275 and 122 steps of 0.01636°, the same node kng14Node(275,
        // 122) reads. P1 therefore lands on that node, at lat 37.499 and lon about 126.99592.
        double lat = 33 + 275 * 0.01636, lon = 125 + 122 * 0.01636;
        storePoint("G", "P1", lat, lon, 80.0);
        // 격자 왼쪽 끝보다 서쪽의 점
        storePoint("G", "P2", lat, 124.9, 80.0);
        A1_MainActivity a = Device.behindGate();

        choose(a, R.id.btn_geoid_list, R.id.rg_geoid, 1, R.id.geoid_ok);
        double n = kng14Node(275, 122);
        assertTrue(n > 15 && n < 35);
        assertEquals(80.0 - n, points("G").get(0).Elev_Origin, 0.001);
        // P2, west of the grid, is expected to take the height of node (0, 0).
        assertEquals(80.0 - kng14Node(0, 0), points("G").get(1).Elev_Origin, 0.001);
        choose(a, R.id.btn_geoid_list, R.id.rg_geoid, 0, R.id.geoid_ok);
        assertEquals(80.0, points("G").get(0).Elev_Origin, 1e-9);
    }

    /** 측지계 변환: WGS84 위경도 -> Bessel TM (Coord, 7 변수) -> GRS80 TM (DoConvertBessel_to_Grs80_Point) 이 바로 투영한 GRS80 TM 과 같다. */
    @Test
    public void datumShiftBesselGrs80ThereAndBack() {
        EPSG e = new EPSG();
        double lat = 37.2, lon = 127.3;
        Coord bessel = new Coord();
        bessel.set_Parameter(e.KOR_OLD[1], 2);
        bessel.DoConvertLatLonToPoint(lat, lon, 60.0);
        // The reference reuses BESSEL_EAST with its central meridian moved two degrees west, onto
        // the central belt.
        double[] ne = project(BESSEL_EAST.replace("129.00289", "127.00289"), lat, lon);
        assertEquals(ne[0], bessel.getNx(), 0.01);
        assertEquals(ne[1], bessel.getEy(), 0.01);

        variable.CurJob = new Data().ResetJobClass();
        variable.CurJob.coord.coord_set.nProjection_TM_Index = 1;
        variable.CurJob.coord.set_Coord();
        double[] back = variable.CurJob.coord.coord.DoConvertBessel_to_Grs80_Point(bessel.getNx(), bessel.getEy());
        double[] direct = project(e.KOR[1], lat, lon);
        assertEquals(direct[0], back[0], 0.01);
        assertEquals(direct[1], back[1], 0.01);
        // 두 측지계의 차: 가산 북 100 km 에 수백 m 의 측지계 이동
        assertEquals(100000, back[0] - bessel.getNx(), 1000);
    }

    /** 투영: 한 점을 GRS80 중부원점(EPSG:5186)과 UTM 52N(EPSG:32652)으로 보내고 다시 위경도로. */
    @Test
    public void projectionInTwoSystemsThereAndBack() {
        EPSG e = new EPSG();
        Coord tm = new Coord();
        tm.set_Parameter(e.KOR[1], 0);
        tm.DoConvertLatLonToPoint(38, 127, 0);
        // (38°, 127°) is the central belt's origin, so it maps to the false origin N 600000, E
        // 200000.
        assertEquals(600000, tm.getNx(), 0.001);
        assertEquals(200000, tm.getEy(), 0.001);

        Coord utm = new Coord();
        utm.set_Parameter(e.UTM[51], 1);
        utm.DoConvertLatLonToPoint(36.0, 129.0, 0);
        // 129°E is the central meridian of zone 52, where easting equals the UTM false easting.
        assertEquals(500000, utm.getEy(), 0.001);

        for (Coord c : new Coord[]{tm, utm}) {
            c.DoConvertLatLonToPoint(37.56, 126.97, 0);
            c.DoConvertPointToLatLon(c.getNx(), c.getEy());
            assertEquals(37.56, c.getLat(), 1e-9);
            assertEquals(126.97, c.getLon(), 1e-9);
        }
        double[] ne = project("+proj=utm +zone=52 +datum=WGS84 +units=m +no_defs", 37.56, 126.97);
        utm.DoConvertLatLonToPoint(37.56, 126.97, 0);
        assertEquals(ne[0], utm.getNx(), 0.001);
        assertEquals(ne[1], utm.getEy(), 0.001);
    }

    /** 측점 기록: toString -> Encrypt_Dat -> DB -> Decrypt_Dat -> set, 그리고 옛 쉼표 평문 기록도 읽힌다. */
    @Test
    public void pointRecordEncryptedInDbAndReadBack() throws Exception {
        Device.prepare();
        Data.PointClass pt = new Data().ResetPointClass();
        pt.PointName = "기준점7";
        pt.PCode = "도로";
        pt.CodeMemo = "메모";
        pt.SurType = 1;
        pt.NX = 552345.678;
        pt.EY = 198765.432;
        pt.Elev_Origin = 45.5;
        pt.Lat = 37.123456789012;
        pt.Lon = 127.123456789012;
        pt.H_origin = 70.25;
        pt.RefName = "T1";
        pt.Sat_Qty = 14;
        pt.RegDate = 1700000000123L;
        pt.Solution = 4;
        pt.Epoch = 9;
        pt.Tilt_dz = 0.012;
        pt.VRSID = "V9";
        pt.MountPoint = "VRS-RTCM32";
        pt.STDLayer = "F0010000";
        String dir = file("Job/E").getPath() + "/";
        String record = pt.toString();
        FileDBQueryManager db = new FileDBQueryManager(dir, "E.data");
        db.addDataItem(RuntimeEnvironment.getApplication(), pt);
        SQLiteDatabase raw = SQLiteDatabase.openDatabase(dir + "E.data", null, SQLiteDatabase.OPEN_READWRITE);
        Cursor c = raw.rawQuery("SELECT SerNo, DataB FROM GPS_DATA", null);
        assertTrue(c.moveToFirst());
        // SerNo is copied from the row, so the later toString comparison includes the number the
        // database assigned.
        pt.SerNo = c.getInt(0);
        String stored = c.getString(1);
        c.close();
        // The stored DataB shows neither the name nor the N digits in clear, yet it decrypts to
        // exactly the toString record.
        assertFalse(stored.contains("기준점7") || stored.contains("552345"));
        assertEquals(record, new Utillity().Decrypt_Dat(stored));
        // A legacy comma record inserted without encryption must still be parsed on read.
        raw.execSQL("INSERT INTO GPS_DATA(DataB) VALUES(?)", new Object[]{"0,옛점,Point,1.5,,0,1.0,2.0,3.0,37,127,4,0,,0,0,0,0,0,0,0,0,0,0,0,4,,1,0,0,0"});
        raw.close();

        List<Data.PointClass> back = db.getDataList(RuntimeEnvironment.getApplication());
        assertEquals(pt.toString(), back.get(0).toString());
        assertEquals("옛점", back.get(1).PointName);
        assertEquals(2.0, back.get(1).EY, 0);
    }
}
