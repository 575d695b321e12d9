/*
 * Lists point CSV files as check boxes and lets the user pick, delete or copy them for the current
 * job. The FROM argument picks the mode: 0 lists the names from DataFile_Proc and offers deletion,
 * while any other value lists the .csv files under var_System.CSV_Path and copies the checked ones
 * into var_System.Job_Path. ButtonEvent and the delete handler read rdo_point_files and
 * sPointFileItem by the same index, so the two lists must be rebuilt together, as setItems and
 * setAllItems do. After a choice, mFrom decides which fragment replaces this one and whether
 * variable.StakeoutGroup changes.
 */
package com.brinenor.surveasy3.Main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brinenor.surveasy3.R;

import java.io.File;
import java.util.ArrayList;

import lib.Cs.FileIO;
import lib.DB.DataFile_Proc;
import lib.Dialog.sDialog;
import lib.Utill.Utillity;
import lib.var.var_System;
import lib.var.variable;

public class D1_PointFileList2 extends Fragment {

    LinearLayout add_file,csv_delete,cancel;
    /**
     * One check box per entry of sPointFileItem, in the same order; index i of one always names
     * index i of the other.
     */
    ArrayList<CheckBox> rdo_point_files = new ArrayList<CheckBox>();
    String[] sPointFileItem = new String[0];
    /**
     * Index of the first checked box, or -1 when none is; recomputed at the start of every click.
     */
    int nSelectedIDx = -1;
    RadioGroup rg_Origin;
    View v = null;

    ArrayList<String> files;
    int From=0;
    FileIO fIO = null;
    RadioGroup.LayoutParams params = null;
    int mFrom = 0;
    public D1_PointFileList2()
    {
        fIO = new FileIO(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.d1_point_file_list, container, false);
        TextView tv_title = (TextView)v.findViewById(R.id.subtitle_title);
        tv_title.setText("검색된 CSV 파일 목록");
        // From selects the list mode; mFrom (-1 when the argument is absent) selects where to
        // navigate: 111, 222 or anything else.
        From = getArguments().getInt("FROM",0);
        mFrom = getArguments().getInt("mFROM",-1);
        rg_Origin = (RadioGroup)v.findViewById(R.id.rg_point);
        v.findViewById(R.id.point_ok).setOnClickListener(ButtonEvent);
        add_file = (LinearLayout)v.findViewById(R.id.add_file);
        csv_delete = (LinearLayout)v.findViewById(R.id.csv_delete);
        csv_delete.setOnClickListener(ButtonEvent);
        cancel = (LinearLayout)v.findViewById(R.id.cancel);
        cancel.setOnClickListener(ButtonEvent);
        // One shared params object for every generated box, with a 20 px left and 25 px top
        // margin.
        params = new RadioGroup.LayoutParams(getActivity(), null);
        params.setMargins(20, 25, 0, 0);

        // Both modes hide add_file; only the non-zero mode also hides the delete button, so
        // deletion is reachable only for the mode 0 list.
        if (From==0) {
            add_file.setVisibility(View.GONE);
            setItems();
        }else {
            add_file.setVisibility(View.GONE);
            csv_delete.setVisibility(View.GONE);
            setAllItems();
        }
        return v;
    }

    View.OnClickListener ButtonEvent = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The boxes sit in a RadioGroup, which makes only RadioButton children exclusive, so
            // several CheckBoxes can be checked; this scan keeps the lowest checked index.
            nSelectedIDx = -1;
            for(int i = 0; i < rdo_point_files.size(); i++)
            {
                if(rdo_point_files.get(i).isChecked()){
                    nSelectedIDx = i;
                    break;
                }
            }
            if(v.getId() == R.id.point_ok) {
                boolean bln = false;
                // OK does nothing when the list is empty or nothing is checked: bln stays false
                // and no navigation occurs.
                if (sPointFileItem.length > 0 && nSelectedIDx  >-1) {
                    if (From==0) {
                        if (sPointFileItem.length > 0 && nSelectedIDx > -1) {
                            // In mode 0 only the first checked file becomes the job's point file,
                            // e.g. boxes 1 and 3 checked gives sPointFileItem[1].
                            variable.CurJob.PointFileName = sPointFileItem[nSelectedIDx];
                            bln = true;
                        } else
                            variable.CurJob.PointFileName = "";
                    }else{
                        // In the other mode every checked file is copied, and the last one copied
                        // becomes PointFileName.
                        bln = moveFile();
                    }
                }
                if(bln) {
                    // mFrom 111 also stores the chosen name as the stakeout group; 222 opens the
                    // calibration list with KNOWPT true; any other value returns to the point data
                    // manager.
                    if(mFrom==111){
                        variable.StakeoutGroup = variable.CurJob.PointFileName;
                        ((A1_MainActivity)getActivity()).replaceFragmentUpdateLastFragment(new E4_Lib_List_View_For_Target());
                    }else if(mFrom==222){
                        Bundle bundle = new Bundle(1);
                        bundle.putBoolean("KNOWPT",true);
                        ((A1_MainActivity)getActivity()).replaceFragment(new E4_Lib_List_View_Calibration(),bundle);
                    }else {
                        ((A1_MainActivity)getActivity()).replaceFragmentUpdateLastFragment(new C2_Data_Manager_Point());
                    }
                }
            }
            else if(v.getId() == R.id.csv_delete){
                deleteFile();
            }
            else if(v.getId() == R.id.cancel){
                ((A1_MainActivity)getActivity()).replaceFragmentUpdateLastFragment(new C2_Data_Manager_Point());
            }
            else
                R_U_Finish();
        }
    };

    Handler handlerDelete = new Handler(){

        public void handleMessage(Message msg) {
            // On what == 1 each checked entry is deleted as Job_Path/name.csv, then the list is
            // rebuilt from the same source so boxes and names stay aligned.
            if(msg.what == 1 ){

                for(int i = 0; i < rdo_point_files.size(); i++)
                {
                    if(rdo_point_files.get(i).isChecked()){
                        String file = sPointFileItem[i];
                        deleteFileName = var_System.Job_Path + "/"+ file+".csv";
                        fIO.deletefile(deleteFileName);
                    }
                }
                if (From==0) setItems();
                else setAllItems();

            }
        }
    };
    /**
     * Counts the checked boxes and, if there are any, asks for confirmation showing that count;
     * the deletion itself happens in handlerDelete, which reads the boxes again at that point.
     */
    void deleteFile(){
        int nCount = 0;
        for(int i = 0; i < rdo_point_files.size(); i++)
        {
            if(rdo_point_files.get(i).isChecked()){
                nCount++;
            }
        }
        if(nCount>0) {
            String msg = String.format("%d 개의 파일을 \n\n삭제 하시겠습니까?",nCount);
            String s = sPointFileItem[nSelectedIDx];
            sDialog dlg = new sDialog();
            dlg.Dialog_OK_Cancel(handlerDelete, getActivity(), "", msg);
        }
    }

    String deleteFileName = "";
    Handler handler_R_U_Finish = new Handler(){

        public void handleMessage(Message msg) {
            // Exit without a selection goes to the same three destinations as OK, except that
            // mFrom 111 clears StakeoutGroup instead of setting it.
            if(msg.what == 1 ){
                if(mFrom==111){
                    variable.StakeoutGroup = "";
                    ((A1_MainActivity)getActivity()).replaceFragmentUpdateLastFragment(new E4_Lib_List_View_For_Target());
                }else if(mFrom==222){
                    Bundle bundle = new Bundle(1);
                    bundle.putBoolean("KNOWPT",true);
                    ((A1_MainActivity)getActivity()).replaceFragment(new E4_Lib_List_View_Calibration(),bundle);
                }else {
                    ((A1_MainActivity)getActivity()).replaceFragmentUpdateLastFragment(new C2_Data_Manager_Point());
                }
            }
        }
    };
    /**
     * Reached for a clicked view that matches none of the three buttons; navigation happens only
     * through handler_R_U_Finish.
     */
    void R_U_Finish()
    {
        sDialog dlg = new sDialog();
        dlg.Dialog_OK_Cancel(handler_R_U_Finish, getActivity(), "", "선택된 파일이 없습니다. 종료하시겠습니까?");
    }

    String movefile = "";
    /**
     * Copies each checked CSV from CSV_Path into Job_Path; returns true when at least one box was
     * checked, otherwise false with no copy made.
     */
    boolean moveFile(){

        int nCount = 0;
        for(int i = 0; i < rdo_point_files.size(); i++)
        {
            if(rdo_point_files.get(i).isChecked()){
                nCount++;
            }
        }
        if(nCount>0) {
            for (int i = 0; i < rdo_point_files.size(); i++) {
                // only the checked files are copied
                if (!rdo_point_files.get(i).isChecked()) continue;
                movefile = sPointFileItem[i];
                movesource = var_System.CSV_Path + movefile;
                // Example: movefile "a/b" gives the source CSV_Path + "a/b.csv" and the target
                // Job_Path + "/b.csv", because substring keeps the last slash and everything after
                // it.
                movetarget = var_System.Job_Path + movefile.substring(movefile.lastIndexOf("/"));
                // ".csv" is added unless the path already ends with it, in either case.
                if (!movesource.toLowerCase().endsWith(".csv")) movesource += ".csv";
                if (!movetarget.toLowerCase().endsWith(".csv")) movetarget += ".csv";
                File source = new File(movetarget);
                fIO.copyFile(movesource, movetarget);
                // Overwritten for each file, so with several checked files the last one in list
                // order is kept; "a/b" yields "b".
                variable.CurJob.PointFileName = movefile.substring(movefile.lastIndexOf("/") + 1);
            }
            Utillity.showToast(getActivity(), null, "파일이동 성공");
            return true;
        }
        return false;
    }
    Handler handler_Copy_File = new Handler(){

        public void handleMessage(Message msg) {
            // Copies using the shared movesource and movetarget fields, so moveFile must have set
            // them first, then records the name and navigates exactly as OK does.
            if(msg.what == 1 ){

                fIO.copyFile(movesource,movetarget);
                variable.CurJob.PointFileName = movefile.substring(movefile.lastIndexOf("/") + 1);
                if(mFrom==111){
                    variable.StakeoutGroup = variable.CurJob.PointFileName;
                    ((A1_MainActivity)getActivity()).replaceFragmentUpdateLastFragment(new E4_Lib_List_View_For_Target());
                }else if(mFrom==222){
                    Bundle bundle = new Bundle(1);
                    bundle.putBoolean("KNOWPT",true);
                    ((A1_MainActivity)getActivity()).replaceFragment(new E4_Lib_List_View_Calibration(),bundle);
                }else {
                    ((A1_MainActivity)getActivity()).replaceFragmentUpdateLastFragment(new C2_Data_Manager_Point());
                }
            }
        }
    };
    /**
     * Source and target paths of the most recent copy, written by moveFile and read by
     * handler_Copy_File.
     */
    String movesource = "";
    String movetarget = "";

    /**
     * Mode 0 list: names come from Load_Lib_Group_List unchanged, and a box starts checked when
     * its name equals the job's current PointFileName.
     */
    void setItems() {
        DataFile_Proc dfileProc = new DataFile_Proc(getActivity());
        files = dfileProc.Load_Lib_Group_List();

        sPointFileItem = files.toArray(new String[files.size()]);
        // The box list is replaced and the group is looked up again from v after its old children
        // are removed, so no stale box from an earlier build stays indexed.
        rdo_point_files = new ArrayList<CheckBox>();
        if (rg_Origin.getChildCount() > 0)
            rg_Origin.removeAllViews();
        rg_Origin = null;
        rg_Origin = (RadioGroup) v.findViewById(R.id.rg_point);
        for (int i = 0; i < sPointFileItem.length; i++)
        {
            CheckBox chkBox = new CheckBox(getActivity());
            // Box ids equal their list index.
            chkBox.setId(i);
            chkBox.setLayoutParams(params);
            chkBox.setText(sPointFileItem[i]);
            if(variable.CurJob.PointFileName.equals(sPointFileItem[i])) {
                chkBox.setChecked(true);
            }
            rdo_point_files.add(chkBox);
            rg_Origin.addView(chkBox);
        }
    }
    /**
     * Other mode: lists .csv files under CSV_Path and strips ".csv" for display and matching, e.g.
     * "pts.csv" becomes "pts"; replace removes every occurrence, not just a suffix.
     */
    void setAllItems() {

        files = fIO.getFileList("csv", var_System.CSV_Path);
        sPointFileItem = new String[files.size()];
        for(int i = 0; i < files.size(); i++){
            String mm = files.get(i).replace(".csv", "");
            sPointFileItem[i] = mm;
        }
        rdo_point_files = new ArrayList<CheckBox>();
        if (rg_Origin.getChildCount() > 0)
            rg_Origin.removeAllViews();
        rg_Origin = null;
        rg_Origin = (RadioGroup) v.findViewById(R.id.rg_point);
        for (int i = 0; i < sPointFileItem.length; i++)
        {
            CheckBox chkBox = new CheckBox(getActivity());
            chkBox.setId(i);
            chkBox.setLayoutParams(params);
            chkBox.setText(sPointFileItem[i]);
            if(variable.CurJob.PointFileName.equals(sPointFileItem[i])) {
                chkBox.setChecked(true);
            }
            rdo_point_files.add(chkBox);
            rg_Origin.addView(chkBox);
        }
    }

}
