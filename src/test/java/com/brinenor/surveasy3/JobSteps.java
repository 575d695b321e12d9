package com.brinenor.surveasy3;

import android.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.brinenor.surveasy3.Main.A1_MainActivity;
import com.brinenor.surveasy3.Main.B_Job_Menu;

import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import lib.Cs.DrawedLine;
import lib.DB.DataFile_Proc;
import lib.Method.Data;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** 시험 도우미 (결과·파일 작업): 앱을 열고 화면으로 작업을 만들고, 앱이 하듯 측점을 저장한다. */
public class JobSteps {

    /** 라이선스 뒤에서 앱을 열고, 새 작업 화면에서 name 작업을 만들어 작업 메뉴로 간다. */
    public static A1_MainActivity openJob(String name) {
        A1_MainActivity a = Device.behindGate();
        createJob(a, name);
        return a;
    }

    /** 작업 메뉴의 "새 작업"으로 작업을 하나 더 만든다 (새 작업이 열린 작업이 된다). */
    public static void newJob(A1_MainActivity a, String name) {
        tap(a, R.id.btn_newJob);
        createJob(a, name);
    }

    /** 새 작업 화면에서 이름을 넣고 저장한 뒤, 작업 메뉴가 뜰 때까지 기다린다. */
    public static void createJob(A1_MainActivity a, String name) {
        type(a, R.id.job_manage_et_name, name);
        a.findViewById(R.id.job_manage_layout_save).performClick();
        until(() -> current(a) instanceof B_Job_Menu);
    }

    /** 작업 메뉴에서 결과 화면을 열고, 읽기가 끝나 목록이 count 줄이 될 때까지 기다린다 (그 전에 탭을 옮기지 않는다). */
    public static ListView results(A1_MainActivity a, int count) {
        tap(a, R.id.btn_result);
        ListView lv = a.findViewById(R.id.data_view_lv_lst);
        until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == count);
        return lv;
    }

    /** 화면의 view 를 누르고 메인 루퍼를 돌린다. */
    public static void tap(A1_MainActivity a, int id) {
        View v = a.findViewById(id);
        assertNotNull("화면에 없음: " + a.getResources().getResourceEntryName(id), v);
        v.performClick();
        Device.idle(1);
    }

    public static void type(A1_MainActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** 가장 최근에 뜬 대화상자의 view 를 누른다. */
    public static void tapDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        Device.idle(1);
    }

    /** 앱이 한 줄 그리기처럼 Lines.Ln 에 선을 더한다 (DataFile_Proc.Insert_Drawing). */
    public static void saveLine(A1_MainActivity a, double n1, double e1, double n2, double e2, String code) {
        DrawedLine ln = new DrawedLine();
        ln.add(n1, e1, 10, n2, e2, 11, code);
        new DataFile_Proc(a).Insert_Drawing(ln);
    }

    /** 측량 화면이 저장하는 측점 (PointClass): 이름, 좌표, 지반고+폴 높이 1.5 m, 코드. */
    public static Data.PointClass point(String name, double nx, double ey, double h, String code) {
        Data.PointClass pt = new Data().ResetPointClass();
        pt.PointName = name;
        pt.NX = nx;
        pt.EY = ey;
        pt.Elev_Origin = h;
        pt.PCode = code;
        pt.Input_Pole_H = 1.5;
        return pt;
    }

    /** 측량 화면이 하듯 DataFile_Proc.Point_Save 로 열린 작업의 .data 에 저장한다. */
    public static void save(A1_MainActivity a, Data.PointClass pt) {
        new DataFile_Proc(a).Point_Save(pt);
    }

    public static void savePoint(A1_MainActivity a, String name, double nx, double ey, double h, String code) {
        save(a, point(name, nx, ey, h, code));
    }

    public static Fragment current(A1_MainActivity a) {
        return a.getFragmentManager().findFragmentById(R.id.main);
    }

    /** 앱의 스레드가 끝날 때까지 메인 루퍼를 돌리며 기다린다 (최대 10초). */
    public static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("기다린 결과가 오지 않음", System.currentTimeMillis() < end);
            Device.idle(1);
            try { Thread.sleep(20); } catch (InterruptedException e) { }
        }
    }
}
