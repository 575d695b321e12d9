/*
 * Edits Network RTK (NTRIP) settings for three profiles (VRS, FKP, GNSSDATA) held in a list loaded
 * from DataFile_Proc, where nSelectedNRTK indexes the list. It also lets the user pick a
 * mountpoint from radio buttons built from the shared var_System.MountPoints. The mountpoint list
 * comes either from a per-profile ".mp" file or from a reload by the activity, whose result
 * arrives as a "Load_MountPoint" or "VRS_Error" broadcast, with a 10-second timeout as fallback.
 * Pressing OK copies the choices into the global variable.Setup and the profile list, saves both,
 * restarts the NTRIP service and sends model-specific rover commands on a background thread.
 */
package com.brinenor.surveasy3.Main;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brinenor.surveasy3.R;

import java.util.ArrayList;
import java.util.Collections;

import lib.Cs.FileIO;
import lib.Cs.NetworkRTK;
import lib.DB.DataFile_Proc;
import lib.Dialog.sDialog;
import lib.Protocol.Mountpoint;
import lib.Protocol.S1_Command;
import lib.Protocol.S5N_Command;
import lib.Protocol.S5_Command;
import lib.Service.Gps_State_Info;
import lib.Utill.Utillity;
import lib.var.var_System;
import lib.var.var_stream;
import lib.var.var_tmp;
import lib.var.variable;

public class C1_Set_Ntrip extends Fragment {

	FileIO fio ;
	View v;
 	EditText ev_id;
	TextView id_title;
	RadioGroup set_mountpoint ;

	public C1_Set_Ntrip() {
		getActivity();
	}

	DataFile_Proc con ;
 	ProgressDialog progDlg;

	@Override
	public View onCreateView(LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstanceState) {

		v = inflater.inflate(R.layout.c1_set_ntrip, container, false);

		fio = new FileIO(getActivity());
		con = new DataFile_Proc(getActivity());
		
		((TextView)v.findViewById(R.id.subtitle_title)).setText("Network RTK 설정"); 
		// Null ID or password becomes empty; setSetting below overwrites both from the selected
		// profile anyway.
		if( variable.Setup.nRTK.ID == null ) 		variable.Setup.nRTK.ID = "";
		if( variable.Setup.nRTK.PASSWORD == null ) 	variable.Setup.nRTK.PASSWORD = "";

 		LinearLayout	ll_id_id = (LinearLayout)v.findViewById(R.id.ll_vrs_id);
 
 		set_mountpoint = (RadioGroup)v.findViewById(R.id.vrs_set_mountpoint); 
		ev_id = 	(EditText)v.findViewById(R.id.set_vrs_id); 
        v.findViewById(R.id.nrtip_set).setOnClickListener(ButtonEvent);
		v.findViewById(R.id.nrtip_ok).setOnClickListener(ButtonEvent);
		v.findViewById(R.id.btn_mp_download).setOnClickListener(ButtonEvent);

		id_title = (TextView)v.findViewById(R.id.id_title);

		RadioButton rdo_vrs = (RadioButton)v.findViewById(R.id.rdo_vrs);
		rdo_vrs.setOnClickListener(ButtonEvent);
		RadioButton rdo_fkp = (RadioButton)v.findViewById(R.id.rdo_fkp);
		rdo_fkp.setOnClickListener(ButtonEvent);
		RadioButton rdo_gnssdata = (RadioButton)v.findViewById(R.id.rdo_gnssdata);
		rdo_gnssdata.setOnClickListener(ButtonEvent);

		// A negative stored selection leaves the default 0 (VRS); 0, 1 and 2 map to the VRS, FKP
		// and GNSSDATA radio buttons.
		if(  variable.Setup.nSelectedNRTK >=0 ) nSelectedNRTK = variable.Setup.nSelectedNRTK;
        if(  nSelectedNRTK==0 ){
			rdo_vrs.setChecked(true);
			id_title.setText("Network RTK ID");
        }else if(  nSelectedNRTK==1 ) {
			rdo_fkp.setChecked(true);
			id_title.setText("Network RTK ID");
		}else if(  nSelectedNRTK==2 ) {
			id_title.setText("GNSSDATA ID");
			rdo_gnssdata.setChecked(true);
		}

		lstNetworkRTK   = con.Load_NetworkRTK_List();


		// nSelectedNRTK is a plain list index, so ArrayList.get throws if fewer profiles were
		// loaded than the index needs.
		setSetting(lstNetworkRTK.get(nSelectedNRTK));
		readVRSDataList();

		return v;

	}


	/**
	 * Each profile radio button sets the index, copies that profile into the setup and reloads its
	 * cached mountpoints; nrtip_set opens the server dialog, whose result comes back through
	 * mNtripSetHandler.
	 */
	View.OnClickListener ButtonEvent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.nrtip_ok){
 				  getValue(); 
				 ((A1_MainActivity)getActivity()).replacePrevFragment();

			}else if(v.getId() == R.id.rdo_vrs){
    			nSelectedNRTK = 0;
				id_title.setText("Network RTK ID");
				setSetting(lstNetworkRTK.get(nSelectedNRTK));
				readVRSDataList();
			}else if(v.getId() == R.id.rdo_fkp){
     			nSelectedNRTK = 1;
				id_title.setText("Network RTK ID");
				setSetting(lstNetworkRTK.get(nSelectedNRTK));
				readVRSDataList();
			}else if(v.getId() == R.id.rdo_gnssdata){
    			nSelectedNRTK = 2;
				id_title.setText("GNSSDATA ID");
				setSetting(lstNetworkRTK.get(nSelectedNRTK));
				readVRSDataList();
			}else if(v.getId() == R.id.btn_mp_download){
				LoadVRSDataList();

			}else if(v.getId() == R.id.nrtip_set){
				sDialog dlg = new sDialog();
 				dlg.Dialog_Ntrip_Set(mNtripSetHandler, getActivity(),
						lstNetworkRTK.get(nSelectedNRTK).ADDR, lstNetworkRTK.get(nSelectedNRTK).PASSWORD ,
						String.valueOf(lstNetworkRTK.get(nSelectedNRTK).PORT));

			}
		}

	};

	/**
	 * Posting to a main-thread Handler shows the progress dialog, then ReadMP reads the file 100
	 * ms later on the same thread.
	 */
	void readVRSDataList(){
		/* VRS Mountpoint List 불러오기 */
		Handler mHandler = new Handler();
		mHandler.post(new Runnable() {

			public void run() {
				progDlg = ProgressDialog.show(getActivity(), getString(R.string.VRS_Mountpoint), getString(R.string.VRS_Mountpoint_Loading), true, true);
		 		ReadMP.sendMessageDelayed(new Message(), 100);
			}
		});
	} 

	/**
	 * what == 1 means the dialog was confirmed with obj holding address, password and port. Only
	 * the profile list is changed and saved; variable.Setup picks the values up in getValue or
	 * setSetting.
	 */
	Handler mNtripSetHandler = new Handler() {

		public void handleMessage(Message msg) {
			if(progDlg!=null){
				progDlg.dismiss();
				progDlg = null;
			}
			if(msg.what==1){
				String[] mm = (String[])msg.obj;
				lstNetworkRTK.get( nSelectedNRTK ).ADDR = mm[0];
				lstNetworkRTK.get( nSelectedNRTK ).PASSWORD = mm[1];
				lstNetworkRTK.get( nSelectedNRTK ).PORT= util.intParser( mm[2] );


				con.Update_NetworkRTK(lstNetworkRTK);

			}
		}
	};

	Handler ReadMP = new Handler() {
		public void handleMessage(Message msg) {
			// Replaces the global list with the file Setting_Path/<profile Name>.mp for the
			// current profile.
			var_System.MountPoints = fio.readJMountPoint(var_System.Setting_Path + "/"+ lstNetworkRTK.get(nSelectedNRTK).Name+".mp" );
			// Only servers whose address contains "gnssdata" get the list reordered by distance.
			if( variable.Setup.nRTK.ADDR.contains("gnssdata")){
				sort();

			}

			setMountPoint();	//리스트 마운트포인트 구성
		}
	};
 	/**
 	 * Position in MountPoints of the chosen mountpoint; set to 0 by setSetting, by name match in
 	 * setMountPoint, and by the checked button in getValue.
 	 */
 	public int _Index = 0;
	 public boolean getValue(){
		variable.Setup.nRTK.ID = ev_id.getText().toString().trim();

		// If no button is checked, _Index keeps its earlier value.
		for (int i = 0; i < chBoxs.size(); i++)
			if (chBoxs.get(i).isChecked()) {
				_Index = i;
				break;
			}
		// With no entry at the checked position, sName/sType are used. setMountPoint captures them
		// from the current setup mountpoint.
		if (_Index < var_System.MountPoints.size()) {
			Mountpoint mp = var_System.MountPoints.get( _Index );
			variable.Setup.MP.set(mp.getName(), mp.getType());
		} else
			variable.Setup.MP.set(sName, sType);

		NetworkRTK nRTK =  lstNetworkRTK.get(nSelectedNRTK);

		nRTK.SerNo		= variable.Setup.nRTK.SerNo;
		nRTK.MOUNTPOINT_NAME = variable.Setup.MP.getName();
		nRTK.MOUNTPOINT_TYPE = variable.Setup.MP.getType();

		nRTK.ID 		= variable.Setup.nRTK.ID;
		// Server fields flow from the profile into the setup here, so edits made in the server
		// dialog take effect only on OK.
		variable.Setup.nRTK.ADDR 		= nRTK.ADDR;
		variable.Setup.nRTK.PASSWORD 	= nRTK.PASSWORD;
		variable.Setup.nRTK.PORT 		= nRTK.PORT;

		variable.Setup.nSelectedNRTK 	= nSelectedNRTK;
		lstNetworkRTK.set(nSelectedNRTK , nRTK  );
		// 설정정보 저장
		con.Setup_Update_setup();
		con.Update_NetworkRTK(lstNetworkRTK);

		//  센서부에 마운트포인트 및 ntrip 정보를 전송
		((A1_MainActivity)getActivity()).reStartNtripService();
		if( variable.Setup.AT.Model.equals("S5")  )
			S5_Rover();
		else if( variable.Setup.AT.Model.equals("S5N")  )
			S5N_Rover();
		else if( variable.Setup.AT.Model.equals("S1")  )
			S1_Rover();

		saveVal();

		return true;

	}
	 /**
	  * Marks VRS mode both in the "SETTING" preferences and in var_tmp.
	  */
	 void saveVal() {
		SharedPreferences.Editor ed_setting = getActivity().getSharedPreferences("SETTING", 0).edit();
		ed_setting.putBoolean("VRS",true );
		ed_setting.commit();
		var_tmp.VRS = true;
	}
	int nSelectedNRTK = 0;

	/**
	 * Besides copying the profile into the setup, this seeds the global list with just the
	 * profile's saved mountpoint, so one entry shows before any list loads.
	 */
	void setSetting(NetworkRTK nRTK ){
		variable.Setup.nRTK.SerNo = nRTK.SerNo;
		variable.Setup.nRTK.ADDR = nRTK.ADDR;
		variable.Setup.nRTK.PORT = nRTK.PORT;
		variable.Setup.nRTK.ID    = nRTK.ID;
		variable.Setup.nRTK.PASSWORD    = nRTK.PASSWORD;
		ev_id.setText( nRTK.ID );

		var_System.MountPoints.clear();
		String[] ss = {};
		Mountpoint mpT = new Mountpoint();
		mpT.set(nRTK.MOUNTPOINT_NAME, nRTK.MOUNTPOINT_TYPE );
		var_System.MountPoints.add(mpT);
		ss = new String[]{ nRTK.MOUNTPOINT_NAME  };
		_Index = 0;
	}


	/**
	 * Reloads the profiles from storage, so unsaved in-memory changes are replaced; the handler
	 * carries over the ID typed in the field.
	 */
	void LoadVRSDataList() {
		lstNetworkRTK   = con.Load_NetworkRTK_List();
 		LoadLocalData_Handler.sendEmptyMessage(0);

	}

	Handler LoadLocalData_Handler = new Handler() {
		public void handleMessage(Message msg) {
			// An index past the end of the reloaded list makes the download do nothing.
			if (lstNetworkRTK.size() > nSelectedNRTK ) {
				// vrs id
				lstNetworkRTK.get( nSelectedNRTK ).ID = ev_id.getText().toString().trim();
				setSetting(lstNetworkRTK.get(nSelectedNRTK));
 				MountPointReload();
			}
		}
	};



	public void MountPointReload() {

		// Clearing old callbacks keeps a single pending timeout when the button is pressed
		// repeatedly. A broadcast reply dismisses progDlg and sets it to null, so the later
		// timeout finds null and shows nothing.
		progDlg = ProgressDialog.show(getActivity(), getString(R.string.VRS_Mountpoint), getString(R.string.VRS_Mountpoint_Loading), true, true);
		((A1_MainActivity)getActivity()).MountPointReload();
		VRS_Check_Handler.removeCallbacksAndMessages(null);
		VRS_Check_Handler.sendEmptyMessageDelayed(0, 10000);
	}

	 /**
	  * Runs 10 s after MountPointReload; the error toast appears only if no reply has closed the
	  * dialog.
	  */
	 Handler VRS_Check_Handler = new Handler() {
 		public void handleMessage(Message msg) {
			if (progDlg != null) {
				progDlg.dismiss();
				progDlg = null;
				try {
					Utillity.showToast(getActivity(), null, "Error");
				} catch (Exception ex) {

				}
			}
		}
	};



	Gps_State_Info gps;
	Utillity util = new Utillity();
	/**
	 * Converts the device latitude and longitude into the current job's plane coordinates, lets
	 * each mountpoint compute its distance to that point, then sorts the shared list with
	 * C1_Set_Instrument.NoAscCompare. Without a location fix the settings alert is shown and the
	 * order is left unchanged. Any exception is swallowed and the list is used as it stands.
	 */
	private void sort(){
		try {
			gps 			= new Gps_State_Info( getActivity() );
			if (gps.isGetLocation()) {
				double      longitude = gps.getLongitude();
				double      latitude = gps.getLatitude();
				variable.CurJob.coord.coord.DoConvertLatLonToPoint( latitude, longitude, 0 );
				double	mNx = variable.CurJob.coord.coord.getNx();
				double	mEy = variable.CurJob.coord.coord.getEy();

				int nCount = var_System.MountPoints.size();
				double mDistance[] = new double[nCount];

				ArrayList<Mountpoint>mMountPoints = new ArrayList<Mountpoint>();

				for ( int i = 0; i < var_System.MountPoints.size(); i++) {
					Mountpoint mp = (Mountpoint) var_System.MountPoints.get(i);
					mp.calcDist( mNx, mEy);
				}
				Collections.sort(var_System.MountPoints, new C1_Set_Instrument.NoAscCompare());
			} else {
				gps.showSettingsAlert();
			}
		} catch (Exception ex) {

		}
	}

	ArrayList<NetworkRTK> lstNetworkRTK;

	/**
	 * One receiver is registered for both actions; unregisterReceiver removes it for all of them
	 * at once.
	 */
	@Override
		public void onResume() {
			super.onResume();

			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("Load_MountPoint");
			getActivity().registerReceiver(mBR, intentFilter);

			IntentFilter intentFilter1 = new IntentFilter();
			intentFilter1.addAction("VRS_Error");
			getActivity().registerReceiver(mBR, intentFilter1);

		}

		BroadcastReceiver mBR = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {

				// "Load_MountPoint" maps to message 1 (success) and "VRS_Error" to 0; any other
				// action is shown as a toast.
				if (intent.getAction().equals("Load_MountPoint")) {
					mHandler.sendEmptyMessage(1);
				}else if (intent.getAction().equals("VRS_Error")) {
					mHandler.sendEmptyMessage(0);
				} else {
					Utillity.showToast(getActivity(), null, intent.getAction().toString());
				}
			}
		};

		/**
		 * NTRIP is stopped on both success and error.
		 */
		Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (progDlg != null) {
					progDlg.dismiss();
					progDlg = null;
				}
				((A1_MainActivity)getActivity()).StopNtrip();
				// On VRS_Error the list is not refreshed or saved to the ".mp" file, but the current
				// list is still redrawn below.
				if (msg.what == 1) {
					if( variable.Setup.nRTK.ADDR.contains("gnssdata") ) {
						// 수신한 Mount point name 리스트를 정렬한다.
 						sort();}

					// MountPoint 저장
					fio.makeMountPoint(var_System.MountPoints, lstNetworkRTK.get(nSelectedNRTK).Name);
				} else {
					Utillity.showToast(getActivity(), null, "Error");
				}

				// 리스트 구성
				setMountPoint();
			}
		};

		@Override
		public void onPause() {
			super.onPause();
			// onPause and onDestroy can both unregister; the second call throws because the
			// receiver is no longer registered, and the exception is ignored.
			try {
				getActivity().unregisterReceiver(mBR);
			} catch (Exception ex) {

			}
		}

		public void onDestroy() {
			super.onDestroy();
			try {
				getActivity().unregisterReceiver(mBR);
			} catch (Exception ex) {

			}
		}
		String sName = "";
		String sType = "";

		/**
		 * Rebuilds the radio buttons from the global list, position by position, so getValue can
		 * map the checked button back to MountPoints. An empty list gets one entry from the saved
		 * setup mountpoint. sName and sType keep that mountpoint for getValue.
		 */
		public void setMountPoint() {
			String Mountpoints[] = new String[var_System.MountPoints.size()];


			sName = variable.Setup.MP.getName();
			sType = variable.Setup.MP.getType();
			if (Mountpoints.length == 0) {
				Mountpoint mpT = new Mountpoint();

				mpT.set(variable.Setup.MP.getName(), variable.Setup.MP.getType());
				var_System.MountPoints.add(mpT);

				Mountpoints = new String[1];
				_Index = 0;
			}

 			chBoxs = new ArrayList<RadioButton>();

			// mountpoint 를 새로 채우기 위해서는 기존 리스트를 삭제 합니다.
			if (set_mountpoint.getChildCount() > 0)
				set_mountpoint.removeAllViews();

			// _Index becomes the last position whose name equals the saved mountpoint; with no
			// match it keeps its prior value.
			for (int i = 0; i < Mountpoints.length; i++) {
				Mountpoint mp = (Mountpoint) var_System.MountPoints.get(i);
				Mountpoints[i] =mp.getPosName();
				// 저장된 mountpoint를 체크한다.
				if (variable.Setup.MP.getName().equals(mp.getName()))
					_Index = i;
			}

			RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(getActivity(), null);

			lp.setMargins(20, 25, 0, 0);

			for (int i = 0; i < Mountpoints.length; i++) {
				try {
 					RadioButton chkBox = new RadioButton(getActivity());
					chkBox.setId(i);
					chkBox.setLayoutParams(lp);
 					chkBox.setText(Mountpoints[i]);

 					if (i == _Index) {
						chkBox.setChecked(true);
					}

					chBoxs.add(chkBox);
					set_mountpoint.addView(chkBox);
				} catch (Exception ex) {
					continue;
				}
			}

			if (progDlg != null) {
				progDlg.dismiss();
				progDlg = null;
			}

		}

		/**
		 * On a new thread, marks a command as being sent, then writes every VRS_Rover command of
		 * the S5N set to the receiver output stream in list order.
		 */
		void S5N_Rover() {
			Thread thread = new Thread(new Runnable() {

				public void run() {
					S5N_Command S5N = new S5N_Command(S5N_Command.Type.VRS_Rover);

					variable.blnSendCommand = true;

					for (int i = 0; i < S5N.lst.size(); i++) {
						S5N_Command.CMD cmd = S5N.lst.get(i);
						S5N.CommandSender(var_stream.mOutputStream, cmd.Command);
					}
				}
			});
			thread.start();
		}
		ArrayList<RadioButton> chBoxs = new ArrayList<RadioButton>();

		/**
		 * Same sequence as S5N_Rover, using the S5 command set.
		 */
		void S5_Rover() {
			Thread thread = new Thread(new Runnable() {

				public void run() {
					S5_Command S5 = new S5_Command(S5_Command.Type.VRS_Rover);

					variable.blnSendCommand = true;

					for (int i = 0; i < S5.lst.size(); i++) {
						S5_Command.CMD cmd = S5.lst.get(i);
						S5.CommandSender(var_stream.mOutputStream, cmd.Command);
					}
				}
			});
			thread.start();
		}

	/**
	 * Same sequence as S5N_Rover, using the S1 command set.
	 */
	void S1_Rover() {
		Thread thread = new Thread(new Runnable() {

			public void run() {
				S1_Command S5 = new S1_Command(S1_Command.Type.VRS_Rover);

				variable.blnSendCommand = true;

				for (int i = 0; i < S5.lst.size(); i++) {
					S1_Command.CMD cmd = S5.lst.get(i);
					S5.CommandSender(var_stream.mOutputStream, cmd.Command);
				}
			}
		});
		thread.start();
	}

}
