/*
 * Creates a new job from a name typed by the user and then switches the main activity to the job
 * menu. When the IsNew argument is set, onCreateView fills the name with a time stamp and picks a
 * TM projection index from the current longitude. Save_Job runs the name check and job creation on
 * a worker thread, which sends a Bundle with an RE flag and an MSG text to Data_Handler. On
 * success the handler applies default survey conditions and coordinate settings to the current job
 * before navigating on.
 */
package com.brinenor.surveasy3.Main;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brinenor.surveasy3.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import lib.DB.DataFile_Proc;
import lib.Method.ConvertClass;
import lib.Method.Data;
import lib.Service.GPS_Service;
import lib.Utill.Utillity;
import lib.var.var_System;
import lib.var.var_coord;
import lib.var.var_cur;
import lib.var.variable;

public class C4_Job_Manage extends Fragment {

    boolean IsNew = false;
    EditText etName;
    LinearLayout laySave;
    DataFile_Proc con;
    Data.JobClass temp_Pro;
    var_coord lastcoord;
    /**
     * Projection index written into the new job's coordinate settings; it defaults to 1 and is
     * chosen from longitude in onCreateView.
     */
    int nTmIndex = 1;
    InputMethodManager mgr;
    ProgressDialog progDlg;

    View v;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.c4_job_manage, container, false);
        con = new DataFile_Proc(getActivity());
        mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        var_cur.ptName = "";

        getResources();
        temp_Pro = new Data().ResetJobClass();

        TextView labelText = (TextView) v.findViewById(R.id.subtitle_title);
        labelText.setText("새작업 만들기");

        // Arguments must be supplied; IsNew decides whether the create path runs on save.
        IsNew = getArguments().getBoolean("IsNew", false);
        getArguments().getInt("LNo", 0);

        etName = (EditText) v.findViewById(R.id.job_manage_et_name);
        etName.requestFocus();
        showSoftInput(etName);

        laySave = (LinearLayout) v.findViewById(R.id.job_manage_layout_save);
        laySave.setOnClickListener(ButtonEvent);

        if (IsNew) {

            // This is the same object as the current job's coord, not a copy, so the resets are
            // applied to it only after creation succeeds.
            lastcoord = variable.CurJob.coord;

            double dLon = 0.0;
            // With GPS_Maker 100 the longitude comes from GPS_Service, otherwise from the last
            // received data.
            if(var_System.GPS_Maker == 100){
                dLon = GPS_Service.dblLon;
            }
            else {
                dLon = var_cur.recvData.Lon;
            }

            // Two-degree bands pick the index: below 124 gives 1, 124 to 126 gives 0, 126 to 128
            // gives 1, 128 to 130 gives 2, 130 to 132 gives 3, and 132 or more gives 1; e.g. 127.5
            // falls in the 126 to 128 band and gives 1.
            if(dLon < 124.0){
                nTmIndex = 1;
            }
            else if(dLon < 126.0){
                nTmIndex = 0;
            }
            else if(dLon < 128.0){
                nTmIndex = 1;
            }
            else if(dLon < 130.0){
                nTmIndex = 2;
            }
            else if(dLon < 132.0){
                nTmIndex = 3;
            }
            else {
                nTmIndex = 1;
            }

            // Only a new job gets a suggested name; otherwise the field starts empty.
            setTmpName();
        }

        return v;
    }


    /**
     * Focus is requested at once, but the keyboard request is posted to the view with a 30 ms
     * delay.
     */
    public void showSoftInput(final View view) {
        view.requestFocus();
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                mgr.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 30);
    }


    private void setTmpName() {
        // The pattern gives a 13-character name of year, month, day, an underscore, hour and
        // minute, in local time.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmm");
        String sTmpName = sdf.format(new Date());

        etName.setText(sTmpName);
        // The whole suggested name is selected so typing replaces it.
        etName.setSelection(0, sTmpName.length());

    }


    View.OnClickListener ButtonEvent = new View.OnClickListener() {
        public void onClick(View v) {
            if (v.getId() == R.id.job_manage_layout_save) {
                Save_Job();
                // The keyboard is hidden right after Save_Job starts its thread, before the result
                // arrives.
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etName.getWindowToken(),0);
            }
        }
    };


    /**
     * Runs on the thread that created the fragment: it dismisses the dialog, shows MSG, and acts
     * further only when RE is true.
     */
    @SuppressLint("HandlerLeak")
    final Handler Data_Handler = new Handler() {
        public void handleMessage(Message msg) {

            if (progDlg != null) {
                progDlg.dismiss();
                progDlg = null;
            }

            Bundle b = msg.getData();
            String strMsg = b.getString("MSG");

            Utillity.showToast(getActivity(), null, strMsg);

            // RE is false for a duplicate name or a failed create, so the screen stays open for
            // another name.
            if (b.getBoolean("RE")) { // 생성이나 변경 작업 완료

                if (IsNew) { // 생성성공

                    // A new job resets these global settings to fixed defaults, whatever the
                    // previous job used.
                    variable.auto_after_continue = 0;

                    var_System.useStoreConditon = true;
                    variable.Setup.Condition_PDOP = 3;
                    variable.Setup.Condition_RMS_v = 0.05;
                    variable.Setup.Condition_RMS_h = 0.03;
                    variable.Setup.Condition_SOLUTION = 4;
                    var_System.ptPropertiesShowMode = 0;

                    // Local_Name is cleared, nType_1Helmert set to -1 and geoid_type_index to 2,
                    // and the TM index chosen in onCreateView is applied; set_Coord then looks up
                    // calibration points under the empty name.
                    lastcoord.Local_Name = "";
                    lastcoord.calibration.nType_1Helmert = -1;
                    lastcoord.geoid_type_index = 2;
                    lastcoord.coord_set.nProjection_TM_Index = nTmIndex;
                    variable.CurJob.coord = lastcoord;

                    variable.CurJob.DXF_File_Name = "";

                    set_Coord();
                    IsNew = false;
                    CloseActivity();

                } else { // 변경성공
                    IsNew = false;
                    CloseActivity();
                }
            }

        }
    };

    /**
     * A fresh JobClass is built on every save, so only the typed name and, on create, the
     * registration time are carried.
     */
    void Save_Job() {
        temp_Pro = new Data().ResetJobClass();
        temp_Pro.Name = etName.getText().toString();

        // An empty name stops here with a toast and no dialog or thread.
        if (temp_Pro.Name.equals("")) { // 항목들 채워주도록
            Utillity.showToast(getActivity(), null, getString(R.string.msg_empty_name));
        } else {
            if (IsNew) {
                // Cancelable is false, so the dialog stays until Data_Handler dismisses it.
                progDlg = ProgressDialog.show(getActivity(), getString(R.string.job_create), getString(R.string.prog_msg_create_job), true, false);
            } else {
                progDlg = ProgressDialog.show(getActivity(), getString(R.string.job_update), getString(R.string.prog_msg_update_job), true, false);
            }
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Date date = new Date();
                    long lDate = date.getTime();
                    String sDate = ConvertClass.LongToStringDate(lDate, true);

                    // The folder path is the job folder root plus the typed name, and the
                    // duplicate check runs on that path.
                    String jobPath = var_System.JobFolder_Path + "/" + temp_Pro.Name;

                    if (IsNew) { //신규작성이라면
                        if (con.Job_IsUseName(jobPath)) { // 이름이 같은 작업이 있다면 저장하지 않음
                            Message msg = Data_Handler.obtainMessage();
                            Bundle b = new Bundle();
                            b.putBoolean("RE", false);
                            b.putString("MSG", getString(R.string.msg_same_name));
                            msg.setData(b);
                            Data_Handler.sendMessage(msg);
                            return;
                        } else { // 중복된 이름 없음
                            Message msg = Data_Handler.obtainMessage();
                            Bundle b = new Bundle();
                            // RegDate is the millisecond time taken at the start of the thread.
                            temp_Pro.RegDate = lDate;

                            // Global state changes only when ProInfo_Create returns true, so a
                            // failed create leaves the current job untouched.
                            boolean re = con.ProInfo_Create(temp_Pro.Name);
                            if (re == true) {   // 저장 성공하였을시
                                // Name, RegDate, path and the cleared DXF and road names are set
                                // on the worker thread; the coordinate resets wait for the
                                // handler.
                                var_System.Job_Path = jobPath;
                                variable.CurJob.Name = temp_Pro.Name;
                                variable.CurJob.RegDate = temp_Pro.RegDate;

                                variable.CurJob.DXF_File_Name = "";
                                variable.CurJob.RoadName = "";

                                b.putBoolean("RE", true);
                                b.putString("MSG", getString(R.string.msg_success_create_job));
                            } else {   // 저장 실패하였을시
                                b.putBoolean("RE", false);
                                b.putString("MSG", getString(R.string.msg_error_create_job));
                            }
                            msg.setData(b);
                            Data_Handler.sendMessage(msg);
                            return;
                        }
                    } else { // 수정이라면
                        // This branch sends an empty Bundle, so the handler reads RE as false and
                        // only closes the dialog.
                        Message msg = Data_Handler.obtainMessage();
                        Bundle b = new Bundle();
                        msg.setData(b);
                        Data_Handler.sendMessage(msg);
                    }
                }
            });
            thread.start();
        }
    }


    /**
     * Same coordinate setup as opening a job from the list: set_Coord, then the calibration points
     * for Local_Name applied with the app resources.
     */
    void set_Coord() {
        variable.CurJob.coord.set_Coord();
        ArrayList<Data.CalibrationClass> lstPoint_local = con.Calibration_DataList(variable.CurJob.coord.Local_Name);
        variable.CurJob.coord.setCalib(lstPoint_local, getResources());
    }


    /**
     * Passes the current job name to the main activity and then shows B_Job_Menu through
     * replaceFragmentInit.
     */
    void CloseActivity() {
        ((A1_MainActivity)getActivity()).setJobName(variable.CurJob.Name);
        ((A1_MainActivity)getActivity()).replaceFragmentInit(new B_Job_Menu());
    }
}
