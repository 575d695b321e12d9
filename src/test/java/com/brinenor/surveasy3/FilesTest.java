/*
 * Drives the app through Robolectric with the JobSteps helpers to check three file jobs: exporting
 * a job's results as DXF and CSV, sharing a job folder as a zip, and importing point CSV files.
 * Each test opens its own job and builds input by saving points or by writing CSV files under
 * var_System.CSV_Path. It then taps through the dialogs as a user would and asserts on files in
 * the job folders and on static state such as variable.CurJob and var_cur.Doc. The until helper
 * polls for work the app does after a tap, so steps that need a filled list or a loaded drawing
 * wait for it first.
 */
package com.brinenor.surveasy3;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brinenor.surveasy3.Main.A1_MainActivity;
import com.brinenor.surveasy3.Main.C2_Data_Manager_Point;
import com.brinenor.surveasy3.Main.C3_Main_View;
import com.brinenor.surveasy3.Main.E4_Lib_List_View_For_Target;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import lib.Method.Data;
import lib.var.var_System;
import lib.var.var_cur;
import lib.var.variable;

import org.kabeja.DraftDocument;
import org.kabeja.common.Type;
import org.kabeja.entities.Line;
import org.kabeja.entities.Point;
import org.kabeja.entities.Text;

import static com.brinenor.surveasy3.JobSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** 파일 작업: 결과 내보내기(10), 작업 공유(11), 점 CSV 가져오기(24). */
@RunWith(RobolectricTestRunner.class)
public class FilesTest {

    /** 작업 목록 → 공유 → 파일 만들기 → 이름: 작업 폴더에 DXF 와 CSV 가 생긴다. */
    @Test
    public void exportResultsToDxfAndCsv() throws Exception {
        // Job J1 gets two points and one line, and P2 is saved with an empty code so the CSV's
        // handling of a blank code can be checked.
        A1_MainActivity a = openJob("J1");
        savePoint(a, "P1", 1000.0, 2000.0, 51.5, "담장");
        savePoint(a, "P2", 1010.0, 2005.0, 52.5, "");
        saveLine(a, 1000, 2000, 1010, 2005, "담장");
        tap(a, R.id.btn_job_list);
        // Sharing acts on the listed jobs, so the test waits until the single row for J1 has been
        // added before tapping share.
        until(() -> ((RadioGroup) a.findViewById(R.id.rg_joblist)).getChildCount() == 1);
        tap(a, R.id.joblist_share);
        ((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.make_file)).setChecked(true);
        // This OK confirms the make-file choice and opens the name dialog; the second OK writes
        // out.csv and the drawing into the J1 folder.
        tapDialog(R.id.ok);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_text)).setText("out");
        tapDialog(R.id.ok);

        File job = new File(var_System.JobFolder_Path, "J1");
        // The file is decoded as MS949 because the expected text holds Korean codes, and the CRLF
        // line ends are part of the expected content.
        String csv = new String(Files.readAllBytes(new File(job, "out.csv").toPath()), Charset.forName("MS949"));
        // Each saved Z comes out 1.5 lower (51.5 as 50.000, 52.5 as 51.000), coordinates get three
        // decimals, and P2's empty code is written as 0.
        assertEquals("No,X,Y,Z,Code\r\nP1,1000.000,2000.000,50.000,담장\r\nP2,1010.000,2005.000,51.000,0\r\n", csv);

        // 만든 도면을 배경으로 고르면 앱이 같은 점과 선을 읽는다
        tap(a, R.id.joblist_ok);
        // Picking the first drawing in the list loads it as the background, which is how the
        // exported DXF is read back.
        tap(a, R.id.btn_dxf_list);
        ((RadioButton) ((RadioGroup) a.findViewById(R.id.rg_dxf)).getChildAt(0)).setChecked(true);
        tap(a, R.id.dxf_ok);
        // The drawing loads after the tap, so waiting for the Point_Name layer keeps the reads
        // below from running before the layers exist.
        until(() -> var_cur.Doc.bgDxf.getLayer("Point_Name") != null);
        DraftDocument doc = var_cur.Doc.bgDxf;
        // The point sits on a layer named after its code, and its X and Y come back swapped: saved
        // (1000, 2000) is read as (2000, 1000), with Z 50 as in the CSV.
        Point p = (Point) doc.getLayer("담장").getEntitiesByType(Type.TYPE_POINT).get(0);
        assertArrayEquals(new double[]{2000, 1000, 50}, new double[]{p.getX(), p.getY(), p.getZ()}, 1e-6);
        Line l = (Line) doc.getLayer("담장").getEntitiesByType(Type.TYPE_LINE).get(0);
        // The line's end point is compared through its text form, again with the saved end (1010,
        // 2005) in swapped order.
        assertEquals("(2005.0, 1010.0, 11.0)", l.getEndPoint().toString());
        Text t = (Text) doc.getLayer("Point_Name").getEntitiesByType(Type.TYPE_TEXT).get(0);
        assertEquals("P1", t.getText());
    }

    /** 열린 작업(J1)이 아닌 J2 를 메일로 공유: J2 폴더가 다시 만든 J2.dxf/csv 와 함께 zip 으로 묶여 FileProvider 로 나간다. */
    @Test
    public void shareJobAsZip() throws Exception {
        // J2 holds one point and J1 is created afterwards, so J1 is the open job while J2 is the
        // one being shared.
        A1_MainActivity a = openJob("J2");
        savePoint(a, "P1", 1000.0, 2000.0, 51.5, "");
        newJob(a, "J1");
        tap(a, R.id.btn_job_list);
        until(() -> ((RadioGroup) a.findViewById(R.id.rg_joblist)).getChildCount() == 2);
        ((RadioButton) ((RadioGroup) a.findViewById(R.id.rg_joblist)).getChildAt(0)).setChecked(true);
        tap(a, R.id.joblist_share);
        ((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.email)).setChecked(true);
        tapDialog(R.id.ok);

        // The email choice starts an ACTION_SEND activity with the zip as EXTRA_STREAM, which
        // Robolectric records instead of launching.
        Intent send = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.brinenor.surveasy3.provider/external/Download/SURVEASY%203/Data_Transmission/J2.zip", uri.toString());
        Set<String> names = new TreeSet<>();
        // Reading through the content resolver shows that the FileProvider URI resolves to a
        // readable zip, not only that it has the expected form.
        try (ZipInputStream zip = new ZipInputStream(a.getContentResolver().openInputStream(uri))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) names.add(e.getName());
        }
        // The names go through a TreeSet so the check does not depend on entry order; the zip
        // holds the job's .data and .ini plus J2.csv and J2.dxf built for the share.
        assertEquals("[J2.csv, J2.data, J2.dxf, J2.ini]", names.toString());
        // The export files are built for J2, so no J2.dxf may appear in the open job J1's folder.
        assertFalse(new File(var_System.JobFolder_Path, "J1/J2.dxf").exists());

        // 카카오톡이 없으면 마켓의 카카오톡 쪽이 열린다
        shadowOf(a.getApplication()).checkActivities(true);
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.kakao.talk"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store";
        store.activityInfo.name = "Store";
        // Only the store intent gets a resolver, under made-up package and class names, so the
        // fallback is the only start that can succeed.
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(market, store);
        tap(a, R.id.joblist_share);
        ((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.kakao)).setChecked(true);
        tapDialog(R.id.ok);
        assertEquals(market.getData(), shadowOf(a).getNextStartedActivity().getData());
    }

    /**
     * Creates parent folders first so nested paths such as sub/b.csv work, and encodes in MS949 so
     * Korean names match when the copy is read back at 149.
     */
    static File csv(String path, String text) throws Exception {
        File f = new File(var_System.CSV_Path, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes("MS949"));
        return f;
    }

    /**
     * Checks each listed row of the group in the given order; at 146 this selects rows 0 and 1
     * together for a multi-file import.
     */
    static void check(A1_MainActivity a, int group, int... rows) {
        for (int i : rows) ((CompoundButton) ((RadioGroup) a.findViewById(group)).getChildAt(i)).setChecked(true);
    }

    /** 참조 탭 → 검색: CSV/ 아래(하위 폴더 포함)의 두 파일을 골라 작업 폴더로 가져오면 점 그룹이 된다. */
    @Test
    public void importSeveralPointFiles() throws Exception {
        A1_MainActivity a = openJob("F3");
        // One file sits in the CSV root and one in a subfolder, so the search has to walk
        // subfolders to list both.
        csv("a.csv", "기준1,100.0,200.0,1.0,BM,0\r\n");
        csv("sub/b.csv", "B1,300.0,400.0,2.0,,0\r\n");
        results(a, 0);
        tap(a, R.id.btn_ref);
        tap(a, R.id.lib_view_layout_group_search);
        check(a, R.id.rg_point, 0, 1);
        tap(a, R.id.point_ok);
        assertTrue(current(a) instanceof C2_Data_Manager_Point);
        // The copy keeps the source row unchanged in MS949, Korean name included.
        assertEquals("기준1,100.0,200.0,1.0,BM,0", Files.readAllLines(new File(var_System.Job_Path, "a.csv").toPath(), Charset.forName("MS949")).get(0));
        assertTrue(new File(var_System.Job_Path, "b.csv").exists());
        // Either file may become the point group, because the test does not fix the import order.
        assertTrue(Arrays.asList("a", "b").contains(variable.CurJob.PointFileName));   // 마지막에 가져온 파일이 점 그룹
        Device.idle(1);
        until(() -> ((ListView) a.findViewById(R.id.lib_view_lv_list)).getAdapter() != null);
        // Each source file holds one row, so the list shows the single point of whichever file
        // became the group.
        assertEquals(1, ((ListView) a.findViewById(R.id.lib_view_lv_list)).getAdapter().getCount());
        // 참조 탭은 작업의 점 그룹을 고른다
        assertEquals(variable.CurJob.PointFileName, ((TextView) current(a).getView().findViewById(R.id.subtitle_title)).getText().toString());
    }

    /** 측설 지도 → 목록 → 찾기: 파일 하나를 가져와 측설 그룹으로 쓰고, 같은 이름이 있으면 덮어쓸지 묻는다. */
    @Test
    public void importOnePointFileAsksBeforeOverwrite() throws Exception {
        A1_MainActivity a = openJob("F4");
        csv("pts.csv", "T1,100.0,200.0,1.0,,0\r\n");
        tap(a, R.id.btn_stakeout);
        // Stakeout opens the map view after the tap, so the wait keeps the menu tap from reaching
        // the wrong screen.
        until(() -> current(a) instanceof C3_Main_View);
        tap(a, R.id.map_view_menu_list);
        tap(a, R.id.lib_view_layout_find);
        check(a, R.id.rg_point, 0);
        tap(a, R.id.point_ok);
        File copy = new File(var_System.Job_Path, "pts.csv");
        assertTrue(copy.exists());
        assertTrue(current(a) instanceof E4_Lib_List_View_For_Target);
        assertEquals("pts", variable.CurJob.PointFileName);

        // Rewriting the source under the same name with two rows makes the next import ask before
        // overwriting.
        csv("pts.csv", "T1,100.0,200.0,1.0,,0\r\nT2,110.0,210.0,1.0,,0\r\n");
        tap(a, R.id.lib_view_layout_find);
        check(a, R.id.rg_point, 0);
        tap(a, R.id.point_ok);
        // Until the question is confirmed, the job copy still holds the old single row.
        assertEquals(1, Files.readAllLines(copy.toPath()).size());
        tapDialog(R.id.ok);
        assertEquals(2, Files.readAllLines(copy.toPath()).size());
        assertEquals("pts", variable.CurJob.PointFileName);
        until(() -> ((ListView) a.findViewById(R.id.lib_view_lv_list)).getAdapter().getCount() == 2);
    }

    /** 내보낼 파일 이름을 비우면 알리고 아무 파일도 쓰지 않는다. */
    @Test
    public void exportWithoutNameWritesNothing() {
        A1_MainActivity a = openJob("F5");
        savePoint(a, "P1", 1000.0, 2000.0, 51.5, "");
        tap(a, R.id.btn_job_list);
        until(() -> ((RadioGroup) a.findViewById(R.id.rg_joblist)).getChildCount() == 1);
        tap(a, R.id.joblist_share);
        ((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.make_file)).setChecked(true);
        tapDialog(R.id.ok);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_text)).setText(" ");
        tapDialog(R.id.ok);
        assertEquals("저장할 파일명을 입력하세요.", ShadowToast.getTextOfLatestToast());
        // Sorting the listing makes the check independent of order; only the job's own .data and
        // .ini exist, so neither CSV nor DXF was written.
        assertArrayEquals(new String[]{"F5.data", "F5.ini"}, new TreeSet<>(Arrays.asList(new File(var_System.Job_Path).list())).toArray());
    }

    /** 점 CSV 의 줄: X 나 Y 가 0 이하(위경도는 바꾼 뒤)이거나 숫자가 아니면 빠지고, 위경도 줄은 평면 좌표로 바뀐다. */
    @Test
    public void pointCsvRowsKeptOnlyWithPositiveXY() throws Exception {
        A1_MainActivity a = openJob("F6");
        // Of six rows only A and D should be kept: B has X 0, C has Y -1, E has text for numbers,
        // and F, flagged 1 in its last field like D, converts to no positive X and Y.
        csv("rows.csv", "A,100.0,200.0,1.0,,0\r\nB,0,200.0,1.0,,0\r\nC,100.0,-1,1.0,,0\r\n"
                + "D,37.5,127.0,60.0,,1\r\nE,abc,def\r\nF,0.0,0.0,0.0,,1\r\n");
        results(a, 0);
        tap(a, R.id.btn_ref);
        tap(a, R.id.lib_view_layout_group_search);
        check(a, R.id.rg_point, 0);
        tap(a, R.id.point_ok);
        ListView lv = a.findViewById(R.id.lib_view_lv_list);
        until(() -> lv.getAdapter() != null);
        assertEquals(2, lv.getAdapter().getCount());
        // Item 1 is D, so the kept rows stay in file order.
        Data.KPClass d = (Data.KPClass) lv.getAdapter().getItem(1);
        assertEquals("D", d.PointName);
        // D's 37.5 and 127.0 are converted, giving EY 200000 within 0.001 and NX between 544000
        // and 545000.
        assertEquals(200000.0, d.EY, 0.001);
        assertTrue(d.NX > 544000 && d.NX < 545000);
    }
}
