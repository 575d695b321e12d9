/*
 * Shows a form for entering or editing one survey point (name, two coordinates, height, code)
 * within a group whose names come from the job's csv files. A GRS80 checkbox switches the fields
 * between latitude/longitude/ellipsoid height and X/Y/Z. The arguments pick the mode: a serial
 * number of -1 or none means a new point; otherwise that point is loaded into the static pt for
 * editing. Save and add clicks post a 100 ms delayed message to Proc_Data on the main thread,
 * which shows a progress dialog and starts add_Data or edit_Data on a worker thread. The worker
 * sends an IsOK flag and message text in a Bundle to Proc_Data_End_Handler, which shows a toast
 * and then either clears the form for the next point or rebuilds the stakeout point list and
 * returns to the previous fragment.
 */
package com.brinenor.surveasy3.Main;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brinenor.surveasy3.R;

import java.util.ArrayList;
import java.util.List;

import lib.Cs.FileIO;
import lib.DB.DataFile_Proc;
import lib.Dialog.sDialog;
import lib.Draw.background.LBRT;
import lib.Method.Data;
import lib.Utill.Utillity;
import lib.var.var_System;
import lib.var.var_cur;
import lib.var.variable;

public class D1_Lib_Data_Detail extends Fragment{
    DataFile_Proc con;
    FileIO fIO;
    EditText etPointName;
    EditText etNX;
    EditText etEY;
    EditText etElev;
    EditText etCode;
    Utillity utill = new Utillity();

    InputMethodManager mgr;
    ArrayList<String> lstGroupName;
    String GroupName ="";
    /**
     * Serial number of the point being edited, read from the "No" argument; -1 means a new point,
     * so IsNew stays true.
     */
    int SerNo =-1;

    TextView tv_group_name;
    TextView tv_nx_title;
    TextView tv_ey_title;
    TextView tv_elev_title;

    TextView tvCoordInfo;
    CheckBox lib_data_chk_grs80;

    /**
     * IsSave and IsAdd are reset on every click (to true and false); IsAdd marks the add button so
     * that a successful save clears the form instead of leaving the fragment.
     */
    boolean IsSave = true;
    boolean IsAdd=false;
    boolean IsNew=true;

    /**
     * Static, so every instance of this fragment shares it: Show_Point loads the edited point into
     * it, edit_Data and add_Data write the form into it, and add_Data creates a fresh one only
     * when it is still null.
     */
    public static Data.KPClass pt = null;
    double dblNx=0.0, dblEy=0.0;

    String[] lstGroup;
    View v = null;
    public D1_Lib_Data_Detail(){
        getActivity();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.d1_lib_data_detail, container, false);
        mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        // getArguments() must be non-null here; a missing "No" key gives -1, which means a new
        // point.
        SerNo = getArguments().getInt("No",-1);

        GroupName = getArguments().getString("GROUP");

        getArguments().getInt("mFROM",-1);

        //현재 fragment title 설정
        TextView title = (TextView) v.findViewById(R.id.subtitle_title);
        title.setText("포인트");

        if(SerNo>-1)
            IsNew=false;

        tv_nx_title = (TextView)v.findViewById(R.id.lib_data_et_nx_title);
        tv_ey_title = (TextView)v.findViewById(R.id.lib_data_et_ey_title);
        tv_elev_title = (TextView)v.findViewById(R.id.lib_data_elev_title);
        tv_group_name = (TextView)v.findViewById(R.id.subtitle_title);

        lib_data_chk_grs80 = (CheckBox)v.findViewById(R.id.lib_data_chk_grs80);
        lib_data_chk_grs80.setOnClickListener(ButtonEvent);

        con = new DataFile_Proc(getActivity());

        fIO = new FileIO(getActivity());
        tvCoordInfo = (TextView)v.findViewById(R.id.lib_data_tv_info);

        etPointName = (EditText) v.findViewById(R.id.lib_data_et_pointname);   // 포인트명
        etNX   =  (EditText) v.findViewById(R.id.lib_data_et_nx);              // N or X 좌표 위도값
        etNX.requestFocus();
        showSoftInput(etNX);

        etEY   =  (EditText) v.findViewById(R.id.lib_data_et_ey);              // E or Y 좌표 경도값
        etElev =  (EditText) v.findViewById(R.id.lib_data_et_elev);    // Z 좌표값

        etCode =  (EditText) v.findViewById(R.id.lib_data_et_code);    // 코드

        // With no group argument, the group falls back to "Points" and the name to C001. Otherwise
        // the suggested name is the one after the group's last stored point name, as produced by
        // increaseNo.
        if(GroupName==null || GroupName.isEmpty()){
            GroupName  = "Points";
            tv_group_name.setText("Points");
            etPointName.setText("C001");
        }else{
            String ptName =con.Load_Lib_Last_PointName(GroupName);
            etPointName.setText(utill.increaseNo(ptName));
            tv_group_name.setText(GroupName);
        }

        LinearLayout sav_btn = (LinearLayout) v.findViewById(R.id.lib_data_layout_save);
        LinearLayout add_btn = (LinearLayout) v.findViewById(R.id.lib_data_layout_add);
        LinearLayout add_group_btn = (LinearLayout) v.findViewById(R.id.lib_data_layout_add_group);

        sav_btn.setOnClickListener(ButtonEvent);
        add_btn.setOnClickListener(ButtonEvent);
        add_group_btn.setOnClickListener(ButtonEvent);
        tvCoordInfo.setText(R.string.kp_info);

        // The group list must be loaded before set_Name_when_group_change and setAddGroup run,
        // because both read lstGroupName.
        Load_Show_Group();


        Show_Point();

        // GroupName is never empty at this point, so for a new point this recomputes the name from
        // the group's last point, replacing the C001 default as well. An edited point instead
        // hides both add buttons and relabels the save button.
        if(IsNew){
            set_Name_when_group_change();
        }else{
            add_btn.setVisibility(View.GONE);
            add_group_btn.setVisibility(View.GONE);

            ImageView img_Edit =(ImageView) v.findViewById(R.id.lib_data_layout_save_img);
            TextView tv_Edit = (TextView) v.findViewById(R.id.lib_data_layout_save_tv);
            img_Edit.setImageResource(R.drawable.save);
            tv_Edit.setText(R.string.save);
        }

        return v;
    }

    /**
     * Focuses the view now but asks the input method to show the keyboard 30 ms later through a
     * posted Runnable, so the request runs after the current UI work has finished rather than
     * during view creation.
     */
    public void showSoftInput(final View view) {
        view.requestFocus();
        view.postDelayed(
                new Runnable() {
                    public void run() {
                        mgr.showSoftInput(view, 0);
                    }
                }
                , 30);
    }

    /**
     * One click listener serves the save, add and add-group buttons and the GRS80 checkbox,
     * dispatching on view id. Save and add both need a group: with none, a toast is shown and the
     * group dialog opens instead of saving.
     */
    View.OnClickListener ButtonEvent= new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The flags are reset on every click so that an earlier add does not carry over into a
            // later save.
            IsAdd = false;
            IsSave = true;
            if(v.getId()==R.id.lib_data_layout_add){
                IsAdd=true;
                if(GroupName ==null || GroupName.equals("") ){
                    Utillity.showToast(getActivity(),null,getString(R.string.no_group));
                    AddGroup();
                }else{
                    Proc_Handler();
                }
            }else if(v.getId()==R.id.lib_data_layout_save) {
                if (GroupName == null || GroupName.equals("")) {
                    Utillity.showToast(getActivity(), null, getString(R.string.no_group));
                    AddGroup();
                } else {
                    Proc_Handler();
                }
            }else if(v.getId()==R.id.lib_data_layout_add_group){
                AddGroup();
            }else if(v.getId()==R.id.btn_home)
                ((A1_MainActivity)getActivity()).replaceFragment(new B_Job_Menu());
            else if(v.getId()==R.id.lib_data_chk_grs80) {
                setGRS80(lib_data_chk_grs80.isChecked());
            }
        }
    };

    /**
     * Chooses the group and the next point name. An empty group with no csv groups opens the group
     * dialog and sets "001"; an empty group with groups available takes the first listed one; a
     * set group is kept. In the last two cases the name is increaseNo applied to the group's last
     * stored point name.
     */
    void set_Name_when_group_change(){
        if(GroupName==null || GroupName.equals(""))

            //해당 그룹명이 없으면 group name 추가
            if(lstGroupName.size()==0){
                AddGroup();
                etPointName.setText("001");
            }else{
                GroupName = lstGroupName.get(0);
                String ptName =con.Load_Lib_Last_PointName(GroupName);
                etPointName.setText(utill.increaseNo(ptName));
                tv_group_name.setText(GroupName);
            }
        else{
            String ptName =con.Load_Lib_Last_PointName(GroupName);
            etPointName.setText(utill.increaseNo(ptName));
            tv_group_name.setText(GroupName);
        }
    }

    /**
     * Lists the csv files in the job folder as group names and copies them into lstGroup. When
     * there are none, lstGroup gets one entry from setTmpName while lstGroupName stays empty.
     */
    void Load_Show_Group(){

        lstGroupName = fIO.file_List(var_System.Job_Path,"csv");

        int intCnt = lstGroupName.size();
        lstGroup = new String[intCnt];

        for(int i=0; i<intCnt; i++){
            String grp =lstGroupName.get(i);
            lstGroup[i] = String.format("%s",grp);
        }

        if(intCnt==0){
            lstGroup = new String[1];
            lstGroup[0] = utill.setTmpName();
        }
    }

    /**
     * Keeps the checkbox and the three field titles in step: checked shows latitude, longitude and
     * ellipsoid height, unchecked shows X, Y and Z. Values already typed are not converted.
     */
    void setGRS80(boolean is80){
        lib_data_chk_grs80.setChecked(is80);
        if(is80){
            tv_nx_title.setText("위도");
            tv_ey_title.setText("경도");
            tv_elev_title.setText("타원체고");
        }else {
            tv_nx_title.setText("X");
            tv_ey_title.setText("Y");
            tv_elev_title.setText("Z");
        }
    }


    /**
     * When SerNo is set, fills the form from the stored point, using the coordinate set that
     * matches its GRS80 flag. Angles get eight decimals and lengths three: a latitude of
     * 37.123456789 shows as 37.12345679 and an elevation of 12.3456 as 12.346.
     */
    void Show_Point(){
        if (SerNo>-1){
            pt = con.Load_Lib_Point(GroupName,SerNo);
            setGRS80(pt.is80);
            etPointName.setText(pt.PointName);
            if(pt.is80) {
                etNX.setText(String.format("%.8f", pt.Lat));
                etEY.setText(String.format("%.8f", pt.Lon));

                etElev.setText(String.format("%.3f", pt.Ell));
            }else{
                etNX.setText(String.format("%.3f", pt.NX));
                etEY.setText(String.format("%.3f", pt.EY));

                etElev.setText(String.format("%.3f", pt.Elev));
            }
            etCode.setText(pt.Code);
        }else {
            etNX.setText("");
            etEY.setText("");
            etElev.setText("");
            etCode.setText("");
        }
    }

    /**
     * Receives the reply from the sDialog confirm dialog opened by DeleteCheck; only a message
     * whose what is 1 starts the deletion.
     */
    Handler handlerDelete = new Handler(){
        public void handleMessage(Message msg) {
            if(msg.what==1)
                del_Data();
        }
    };

    /**
     * Opens a non-cancelable dialog built from dialog_input_text and prefilled with the current
     * job name. The layout's own ok and cancel views close it: ok passes the typed text to
     * setAddGroup, and cancel leaves for the job menu.
     */
    void AddGroup(){
        final LayoutInflater Inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View dlgView = Inflater.inflate(R.layout.dialog_input_text, null);
        AlertDialog.Builder dlg2 = new AlertDialog.Builder(getActivity());
        dlg2.setView(dlgView).setMessage(R.string.input_group_name)
                .setCancelable(false)
                .setPositiveButton(null, null)
                .setNeutralButton(null, null);

        final Dialog dlg =dlg2.create();
        dlg.show();

        final EditText et_text = (EditText) dlgView.findViewById(R.id.et_text);


        et_text.setText(variable.CurJob.Name);

        LinearLayout _ok = (LinearLayout) dlgView.findViewById(R.id.ok);
        LinearLayout _cancel = (LinearLayout) dlgView.findViewById(R.id.cancel);

        _ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dlg.dismiss();
                setAddGroup(et_text.getText().toString());

            }
        });


        _cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dlg.dismiss();
                ((A1_MainActivity) getActivity()).replaceFragment(new B_Job_Menu());
            }
        });


    }

    /**
     * Adds the typed name to lstGroupName unless an equal name is already there, makes it the
     * current group and recomputes the next point name. An empty name makes
     * set_Name_when_group_change replace it with the first listed group.
     */
    void setAddGroup(String sName){
        boolean IsSame = false;
        int intCnt = lstGroupName.size();

        for(int i=0; i < intCnt; i++){
            String _Name = lstGroupName.get(i);

            if(sName.equals(_Name)){
                IsSame=true;
                break;
            }
        }

        if(!IsSame)
            lstGroupName.add(sName);

        GroupName = sName;
        tv_group_name.setText(sName);

        set_Name_when_group_change();
    }

    /**
     * Delays Proc_Data by 100 ms through a Handler bound to the calling (main) thread, so the save
     * runs after the click handling has returned.
     */
    void Proc_Handler(){
        Handler handler = new Handler(){
            public void handleMessage(Message msg){
                Proc_Data();
            }
        };
        handler.sendEmptyMessageDelayed(0, 100);
    }

    /**
     * Asks for confirmation before deleting; the answer arrives at handlerDelete.
     */
    void DeleteCheck(){
        sDialog dlg = new sDialog();
        dlg.Dialog_OK_Cancel(handlerDelete, getActivity(), "", getString(R.string.msg_ru_sure_delete));
    }

    ProgressDialog progDlg;
    /**
     * Runs on the main thread. Any earlier progress dialog is dismissed first so that only one is
     * shown, then an indeterminate, non-cancelable one stays up until Proc_Data_End_Handler
     * dismisses it. A new point goes to add_Data and a loaded one to edit_Data.
     */
    void Proc_Data(){
        if(!IsSave){
            DeleteCheck();
            return;
        }

        String progTitle = getString(R.string.kp_name);
        String progMsg   = "";

        if(IsSave)
            progMsg = getString(R.string.prog_msg_save);
        else
            progMsg = getString(R.string.prog_msg_delete);

        if(progDlg!=null){
            progDlg.dismiss();
            progDlg = null;
        }
        progDlg = ProgressDialog.show(getActivity(), progTitle, progMsg, true, false);

        if(IsNew)
            add_Data();
        else{
            if(IsSave)
                edit_Data();
            else
                del_Data();
        }
    }

    /**
     * On a worker thread, writes the form into the loaded pt and asks con to update it in the
     * current group. Only the coordinate set that matches the checkbox is parsed; in GRS80 mode
     * calXYZ is called once latitude, longitude and ellipsoid height are set. The result goes to
     * Proc_Data_End_Handler as IsOK and MSG.
     */
    void edit_Data(){
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                Bundle bl = new Bundle();

                pt.PointName= etPointName.getText().toString();
                pt.GroupName = GroupName;
                pt.is80 = lib_data_chk_grs80.isChecked();

                if (pt.is80) {
                    pt.Lat = utill.doubleParser(etNX.getText().toString());
                    pt.Lon = utill.doubleParser(etEY.getText().toString());
                    pt.Ell = utill.doubleParser(etElev.getText().toString());
                    pt.calXYZ();
                }else{
                    pt.NX = utill.doubleParser(etNX.getText().toString());
                    pt.EY = utill.doubleParser(etEY.getText().toString());
                    pt.Elev = utill.doubleParser(etElev.getText().toString());
                }
                pt.Code = etCode.getText().toString();

                if(con.Update_Lib_Point(GroupName, pt)) {
                    bl.putBoolean("IsOK", true);
                    bl.putString("MSG", getString(R.string.msg_success_save));
                }else{
                    bl.putBoolean("IsOK", false);
                    bl.putString("MSG", getString(R.string.msg_error_edit));
                }
                msg.setData(bl);
                Proc_Data_End_Handler.sendMessage(msg);
            }

        });
        thread.start();
    }

    /**
     * On a worker thread, deletes the point by its stored serial number in the current group and
     * reports the result the same way edit_Data does.
     */
    void del_Data(){
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                Bundle bl = new Bundle();

                if(con.Delete_Lib_Point(GroupName, pt.SerNo)) {
                    bl.putBoolean("IsOK", true);
                    bl.putString("MSG", getString(R.string.msg_success_save));
                }else{
                    bl.putBoolean("IsOK", false);
                    bl.putString("MSG", getString(R.string.msg_error_delete));
                }
                msg.setData(bl);
                Proc_Data_End_Handler.sendMessage(msg);
            }

        });
        thread.start();
    }

    /**
     * On a worker thread, builds the point from the form, creating pt through ResetKP only if it
     * is still null, and inserts it into the group. Insert_Lib_Point returns 0 for saved, 1 for
     * failed and 2 when the name already exists in the group.
     */
    void add_Data(){
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                Bundle bl = new Bundle();

                // GroupName.equals is called directly, so GroupName must not be null here; an
                // empty one falls back to "Points".
                if (GroupName.equals(""))
                    GroupName="Points";

                if(pt==null){
                    Data data = new Data();
                    pt = data.ResetKP();
                }
                pt.PointName= etPointName.getText().toString();
                pt.GroupName = GroupName;

                pt.is80 = lib_data_chk_grs80.isChecked();

                if (pt.is80) {
                    pt.Lat = utill.doubleParser(etNX.getText().toString());
                    pt.Lon = utill.doubleParser(etEY.getText().toString());
                    pt.Ell = utill.doubleParser(etElev.getText().toString());
                    pt.calXYZ();
                }else{
                    pt.NX = utill.doubleParser(etNX.getText().toString());
                    pt.EY = utill.doubleParser(etEY.getText().toString());
                    pt.Elev = utill.doubleParser(etElev.getText().toString());
                }

                pt.Code = etCode.getText().toString();

                // A zero NX or EY counts as missing input, so a point with either coordinate
                // exactly 0 is rejected before any insert.
                if(pt.PointName.equals("") || pt.GroupName.equals("") || pt.NX ==0  || pt.EY ==0){
                    bl.putBoolean("IsOK", false);
                    bl.putString("MSG", getString(R.string.msg_error_empty_input));
                    msg.setData(bl);
                    Proc_Data_End_Handler.sendMessage(msg);
                    return;
                }
                
                int nResult = con.Insert_Lib_Point(GroupName, pt);

                // A successful insert also makes this group and a clone of the new point the
                // current stakeout target, which Proc_Data_End_Handler later uses to select it.
                if(nResult==0){
                    variable.StakeoutGroup = GroupName;
                    var_cur.cur_stakeoutpt=pt.Clone();
                    bl.putBoolean("IsOK", true);
                    bl.putString("MSG", getString(R.string.msg_success_save));
                    msg.setData(bl);
                }else if(nResult==1){
                    bl.putBoolean("IsOK", false);
                    bl.putString("MSG", getString(R.string.msg_fail_save));
                    msg.setData(bl);
                }else if(nResult==2){
                    bl.putBoolean("IsOK", false);
                    bl.putString("MSG", getString(R.string.msg_same_name_in_grpup));
                    msg.setData(bl);
                }

                // Any code other than 0, 1 or 2 sends a message with no data, which the handler
                // reads as IsOK false and a null MSG.
                Proc_Data_End_Handler.sendMessage(msg);

            }

        });
        thread.start();
    }

    //Handler 구현 -백그라운드 셋팅 -> 메인 UI 셋팅
    @SuppressLint("HandlerLeak")
    Handler Proc_Data_End_Handler = new Handler() {
        // Runs on the main thread: dismisses the progress dialog and shows MSG as a toast. On
        // success it either resets the form for the next point (after the add button) or rebuilds
        // the stakeout state and returns to the previous fragment.
        @Override
        public void handleMessage(Message msg) {
            /* 작업실행 후 UI 변경 */
            if(progDlg!=null){
                progDlg.dismiss();
                progDlg = null;
            }

            Bundle bl = msg.getData();
            boolean IsOK = bl.getBoolean("IsOK");
            String strMsg = bl.getString("MSG");

            Utillity.showToast(getActivity(), null, strMsg);

            if(IsOK){
                if(IsAdd){
                    iniSet();
                }else {
                    // Rebuilds the stakeout list and bounds from scratch for
                    // variable.StakeoutGroup, which add_Data sets on success and edit_Data leaves
                    // unchanged.
                    var_cur.stakeoutPts = new ArrayList<Data.KPClass>();
                    var_cur.ref_LBRT = new LBRT();

                    Data.KPClass kp = null;

                    List<Data.KPClass> lstKP = null;
                    lstKP = con.Load_Lib_Point_List(variable.StakeoutGroup);
                    int nCount = lstKP.size();

                    for (int i = 0; i < nCount; i++) {
                        kp = lstKP.get(i);
                        var_cur.stakeoutPts.add(kp);
                        var_cur.ref_LBRT.setLBRT(kp.NX, kp.EY);
                        // The selected index is the point whose name, NX and EY all equal those of
                        // the current stakeout point; if several match, the last one wins.
                        if(kp.PointName.equals(var_cur.cur_stakeoutpt.PointName)) {
                            if(kp.NX == var_cur.cur_stakeoutpt.NX && kp.EY ==var_cur.cur_stakeoutpt.EY){
                                var_cur.nSelectedStakeIndex = i;
                            }
                        }


                    }
                    ((A1_MainActivity)getActivity()).replacePrevFragment();
                }
            }


        }
    };

    /**
     * Prepares the next entry after an add: the name becomes increaseNo of the point just saved,
     * the three coordinates are cleared while the code is kept, and the keyboard is reopened on
     * the first coordinate.
     */
    void iniSet(){

        etPointName.setText(utill.increaseNo(pt.PointName));
        etNX.setText("");
        etEY.setText("");
        etElev.setText("");
        etNX.requestFocus();
        showSoftInput(etNX);
    }
}
