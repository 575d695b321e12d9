/*
 * Tests the start-up intro and license gate, then drives every screen behind the gate from its
 * buttons and checks that back returns to the expected screen. walk reads rows of SCREENS and
 * ROAD_SCREENS and passes each step to step. step treats an int as a row of the list on screen or
 * in an open list dialog, or else as a view id, looked up in the showing dialog before the
 * activity. settle runs before each step and before each class check, so a loading progress dialog
 * cannot swallow a click or a back press. home switches between general and road mode through the
 * title button's list, and mode and job data live in static fields shared across steps.
 */
package com.brinenor.surveasy3;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brinenor.surveasy3.Main.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import lib.Cs.FileIO;
import lib.Cs.Mode;
import lib.DB.DataFile_Proc;
import lib.Method.Data;
import lib.var.var_System;
import lib.var.variable;

import static com.brinenor.surveasy3.JobSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** 시작과 라이선스 관문, 그리고 관문 뒤의 모든 화면: 버튼으로 열리고 뒤로 가기가 FragList 대로 돌아온다. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /** 첫 실행: A1 이 인트로를 결과 요청(0)으로 띄우고, 시리얼이 없으면 시작을 눌러도 인트로에 남아 키 화면만 뜬다. */
    @Test
    public void startStopsAtIntroWithoutSerial() {
        Device.prepare();
        A1_MainActivity a = Robolectric.buildActivity(A1_MainActivity.class).setup().get();
        // The main activity launches the intro for a result, and the test builds the intro from
        // that recorded intent so it gets the same extras.
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        Intent it = r.intent;
        assertEquals(A_Intro.class.getName(), it.getComponent().getClassName());
        assertEquals(0, r.requestCode);
        A_Intro intro = Robolectric.buildActivity(A_Intro.class, it).setup().get();
        // Setting up the intro alone must already leave the point-code file in the settings
        // folder.
        assertTrue(new File(var_System.Setting_Path + "/PointCode.pcd").exists());
        intro.findViewById(R.id.btn_start).performClick();
        Device.idle(1);
        assertEquals(B2_License.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        // Without a serial, start only launches the license activity and the intro stays open.
        assertFalse(intro.isFinishing());
        assertTrue(current(a) instanceof B_Job_Menu);
    }

    /** 관문 뒤, 작업이 없으면 Init 이 NTRIP 목록을 읽고 새 작업 화면을 연다; 거기서 작업을 만들면 작업 메뉴로 간다. */
    @Test
    public void noJobOpensNewJobThenMenu() {
        A1_MainActivity a = Device.behindGate();
        // After the gate, Init is expected to have loaded three NTRIP entries, and the setup
        // address is checked on the next line.
        assertEquals(3, new DataFile_Proc(a).Load_NetworkRTK_List().size());
        assertEquals("rts2.ngii.go.kr", variable.Setup.nRTK.ADDR);
        assertTrue(current(a) instanceof C4_Job_Manage);
        createJob(a, "J1");
        assertTrue(current(a) instanceof B_Job_Menu);
        assertEquals("J1", ((TextView) a.findViewById(R.id.title_name)).getText().toString());
        assertTrue(new File(var_System.JobFolder_Path + "/J1/J1.ini").exists());
        // 다음 시작: Ini.sys 의 작업을 다시 열고, 수신기 주소가 없으니 장비 화면을 연다.
        new FileIO(a).makeIni();
        // A second pass through the gate acts as a restart: Ini.sys now names J1, so that job
        // reopens, and with no receiver address the instrument screen opens.
        A1_MainActivity b = Device.behindGate();
        assertEquals("J1", variable.CurJob.Name);
        assertTrue(current(b) instanceof C1_Set_Instrument);
    }

    /**
     * The title button opens the home list: row 0 is general mode, row 1 is road mode, and rows 2
     * to 6 launch outside apps or dialogs.
     */
    static final int HOME = R.id.btn_title;

    /** 행: 기대 화면, 뒤로 가면 기대 화면, 작업 메뉴에서 차례로 누를 것들 (step 참조). */
    static final Object[][] SCREENS = {
            // 작업 메뉴
            {C4_Job_List.class, B_Job_Menu.class, R.id.btn_job_list},
            {C4_Job_Manage.class, B_Job_Menu.class, R.id.btn_newJob},
            {C2_Data_Manager_Rseult.class, B_Job_Menu.class, R.id.btn_result},
            {D1_Datum.class, B_Job_Menu.class, R.id.btn_ellipsoid_list},
            {D1_ProjectionOrigin.class, B_Job_Menu.class, R.id.btn_projection_list},
            {D1_Geoid.class, B_Job_Menu.class, R.id.btn_geoid_list},
            {D1_DXF.class, B_Job_Menu.class, R.id.btn_dxf_list},
            {D7_Calibration_Detail.class, B_Job_Menu.class, R.id.btn_calibration_list, 0},
            {D1_Calibration_Select.class, B_Job_Menu.class, R.id.btn_calibration_list, 2},
            {C3_Main_View.class, B_Job_Menu.class, R.id.btn_survey},
            {C3_Main_View.class, B_Job_Menu.class, R.id.btn_stakeout},
            // 제목줄
            {C1_Set_Instrument.class, B_Job_Menu.class, R.id.title_ll_recever},
            {D4_Sky_Plot.class, B_Job_Menu.class, R.id.gps_state},
            {E2_SetCondition.class, B_Job_Menu.class, R.id.title_c3_main_state_solution},
            {C1_Set_Ntrip.class, B_Job_Menu.class, R.id.title_ll_ntrip, 0},
            {C1_Set_RTK.class, B_Job_Menu.class, R.id.title_ll_ntrip, 1},
            // 둘째 단
            {C2_Data_Manager_Pcode.class, B_Job_Menu.class, R.id.btn_result, R.id.btn_code},
            {C2_Data_Manager_Point.class, B_Job_Menu.class, R.id.btn_result, R.id.btn_ref},
            {D1_PCodeGroupList.class, C2_Data_Manager_Pcode.class, R.id.btn_result, R.id.btn_code, R.id.subtitle_list},
            {D1_Lib_Data_Detail.class, C2_Data_Manager_Point.class, R.id.btn_result, R.id.btn_ref, R.id.lib_view_layout_new},
            {D1_PointFileList.class, C2_Data_Manager_Point.class, R.id.btn_result, R.id.btn_ref, R.id.subtitle_list},
            {D1_PointFileList2.class, C2_Data_Manager_Point.class, R.id.btn_result, R.id.btn_ref, R.id.lib_view_layout_group_search},
            {D2_Result_Detail.class, C2_Data_Manager_Rseult.class, R.id.btn_result, -1, R.id.edit},
            {E6_ResultDataEdit.class, D2_Result_Detail.class, R.id.btn_result, -1, R.id.edit, R.id.view_detail_survey_point_layout_edit},
            {D2_DownLoad_Cadastral.class, D1_DXF.class, R.id.btn_dxf_list, R.id.dxf_cadastral_download},
            {E7_calibration_Pair_Point.class, D7_Calibration_Detail.class, R.id.btn_calibration_list, 0, R.id.add},
            {E4_Lib_List_View_Calibration.class, E7_calibration_Pair_Point.class, R.id.btn_calibration_list, 0, R.id.add, R.id.kown_pt_list},
            {D1_Lib_Data_Detail_Cali.class, E7_calibration_Pair_Point.class, R.id.btn_calibration_list, 0, R.id.add, R.id.kown_pt_input},
            {E4_Lib_List_View_For_Base.class, C1_Set_RTK.class, R.id.title_ll_ntrip, 1, R.id.btn_find},
            // 지도
            {E2_SetPointProp.class, C3_Main_View.class, R.id.btn_survey, R.id.pt_property},
            {E1_ShowResult.class, C3_Main_View.class, R.id.btn_survey, R.id.map_view_menu_result_list},
            {E4_Lib_List_View_For_Target.class, C3_Main_View.class, R.id.btn_stakeout, R.id.map_view_menu_list},
            {D1_Lib_Data_Detail_Map_add.class, C3_Main_View.class, R.id.btn_stakeout, R.id.map_view_menu_add},
            {E4_Lib_List_View_For_Line.class, C3_Main_View.class, R.id.btn_stakeout, R.id.map_view_menu_line_stakeout, R.id.input_line, R.id.start_pt},
    };

    /** 도로 모드: 홈 목록 1 로 바꾼 뒤 도로 버튼의 메뉴. */
    static final Object[][] ROAD_SCREENS = {
            {C5_RoadList.class, B_Job_Menu.class, R.id.btn_road, 2},
            {D9_RoadSpec.class, C5_RoadList.class, R.id.btn_road, 0, R.id.ok},
            {E8_IP.class, D9_RoadSpec.class, R.id.btn_road, 0, R.id.ok, R.id.add_ip},
            {F1_ReadIP.class, E8_IP.class, R.id.btn_road, 0, R.id.ok, R.id.add_ip, R.id.road_read_ip},
            {E9_VIP.class, D9_RoadSpec.class, R.id.btn_road, 0, R.id.ok, R.id.btn_vertical_line, R.id.add_ip},
            {F2_ReadVIP.class, E9_VIP.class, R.id.btn_road, 0, R.id.ok, R.id.btn_vertical_line, R.id.add_ip, R.id.road_read_vip},
            {E10_Road_Calc_Result.class, D9_RoadSpec.class, R.id.btn_road, 0, R.id.ok, R.id.calc_road},
    };

    /** 작업을 열고 측점 하나를 둔 뒤, 표의 모든 화면을 버튼으로 열고 뒤로 간다. */
    @Test
    public void everyScreenOpensFromItsButtonAndBackReturns() {
        A1_MainActivity a = openJob("J2");
        // A saved point gives the result list a first row for the -1 step in the D2 and E6 rows.
        Data.PointClass pt = new Data().ResetPointClass();
        pt.PointName = "P1";
        pt.NX = 450000;
        pt.EY = 200000;
        new DataFile_Proc(a).Point_Save(pt);
        variable.Setup.AT.Model = "S5";                        // RTK 설정은 S5/S5N/S1 에만 열린다
        walk(a, SCREENS, 0);
        // Road rows run in mode 1, so walk switches to road mode first, and the home call below
        // must switch it back off.
        walk(a, ROAD_SCREENS, 1);
        assertTrue(Mode.IsRoad);
        home(a, 0);
        assertFalse(Mode.IsRoad);
    }

    /** 홈 목록의 나머지 줄은 밖의 앱을 부르고, 작업 메뉴의 뒤로 가기와 위성 화면의 마스크각은 sDialog 창을 띄운다. */
    @Test
    public void homeListAndDialogs() {
        A1_MainActivity a = openJob("J3");
        new DataFile_Proc(a).Point_Save(new Data().ResetPointClass());
        while (shadowOf(a).getNextStartedActivity() != null) ;
        // Indexed by pos - 2. The null entry expects an install-prompt dialog instead of an
        // intent.
        String[] actions = {Intent.ACTION_VIEW, Intent.ACTION_VIEW, null, Intent.ACTION_SEND, Intent.ACTION_VIEW};
        for (int pos = 2; pos <= 6; pos++) {
            // Opens the home list from a rotating title view: pos 2 uses HOME, 3 title_name, 4
            // title_mode, 5 HOME, 6 title_name.
            step(a, new int[]{R.id.title_name, R.id.title_mode, HOME}[pos % 3]);
            // pos is below 100, so step clicks that row of the open list dialog.
            step(a, pos);
            Intent it = shadowOf(a).getNextStartedActivity();
            if (actions[pos - 2] == null) {   // 원격지원 앱이 없으면 설치를 묻는다
                assertNull(it);
                assertTrue(ShadowDialog.getLatestDialog().isShowing());
                ShadowDialog.getLatestDialog().dismiss();
            } else assertEquals(actions[pos - 2], it.getAction());
        }
        // 작업 메뉴에서 뒤로: 종료 확인 창, 취소하면 그대로 남는다.
        a.onBackPressed();
        // The exit confirmation is recognised by its turn-off checkbox.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.chk_turnoff));
        step(a, R.id.cancel);
        assertFalse(a.isFinishing());
        assertTrue(current(a) instanceof B_Job_Menu);
        // 위성 화면 → 마스크각 입력 창.
        step(a, R.id.gps_state);
        step(a, R.id.skyplot_set_maskangle);
        // The mask-angle dialog is expected to open prefilled with 5.
        assertEquals("5", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_number)).getText().toString());
        step(a, R.id.cancel);
        assertTrue(current(a) instanceof D4_Sky_Plot);
    }

    static void walk(A1_MainActivity a, Object[][] table, int mode) {
        for (Object[] row : table) {
            // Calls home only when the screen is not the job menu or the mode differs from the
            // table's, because the mode only changes from the job menu.
            if (!(current(a) instanceof B_Job_Menu) || Mode.IsRoad != (mode == 1)) home(a, mode);
            assertTrue(current(a) instanceof B_Job_Menu);
            // Steps start at index 2, after the expected screen and the expected back screen.
            for (int i = 2; i < row.length; i++) step(a, (Integer) row[i]);
            // A loading dialog may still be up, and current would then report the screen below it.
            settle();
            String at = ((Class<?>) row[0]).getSimpleName();
            assertEquals(at, row[0], current(a).getClass());
            assertNotNull(at, current(a).getView());
            a.onBackPressed();
            Device.idle(1);
            settle();
            // The message names the screen so a failed back step shows which row broke.
            assertEquals(at + " 뒤로", row[1], current(a).getClass());
        }
    }

    /** 뷰 id 는 떠 있는 대화상자에서, 없으면 화면에서 누른다; 100 미만은 떠 있는 목록(대화상자·문맥 메뉴)의 줄, -1 은 화면 목록의 첫 줄. */
    static void step(A1_MainActivity a, int s) {
        // Waits out any progress dialog first, because it would take the click.
        settle();
        Dialog d = ShadowDialog.getLatestDialog();
        if (s == -1) {
            ListView lv = a.findViewById(R.id.data_view_lv_lst);
            // A null view is passed, so only position 0 reaches the item listener.
            lv.performItemClick(null, 0, 0);
        } else if (s < 100) {
            // Takes the first ListView found depth-first in the latest dialog's window, so a
            // dialog must be open at this point.
            ListView lv = find(d.getWindow().getDecorView(), ListView.class);
            lv.performItemClick(null, s, s);
        } else {
            // A latest dialog that has been dismissed is ignored, so the lookup falls back to the
            // activity.
            View v = d != null && d.isShowing() ? d.findViewById(s) : null;
            if (v == null) v = a.findViewById(s);
            // Reports the id by its resource name when the view exists neither in the dialog nor
            // on screen.
            assertNotNull("view " + a.getResources().getResourceEntryName(s), v);
            v.performClick();
        }
        Device.idle(1);
    }

    /** 사용자처럼, 불러오기 진행 창이 닫힐 때까지 기다린다 (그동안은 뒤로 가기를 창이 받는다). */
    static void settle() {
        // Up to 500 rounds of 20 ms plus one idle each, roughly ten seconds, before giving up.
        for (int i = 0; i < 500; i++) {
            Dialog d = ShadowDialog.getLatestDialog();
            // Returns as soon as the latest dialog is not a showing ProgressDialog, including when
            // no dialog exists.
            if (!(d instanceof android.app.ProgressDialog) || !d.isShowing()) return;
            try { Thread.sleep(20); } catch (InterruptedException e) { }
            Device.idle(1);
        }
        fail("진행 창이 닫히지 않음");
    }

    static <T> T find(View v, Class<T> c) {
        // Pre-order depth-first search: the root itself wins before any child, and null means no
        // match.
        if (c.isInstance(v)) return c.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), c);
                if (t != null) return t;
            }
        return null;
    }

    /** 홈 버튼 목록의 0(일반)/1(도로): 작업 메뉴로 간다. 작업 메뉴 위에서라야 모드가 바뀐다. */
    static void home(A1_MainActivity a, int pos) {
        step(a, HOME);
        step(a, pos);
        // When the mode already matches, done. Otherwise the first pick only reached the job menu,
        // for example from C3_Main_View, and a second pick from there switches the mode.
        if (Mode.IsRoad == (pos == 1)) return;
        step(a, HOME);
        step(a, pos);
    }

    /** 앱의 레이아웃은 모두 부풀려진다 (목록 줄, 대화상자 레이아웃 포함). */
    @Test
    public void everyLayoutInflates() throws Exception {
        android.view.LayoutInflater inf = android.view.LayoutInflater.from(Robolectric.setupActivity(android.app.Activity.class));
        // Every public int field of R.layout is inflated with no parent in a plain activity's
        // context, so list-row and dialog layouts are covered too.
        for (java.lang.reflect.Field f : R.layout.class.getFields())
            assertNotNull(f.getName(), inf.inflate(f.getInt(null), null));
    }
}
