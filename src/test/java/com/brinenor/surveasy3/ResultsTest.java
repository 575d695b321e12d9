/*
 * Robolectric tests for the job's result list, point detail and edit screens, the point-code tab
 * and the reference-point tab. Each test opens its own job, fills it through the JobSteps helpers
 * or by writing the group CSV directly, then taps through the screens and checks both the views
 * and the files on disk. The list helpers here imitate scrolling and row taps, and call
 * Device.idle between steps so the asynchronous loads and adapter updates finish before the next
 * assertion. Code and reference files are read as MS949, the same charset used to write them.
 */
package com.brinenor.surveasy3;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brinenor.surveasy3.Main.A1_MainActivity;
import com.brinenor.surveasy3.Main.C2_Data_Manager_Point;
import com.brinenor.surveasy3.Main.C2_Data_Manager_Rseult;
import com.brinenor.surveasy3.Main.D2_Result_Detail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import lib.DB.DataFile_Proc;
import lib.Method.Data;
import lib.var.var_System;
import lib.var.variable;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import static com.brinenor.surveasy3.JobSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** 결과 보기(19), 측점 수정(20), 측점 삭제(21), 코드 관리(22), 참조점 관리(23). */
@RunWith(RobolectricTestRunner.class)
public class ResultsTest {

    /**
     * Reads a TextView's current text as a plain String; a view of any other type throws
     * ClassCastException.
     */
    static String text(A1_MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** 목록 끝까지 내린 것처럼 스크롤 알림을 준다 (다음 50개를 읽는다). */
    static void scrollToEnd(A1_MainActivity a, ListView lv) {
        // Only works while the result fragment is the current screen; the cast fails on any other
        // screen.
        C2_Data_Manager_Rseult f = (C2_Data_Manager_Rseult) current(a);
        int n = lv.getAdapter().getCount();
        // Reports the last visible item as the last row of the adapter, so the fragment treats the
        // list as scrolled to the end.
        f.onScroll(lv, 0, n, n);
        // The IDLE state change is what makes the fragment load more rows; onScroll alone does not
        // trigger it.
        f.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Device.idle(2);
    }

    static void pick(ListView lv, int position) {
        // Scrolls the row into view first, because getChildAt only covers rows that are on screen.
        lv.setSelection(position);
        Device.idle(1);
        // The child index is the position minus the first visible position, because ListView
        // reuses its child views.
        lv.performItemClick(lv.getChildAt(position - lv.getFirstVisiblePosition()), position, position);
        Device.idle(1);
    }

    /** 측점 60개와 측설점 1개: 50개씩 읽고, 건수를 보이고, 측설점 상세에 목표와의 차이를 보인다. */
    @Test
    public void browseResultsAndDetail() {
        A1_MainActivity a = openJob("R1");
        // 60 survey points are more than one page of 50, so the second page has to be loaded by
        // scrolling.
        for (int i = 1; i <= 60; i++) savePoint(a, "P" + i, 1000 + i, 2000, 51.5, "");
        Data.PointClass s = point("S1", 1100.25, 2000.5, 52.0, "");
        s.SurType = 1;
        s.RefName = "K1";
        s.RefNX = 1100.0;
        s.RefEY = 2000.0;
        s.RefElev = 50.0;
        s.PDOP = 1.2;
        s.Epoch = 5;
        save(a, s);

        ListView lv = results(a, 50);
        assertEquals("측량데이터：60  /  측설데이터：1", text(a, R.id.result_count));
        scrollToEnd(a, lv);
        // 60 survey points + 1 stake point = 61 rows after the second page loads.
        assertEquals(61, lv.getAdapter().getCount());
        scrollToEnd(a, lv);
        // A second scroll at the end must not add the rows again.
        assertEquals(61, lv.getAdapter().getCount());

        // Row 60 is the stake point S1, saved after the 60 survey points.
        pick(lv, 60);
        tap(a, R.id.edit);
        assertTrue(current(a) instanceof D2_Result_Detail);
        assertEquals("S1", text(a, R.id.view_detail_survey_point_tv_name));
        // The difference is reference minus measured: 1100.0 − 1100.25 = −0.250.
        assertEquals("1100.250 ( -0.250 )", text(a, R.id.view_detail_survey_point_tv_nx));
        // The elevation shown is 1.5 below the stored 52.0, which gives 50.500, and 50.0 − 50.5 =
        // −0.500.
        assertEquals("50.500 ( -0.500 )", text(a, R.id.view_detail_survey_point_tv_elev));
        assertEquals("K1", text(a, R.id.view_detail_stake_point_tv_target_name));
        assertEquals("1.2", text(a, R.id.view_detail_survey_point_tv_pdop));
        assertEquals("5", text(a, R.id.view_detail_survey_point_tv_epoch));
    }

    /** 상세 → 수정: 이름, 폴 높이, 표준 레이어에서 고른 코드가 .data 의 행에 들어가고 상세에 보인다. */
    @Test
    public void editSurveyPoint() {
        A1_MainActivity a = openJob("R2");
        savePoint(a, "P1", 1000, 2000, 51.5, "");
        pick(results(a, 1), 0);
        tap(a, R.id.edit);
        tap(a, R.id.view_detail_survey_point_layout_edit);
        ((EditText) a.findViewById(R.id.point_properties_pt_name)).setText("P9");
        ((EditText) a.findViewById(R.id.point_edit_ant_h)).setText("2.0");
        tap(a, R.id.survey_point_layout_code);
        tapDialog(R.id.std_code);
        Dialog list = ShadowDialog.getLatestDialog();
        ListView std = list.findViewById(R.id.stdlayer_list);
        // 아래 줄을 고른 뒤 검색하면 고름이 첫 줄로 돌아간다
        std.performItemClick(null, 5, 5);
        ((EditText) list.findViewById(R.id.et_text)).setText("택시");
        tapDialog(R.id.btn_search);
        tapDialog(R.id.ok);
        tap(a, R.id.ok);

        assertEquals("P9", text(a, R.id.view_detail_survey_point_tv_name));
        // The new 2.0 pole height lowers the shown elevation: 51.5 − 2.0 = 49.500.
        assertEquals("49.500", text(a, R.id.view_detail_survey_point_tv_elev));
        Data.PointClass row = new DataFile_Proc(a).Point_Load_List("R2").get(0);
        // The row is read back from the .data file, not from the screen, so the test proves the
        // edit was saved.
        assertEquals("P9 2.0 택시정류장 A0143412", row.PointName + " " + row.Input_Pole_H + " " + row.PCode + " " + row.STDLayer);

        // 이름만 고치면 표준 레이어는 그대로다
        tap(a, R.id.view_detail_survey_point_layout_edit);
        ((EditText) a.findViewById(R.id.point_properties_pt_name)).setText("P8");
        tap(a, R.id.ok);
        row = new DataFile_Proc(a).Point_Load_List("R2").get(0);
        // STDLayer stays A0143412 after a save where only the name changed.
        assertEquals("P8 A0143412", row.PointName + " " + row.STDLayer);
    }

    /** 상세에서 하나, 목록에서 고른 둘, 그리고 전체를 지운다. */
    @Test
    public void deleteSurveyPoints() {
        A1_MainActivity a = openJob("R3");
        for (int i = 1; i <= 4; i++) savePoint(a, "P" + i, 1000 + i, 2000, 51.5, "");
        DataFile_Proc db = new DataFile_Proc(a);
        pick(results(a, 4), 0);
        tap(a, R.id.edit);
        tap(a, R.id.view_detail_survey_point_layout_delete);
        // Confirms the delete in the alert; the screen then goes back to the list, which reloads.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> current(a) instanceof C2_Data_Manager_Rseult);
        ListView lv = a.findViewById(R.id.data_view_lv_lst);
        until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
        assertEquals(3, db.CountResult("R3"));

        pick(lv, 0);
        // Selects rows 0 and 2 (P2 and P4, since P1 is already deleted), so P3 is the only point
        // left.
        pick(lv, 2);
        tap(a, R.id.delete_result);
        tapDialog(R.id.ok);
        until(() -> lv.getAdapter().getCount() == 1);
        assertEquals("P3", db.Point_Load_List("R3").get(0).PointName);

        tap(a, R.id.delete_all);
        tapDialog(R.id.ok);
        assertEquals(0, db.CountResult("R3"));
        // After "delete all", both the file count and the adapter must be zero.
        assertEquals(0, lv.getAdapter().getCount());
    }

    /** 코드 탭: 새 그룹(빈 코드 9개), 두 번째 칸에 코드 입력, 그룹 목록에서 다른 그룹을 작업의 그룹으로 고른다. */
    @Test
    public void managePointCodes() throws Exception {
        A1_MainActivity a = openJob("R4");
        results(a, 0);
        tap(a, R.id.btn_code);
        tap(a, R.id.add_group);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_text)).setText("도로");
        tapDialog(R.id.ok);
        // Slot 2 of the new group, which is checked below as rows.get(3).
        tap(a, R.id.ll_code_list_2);
        tap(a, R.id.btn_edit_pcode);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_code)).setText("A1");
        ((EditText) d.findViewById(R.id.et_memo)).setText("경계");
        ((EditText) d.findViewById(R.id.symbols)).setText("X1");
        tapDialog(R.id.ok);
        assertEquals("코드：A1", text(a, R.id.txt_code_list_21));
        List<String> rows = Files.readAllLines(new File(var_System.Setting_Path, "PointCode.pcd").toPath(), Charset.forName("MS949"));
        // 11 rows = header + one row for 기본 + nine empty slots for the new group.
        assertEquals(11, rows.size());
        assertEquals("기본,Point,점,Point,0", rows.get(1));
        // Row 3 is the second slot of 도로: row 2 is its first slot and row 1 is 기본.
        assertEquals("도로,A1,경계,X1,-1", rows.get(3));

        tap(a, R.id.subtitle_list);
        ((RadioButton) ((RadioGroup) a.findViewById(R.id.rg_point)).getChildAt(0)).setChecked(true);
        tap(a, R.id.point_ok);
        // Choosing the first radio button makes 기본 the job's code group, and its first code is
        // shown.
        assertEquals("기본", variable.CurJob.PCODE_Group);
        assertEquals("코드：Point", text(a, R.id.txt_code_list_11));
    }

    /** 참조 탭: XY 점과 위경도 점을 넣고(Points 그룹), XY 점을 고쳐 저장하면 그 점이 파일 끝으로 간다. */
    @Test
    public void manageReferencePoints() throws Exception {
        A1_MainActivity a = openJob("R5");
        results(a, 0);
        tap(a, R.id.btn_ref);
        tap(a, R.id.lib_view_layout_new);
        type(a, R.id.lib_data_et_pointname, "K1");
        type(a, R.id.lib_data_et_nx, "1000");
        type(a, R.id.lib_data_et_ey, "2000");
        type(a, R.id.lib_data_et_elev, "50");
        type(a, R.id.lib_data_et_code, "BM");
        tap(a, R.id.lib_data_layout_add);
        // After an add, the name field moves on to K2 and the screen stays open for the next
        // point.
        until(() -> text(a, R.id.lib_data_et_pointname).equals("K2"));
        tap(a, R.id.lib_data_chk_grs80);
        type(a, R.id.lib_data_et_nx, "37.5");
        type(a, R.id.lib_data_et_ey, "127.0");
        type(a, R.id.lib_data_et_elev, "60");
        tap(a, R.id.lib_data_layout_save);
        until(() -> current(a) instanceof C2_Data_Manager_Point);
        ListView lv = a.findViewById(R.id.lib_view_lv_list);
        until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        Data.KPClass k2 = (Data.KPClass) lv.getAdapter().getItem(1);
        // Latitude 37.5 and longitude 127.0 become easting exactly 200000.000, with northing
        // between 544000 and 545000.
        assertEquals(200000.0, k2.EY, 0.001);
        assertTrue(k2.NX > 544000 && k2.NX < 545000);

        pick(lv, 0);
        tap(a, R.id.lib_view_layout_edit);
        assertEquals("1000.000", text(a, R.id.lib_data_et_nx));
        type(a, R.id.lib_data_et_nx, "1001");
        tap(a, R.id.lib_data_layout_save);
        until(() -> current(a) instanceof C2_Data_Manager_Point
                && ((ListView) a.findViewById(R.id.lib_view_lv_list)).getAdapter() != null);
        List<String> rows = Files.readAllLines(new File(var_System.Job_Path, "Points.csv").toPath(), Charset.forName("MS949"));
        // The edited K1 row is written after K2; latitude and longitude rows end in 1 and XY rows
        // end in 0.
        assertEquals(Arrays.asList("K2,37.50000000,127.00000000,60.000,BM,1", "K1,1001.000,2000.000,50.000,BM,0"), rows);
    }

    /**
     * Reads the code file with the same MS949 charset the app writes it in, so Korean names
     * compare correctly.
     */
    static List<String> codeFile() throws Exception {
        return Files.readAllLines(new File(var_System.Setting_Path, "PointCode.pcd").toPath(), Charset.forName("MS949"));
    }

    /** 코드 칸 slot 을 고쳐 code 를 넣는다 (입력 대화상자의 확인까지). */
    static void editCode(A1_MainActivity a, int slot, String code) {
        tap(a, slot);
        tap(a, R.id.btn_edit_pcode);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_code)).setText(code);
        tapDialog(R.id.ok);
    }

    /**
     * 코드 규칙: < > / \ " : ; ? * | = ' 가 든 코드는 알림과 함께 거절되고 대화상자가 남는다. 코드를 지우면 고른 그룹의 것만
     * 비워지고(다른 그룹의 같은 코드는 남는다), 그룹 목록에서 그룹을 지우면 그 그룹의 줄이 모두 없어진다.
     */
    @Test
    public void codeRulesAndDeletes() throws Exception {
        A1_MainActivity a = openJob("R6");
        results(a, 0);
        tap(a, R.id.btn_code);
        List<String> before = codeFile();
        // Twelve forbidden characters; after each one the dialog must stay open, and the file must
        // be unchanged at the end.
        for (String bad : new String[]{"a<", "a>", "a/", "a\\", "a\"", "a:", "a;", "a?", "a*", "a|", "a=", "a'"}) {
            editCode(a, R.id.ll_code_list_2, bad);
            assertTrue(bad, ShadowDialog.getLatestDialog().isShowing());
            assertTrue(ShadowToast.getTextOfLatestToast().endsWith("는 사용할 수 없는 문자입니다."));
            ShadowDialog.getLatestDialog().dismiss();
        }
        assertEquals(before, codeFile());

        tap(a, R.id.add_group);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_text)).setText("도로");
        tapDialog(R.id.ok);
        // Puts "Point" into 도로's first slot, so deleting it must empty only that slot and leave
        // 기본's Point row.
        editCode(a, R.id.ll_code_list_1, "Point");
        tap(a, R.id.btn_delete_pcodegp);
        tapDialog(R.id.ok);
        assertEquals("기본,Point,점,Point,0", codeFile().get(1));
        assertEquals("도로,,,,-1", codeFile().get(2));

        tap(a, R.id.subtitle_list);
        ((RadioButton) ((RadioGroup) a.findViewById(R.id.rg_point)).getChildAt(1)).setChecked(true);
        tap(a, R.id.delete_point);
        tapDialog(R.id.ok);
        // Deleting group 도로 removes all of its rows, leaving only the header and 기본.
        assertEquals(Arrays.asList("*목록,코드,메모,표준레이어,색", "기본,Point,점,Point,0"), codeFile());
    }

    /**
     * 참조점 규칙: 이름이나 X 가 비면, 또는 그룹에 같은 이름이 있으면 저장하지 않는다. 아무 점도 고르지 않고 지우면 알린다.
     * 고른 점만 지우고, 목록 화면에서 그룹 CSV 를 지운다.
     */
    @Test
    public void referenceRulesAndDeletes() throws Exception {
        A1_MainActivity a = openJob("R7");
        File group = new File(var_System.Job_Path, "G.csv");
        // Writes two rows with CRLF endings in MS949, the layout the reference screen reads.
        Files.write(group.toPath(), "K1,100.000,200.000,1.000,,0\r\nK2,110.000,210.000,1.000,,0\r\n".getBytes("MS949"));
        results(a, 0);
        tap(a, R.id.btn_ref);
        ListView lv = a.findViewById(R.id.lib_view_lv_list);
        until(() -> lv.getAdapter() != null);
        tap(a, R.id.lib_view_layout_new);
        // Only the Y field has a value, so saving must show the "no input" toast.
        type(a, R.id.lib_data_et_ey, "1");
        tap(a, R.id.lib_data_layout_save);
        until(() -> "입력값이 없습니다.".equals(ShadowToast.getTextOfLatestToast()));
        type(a, R.id.lib_data_et_pointname, "K1");
        type(a, R.id.lib_data_et_nx, "1");
        tap(a, R.id.lib_data_layout_save);
        until(() -> "그룹에 같은 점명이 있습니다.".equals(ShadowToast.getTextOfLatestToast()));
        // Neither refused save may add a row: the file still has its two rows.
        assertEquals(2, Files.readAllLines(group.toPath()).size());

        a.onBackPressed();
        Device.idle(1);
        ListView list = a.findViewById(R.id.lib_view_lv_list);
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        tap(a, R.id.lib_view_layout_group_delete);
        // Deleting with nothing selected shows an alert instead of a confirm dialog.
        assertEquals("선택된 점이 없습니다.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        pick(list, 0);
        tap(a, R.id.lib_view_layout_group_delete);
        tapDialog(R.id.ok);
        until(() -> list.getAdapter().getCount() == 1);
        assertEquals(Arrays.asList("K2,110.000,210.000,1.000,,0"), Files.readAllLines(group.toPath()));

        tap(a, R.id.subtitle_list);
        ((RadioButton) ((RadioGroup) a.findViewById(R.id.rg_point)).getChildAt(0)).setChecked(true);
        tap(a, R.id.csv_delete);
        tapDialog(R.id.ok);
        assertFalse(group.exists());
        // After the CSV is deleted, the group list has no radio buttons left.
        assertEquals(0, ((RadioGroup) a.findViewById(R.id.rg_point)).getChildCount());
    }
}
