/*
 * Drives the two settings screens in a Robolectric activity and checks each result in three
 * places. Each test opens a job through JobSteps, moves between screens with step, fills the real
 * widgets and confirms. It then reads the static variable.Setup fields, the SETTING shared
 * preferences, and the Ini.sys file that FileIO.makeIni writes under var_System.Setting_Path.
 * storageConditions also passes the saved limits to Check.condition, so the settings screen and
 * the recording filter are tested together.
 */
package com.brinenor.surveasy3;

import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Switch;

import com.brinenor.surveasy3.Main.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import lib.Cs.Check;
import lib.Cs.CustomMenu;
import lib.Cs.FileIO;
import lib.var.var_System;
import lib.var.variable;

import static com.brinenor.surveasy3.JobSteps.*;
import static com.brinenor.surveasy3.ScreensTest.*;
import static org.junit.Assert.*;

/** 작업 31 (저장 조건) 과 32 (측량·표시 설정): 실제 화면에서 값을 넣고 확인을 누른다. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** 제목줄의 해(solution) 막대 → 저장 조건; 확인하면 Setup·설정에 들고 Ini.sys 에 쓰이며, 기록 조건이 그 값을 따른다. */
    @Test
    public void storageConditions() throws Exception {
        // openJob leaves the job menu showing. The solution bar in the title opens the condition
        // screen, and OK returns to that menu.
        A1_MainActivity a = openJob("C1");
        step(a, R.id.title_c3_main_state_solution);
        assertTrue(current(a) instanceof E2_SetCondition);
        ((EditText) a.findViewById(R.id.et_gps_setcondition_pdop)).setText("2.5");
        ((EditText) a.findViewById(R.id.et_gps_set_condition_rms_h)).setText("2");
        ((EditText) a.findViewById(R.id.et_gps_set_condition_rms_v)).setText("4");
        ((Spinner) a.findViewById(R.id.sp_gps_set_condition_solution)).setSelection(2);
        ((Switch) a.findViewById(R.id.sw_show_color_alram)).setChecked(false);
        // RMS fields are typed in centimetres and the spinner is zero-based. So "2" and "4" are
        // stored as 0.02 and 0.04 m, and spinner position 2 is stored as solution 3.
        step(a, R.id.btn_ok);
        assertTrue(current(a) instanceof B_Job_Menu);
        assertEquals(2.5, variable.Setup.Condition_PDOP, 1e-9);
        assertEquals(0.02, variable.Setup.Condition_RMS_h, 1e-9);
        assertEquals(0.04, variable.Setup.Condition_RMS_v, 1e-9);
        assertEquals(3, variable.Setup.Condition_SOLUTION);
        // Confirming also stores useCondition as true and stores the colour-alarm switch state
        // under useColorAlram.
        SharedPreferences p = a.getSharedPreferences("SETTING", 0);
        assertTrue(p.getBoolean("useCondition", false));
        assertFalse(p.getBoolean("useColorAlram", true));
        new FileIO(a).makeIni();
        List<String> ini = Files.readAllLines(Paths.get(var_System.Setting_Path, "Ini.sys"));
        assertEquals(List.of("3", "0.020000", "0.040000", "2.500000"), ini.subList(6, 10));
        // 기록 조건: PDOP 2.5 미만, RMS 2 cm / 4 cm 이내, 해 3 이상만 통과.
        Check c = new Check();
        // Arguments are PDOP, HDOP, horizontal RMS, vertical RMS and solution. 2.0 < 2.5, 0.015 <
        // 0.02, 0.03 < 0.04 and 4 ≥ 3, so this passes; raising PDOP to 2.6 or horizontal RMS to
        // 0.025 fails.
        assertTrue(c.condition(2.0, 0, 0.015, 0.03, 4));
        assertFalse(c.condition(2.6, 0, 0.015, 0.03, 4));
        assertFalse(c.condition(2.0, 0, 0.025, 0.03, 4));
        // 기본값 단추: 3.0 / 3 cm / 5 cm / 해 4.
        step(a, R.id.title_c3_main_state_solution);
        // The default button only refills the form; pressing OK stores it, so the asserts check
        // the stored defaults.
        step(a, R.id.btn_set_default);
        step(a, R.id.btn_ok);
        assertEquals(3.0, variable.Setup.Condition_PDOP, 1e-9);
        assertEquals(0.03, variable.Setup.Condition_RMS_h, 1e-9);
        assertEquals(0.05, variable.Setup.Condition_RMS_v, 1e-9);
        assertEquals(4, variable.Setup.Condition_SOLUTION);
    }

    /** 지도의 점 속성 단추 → 측량·표시 설정; 잘못된 에폭은 막고, 바른 값은 Setup·SETTING·CustomMenu 에 든다. */
    @Test
    public void surveyAndDisplayPreferences() throws Exception {
        A1_MainActivity a = openJob("C2");
        // The survey map is reached from the job menu, and its point-property button opens the
        // preferences screen.
        step(a, R.id.btn_survey);
        step(a, R.id.pt_property);
        assertTrue(current(a) instanceof E2_SetPointProp);
        EditText epoch = a.findViewById(R.id.point_properties_epoch);
        int before = variable.Setup.Epoch;
        assertEquals(String.valueOf(before), epoch.getText().toString());
        epoch.setText("5.5");                                  // 정수가 아닌 에폭
        // A non-integer epoch is refused with the err_epoch toast. The screen stays open and
        // Setup.Epoch keeps the earlier value that the form showed.
        step(a, R.id.ok);
        assertEquals(a.getString(R.string.err_epoch), ShadowToast.getTextOfLatestToast());
        assertTrue(current(a) instanceof E2_SetPointProp);
        assertEquals(before, variable.Setup.Epoch);
        epoch.setText("5");
        ((RadioButton) a.findViewById(R.id.rdo_2)).setChecked(true);
        ((CheckBox) a.findViewById(R.id.chk_name)).setChecked(false);
        ((CheckBox) a.findViewById(R.id.chk_h)).setChecked(true);
        ((CheckBox) a.findViewById(R.id.show_code)).setChecked(false);
        ((EditText) a.findViewById(R.id.point_properties_stk_circle_radio)).setText("2.5");
        // With a valid epoch, OK returns to the map. The second radio button maps to
        // auto_after_continue 1, the two label boxes map to topLabel and bottomLabel, and the
        // radius is stored as the typed string.
        step(a, R.id.ok);
        assertTrue(current(a) instanceof C3_Main_View);
        assertEquals(5, variable.Setup.Epoch);
        assertEquals(1, variable.auto_after_continue);
        assertFalse(CustomMenu.show_code);
        SharedPreferences p = a.getSharedPreferences("SETTING", 0);
        assertFalse(p.getBoolean("topLabel", true));
        assertTrue(p.getBoolean("bottomLabel", false));
        assertFalse(p.getBoolean("show_code", true));
        assertEquals(1, p.getInt("auto_after_continue", 0));
        assertEquals("2.5", p.getString("CircleTargetDis_Custom", ""));
        new FileIO(a).makeIni();
        assertEquals("5", Files.readAllLines(Paths.get(var_System.Setting_Path, "Ini.sys")).get(4));
    }
}
