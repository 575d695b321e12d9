/*
 * Lets the user save a new library point at a spot picked on the map, with northing and easting
 * passed in through the arguments and the group name optional. The point name is prefilled with
 * the number after the last point in the chosen group, and Load_Show_Group reads the group list
 * from the CSV files in the job folder. Saving shows a progress dialog, inserts the point on a
 * worker thread and posts the outcome to Proc_Data_End_Handler on the UI thread. On success the
 * handler reloads the group into the shared stakeout list, rebuilds its extent and returns to the
 * previous fragment.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brinenor.surveasy3.R;

import java.util.ArrayList;
import java.util.List;

import lib.Cs.FileIO;
import lib.DB.DataFile_Proc;
import lib.Draw.background.LBRT;
import lib.Geometry.Point3D;
import lib.Method.Data;
import lib.Utill.Utillity;
import lib.var.var_System;
import lib.var.var_cur;
import lib.var.variable;

public class D1_Lib_Data_Detail_Map_Longclick extends Fragment {
	
	EditText 		etPointName, etNX, etEY, etElev, etCode;
    TextView tv_group_name;
	
	DataFile_Proc dataFileProc;
	Utillity utill = new Utillity();
	FileIO fileIO;
	
	String[] 		lstGroup;
	/**
	 * Names of the CSV files found in the job folder; set_Name_when_group_change treats an empty
	 * list as meaning no groups exist yet.
	 */
	ArrayList<String> lstGroupName;
	
	public D1_Lib_Data_Detail_Map_Longclick() {

		getActivity();
	}
	
	String GroupName="";
	double dblNx = 0, dblEy = 0;

	View v = null;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		v = inflater.inflate(R.layout.d1_lib_data_detail_map_longclick, container, false);

		getArguments().getInt("No", -1);
        GroupName = getArguments().getString("GROUP");
        dblNx = getArguments().getDouble("NX", 0);
        dblEy = getArguments().getDouble("EY", 0);

        tv_group_name = (TextView)v.findViewById(R.id.subtitle_title);

		dataFileProc = new DataFile_Proc(getActivity());
		fileIO = new FileIO(getActivity());
		
		etPointName = 		(EditText) v.findViewById(R.id.lib_data_et_pointname_lc);
		etNX 		= 		(EditText) v.findViewById(R.id.lib_data_et_nx_lc);
		etEY 		= 		(EditText) v.findViewById(R.id.lib_data_et_ey_lc);
		etElev 		= 		(EditText) v.findViewById(R.id.lib_data_et_elev_lc);
		etCode 		= 		(EditText) v.findViewById(R.id.lib_data_et_code_lc);

		// With no group passed in, the point falls back to the "Points" group and the subtitle
		// shows the job name instead of a group name.
		if(GroupName==null || GroupName.isEmpty()){
			GroupName="Points";
            tv_group_name.setText(variable.CurJob.Name);

			etPointName.setText("C001");
		}else {
			String ptName = dataFileProc.Load_Lib_Last_PointName(GroupName);
			etPointName.setText(utill.increaseNo(ptName));
            tv_group_name.setText(GroupName);
        }

		LinearLayout sav_btn = (LinearLayout)v.findViewById(R.id.lib_data_layout_save_lc);
		LinearLayout cancel_btn = (LinearLayout)v.findViewById(R.id.lib_data_layout_cancel_lc);

		sav_btn.setOnClickListener(ButtonEvent);
		cancel_btn.setOnClickListener(ButtonEvent);
		
		// Must run before set_Name_when_group_change, which reads lstGroupName and fails with a
		// null list otherwise.
		Load_Show_Group();

        set_Name_when_group_change();

		// Coordinates are shown with three decimals, so 1234.5 appears as "1234.500"; the saved
		// values are parsed back from this text.
		etNX.setText(String.format("%.3f", dblNx));
		etEY.setText(String.format("%.3f", dblEy));

		return v;
	}

	/**
	 * Picks the group and fills the next point name; if no group is set and none exist, it opens
	 * the add-group dialog, and otherwise it takes the first file in the list.
	 */
	void set_Name_when_group_change(){
		if(GroupName==null || GroupName.equals("")) {

			if(lstGroupName.size()==0){
				AddGroup();
				etPointName.setText("001");
			}else {
				GroupName = lstGroupName.get(0);
				String ptName = dataFileProc.Load_Lib_Last_PointName(GroupName);
				etPointName.setText(utill.increaseNo(ptName));
                tv_group_name.setText(GroupName);
			}
		}else {
			String ptName = dataFileProc.Load_Lib_Last_PointName(GroupName);
			etPointName.setText(utill.increaseNo(ptName));
            tv_group_name.setText(GroupName);
        }
	}

	void Load_Show_Group(){
		lstGroupName = fileIO.file_List(var_System.Job_Path, "csv");
		
		int intCnt = lstGroupName.size();

		lstGroup = new String[intCnt];

		for(int i=0; i<intCnt; i++){
			String grp = lstGroupName.get(i);
			lstGroup[i] = String.format("%s", grp);
		}		
		
		// When the folder holds no CSV files, lstGroup still gets one temporary name, while
		// lstGroupName stays empty.
		if(intCnt==0){
			lstGroup = new String[1];
			lstGroup[0] = utill.setTmpName();
		}
	}
	
	/**
	 * The builder's own buttons are set to null and the dialog can't be cancelled, so it closes
	 * only through the layout's ok and cancel views.
	 */
	void AddGroup(){
		LayoutInflater factory = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View View_dialog = factory.inflate(R.layout.dialog_input_text, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(View_dialog).setMessage("")
		.setCancelable(false)
		.setPositiveButton(null, null)
		.setNeutralButton(null, null);
		
		final Dialog dlg = builder.create();
		dlg.show();

		final EditText et_text = (EditText)View_dialog.findViewById(R.id.et_text);
		et_text.setText(variable.CurJob.Name);

		LinearLayout _ok 		= (LinearLayout)View_dialog.findViewById(R.id.ok);
		LinearLayout _cancel 	= (LinearLayout)View_dialog.findViewById(R.id.cancel);
		
		_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dlg.dismiss();	
				// The dialog is dismissed before the group is applied, so any dialog opened while
				// the point name is refreshed is not stacked on this one.
				setAddGroup(et_text.getText().toString());
			}
		});
		
		_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dlg.dismiss();	
				((A1_MainActivity)getActivity()).replaceFragment(new B_Job_Menu());
			}
		});
	}
	
	/**
	 * Adds the name only if no entry is exactly equal, so entering an existing group selects it
	 * without duplicating it; either way the point name is then refreshed for that group.
	 */
	void setAddGroup(String sName){

		int intCnt = lstGroupName.size();
		boolean isSame = false;
		for(int i=0; i<intCnt; i++){
			if(sName.equals(lstGroupName.get(i))){
				isSame = true;
				break;
			}			
		}

		if(!isSame){
			lstGroupName.add(sName);
		}
		GroupName = sName;
        tv_group_name.setText(GroupName);

        set_Name_when_group_change();

	}
	
	OnClickListener ButtonEvent = new OnClickListener() {
		public void onClick(View v) {

			if (v.getId() == R.id.lib_data_layout_cancel_lc) {
				((A1_MainActivity)getActivity()).replacePrevFragment();
			}else if (v.getId() == R.id.lib_data_layout_save_lc) {

				// Saving without a group asks for one first; the save itself does not run until
				// the button is pressed again.
				if(GroupName==null || GroupName.equals("")){
					Utillity.showToast(getActivity(),null,getString(R.string.no_group));
					AddGroup();
				}else {
					Proc_Data();
				}
			}else if(v.getId() == R.id.btn_home){
				((A1_MainActivity)getActivity()).replaceFragment(new B_Job_Menu());
			}
		}
	};

	ProgressDialog progDlg;
	void Proc_Data(){

		String progTitle = getString(R.string.kp_name);
		String progMsg = getString(R.string.prog_msg_save);
		
		// Any earlier progress dialog is closed first, so pressing save twice leaves only one
		// dialog open; the handler closes the current one.
		if (progDlg != null) {
			progDlg.dismiss();
			progDlg = null;
		}
		progDlg = ProgressDialog.show(getActivity(), progTitle, progMsg, true, false);		
		
		add_Data();
		
	}
	
	
	void add_Data(){

		Thread thread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                Message msg = new Message();
                Bundle bl = new Bundle();

                // Inputs are read from the views here on the worker thread; an empty group falls
                // back to "Points" as in onCreateView.
                if(GroupName.equals(""))
                    GroupName = "Points";
                // The static pt is created once and then reused by later saves, and even by new
                // instances of this fragment; each save overwrites all six fields.
                if(pt==null) pt = new Data().ResetKP();
                pt.PointName 	= etPointName.getText().toString();
                pt.GroupName 	= GroupName;
                pt.NX		 	= utill.doubleParser(etNX.getText().toString());
                pt.EY		 	= utill.doubleParser(etEY.getText().toString());
                pt.Elev		 	= utill.doubleParser(etElev.getText().toString());
                pt.Code		 	= etCode.getText().toString();
                
                // A coordinate of exactly 0 is rejected along with empty names, so a point cannot
                // be saved at northing or easting zero.
                if(pt.PointName.equals("") || pt.GroupName.equals("") ||
                        pt.NX==0 || pt.EY==0){
                    bl.putBoolean("IsOK", false);
                    bl.putString("MSG", getString(R.string.msg_error_empty_input));
                    msg.setData(bl);
                    Proc_Data_End_Handler.sendMessage(msg);
                    return;
                }

                int nResult;

                // Result 0 means saved, 1 a failed save and 2 a name already used in the group;
                // any other value sends a message without data, which the handler reads as IsOK
                // false with a null text.
                nResult = dataFileProc.Insert_Lib_Point(GroupName, pt);

                if(nResult==0) {
                    variable.StakeoutGroup = GroupName;
                    // A clone is stored, so later saves that reuse pt do not change the current
                    // stakeout point.
                    var_cur.cur_stakeoutpt = pt.Clone();

                    bl.putBoolean("IsOK", true);
                    bl.putString("MSG", getString(R.string.msg_success_save));
                    msg.setData(bl);

                }else if(nResult == 1){
                    bl.putBoolean("IsOK", false);
                    bl.putString("MSG", getString(R.string.msg_fail_save));
                    msg.setData(bl);

                }else if(nResult == 2){
                    bl.putBoolean("IsOK", false);
                    bl.putString("MSG", getString(R.string.msg_same_name_in_grpup));
                    msg.setData(bl);

                }

                Proc_Data_End_Handler.sendMessage(msg);

            }
        });
        thread.start();
	}
	
	/**
	 * Shared by every instance because it is static; add_Data fills it and clones it into
	 * var_cur.cur_stakeoutpt.
	 */
	public static Data.KPClass pt = null;

	@SuppressLint("HandlerLeak")
	Handler Proc_Data_End_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// The progress dialog is closed whatever the outcome, before the result toast is
			// shown.
			if (progDlg != null) {
				progDlg.dismiss();
				progDlg = null;
			}
			
			Bundle bl = msg.getData();
			boolean IsOK = bl.getBoolean("IsOK");
			String strMsg = bl.getString("MSG");
			Utillity.showToast(getActivity(),null, strMsg);			

			if(IsOK) {

                // The stakeout list and its extent are replaced, not appended to, so they hold
                // only the points of the saved group, reloaded from storage.
                var_cur.stakeoutPts = new ArrayList<>();
                var_cur.ref_LBRT = new LBRT();
                
                List<Data.KPClass> lstKP = dataFileProc.Load_Lib_Point_List(variable.StakeoutGroup);

				int lsize = lstKP.size();

				// Each point widens ref_LBRT through setLBRT, so after the loop the extent covers
				// every point in the group.
				for (int n = 0; n < lsize; n++) {
					Data.KPClass kp = lstKP.get(n);

					Point3D pt = new Point3D(kp.PointName, kp.NX, kp.EY, kp.Elev);

					var_cur.stakeoutPts.add(kp);
					var_cur.ref_LBRT.setLBRT(pt.nx, pt.ey);
					if (pt.ID.equals(var_cur.cur_stakeoutpt.PointName)
							&& pt.nx == var_cur.cur_stakeoutpt.NX
							&& pt.nx == var_cur.cur_stakeoutpt.NX) {
						var_cur.nSelectedStakeIndex = n;
					}
				}

            	((A1_MainActivity)getActivity()).replacePrevFragment();
			}
			
		}
	};
}
