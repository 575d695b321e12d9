/*
 * Exercises job management end to end through the real activities, under Robolectric. Each test
 * first seeds storage as an earlier session would have left it, using JobSetup.session, jobIni,
 * storePoint and write. It then opens the app past the intro with Device.behindGate and drives the
 * screens with tap, type and pickJob. Finally it checks the resulting globals in variable and
 * var_System alongside the files under the app's storage folder. Tests share static app state in
 * one JVM, so each one resets what it depends on before launching, and job45 restores the receiver
 * stream it swaps in.
 */
package com.brinenor.surveasy3;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brinenor.surveasy3.Main.A1_MainActivity;
import com.brinenor.surveasy3.Main.A_Intro;
import com.brinenor.surveasy3.Main.B_Job_Menu;
import com.brinenor.surveasy3.Main.C4_Job_Manage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lib.Method.Data;
import lib.var.var_System;
import lib.var.var_stream;
import lib.var.variable;

import static com.brinenor.surveasy3.JobSetup.*;
import static com.brinenor.surveasy3.JobSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** 작업 관리: 첫 실행, 세션 복원과 옛 자료 변환, 새 작업, 작업 열기, 작업 삭제, 앱 종료. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    @Test
    public void job3_firstRunPreparesStorage() throws Exception {
        // Only the storage and permissions are prepared here; no Ini.sys or job exists yet, so
        // this is a true first run.
        Device.prepare();
        A1_MainActivity a = Robolectric.buildActivity(A1_MainActivity.class).setup().get();
        // The first activity A1 starts for a result is taken as the intro without checking its
        // request code. Building that intro is what creates the folders.
        Intent intro = shadowOf(a).getNextStartedActivityForResult().intent;
        Robolectric.buildActivity(A_Intro.class, intro).setup();

        // Each of the eight top-level folders must exist as a directory; the folder name doubles
        // as the assertion message so a failure says which one is missing.
        for (String d : new String[]{"Job", "Setting", "Calibration", "Road", "Backup", "Data_Transmission", "CSV", "DXF"})
            assertTrue(d, file(d).isDirectory());
        assertEquals(Arrays.asList("*목록,코드,메모,표준레이어,색", "기본,Point,점,Point,0"), lines("Setting/PointCode.pcd"));
    }

    /** 옛 .dat 한 줄 (쉼표, PointClass.set 순서). */
    static String legacy(String name, double nx) {
        // Fields follow PointClass.set order; only the name and NX vary, so migrated rows can be
        // told apart by the pair name@NX.
        return "0," + name + ",Point,1.5,점,0," + nx + ",200000.0,50.0,37.5,127.0,75.0,0.1,,0,0,0,"
                + "0.01,0.01,0.01,0.02,1.2,0.8,12,1600000000000,4,,5,0,0,0";
    }

    @Test
    public void job4_restoresSessionAndMigratesOldData() throws Exception {
        // Arguments are job "old", TM index 2 and calibration name "site"; the asserts below check
        // that exactly these come back after startup.
        session("old", 0, 2, 0, "site");
        // 옛 DB: 평문 data 컬럼만 있다
        file("Job/old").mkdirs();
        // The pre-migration layout is a single plaintext data column, which the app is expected to
        // rewrite on open.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file("Job/old/old.data"), null);
        db.execSQL("CREATE TABLE GPS_DATA(SerNo INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT)");
        db.execSQL("INSERT INTO GPS_DATA(data) VALUES(?)", new Object[]{legacy("L1", 500001.0)});
        db.execSQL("INSERT INTO GPS_DATA(data) VALUES(?)", new Object[]{legacy("L2", 500002.0)});
        db.close();
        // 옛 .dat (주석 줄 포함)
        write("Job/old/old.dat", "*옛 결과\r\n" + legacy("측점1", 500003.0) + "\r\n" + legacy("측점2", 500004.0) + "\r\n", MS949);
        // 적용된 3점 보정: 측정점을 (100, -50) 옮기면 기지점
        write("Calibration/site.cal", "K1,500100.000,199950.000,M1,500000.000,200000.000,1,10.000,10.000,0,0,0,0\r\n"
                + "K2,501100.000,199950.000,M2,501000.000,200000.000,1,10.000,10.000,0,0,0,0\r\n"
                + "K3,500100.000,200950.000,M3,500000.000,201000.000,1,10.000,10.000,0,0,0,0\r\n*,0,2\r\n", MS949);

        // Startup alone must restore the session, load the calibration and migrate both the .dat
        // file and the database.
        Device.behindGate();

        assertEquals("old", variable.CurJob.Name);
        assertEquals("00:11:22:33:44:55", variable.Setup.BT_Mac);
        assertEquals(5, variable.Setup.Epoch);
        assertEquals("S5", variable.Setup.AT.Model);
        assertEquals(2, variable.CurJob.coord.coord_set.nProjection_TM_Index);
        assertTrue(variable.CurJob.coord.coord_set.CodeString.contains("+lon_0=129 "));
        assertEquals("site", variable.CurJob.coord.Local_Name);
        assertEquals(1, variable.CurJob.coord.calibration.nType_1Helmert);
        // With the calibration's shift of (100, -50), the input (500500, 200500) maps to
        // 500500+100 = 500600 and 200500-50 = 200450.
        assertEquals(500600.0, variable.CurJob.coord.calibration.getNX(500500, 200500), 1e-6);
        assertEquals(200450.0, variable.CurJob.coord.calibration.getEY(500500, 200500), 1e-6);

        // Once imported, the .dat file is removed, so restarting cannot import it a second time.
        assertFalse(file("Job/old/old.dat").exists());
        db = SQLiteDatabase.openDatabase(file("Job/old/old.data").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = db.rawQuery("SELECT * FROM GPS_DATA", null);
        // After migration the table has only SerNo and DataB. The next check confirms the first
        // row no longer holds the plaintext record.
        assertEquals(Arrays.asList("SerNo", "DataB"), Arrays.asList(c.getColumnNames()));
        assertFalse(c.moveToFirst() && c.getString(1).contains("L1,"));
        c.close();
        db.close();
        List<String> names = new ArrayList<>();
        for (Data.PointClass p : points("old")) names.add(p.PointName + "@" + p.NX);
        // The names are sorted so the check does not depend on the order in which the two sources
        // were stored.
        names.sort(null);
        assertEquals(Arrays.asList("L1@500001.0", "L2@500002.0", "측점1@500003.0", "측점2@500004.0"), names);
        assertTrue(var_System.Job_Path.endsWith("/Job/old"));
    }

    @Test
    public void job7_createsNewJob() throws Exception {
        session("A", 0, 1, 0, "site");
        A1_MainActivity a = Device.behindGate();
        // These values are deliberately altered before creating the job, so the asserts can show
        // that new-job creation resets them.
        variable.Setup.Condition_PDOP = 6;
        var_System.useStoreConditon = false;

        tap(a, R.id.btn_newJob);
        assertTrue(showing(a, C4_Job_Manage.class));
        createJob(a, "New1");

        assertEquals("New1", lines("Job/New1/New1.ini").get(0));
        assertEquals("New1", variable.CurJob.Name);
        assertTrue(var_System.Job_Path.endsWith("/Job/New1"));
        assertEquals("", variable.CurJob.coord.Local_Name);
        assertEquals(2, variable.CurJob.coord.geoid_type_index);
        assertEquals(-1, variable.CurJob.coord.calibration.nType_1Helmert);
        // The expected values match what session wrote into Ini.sys (3.000000, 0.030000, 0.050000,
        // 4), not the altered PDOP of 6.
        assertEquals(3, variable.Setup.Condition_PDOP, 0);
        assertEquals(0.03, variable.Setup.Condition_RMS_h, 0);
        assertEquals(0.05, variable.Setup.Condition_RMS_v, 0);
        assertEquals(4, variable.Setup.Condition_SOLUTION);
        assertTrue(var_System.useStoreConditon);
        assertEquals("New1", ((TextView) a.findViewById(R.id.tv_job_name)).getText().toString());
        // 작업 메뉴를 떠나면 .ini 가 다시 쓰이고, 새 작업은 만든 날짜를 그대로 가진다 (앞 작업 A 의 날짜가 아니다)
        long made = Long.parseLong(lines("Job/New1/New1.ini").get(1));
        tap(a, R.id.btn_job_list);
        // The one-second tolerance allows for the date being rewritten when the menu is left,
        // while still rejecting job A's 1600000000000.
        assertEquals(made, Long.parseLong(lines("Job/New1/New1.ini").get(1)), 1000);
    }

    /** 작업 목록에서 label 로 시작하는 단추를 고른다. */
    static void pickJob(A1_MainActivity a, String label) {
        // Button labels are the job name followed by its point count in brackets, for example B(2)
        // for two stored points.
        RadioGroup g = a.findViewById(R.id.rg_joblist);
        // The list can still be empty right after the tap, so the loop runs the looper until
        // buttons appear, for at most 10 seconds.
        until(() -> g.getChildCount() > 0);
        for (int i = 0; i < g.getChildCount(); i++) {
            RadioButton b = (RadioButton) g.getChildAt(i);
            if (b.getText().toString().equals(label)) {
                b.performClick();
                return;
            }
        }
        // Reached only when no button's text equals label exactly; a button whose label merely
        // starts with it is not matched.
        fail("목록에 없음: " + label);
    }

    @Test
    public void job8_opensJobFromList() throws Exception {
        session("A", 0, 1, 2, "");
        // Job B uses TM index 3, unlike A's index 1, so the projection check below proves B's own
        // settings were loaded.
        jobIni("B", 0, 3, 1, "");
        storePoint("B", "P1", 37.5, 130.5, 40);
        storePoint("B", "P2", 37.6, 130.6, 41);
        A1_MainActivity a = Device.behindGate();

        tap(a, R.id.btn_job_list);
        pickJob(a, "B(2)");
        tap(a, R.id.joblist_ok);

        assertTrue(showing(a, B_Job_Menu.class));
        assertEquals("B", variable.CurJob.Name);
        assertTrue(var_System.Job_Path.endsWith("/Job/B"));
        assertTrue(variable.CurJob.coord.coord_set.CodeString.contains("+lon_0=131 "));
        assertEquals(1, variable.CurJob.coord.geoid_type_index);
        assertEquals("B", ((TextView) a.findViewById(R.id.tv_job_name)).getText().toString());
        // 작업 메뉴를 떠나면 .ini 가 새 값(측점 수)으로 저장된다
        tap(a, R.id.btn_job_list);
        // jobIni wrote "0" on this line, and after two stored points it reads "2" once B is saved
        // on leaving the menu.
        assertEquals("2", lines("Job/B/B.ini").get(2));
    }

    @Test
    public void job9_deletesJobToBackup() throws Exception {
        session("A", 0, 1, 2, "");
        jobIni("B", 0, 1, 2, "");
        storePoint("B", "P1", 37.5, 127.0, 40);
        // A drawn-lines file is added so the test can check that the backup carries every file of
        // the job, not just .ini and .data.
        write("Job/B/Lines.Ln", "1,2,3,4,5,6,Point\r\n", MS949);
        A1_MainActivity a = Device.behindGate();

        tap(a, R.id.btn_job_list);
        pickJob(a, "B(1)");
        tap(a, R.id.joblist_del);

        assertFalse(file("Job/B").exists());
        // Deletion moves the folder into Backup rather than removing the data outright.
        assertTrue(file("Backup/B/B.ini").exists() && file("Backup/B/B.data").exists() && file("Backup/B/Lines.Ln").exists());
        RadioGroup g = a.findViewById(R.id.rg_joblist);
        until(() -> g.getChildCount() == 1);
        assertEquals("A(0)", ((RadioButton) g.getChildAt(0)).getText().toString());
    }

    @Test
    public void job45_exitWritesSessionAndPowersOffReceiver() throws Exception {
        session("A", 0, 1, 2, "");
        A1_MainActivity a = Device.behindGate();
        // The receiver output stream is replaced by a buffer so the exact power-off commands sent
        // on exit can be compared.
        ByteArrayOutputStream receiver = new ByteArrayOutputStream();
        var_stream.mOutputStream = receiver;
        variable.Setup.Epoch = 7;
        // Deleting Ini.sys first means the assert below can pass only if exit writes the file
        // again.
        assertTrue(file("Setting/Ini.sys").delete());

        a.onBackPressed();
        Dialog d = ShadowDialog.getLatestDialog();
        ((CheckBox) d.findViewById(R.id.chk_turnoff)).setChecked(true);
        d.findViewById(R.id.ok).performClick();
        idle();

        // Both commands are written, in this order, because the turn-off box was checked before
        // confirming.
        assertEquals("#FCM,,set,device.poweroff\r\n#SIC,,set,device.poweroff\r\n", receiver.toString());
        // The list is the same as what session wrote, except the fifth value, which is now the 7
        // set above.
        assertEquals(Arrays.asList("A", "00:11:22:33:44:55", "Rover", "1", "7", "0.100000", "4", "0.030000",
                "0.050000", "3.000000", "1"), lines("Setting/Ini.sys"));
        assertTrue(a.isFinishing());
        // mOutputStream is static, so it is cleared so that later tests in this JVM do not write
        // into this buffer.
        var_stream.mOutputStream = null;
    }

    /** 화면이 막는 실수: 빈 이름과 같은 이름의 새 작업, 열린 작업 지우기. */
    @Test
    public void mistakesAreRefused() throws Exception {
        session("A", 0, 1, 2, "site");
        A1_MainActivity a = Device.behindGate();
        List<String> ini = lines("Job/A/A.ini");

        tap(a, R.id.btn_newJob);
        type(a, R.id.job_manage_et_name, "");
        tap(a, R.id.job_manage_layout_save);
        // An empty name is refused at once with a toast, while a duplicate name is detected only
        // after waiting below.
        assertEquals(a.getString(R.string.msg_empty_name), ShadowToast.getTextOfLatestToast());
        type(a, R.id.job_manage_et_name, "A");
        tap(a, R.id.job_manage_layout_save);
        until(() -> a.getString(R.string.msg_same_name).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(showing(a, C4_Job_Manage.class));
        // Neither refused save may touch A's .ini, and Job must still hold only folder A.
        assertEquals(ini, lines("Job/A/A.ini"));
        assertEquals(1, file("Job").list().length);

        // Leaving the new-job screen without saving must not clear the open job's calibration
        // name.
        a.onBackPressed();
        idle();
        // 만들지 않고 나오면 열린 작업의 보정 이름은 그대로다
        assertEquals("site", variable.CurJob.coord.Local_Name);
        tap(a, R.id.btn_job_list);
        pickJob(a, "A(0)");
        tap(a, R.id.joblist_del);
        // Deleting the open job is refused, so neither the job nor a backup copy may change.
        assertEquals("현재 선택된 작업은 지울 수 없습니다.", ShadowToast.getTextOfLatestToast());
        assertTrue(file("Job/A/A.ini").exists());
        assertFalse(file("Backup/A").exists());
    }
}
