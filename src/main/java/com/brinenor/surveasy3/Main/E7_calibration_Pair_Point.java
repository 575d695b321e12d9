/*
 * Builds or edits one calibration pair held in the shared var_tmp.selectedCaliPt: a known point, a
 * measured point, and flags for horizontal and vertical use. Either point can be picked from
 * library lists, and the measured point can also be surveyed. For a survey, the user names the
 * point, the name is checked against the "Calibration" library group, and a progress dialog opens.
 * setPos then reads the current receiver data each time it runs and averages EpochCount epochs
 * that pass the quality check. The averaged point is stored in the library and shown. OK writes
 * the pair with Calibration_Add, or with Calibration_Edit when var_tmp.CaliIdx selected an
 * existing pair.
 */
package com.brinenor.surveasy3.Main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brinenor.surveasy3.R;

import lib.Cs.Check;
import lib.Cs.calc_properties;
import lib.Cs.gpData_4_Store;
import lib.DB.DataFile_Proc;
import lib.Dialog.sDialog;
import lib.Method.Cs_Math;
import lib.Method.Data;
import lib.Utill.Utillity;
import lib.var.var_System;
import lib.var.var_cur;
import lib.var.var_state;
import lib.var.var_tmp;
import lib.var.variable;

public class E7_calibration_Pair_Point extends Fragment {
	CheckBox isUseH;
	CheckBox isUseV;
	Utillity util = new Utillity();
	TextView Known_Name, Meas_Name;
	EditText et_ant_h, et_epoch;
	Cs_Math math = new Cs_Math();
	TextView nxeyh;
	LinearLayout ll_top_title_pop;
	TextView top_title_error;

	/**
	 * Time in milliseconds of the last epoch setPos handled while recording, used to space epochs
	 * at least 950 ms apart.
	 */
	long timeTck = 0;
	gpData_4_Store g4S = new gpData_4_Store();
	/**
	 * Toggled by each doSurvey call; epochs are collected only while it is true.
	 */
	boolean blnRecStart = false;

	/**
	 * Defaults to 30 and is replaced by the "EpochCount" setting in onCreateView. A value of zero
	 * or less typed by the user also falls back to 30.
	 */
	int EpochCount = 30;
	Check check = new Check();
	DataFile_Proc con = null;

	View v = null;
	Dialog dialog;
	TextView tv_Msg;

	SharedPreferences setting;
	SharedPreferences.Editor editor;

	/**
	 * Set when var_tmp.CaliIdx > -1 at creation; set_ok uses it to choose Calibration_Edit over
	 * Calibration_Add.
	 */
	boolean blnEdit = false;
	calc_properties calcProp = new calc_properties();

	void showToast(String str) {
		Utillity.showToast(getActivity(), null, str);
	}

	public E7_calibration_Pair_Point() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		v = inflater.inflate(R.layout.e7_calibration_pair_point, container,
				false);

		((TextView) v.findViewById(R.id.subtitle_title)).setText("변환좌표 (Calibration) 포인트");

		setting = getActivity().getSharedPreferences("SETTING", 0);
		EpochCount = setting.getInt("EpochCount", 30);

		con = new DataFile_Proc(getActivity());
		getActivity();
		
		isUseH = (CheckBox) v.findViewById(R.id.chk_use_h);
		isUseV = (CheckBox) v.findViewById(R.id.chk_use_v);
		Known_Name = (TextView) v.findViewById(R.id.tv_knownPt_no);
		Meas_Name = (TextView) v.findViewById(R.id.tv_measPt_no);
		et_ant_h = (EditText) v.findViewById(R.id.et_ant_h);
		et_epoch = (EditText) v.findViewById(R.id.et_epoch);
		et_epoch.setText(String.valueOf(EpochCount));
		nxeyh = (TextView) v.findViewById(R.id.top_title_nez);
		ll_top_title_pop = (LinearLayout) v.findViewById(R.id.ll_top_title_pop);
		top_title_error = (TextView) v.findViewById(R.id.top_title_error);
		et_ant_h.setText(String.valueOf(var_cur.recvData.Input_Pole_H));
		
		et_ant_h.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each keystroke updates the live pole height in var_cur.recvData and saves the
				// raw text under "input_polH". setPos subtracts this value from the averaged
				// elevation when a survey completes.
				var_cur.recvData.Input_Pole_H = util.doubleParser(et_ant_h.getText()
						.toString());
				var_cur.InputPoleH = et_ant_h.getText().toString();
				editor = setting.edit();
				editor.putString("input_polH", var_cur.InputPoleH);
				editor.commit();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});

		v.findViewById(R.id.cancel).setOnClickListener(ButtonEvent);
		v.findViewById(R.id.ok).setOnClickListener(ButtonEvent);
		v.findViewById(R.id.kown_pt_list).setOnClickListener(ButtonEvent);
		v.findViewById(R.id.kown_pt_input).setOnClickListener(ButtonEvent);
		v.findViewById(R.id.meas_pt_list).setOnClickListener(ButtonEvent);
		v.findViewById(R.id.meas_pt_surv).setOnClickListener(ButtonEvent);

		if (var_tmp.CaliIdx > -1) { // Edit
			blnEdit = true;
		}
		// Stays true for the life of the fragment; onDestroy clears it.
		var_tmp.nowCali = true;

		setForm();
		return v;
	}
	
	@Override
    public void onDestroy() {
		var_tmp.nowCali = false;
		super.onDestroy();
	}

	View.OnClickListener ButtonEvent = new View.OnClickListener() {
		public void onClick(View v) {
			if (v.getId() == R.id.ok) {
				set_ok();
			} else if (v.getId() == R.id.kown_pt_list) {
				// Checkbox state is copied into selectedCaliPt before leaving, so setForm restores
				// it when this screen is rebuilt.
				getCheck();
				find_known_point();
			} else if (v.getId() == R.id.kown_pt_input) {
				getCheck();
				input_Know_Point();
			} else if (v.getId() == R.id.meas_pt_list) {
				getCheck();
				find_Meas_point();
			} else if (v.getId() == R.id.meas_pt_surv) {
				inputPtnameAndSurvey();
			} else if (v.getId() == R.id.cancel) {
				((A1_MainActivity) getActivity()).replacePrevFragment();
			}
		}
	};

	private void setForm() {
		isUseV.setChecked(var_tmp.selectedCaliPt.isUseV);
		isUseH.setChecked(var_tmp.selectedCaliPt.isUseH);
		// Shows the name, then NX, EY and elevation, each on its own line with three decimals.
		Known_Name.setText(String.format("%s\n%.3f\n%.3f\n%.3f",
				var_tmp.selectedCaliPt.Known_Pt.Name,
				var_tmp.selectedCaliPt.Known_Pt.NX,
				var_tmp.selectedCaliPt.Known_Pt.EY,
				var_tmp.selectedCaliPt.Known_Pt.Elev));
		Meas_Name.setText(String.format("%s\n%.3f\n%.3f\n%.3f",
				var_tmp.selectedCaliPt.Meas_Pt.Name,
				var_tmp.selectedCaliPt.Meas_Pt.NX,
				var_tmp.selectedCaliPt.Meas_Pt.EY,
				var_tmp.selectedCaliPt.Meas_Pt.Elev));
	}

	public void getCheck() {
		var_tmp.selectedCaliPt.isUseV = isUseV.isChecked();
		var_tmp.selectedCaliPt.isUseH = isUseH.isChecked();
	}

	private void inputPtnameAndSurvey() {
		final LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View layout = inflater.inflate(R.layout.dialog_input_text, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// The built-in buttons are left empty; the layout's own ok and cancel views handle the
		// dialog.
		builder.setView(layout).setMessage(R.string.point_name)
				// 다이얼로그 내용설정
				.setCancelable(false)
				// 뒤로가기 방지.
				.setPositiveButton(null, null)
				// 확인버튼
				.setNeutralButton(null, null);
		final android.app.Dialog dlg = builder.create();
		dlg.show();
		
		// The epoch count is read from its field when the name prompt opens, and the value used is
		// saved to the settings.
		EpochCount = util.intParser(et_epoch.getText().toString());
		if (EpochCount <= 0) EpochCount = 30;
		editor = setting.edit();
		editor.putInt("EpochCount", EpochCount);
		editor.commit();

		final EditText et_PCodeText = (EditText) layout
				.findViewById(R.id.et_text);
		// The proposed name is the known point's name plus "-cal", so "K1" becomes "K1-cal".
		String calibName = var_tmp.selectedCaliPt.Known_Pt.Name + "-cal";
		et_PCodeText.setText(calibName);
		LinearLayout okButton = (LinearLayout) layout.findViewById(R.id.ok);
		LinearLayout cancelButton = (LinearLayout) layout
				.findViewById(R.id.cancel); // 취소버튼
		// 확인버튼 - 측정점 이름 설정 후 중복 확인
		okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The prompt is dismissed before the name check, so a duplicate name opens a fresh
				// prompt instead of stacking on this one.
				dlg.dismiss();
				var_tmp.selectedCaliPt.Meas_Pt.Name = et_PCodeText.getText()
						.toString().trim();
				checkName();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				dlg.dismiss();
			}
		});
	}
	
	void checkName() {
		// A name already in the "Calibration" group shows a toast and re-prompts. This repeats
		// until the name is unique or the user cancels.
		if( con.Same_Lib_Point_name("Calibration", var_tmp.selectedCaliPt.Meas_Pt.Name) ){
			showToast(getResources().getString(R.string.msg_same_name_in_grpup));  
			inputPtnameAndSurvey();
		}else{
			doSurvey();
		}
	}
	
	private void doSurvey() {
		// Every call resets the epoch buffer and counter, then flips recording. The first call
		// opens the progress dialog, and the next call stops recording and dismisses it.
		g4S.init(EpochCount);
		var_cur.nEpochCount = 0;
		blnRecStart = !blnRecStart;

		if( !blnRecStart ){ 
			showToast("중지");
			if( dialog != null ){
				dialog.dismiss();
				dialog = null;
			}
		}else{
			setDialog(); 
		}
	}
	
	private void setDialog(){
		sDialog dlg = new sDialog();
		dialog = dlg.Dialog_Progress(survHandler, getActivity(), "", getResources().getString(R.string.cali_masg));
		// tv_Msg shows the "n/total" progress that setPos writes after each accepted epoch.
		tv_Msg = (TextView) dialog.findViewById(R.id.loading_msg); 
	}
	 

	Handler survHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A message with what == -1 from the progress dialog calls doSurvey, which flips
			// recording off while it is running.
			if (msg.what == -1) {
				doSurvey();
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
	}

	public void setPos() {
		// The receiver's PDOP, HDOP, horizontal RMS (RMS_EY and RMS_NX combined by calc_Dist),
		// vertical RMS and solution decide whether the current epoch may be recorded.
		var_state.CanRec = check.condition(var_cur.recvData.PDOP,
				var_cur.recvData.HDOP,
				math.calc_Dist(var_cur.recvData.RMS_EY, var_cur.recvData.RMS_NX),
				var_cur.recvData.RMS_V, var_cur.recvData.Solution);

		// With store conditions on, the banner shows pass or fail; with them off, it always shows
		// the gps_float colour.
		if (var_System.useStoreConditon) {
			if (var_state.CanRec) {
				ll_top_title_pop.setBackgroundColor(getActivity().getResources().getColor(R.color.in));
			} else {
				ll_top_title_pop.setBackgroundColor(getActivity().getResources().getColor(R.color.calibration_error));
			}
		} else {
			ll_top_title_pop.setBackgroundColor(getActivity().getResources().getColor(R.color.gps_float));
		}

		if (blnRecStart) {
			final long theTime = 950;
			// Calls that come within 950 ms of the last handled one are skipped, so at most one
			// epoch is taken per 950 ms however often setPos runs.
			if ((System.currentTimeMillis() - timeTck) >= theTime) {
				int nErr = 0;
				timeTck = System.currentTimeMillis();

				if (var_cur.nEpochCount < EpochCount) {
					if (var_state.CanRec) {
						// Stores the current epoch in slot nEpochCount of the buffer sized by
						// g4S.init(EpochCount).
						g4S.set(var_cur.nEpochCount);
						var_cur.nEpochCount++;
						tv_Msg.setText(String.format("%d/%d", var_cur.nEpochCount, EpochCount));

						if (var_cur.nEpochCount >= EpochCount) {
							var_System.blnRecStart = false;
							var_tmp.selectedCaliPt.Meas_Pt.NX = math
									.calcAve(g4S.dNx);
							var_tmp.selectedCaliPt.Meas_Pt.EY = math
									.calcAve(g4S.dEy);
							
							// The elevation is the mean height minus the antenna offset and the
							// pole height; for example, 12.500 - 0.100 - 1.800 gives 10.600.
							var_tmp.selectedCaliPt.Meas_Pt.Elev = math.calcAve(g4S.dh) - 
									variable.Setup.Ant_Offset - var_cur.recvData.Input_Pole_H;
							var_cur.nEpochCount = 0;
							Meas_Name
									.setText(String
											.format("%s\n%.3f\n%.3f\n%.3f",
													var_tmp.selectedCaliPt.Meas_Pt.Name,
													var_tmp.selectedCaliPt.Meas_Pt.NX,
													var_tmp.selectedCaliPt.Meas_Pt.EY,
													var_tmp.selectedCaliPt.Meas_Pt.Elev));

							// The point is saved into the same "Calibration" group that checkName
							// searches, so later surveys cannot reuse this name.
							savePt();

							// Recording is stopped directly rather than through doSurvey, so no
							// stop toast appears and the filled buffer is not reset.
							blnRecStart = false;
							if( dialog != null ){
								dialog.dismiss();
								dialog = null;
							}
						}
					} else {

						if (nErr == 0) {
							showToast(getResources().getString(R.string.msg_out_of_condition));
						} else {
							showToast(getResources().getString(R.string.moving_detected));
						}
					}
				}
			}
		}

		if (top_title_error != null) {
			// RMS values are multiplied by 100 to show centimetres, and the horizontal value is
			// the hypotenuse of the NX and EY values; for example, 0.03 and 0.04 give 5.000cm.
			top_title_error.setText(String.format("PDOP：%.3f   H：%.3fcm   V：%.3fcm",
					var_cur.recvData.PDOP, Math.hypot(var_cur.recvData.RMS_NX * 100, var_cur.recvData.RMS_EY * 100),
					var_cur.recvData.RMS_V * 100));
		}

		if (nxeyh != null) {
			nxeyh.setText(String.format("X：%.3f   Y：%.3f   Z：%.3f", var_cur.recvData.NX,
					var_cur.recvData.EY, calcProp.calcH(var_cur.recvData.Elev_Origin)));
		}
	}

	void savePt() {
		Data.KPClass kp = new Data().ResetKP();
		kp.PointName = var_tmp.selectedCaliPt.Meas_Pt.Name;
		kp.GroupName = "Calibration";
		kp.NX = var_tmp.selectedCaliPt.Meas_Pt.NX;
		kp.EY = var_tmp.selectedCaliPt.Meas_Pt.EY;
		kp.Elev = var_tmp.selectedCaliPt.Meas_Pt.Elev;

		con.Insert_Lib_Point("Calibration", kp);

	}

	private void set_ok() {
		var_tmp.selectedCaliPt.isUseH = isUseH.isChecked();
		var_tmp.selectedCaliPt.isUseV = isUseV.isChecked();

		// Both point names are required; if either is empty, a toast is shown and the screen stays
		// open.
		if (var_tmp.selectedCaliPt.Known_Pt.Name.equals("")
				|| var_tmp.selectedCaliPt.Meas_Pt.Name.equals("")) {
			showToast(getResources().getString(R.string.input_empty));
			return;
		}

		if (blnEdit) {
			// Only the local coordinate system name is passed; the check flags are written into
			// selectedCaliPt just above.
			con.Calibration_Edit(var_tmp.coord.Local_Name);
		} else {
			con.Calibration_Add(var_tmp.coord.Local_Name);
		}

		Bundle bundle = new Bundle(1);
		// Opens the calibration detail screen with IsNew set to false.
		bundle.putBoolean("IsNew", false);
		((A1_MainActivity) getActivity()).replaceFragment(
				new D7_Calibration_Detail(), bundle);
	}

	/**
	 * 기준점 리스트찾기
	 */
	private void find_known_point() {
		Bundle bundle = new Bundle(1);
		// One list fragment serves both sides: KNOWPT is true here and false in find_Meas_point.
		bundle.putBoolean("KNOWPT", true);
		((A1_MainActivity) getActivity()).replaceFragment(
				new E4_Lib_List_View_Calibration(), bundle);
	}

	/**
	 * 새좌표 리스트찾기
	 */
	private void find_Meas_point() {
		Bundle bundle = new Bundle(1);
		bundle.putBoolean("KNOWPT", false);
		((A1_MainActivity) getActivity()).replaceFragment(
				new E4_Lib_List_View_Calibration(), bundle);
	}

	/**
	 * Opens the calibration library point detail screen with no arguments.
	 */
	void input_Know_Point() {
		((A1_MainActivity) getActivity())
				.replaceFragment(new D1_Lib_Data_Detail_Cali());
	}
}
