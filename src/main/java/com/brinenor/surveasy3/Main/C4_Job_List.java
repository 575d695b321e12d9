/*
 * Lists the stored jobs as radio buttons, lets the user open, delete or share the checked one, and
 * hands control to the main activity when a job opens. A worker thread fills alstPro from storage
 * and then signals LoadData_Handler, which builds the buttons in setJobList. Each button's id and
 * position equal its index in alstPro. nSelectedIDx is the shared index that getValue refreshes
 * from the checked button before every action. Opening a job sets the global current job, its
 * folder path and its coordinate calibration.
 */
package com.brinenor.surveasy3.Main;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brinenor.surveasy3.R;

import java.util.ArrayList;

import lib.DB.DataFile_Proc;
import lib.Method.Data;
import lib.Utill.Utillity;
import lib.var.var_System;
import lib.var.var_cur;
import lib.var.variable;

public class C4_Job_List extends Fragment {

    DataFile_Proc con;
    ArrayList<Data.JobClass> alstPro;
    String[] lstPro = {};
    ArrayList<RadioButton> rdo_job_list = new ArrayList<RadioButton>();
    RadioGroup rg_joblist;
    /**
     * Index into alstPro of the job to act on; it starts at 0, and setJobList moves it to the
     * current job when that job's name is listed.
     */
    int nSelectedIDx = 0;

    View v = null;
    Context context = getActivity();
    ProgressDialog progDlg;
    private boolean bJobOpened = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        v = inflater.inflate(R.layout.c4_job_list, container, false);

        TextView labelText = (TextView) v.findViewById(R.id.subtitle_title);
        labelText.setText("작업 선택 및 관리");

        con = new DataFile_Proc(getActivity());
        // Set again here, once the fragment has an activity; Open_Job's toasts use it.
        context = getActivity();

        v.findViewById(R.id.joblist_del).setOnClickListener(ButtonEvent);
        v.findViewById(R.id.joblist_ok).setOnClickListener(ButtonEvent);
        v.findViewById(R.id.joblist_share).setOnClickListener(ButtonEvent);
        rg_joblist = (RadioGroup) v.findViewById(R.id.rg_joblist);
        showJobList();

        // 측점정보 변수 초기화
        var_cur.ptName = "";

        return v;
    }

    /**
     * Leaves nSelectedIDx unchanged when no button is checked, so actions fall back to the last
     * known index.
     */
    private void getValue() {
        for(int i=0;i<rdo_job_list.size();i++) {
            if(rdo_job_list.get(i).isChecked()){
                nSelectedIDx = i;
                break;
            }
        }
    }


    private void showJobList() {
        // The dialog is indeterminate and can't be cancelled; LoadData_Handler dismisses it when
        // loading ends.
        progDlg = ProgressDialog.show(getActivity(), getString(R.string.mnu_job_list), getString(R.string.prog_msg_load_job_list_begin), true, false);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                ArrayList<Data.JobClass> lstTemp = con.ProInfo_Search();

                int intCnt = lstTemp.size();
                // A new list replaces alstPro and the loaded jobs are copied in order; with zero
                // jobs it stays empty.
                alstPro = new ArrayList<Data.JobClass>();

                if (intCnt > 0) {
                    for (int i = 0; i < intCnt; i++) {
                        alstPro.add(lstTemp.get(i));
                    }
                }
                // The message carries no data; it only tells the handler that alstPro is ready.
                LoadData_Handler.sendEmptyMessage(0);
            }
        });
        thread.start();

    }

    /**
     * Built without a Looper argument, the handler runs on the thread that created the fragment,
     * so setJobList touches views there and not on the worker.
     */
    Handler LoadData_Handler = new Handler() {
        public void handleMessage(Message msg) {
            if (progDlg != null) {
                progDlg.dismiss();
                progDlg = null;
            }

            setJobList();
        }
    };


    private void setJobList() {

        lstPro = new String[alstPro.size()];
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(getActivity(), null);
        params.setMargins(20, 25, 0, 0);

        for (int i = 0; i < alstPro.size(); i++) {
            Data.JobClass JCs = alstPro.get(i);

            // Each label is the job name with its point count in brackets, e.g. a job named A with
            // 12 points shows as A(12).
            lstPro[i] = String.format("%s(%d)", JCs.Name, JCs.pointCount);
            // If several names matched, the last match would win; if none matches, nSelectedIDx
            // keeps its previous value.
            if (JCs.Name.equals(variable.CurJob.Name)) {
                nSelectedIDx = i;
            }
        }

        // Both the button list and the group are emptied first, so reloading after a delete
        // doesn't duplicate buttons.
        rdo_job_list.clear();
        rg_joblist.removeAllViews();

        for(int i=0; i<lstPro.length; i++) {
            RadioButton chkBox = new RadioButton(getActivity());
            chkBox.setLayoutParams(params);
            // Ids match list positions, so id i refers to alstPro.get(i).
            chkBox.setId(i);
            chkBox.setText(lstPro[i]);
            if(i==nSelectedIDx){
                chkBox.setChecked(true);
            }
            rdo_job_list.add(chkBox);
            rg_joblist.addView(chkBox);
        }
    }


    View.OnClickListener ButtonEvent = new View.OnClickListener() {
        public void onClick(View v) {
            if (v.getId() == R.id.joblist_ok) {
                getValue();
                Open_Job();
                // Open_Job shows its own error toast, so a failed open simply stays on this
                // screen.
                if (!bJobOpened) {
                    return;
                }
                ((A1_MainActivity)getActivity()).setJobName(variable.CurJob.Name);
                ((A1_MainActivity)getActivity()).replaceFragment(new B_Job_Menu());
            } else if (v.getId() == R.id.joblist_del) {
                getValue();
                Delete_Job();
                // The list is reloaded from storage after every delete attempt, so the buttons
                // reflect what is stored.
                showJobList();
            } else if (v.getId() == R.id.joblist_share) {
                getValue();
                // The bound check keeps an index left over from a longer list away from get.
                if (nSelectedIDx < alstPro.size()) {
                    ((A1_MainActivity)getActivity()).shereJob(alstPro.get(nSelectedIDx).Name);
                }
            }

        }
    };


    boolean Delete_Job(){
        boolean bln = false;
        // Only an index inside alstPro is acted on; otherwise the method returns false silently.
        if(nSelectedIDx > -1 && nSelectedIDx < alstPro.size()) {
            Data.JobClass JCs = alstPro.get(nSelectedIDx);

            // The open job is matched by name and refused, so the job in use can't be removed.
            if(JCs.Name.equals(variable.CurJob.Name)) {
                bln = false;
                Utillity.showToast(getActivity(), null, "현재 선택된 작업은 지울 수 없습니다.");
            }
            else {
                bln = con.ProInfo_DeleteUseJobID(JCs.Name);
                // The entry is also dropped locally; showJobList then rebuilds the list from
                // storage.
                alstPro.remove(JCs);
            }
        }

        return bln;
    }

    void Open_Job() {
        // Reset first so an exception or a rejected index leaves the flag false for the caller's
        // check.
        bJobOpened = false;
        try{
            if(nSelectedIDx >-1) {
                variable.CurJob = new Data().ResetJobClass();
                // The ResetJobClass result is replaced at once; the current job becomes the same
                // object held in alstPro.
                variable.CurJob = alstPro.get(nSelectedIDx);
                // The job folder is the folder root plus the job name, e.g. root/A for job A.
                var_System.Job_Path = var_System.JobFolder_Path + "/" + variable.CurJob.Name;
                variable.CurJob.coord.set_Coord();
                // Calibration points are looked up by the coordinate system's Local_Name and
                // applied after set_Coord has run.
                ArrayList<Data.CalibrationClass> lstPoint_local = con.Calibration_DataList(variable.CurJob.coord.Local_Name);
                variable.CurJob.coord.setCalib(lstPoint_local, getResources());
                // Stakeout points from the previous job are discarded.
                var_cur.stakeoutPts = new ArrayList<>();
                bJobOpened = true;
            }
            else{
                Utillity.showToast(context, null, getString(R.string.msg_error_noselect_job));
            }
        }
        catch(Exception ex){
            // Any exception, including an index outside alstPro, ends here as a toast with
            // bJobOpened still false.
            Utillity.showToast(context, null, ex.getMessage());
        }

    }
}
