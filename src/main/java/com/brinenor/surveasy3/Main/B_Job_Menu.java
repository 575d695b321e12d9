/*
 * A job's main menu, shown as a Fragment. It displays the open job's name, ellipsoid, projection
 * origin, geoid, DXF background, local calibration and road, and sends button taps to other
 * screens through A1_MainActivity.replaceFragment. Its state is shared through static holders
 * (variable, var_cur, var_tmp, Mode), not kept in the fragment. onCreateView binds the views and
 * calls setForm. setForm first recomputes the calibration (setSet → applyCali_not_update), then
 * fills the labels, reloads the road and may start a background DXF read that reports back through
 * Read_DXF_Handler. A separate handler polls once a second for a web version number, and onStop
 * writes the job back to its ini file.
 */
package com.brinenor.surveasy3.Main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brinenor.surveasy3.R;

import java.util.ArrayList;

import lib.Cs.FileIO;
import lib.Cs.Mode;
import lib.Cs.Recever;
import lib.DB.DataFile_Proc;
import lib.Draw.background.BG;
import lib.Method.Calc_Calibration;
import lib.Method.Data;
import lib.Road.ROAD;
import lib.Thread.Read_DXF;
import lib.Utill.Utillity;
import lib.var.var_System;
import lib.var.var_cur;
import lib.var.var_tmp;
import lib.var.variable;

import org.kabeja.DraftDocument;

/**
 * Holds no job data of its own: every label is rebuilt from variable.CurJob, so leaving the menu
 * and coming back always reflects the latest job state.
 */
public class B_Job_Menu extends Fragment {

    //Ver Check
    final Handler Ver_Checker_Handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A WebVer of 0 or less means no web version has arrived yet. Otherwise a difference
            // above 0.00001 counts as newer, which absorbs double rounding. For example, WebVer
            // 1.25 and ThisVer 1.2 differ by 0.05, so the label reads "업데이트: 1.25" and becomes
            // clickable. Equal values show the plain app version.
            if (var_tmp.WebVer > 0) {
                if ((var_tmp.WebVer - var_tmp.ThisVer) > 0.00001)  {
                    app_ver.setText("업데이트: " + var_tmp.WebVer);
                    ((TextView) v.findViewById(R.id.app_ver)).setOnClickListener(ButtonEvent);
                } else {
                    app_ver.setText(var_System.AppVer);
                }
            } else {
                // Re-checks once a second until a version arrives; onDestroy removes this pending
                // message.
                Ver_Checker_Handler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };
    /**
     * Single listener shared by every menu button, dispatched on the clicked view's id.
     */
    View.OnClickListener ButtonEvent = new View.OnClickListener() {
        public void onClick(View v) {
            if (v.getId() == R.id.btn_road) {
                Road_Cali_Menu("도로선형");
            } else if (v.getId() == R.id.app_ver) {
                // This branch is reachable only after the version handler attached the listener to
                // app_ver, that is, only when a newer version was found; it opens the download
                // page in a browser via ACTION_VIEW.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse("http://app-updates.example/Download");
                intent.setData(uri);
                startActivity(intent);
            } else if (v.getId() == R.id.btn_job_list) {
                ((A1_MainActivity) getActivity()).replaceFragment(new C4_Job_List());
            } else if (v.getId() == R.id.btn_newJob) {
                // Arguments read by C4_Job_Manage: IsNew true opens an empty job form, and LNo 0
                // is the list position passed along.
                Bundle bundle = new Bundle(2);
                bundle.putBoolean("IsNew", true); // 신규
                bundle.putInt("LNo", 0); // 직전 리스트
                ((A1_MainActivity) getActivity()).replaceFragment(new C4_Job_Manage(), bundle);
            } else if (v.getId() == R.id.btn_result) {
                ((A1_MainActivity) getActivity()).replaceFragment(new C2_Data_Manager_Rseult());
            } else if (v.getId() == R.id.btn_ellipsoid_list) {
                // 로컬좌표를 적용 하면 잠가 버린다
                if (variable.CurJob.coord.Local_Name.equals("") || variable.CurJob.coord.calibration.nType_1Helmert == -1) {
                    ((A1_MainActivity) getActivity()).replaceFragment(new D1_Datum());
                }
            } else if (v.getId() == R.id.btn_projection_list) {
                // 로컬좌표를 적용 하면 잠가 버린다
                if (variable.CurJob.coord.Local_Name.equals("") || variable.CurJob.coord.calibration.nType_1Helmert == -1) {
                    ((A1_MainActivity) getActivity()).replaceFragment(new D1_ProjectionOrigin());
                }
            } else if (v.getId() == R.id.btn_geoid_list) {
                // 로컬좌표를 적용 하면 잠가 버린다
                if (variable.CurJob.coord.Local_Name.equals("") || variable.CurJob.coord.geoid_type_index != 3) {
                    ((A1_MainActivity) getActivity()).replaceFragment(new D1_Geoid());
                }
            } else if (v.getId() == R.id.btn_dxf_list) {
                ((A1_MainActivity) getActivity()).replaceFragment(new D1_DXF());
            } else if (v.getId() == R.id.btn_calibration_list) {
                // Opens the three-entry calibration dialog; the chosen row is handled in
                // Cali_SelectedMenu.
                Show_Cali_Menu(getString(R.string.calibration));
            } else if (v.getId() == R.id.btn_survey) {
                // Clears any previous stake-out target so the map view does not start on a stale
                // point.
                var_cur.cur_stakeoutpt = new Data().ResetKP();
                // An empty job name means no job is open; the toast is shown and the map is not
                // entered.
                if (variable.CurJob.Name.equals("")) {
                    Utillity.showToast(getActivity(), null, getActivity().getString(R.string.no_job));
                } else {
                    // Road mode needs a loaded road with a non-empty name; without one it returns
                    // early and leaves SurveyMode unchanged.
                    if (Mode.IsRoad) {
                        if (variable.Road == null || variable.Road.Name == null || variable.Road.Name.isEmpty()) {
                            Utillity.showToast(getActivity(), null, getActivity().getString(R.string.no_road));
                            return;
                        }

                        // SurveyMode values set by these two buttons: 0 for plain survey, 1 for
                        // plain stake-out, 2 for road cross section, 3 for road stake-out.
                        variable.SurveyMode = 2;
                    } else {
                        variable.SurveyMode = 0;
                    }
                    ((A1_MainActivity) getActivity()).setTitleModeText();
                    ((A1_MainActivity) getActivity()).replaceFragmentMapView();
                }
            } else if (v.getId() == R.id.btn_stakeout) {
                // Same checks as the survey button; only the mode codes differ (1, or 3 in road
                // mode).
                var_cur.cur_stakeoutpt = new Data().ResetKP();
                if (variable.CurJob.Name.equals("")) {
                    Utillity.showToast(getActivity(), null, getActivity().getString(R.string.no_job));
                } else {
                    if (Mode.IsRoad) {
                        if (variable.Road == null || variable.Road.Name == null || variable.Road.Name.isEmpty()) {
                            Utillity.showToast(getActivity(), null, getActivity().getString(R.string.no_road));
                            return;
                        }

                        variable.SurveyMode = 3;
                    } else {
                        variable.SurveyMode = 1;
                    }
                    ((A1_MainActivity) getActivity()).setTitleModeText();
                    ((A1_MainActivity) getActivity()).replaceFragmentMapView();
                }
            }
        }
    };
    Utillity util = new Utillity();
    //----------------------------------------------------------------------------------------------
    View v = null;
    /**
     * View references bound in onCreateView; setForm and ReStartChangeMode dereference them, so
     * neither may run before onCreateView.
     */
    TextView tv_job_name, tv_dxf_name, tv_local_name, tv_road_name, app_ver;
    TextView tv_ellips, tv_proj, tv_geoid;
    /**
     * Label arrays indexed by job settings. sProjOriginItem is replaced in setForm to match the
     * selected ellipsoid.
     */
    String[] sEllipsoidItem, sGeoidItem, sProjOriginItem;
    LinearLayout btn_road, btn_road_gap;
    //----------------------------------------------------------------------------------------------
    DataFile_Proc dataFileProc;
    FileIO fileIO;
    /**
     * Set in onCreateView; showSoftInput relies on it being non-null.
     */
    InputMethodManager mgr;
    //----------------------------------------------------------------------------------------------
    public void showSoftInput(final View v) {
        // Focus comes first, then the keyboard request runs 30 ms later on the view's queue,
        // giving a dialog that was just shown time to lay out.
        v.requestFocus();
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                mgr.showSoftInput(v, 0); // show soft input
            }
        }, 30);
    }

    /**
     * The order matters here: the arrays and views are bound before setForm and ReStartChangeMode,
     * which read them.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.b_job_menu, container, false);
        mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        Recever rec = new Recever();

        // 리소스 파일 미리 읽어 오기
        sEllipsoidItem = getResources().getStringArray(R.array.ellipsoid);
        // Default TM origin list; setForm swaps it for the UTM or Bessel list when the job uses
        // those.
        sProjOriginItem = getResources().getStringArray(R.array.korea_origin);
        sGeoidItem = getResources().getStringArray(R.array.geoid_type);

        dataFileProc = new DataFile_Proc(getActivity());
        fileIO = new FileIO(getActivity());

        tv_road_name = (TextView) v.findViewById(R.id.tv_road_name);

        app_ver = (TextView) v.findViewById(R.id.app_ver);
        app_ver.setText(var_System.AppVer);
        // Starts the version poll; the handler keeps re-posting itself until var_tmp.WebVer is
        // positive.
        Ver_Checker_Handler.sendEmptyMessage(0);

        v.findViewById(R.id.btn_result).setOnClickListener(ButtonEvent);
        v.findViewById(R.id.btn_newJob).setOnClickListener(ButtonEvent);
        v.findViewById(R.id.btn_job_list).setOnClickListener(ButtonEvent);
        v.findViewById(R.id.btn_ellipsoid_list).setOnClickListener(ButtonEvent);
        v.findViewById(R.id.btn_projection_list).setOnClickListener(ButtonEvent);
        v.findViewById(R.id.btn_geoid_list).setOnClickListener(ButtonEvent);
        v.findViewById(R.id.btn_dxf_list).setOnClickListener(ButtonEvent);
        v.findViewById(R.id.btn_calibration_list).setOnClickListener(ButtonEvent);
        v.findViewById(R.id.btn_survey).setOnClickListener(ButtonEvent);
        v.findViewById(R.id.btn_stakeout).setOnClickListener(ButtonEvent);

        btn_road = (LinearLayout) v.findViewById(R.id.btn_road);
        btn_road_gap = (LinearLayout) v.findViewById(R.id.btn_road_gap);
        btn_road.setOnClickListener(ButtonEvent);

        // Road controls appear only in road mode; ReStartChangeMode applies the same rule again
        // along with the start-button labels.
        if (Mode.IsRoad) {
            btn_road.setVisibility(View.VISIBLE);
            btn_road_gap.setVisibility(View.VISIBLE);
        } else {
            btn_road.setVisibility(View.GONE);
            btn_road_gap.setVisibility(View.GONE);

        }

        tv_job_name = (TextView) v.findViewById(R.id.tv_job_name);
        tv_proj = (TextView) v.findViewById(R.id.tv_proj);
        tv_geoid = (TextView) v.findViewById(R.id.tv_geoid);
        tv_dxf_name = (TextView) v.findViewById(R.id.tv_dxf_name);
        tv_local_name = (TextView) v.findViewById(R.id.tv_local_name);
        tv_ellips = (TextView) v.findViewById(R.id.tv_ellips);

        var_cur.nSelectedMenuIdx = -1;
        // setForm runs before ReStartChangeMode so the job labels and any DXF read are set up
        // before the mode-dependent buttons are restyled.
        setForm();
        ReStartChangeMode();

        // Stamps the current time into the shared receivedTime.
        variable.receivedTime = System.currentTimeMillis();
        variable.blnBigCompas = false;

        return v;
    }

    @Override
    public void onStop() {
        // Saves the current job to its ini file every time the fragment stops, including when it
        // is replaced by another screen.
        super.onStop();

        // 여기서 작업 Ini 파일로 만들어 저장
        fileIO.makeJobIni(variable.CurJob);
    }

    @Override
    public void onResume() {
        // Each return to the menu clears the stake-out point and line, the road stake-out and
        // real-time road flags, and new_Road. A road creation that was left unfinished is
        // therefore no longer marked new.
        super.onResume();
        ((A1_MainActivity) getActivity()).setTitleModeText_0();

        String p = var_cur.InputPoleH;
        var_cur.new_Road = false;

        var_cur.cur_stakeoutpt = new Data().ResetKP();
        var_cur.cur_stakeoutLine = new Data().ResetKL();
        var_cur.stakeout_point_road = false;
        var_cur.real_time_road = false;
    }

    /**
     * Row positions map directly to the cases in Road_SelectedMenu: 0 creates, 1 stops using a
     * road, 2 opens the saved list.
     */
    void Road_Cali_Menu(String title) {
        ArrayList<String> lIniFileList = new ArrayList<>();
        lIniFileList.add("   생성");
        lIniFileList.add("   사용안함");
        lIniFileList.add("   저장 목록 및 관리");

        MenuAdapter mAdapter = new MenuAdapter(getContext(), R.layout.view_submenu, lIniFileList);
        AlertDialog.Builder ad = new AlertDialog.Builder(getContext()).setTitle(title).setAdapter(mAdapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Road_SelectedMenu(which);
            }
        });
        ad.show();
    }

    /**
     * Any position outside 0 to 2 is ignored.
     */
    void Road_SelectedMenu(int mode) {
        switch (mode) {
            case 0:
                NewRoad();
                break;
            case 1:

                // Emptying RoadName makes setForm take its else branch, blanking the road label
                // without loading a road.
                variable.CurJob.RoadName = "";
                variable.Road = null;

                setForm();
                break;
            case 2:
                ((A1_MainActivity) getActivity()).replaceFragment(new C5_RoadList());
                break;
            default:
                break;
        }
    }

    private void NewRoad() {
        inputRoadName();
    }

    /**
     * Asks for a new road name, prefilled with the job name. The builder's own buttons are null
     * and the dialog cannot be cancelled, so only the layout's ok and cancel views close it.
     */
    private void inputRoadName() {
        final View View_dialog = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_input_text, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(View_dialog)
                .setMessage("저장할 파일명을 입력하세요.")
                .setCancelable(false)
                .setPositiveButton(null, null)
                .setNeutralButton(null, null);

        final Dialog dlg = builder.create();
        dlg.show();

        final EditText et_Text = (EditText) View_dialog.findViewById(R.id.et_text);
        et_Text.setText(variable.CurJob.Name);
        showSoftInput(et_Text);

        LinearLayout _ok = (LinearLayout) View_dialog.findViewById(R.id.ok);
        LinearLayout _cancel = (LinearLayout) View_dialog.findViewById(R.id.cancel);

        _ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog is dismissed first, so the duplicate-name path can open a fresh one
                // by calling inputRoadName again.
                dlg.dismiss();
                String strName = et_Text.getText().toString().trim();
                if (strName.equals("")) {
                    Utillity.showToast(getActivity(), null, "저장할 파일명을 입력하세요.");
                } else {
                    // For a unique name, a blank ROAD is placed in var_tmp and new_Road is set,
                    // then D9_RoadSpec is opened to fill in the specification. The road is not
                    // saved at this point.
                    if (!CheckName(strName)) {
                        var_tmp.Road = new ROAD();

                        var_tmp.Road.Name = strName;
                        var_cur.new_Road = true;
                        ((A1_MainActivity) getActivity()).replaceFragment(new D9_RoadSpec());
                    } else {
                        Utillity.showToast(getActivity(), null, "중복된 파일명이 있습니다.");
                        inputRoadName();
                    }
                }
            }
        });
        _cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
    }

    /**
     * Returns true when a stored road already has exactly this name. Matching uses String.equals,
     * so "Road1" and "road1" are different names. The stored list is reloaded on every call.
     */
    private boolean CheckName(String name) {
        ArrayList<ROAD> rlist = new ArrayList<>();
        // Replaces the empty list created above with the list loaded from storage.
        rlist = dataFileProc.Load_Roads();

        for (int i = 0; i < rlist.size(); i++) {
            ROAD rCal = rlist.get(i);
            if (name.equals(rCal.Name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same three-entry layout as the road menu; positions map to the cases in Cali_SelectedMenu.
     */
    void Show_Cali_Menu(String title) {

        ArrayList<String> lIniFileList = new ArrayList<>();
        lIniFileList.add("   생성");
        lIniFileList.add("   사용안함");
        lIniFileList.add("   저장 목록 및 관리");

        MenuAdapter mAdapter = new MenuAdapter(getContext(), R.layout.view_submenu, lIniFileList);
        AlertDialog.Builder ad = new AlertDialog.Builder(getContext()).setTitle(title).setAdapter(mAdapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Cali_SelectedMenu(which);
            }
        });
        ad.show();
    }

    void Cali_SelectedMenu(int mode) {
        switch (mode) {
            case 0:
                NewCalibration();
                break;
            case 1:
                // These three values are what unlock the datum, projection and geoid buttons in
                // ButtonEvent: an empty Local_Name, geoid index 2 and Helmert type -1. reCalc is
                // called before setForm redraws the labels.
                variable.CurJob.coord.Local_Name = "";
                variable.CurJob.coord.geoid_type_index = 2;  // 사용 않함으로 디폴트 값으로
                variable.CurJob.coord.calibration.nType_1Helmert = -1;

                ((A1_MainActivity) getActivity()).reCalc();
                setForm();
                break;
            case 2:
                ((A1_MainActivity) getActivity()).replaceFragment(new D1_Calibration_Select());
                break;
            default:
                break;
        }
    }

    private void NewCalibration() {
        // Arguments for D7_Calibration_Detail: IsNew true for a new calibration, and No 0.
        Bundle bundle = new Bundle(2);
        bundle.putBoolean("IsNew", true); // 신규
        bundle.putInt("No", 0); // 직전 리스트
        String p = var_cur.InputPoleH;
        ((A1_MainActivity) getActivity()).replaceFragment(new D7_Calibration_Detail(), bundle);
    }

    /**
     * The calibration step setForm runs before filling labels; applyCali_not_update must not call
     * setForm back, or the calls would loop.
     */
    void setSet() {
        applyCali_not_update();
    }

    /**
     * Switches the two start buttons between road and plain wording and icons, and shows or hides
     * the road row, according to Mode.IsRoad.
     */
    public void ReStartChangeMode() {
        //      Image button and textfield
        ImageView start_survey_iv, start_stackout_iv;
        TextView start_survey, start_stackout;
        start_survey_iv = (ImageView) v.findViewById(R.id.start_survey_iv);
        start_stackout_iv = (ImageView) v.findViewById(R.id.start_stackout_iv);
        start_survey = (TextView) v.findViewById(R.id.start_survey);
        start_stackout = (TextView) v.findViewById(R.id.start_stackout);

        if (Mode.IsRoad) { //도로 모드 일 때
            btn_road.setVisibility(View.VISIBLE);
            btn_road_gap.setVisibility(View.VISIBLE);
            start_stackout.setText(R.string.road_stackout);
            start_survey.setText(R.string.road_cross);
            start_survey_iv.setBackground(getActivity().getDrawable(R.drawable.road_cross_normal));
            start_stackout_iv.setBackground(getActivity().getDrawable(R.drawable.road_stackeout_normal));
        } else { //도로 모드 아닐때
            btn_road.setVisibility(View.GONE);
            btn_road_gap.setVisibility(View.GONE);
            start_stackout.setText(R.string.mnu_stakeout);
            start_survey.setText(R.string.mnu_survey);
            start_survey_iv.setBackground(getActivity().getDrawable(R.drawable.survey2_normal));
            start_stackout_iv.setBackground(getActivity().getDrawable(R.drawable.survey1_normal));
        }
    }

    /**
     * With no job it returns before touching any view. Otherwise it recomputes the calibration,
     * fills the labels, reloads and calculates the road, and finally checks the DXF background.
     */
    private void setForm() {
        if (variable.CurJob == null) {
            return;
        }

        // The calibration runs first because it may change geoid_type_index, which the geoid label
        // below reads.
        setSet();

        tv_job_name.setText(variable.CurJob.Name);
        // nGrs80_Utm_Bessel_Calib indexes the ellipsoid names and also picks the projection list:
        // 0 is GRS80 TM, 1 is GRS80 UTM, 2 is Bessel.
        tv_ellips.setText(sEllipsoidItem[variable.CurJob.coord.coord_set.nGrs80_Utm_Bessel_Calib]);

        // 항목 재조정
        if (variable.CurJob.coord.coord_set.nGrs80_Utm_Bessel_Calib == 0) // Grs80 TM
        {
            sProjOriginItem = getResources().getStringArray(R.array.korea_origin);
        } else if (variable.CurJob.coord.coord_set.nGrs80_Utm_Bessel_Calib == 1) { // Grs80 UTM
            initUTMItems();
        } else if (variable.CurJob.coord.coord_set.nGrs80_Utm_Bessel_Calib == 2) // Bessel
        {
            sProjOriginItem = getResources().getStringArray(R.array.korea_old_origin);
        }

        if (variable.CurJob.coord.coord_set.nGrs80_Utm_Bessel_Calib == 0) // Grs80 TM  //Projection
        {
            // An out-of-range TM index is reset to 2 and written back into the job. For example, a
            // stored index of 7 with five origins becomes 2, and the third origin is shown.
            if (sProjOriginItem.length > variable.CurJob.coord.coord_set.nProjection_TM_Index) {
                tv_proj.setText(sProjOriginItem[variable.CurJob.coord.coord_set.nProjection_TM_Index]);
            } else {
                variable.CurJob.coord.coord_set.nProjection_TM_Index = 2;
                tv_proj.setText(sProjOriginItem[variable.CurJob.coord.coord_set.nProjection_TM_Index]);
            }
        } else if (variable.CurJob.coord.coord_set.nGrs80_Utm_Bessel_Calib == 1) // Grs80 UTM //Projection
        {
            // UTM indexes the 60 generated zone labels from initUTMItems.
            tv_proj.setText(sProjOriginItem[variable.CurJob.coord.coord_set.nProjection_UTM_Index]);
        } else   //Bessel
        {
            // For Bessel an out-of-range index leaves the previous projection text in place, and
            // the job value is not changed.
            if (sProjOriginItem.length > variable.CurJob.coord.coord_set.nProjection_TM_Index) {
                tv_proj.setText(sProjOriginItem[variable.CurJob.coord.coord_set.nProjection_TM_Index]);
            }
        }

        tv_dxf_name.setText(variable.CurJob.DXF_File_Name);
        tv_local_name.setText(variable.CurJob.coord.Local_Name);

        // Index 3 means a geoid taken from calibration points (set by applyCali_not_update), shown
        // as text instead of looked up in sGeoidItem.
        if (variable.CurJob.coord.geoid_type_index == 3)
            tv_geoid.setText("Calibration");
        else
            tv_geoid.setText(sGeoidItem[variable.CurJob.coord.geoid_type_index]);

        // The road is reloaded from storage on every form refresh, and its alignment is recomputed
        // with CalcRoad.
        if (variable.CurJob.RoadName != null && !variable.CurJob.RoadName.equals("")) {
            variable.Road = dataFileProc.Load_Road(variable.CurJob.RoadName);
            tv_road_name.setText(variable.Road.Name);

            //           선형 계산 하기
            variable.Road.CalcRoad();
        } else {
            tv_road_name.setText("");
        }

        // The DXF check comes last, after the job's DXF name has been shown.
        ReadDXF_File();
    }

    /**
     * An empty name clears the background to an empty DraftDocument. When a new name differs from
     * the loaded file, a fresh BG is made, any running read thread is interrupted, and a new read
     * starts. When the name is unchanged nothing happens, so returning to the menu does not
     * re-read the same file.
     */
    void ReadDXF_File() {
        if (variable.CurJob.DXF_File_Name.equals("")) {
            var_cur.Doc.bgDxf = new DraftDocument();
            var_cur.Doc.dxfFileName = "";
        } else {
            Log.i("DXF", "2   " + var_cur.Doc.dxfFileName + "  +   " + variable.CurJob.DXF_File_Name);

            if (!var_cur.Doc.dxfFileName.equals(variable.CurJob.DXF_File_Name)) {
                // The new BG is assigned before the thread starts so the reader fills the document
                // the rest of the app sees through var_cur.Doc.
                var_cur.Doc = new BG();
                if (readDxfThread != null && readDxfThread.isAlive())
                    readDxfThread.interrupt();
                readDxfThread = null;
                ReadDXF_File(getActivity(), getResources().getString(R.string.readDxf), getResources().getString(R.string.readingdxf), var_cur.Doc, var_System.Job_Path, variable.CurJob.DXF_File_Name);
            }
        }
    }

    Read_DXF readDxfThread;
    ProgressDialog readDxfProgDlg = null;

    /**
     * Shows a progress dialog, then reads rel_Path + "/" + dxfName on a Read_DXF thread. The
     * thread reports through Read_DXF_Handler, which closes the dialog.
     */
    public void ReadDXF_File(Context cont, String title, String msg, BG bg, String rel_Path, String dxfName) {
        readDxfProgDlg = new ProgressDialog(cont);
        readDxfProgDlg.setTitle(title);
        readDxfProgDlg.setMessage(msg);
        readDxfProgDlg.show();
        readDxfThread = new Read_DXF(Read_DXF_Handler, cont, bg, rel_Path + "/" + dxfName, dxfName);
        readDxfThread.start();
    }

    //----------------------------------------------------------------------------------------------
    final Handler Read_DXF_Handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Closes the progress dialog once. A message with what == 1 means the read failed, and
            // any other value means it succeeded. Exceptions raised here, for example from
            // getResources, are caught and ignored.
            try {
                if (readDxfProgDlg != null) {
                    readDxfProgDlg.dismiss();
                    readDxfProgDlg = null;
                }

                if (msg.what == 1) {
                    Utillity.showToast(getActivity(), null, getResources().getString(R.string.dxf_read_fail));
                } else {
                    Utillity.showToast(getActivity(), null, getResources().getString(R.string.dxf_read_compleate));
                }

            } catch (Exception e) {
            }
        }
    };

    /**
     * Builds the 60 UTM zone labels. Zones 1 to 30 are west: i = 0 gives zone 1 (180~174), i = 29
     * gives zone 30 (6~0). Zones 31 to 60 are east: i = 30 gives zone 31 (0~6), i = 59 gives zone
     * 60 (174~180).
     */
    void initUTMItems() {
        sProjOriginItem = new String[60];
        for (int i = 0; i < 60; i++) {
            if (i < 30)
                sProjOriginItem[i] = getResources().getString(R.string.ccs_zone) + Integer.toString(i + 1) + getResources().getString(R.string.ccs_lat_west) + " (" + Integer.toString(180 - i * 6) + "~" + Integer.toString(180 - (i + 1) * 6) + ")";
            else
                sProjOriginItem[i] = getResources().getString(R.string.ccs_zone) + Integer.toString(i + 1) + getResources().getString(R.string.ccs_lat_east) + " (" + Integer.toString((i - 30) * 6) + "~" + Integer.toString((i - 30 + 1) * 6) + ")";
        }
    }

    /**
     * Loads the calibration points for the job's Local_Name and computes the local transform and
     * the user geoid plane, storing both in the job. With 3 or more located points the Helmert
     * type becomes 1, with 2 points 2, and with 1 point 3. With none, the previous type is left as
     * it was. Any geoid point switches the geoid index to 3.
     */
    void applyCali_not_update() {

        ArrayList<Data.CalibrationClass> lstPoint_local = dataFileProc.Calibration_DataList(variable.CurJob.coord.Local_Name);

        Calc_Calibration cNL = new Calc_Calibration();

        cNL.Calc_Data_local(lstPoint_local);

        cNL.Calc_Data_user_geoid_inclined_Plane(lstPoint_local);

        variable.CurJob.coord.geoid.setGeoidParm(cNL.getGeoidPram());

        if (cNL.LocCount > 2) {
            variable.CurJob.coord.calibration.nType_1Helmert = 1;
        } else if (cNL.LocCount == 2) {
            variable.CurJob.coord.calibration.nType_1Helmert = 2;
        } else if (cNL.LocCount == 1) {
            variable.CurJob.coord.calibration.nType_1Helmert = 3;
        }
        variable.CurJob.coord.calibration.setParm(cNL.param);

        if (cNL.GeoidCount >= 1) {
            variable.CurJob.coord.geoid_type_index = 3;
        }

        // 여기서 setForm()을 부르면 setForm -> setSet -> 이 함수로 순환 호출이 된다
    }

    /**
     * Removing the pending version messages stops the poll from touching app_ver after the
     * fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Ver_Checker_Handler.removeCallbacksAndMessages(null);
    }
}
