/*
 * A settings screen that loads the current point-recording, compass, tilt, map-label, map-mode and
 * custom-menu values from static state into its widgets, then writes them back to that state and
 * to the "SETTING" shared preferences when OK is pressed. onCreateView fills every widget and
 * wires the listeners, which only change visibility, the epoch field and the map mode until OK is
 * pressed. ok() copies widgets to state, commits preferences, then validates the epoch before
 * telling A1_MainActivity to switch tilt and leave the screen. The custom-menu block that is shown
 * and saved depends on variable.SurveyMode, which both setMenuCheck and ok read.
 */
package com.brinenor.surveasy3.Main;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.math.BigDecimal;

import com.brinenor.surveasy3.R;

import lib.Cs.CustomMenu;
import lib.Cs.showMode;
import lib.DB.DataFile_Proc;
import lib.Utill.Utillity;
import lib.var.var_System;
import lib.var.var_cur;
import lib.var.var_show_mode;
import lib.var.variable;

/**
 * Fragment hosted by A1_MainActivity; ok() casts getActivity() to that class, so another host
 * would fail with a ClassCastException.
 */
public class E2_SetPointProp extends Fragment {
	/**
	 * Root of the inflated layout, kept so that setMenuCheck can look up its checkboxes after
	 * onCreateView has set it.
	 */
	View v = null;
	
	EditText ev_Epoch;
	EditText et_time_gap, et_dist_gap;
	EditText point_properties_stk_circle_radio;
	RadioButton rdo_time, rdo_dist;
	RadioButton rdo_auto_save, rdo_check_save, rdo_continue_save;
	RadioButton rdo_map, rdo_google, gnss_compass, android_compass;
	Switch use_compass;
	Switch sw_use_tilt;
	CheckBox chk_name, chk_h, chk_code;

	CheckBox show_code, show_new, show_draw, show_eraser, show_calc, show_result_list, show_result_select;
	LinearLayout menu_survey;

	CheckBox show_select_stackout_pt, show_lines_stakeout, show_add, show_list, show_divide, show_line_stakeout, show_s_select;
	LinearLayout menu_stack;

	CheckBox show_slecet_sta, show_input_find_sta_, show_stakeout_prop_, show_r_select;
	LinearLayout menu_road;

	CheckBox show_r_add_pt, show_r_pt_list, show_chain_list, show_realtime_road, show_input_find_sta, show_stakeout_prop, show_rs_slecet;
	LinearLayout menu_road_stack;

	LinearLayout ll_use_tilt;
	LinearLayout auto_condition, compass_set;
	
	/**
	 * Copied from var_System.ptPropertiesShowMode on create and written back unchanged in ok().
	 */
	int nSelectedShowMode = 0;
	Utillity util = new Utillity();
	
	/**
	 * Epoch value to restore when continuous saving is turned off; seeded from the "epoch"
	 * preference so a screen opened in continuous mode can still restore it.
	 */
	int tmpEpoch = 1;

	SharedPreferences setting;
	/**
	 * One editor is shared by the listeners and ok(), so values put earlier, such as "epoch", are
	 * stored only when ok() calls commit.
	 */
	SharedPreferences.Editor editor;

	public E2_SetPointProp() {
		getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.e2_set_point_properties, container, false);
		((TextView) v.findViewById(R.id.subtitle_title)).setText("측량데이터 정보");

		// Mode 0 opens the preferences file as private to the app.
		setting = getContext().getSharedPreferences("SETTING", 0);
		editor = setting.edit();
		tmpEpoch = setting.getInt("epoch", 1);

		rdo_auto_save = (RadioButton) v.findViewById(R.id.rdo_1);
		rdo_check_save = (RadioButton) v.findViewById(R.id.rdo_2);
		rdo_continue_save = (RadioButton) v.findViewById(R.id.rdo_3);
		sw_use_tilt = v.findViewById(R.id.use_tilt);
		ll_use_tilt = v.findViewById(R.id.ll_use_tilt);
		sw_use_tilt.setChecked(var_System.Tilt_On);

		ev_Epoch = (EditText) v.findViewById(R.id.point_properties_epoch);

		point_properties_stk_circle_radio = (EditText) v.findViewById(R.id.point_properties_stk_circle_radio);
		point_properties_stk_circle_radio.setText(String.valueOf(var_show_mode.CircleTargetDis_Custom));

		// Tilt row appears only for bubble or IMU setups, but the GNSS-compass check further down
		// can hide it again, and that later check wins.
		if(variable.Setup.AT.isBubble || variable.Setup.AT.isIMU){
			ll_use_tilt.setVisibility(View.VISIBLE);
		} else {
			ll_use_tilt.setVisibility(View.GONE);
		}

		/** Conditions for automatic point recording **/
		auto_condition = (LinearLayout) v.findViewById(R.id.auto_rec_condition);
		// Hidden first and shown again below only when the restored save mode is 2, continuous
		// saving.
		auto_condition.setVisibility(View.GONE);
		rdo_time = (RadioButton) v.findViewById(R.id.rdo_time);
		rdo_dist = (RadioButton) v.findViewById(R.id.rdo_dist);
		et_dist_gap = (EditText) v.findViewById(R.id.dist_gap);
		et_time_gap = (EditText) v.findViewById(R.id.time_gap);

		/** Compass on/off **/
		use_compass = (Switch) v.findViewById(R.id.use_compass);
		compass_set = (LinearLayout) v.findViewById(R.id.compass_set);
		use_compass.setChecked(variable.use_compass);

		chk_name = (CheckBox) v.findViewById(R.id.chk_name);
		chk_h = (CheckBox) v.findViewById(R.id.chk_h);
		chk_code = (CheckBox) v.findViewById(R.id.chk_code);
		chk_name.setChecked(var_System.topLabel);
		chk_h.setChecked(var_System.bottomLabel);
		chk_code.setChecked(var_System.rightLabel);

		menu_survey = (LinearLayout) v.findViewById(R.id.survey_set);
		menu_stack = (LinearLayout) v.findViewById(R.id.stackout_set);
		menu_road = (LinearLayout) v.findViewById(R.id.road_set);
		menu_road_stack = (LinearLayout) v.findViewById(R.id.road_stakout_set);
		// All four menu groups start hidden; setMenuCheck reveals the one matching SurveyMode.
		menu_survey.setVisibility(View.GONE);
		menu_stack.setVisibility(View.GONE);
		menu_road.setVisibility(View.GONE);
		menu_road_stack.setVisibility(View.GONE);

		if(variable.use_compass){ compass_set.setVisibility(View.VISIBLE); } else { compass_set.setVisibility(View.GONE); }
		// Only toggles the compass options row; the switch value itself is saved in ok().
		use_compass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					compass_set.setVisibility(View.VISIBLE);
				} else {
					compass_set.setVisibility(View.GONE);
				}
			}
		});

		gnss_compass = (RadioButton) v.findViewById(R.id.gnss_compass);
		android_compass = (RadioButton) v.findViewById(R.id.android_compass);

		// A device without a GNSS compass also loses the tilt row, whatever the bubble or IMU
		// setup says.
		if(!var_cur.can_gnss_compass){ // GNSS 나침반이 없는경우
			gnss_compass.setVisibility(View.GONE);
			ll_use_tilt.setVisibility(View.GONE);
		}
		if(!var_cur.can_android_compass){ // 안드로이드 나침반이 없는 경우
			android_compass.setVisibility(View.GONE);
		}

		// The two radios mirror one flag: GNSS checked means use_gnss_compass is true, Android
		// checked means false.
		gnss_compass.setChecked(variable.use_gnss_compass);
		android_compass.setChecked(!variable.use_gnss_compass);

		rdo_time.setChecked(variable.blnTime);
		rdo_dist.setChecked(!variable.blnTime);
		et_dist_gap.setText(String.valueOf(variable.distGap));
		et_time_gap.setText(String.valueOf(variable.timeGap));

		// auto_after_continue 0, 1 and 2 select the three save radios; only mode 2 disables the
		// epoch field and forces it to "1". Any other value leaves all three unchecked.
		if(variable.auto_after_continue == 0){
			rdo_auto_save.setChecked(true);
			ev_Epoch.setEnabled(true);
		} else if(variable.auto_after_continue == 1){
			rdo_check_save.setChecked(true);
			ev_Epoch.setEnabled(true);
		} else if(variable.auto_after_continue == 2){
			rdo_continue_save.setChecked(true);
			ev_Epoch.setEnabled(false);
			ev_Epoch.setText("1");
		}

		if(variable.auto_after_continue == 2) auto_condition.setVisibility(View.VISIBLE);
		else{ auto_condition.setVisibility(View.GONE);	}

		// Switching into continuous saving stashes the typed epoch in tmpEpoch and queues it under
		// "epoch", then locks the field at 1; switching out restores the stashed value. Example:
		// field shows 5, continuous is chosen, so tmpEpoch becomes 5 and the field shows 1;
		// choosing another mode shows 5 again.
		rdo_continue_save.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					auto_condition.setVisibility(View.VISIBLE);

					/** set default epoch count automatically**/
					tmpEpoch = util.intParser(ev_Epoch.getText().toString());
					editor.putInt("epoch", tmpEpoch);
					ev_Epoch.setText("1");
					ev_Epoch.setEnabled(false);
				} else {
					auto_condition.setVisibility(View.GONE);

					/** if cancel the auto save function, set epoch count as previous value**/
					ev_Epoch.setEnabled(true);
					ev_Epoch.setText(String.valueOf(tmpEpoch));
				}
			}
		});

		rdo_map = (RadioButton) v.findViewById(R.id.rdo_map);
		rdo_google = (RadioButton) v.findViewById(R.id.rdo_google);

		// Map mode follows rdo_google at once, without waiting for OK: checked sets
		// showMode.Naver, unchecked sets showMode.Map.
		rdo_google.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					var_System.ShowMode = showMode.Naver;
				} else {
					var_System.ShowMode = showMode.Map;
				}
			}
		});

		// Runs after the listener is attached, so if this call changes the button's state the
		// listener fires and rewrites ShowMode to the matching value.
		if (var_System.ShowMode == showMode.Map) {
			rdo_google.setChecked(false);
		} else {
			rdo_google.setChecked(true);
		}

		new DataFile_Proc(getActivity());

		// Both buttons share ButtonEvent, which dispatches on the view id.
		v.findViewById(R.id.btn_default).setOnClickListener(ButtonEvent);
		v.findViewById(R.id.ok).setOnClickListener(ButtonEvent);



		nSelectedShowMode = var_System.ptPropertiesShowMode;
		// Runs after the save-mode setup, so the epoch field ends up showing Setup.Epoch even when
		// mode 2 had set it to "1".
		setValueNewPoint();
		setMenuCheck();

		return v;
	}

	/**
	 * Binds every custom-menu checkbox, but fills and shows only the group for the current
	 * SurveyMode: 0 survey, 1 stakeout, 2 road, 3 road stakeout. Any other mode leaves all groups
	 * hidden and unchecked; ok() uses the same branches, so only the shown group is ever saved.
	 */
	void setMenuCheck(){
		show_code = (CheckBox) v.findViewById(R.id.show_code);
		show_new = (CheckBox) v.findViewById(R.id.show_new);
		show_draw = (CheckBox) v.findViewById(R.id.show_draw);
		show_eraser = (CheckBox) v.findViewById(R.id.show_eraser);
		show_calc = (CheckBox) v.findViewById(R.id.show_calc);
		show_result_list = (CheckBox) v.findViewById(R.id.show_result_list);
		show_result_select = (CheckBox) v.findViewById(R.id.show_result_select);

		show_select_stackout_pt = (CheckBox) v.findViewById(R.id.show_select_stackout_pt);
		show_lines_stakeout = (CheckBox) v.findViewById(R.id.show_lines_stakeout);
		show_add = (CheckBox) v.findViewById(R.id.show_add);
		show_list = (CheckBox) v.findViewById(R.id.show_list);
		show_divide = (CheckBox) v.findViewById(R.id.show_divide);
		show_line_stakeout = (CheckBox) v.findViewById(R.id.show_line_stakeout);
		show_s_select = (CheckBox) v.findViewById(R.id.show_s_select);

		show_slecet_sta = (CheckBox) v.findViewById(R.id.show_slecet_sta);
		show_input_find_sta_ = (CheckBox) v.findViewById(R.id.show_input_find_sta_);
		show_stakeout_prop_ = (CheckBox) v.findViewById(R.id.show_stakeout_prop_);
		show_r_select = (CheckBox) v.findViewById(R.id.show_r_select);

		show_r_add_pt = (CheckBox) v.findViewById(R.id.show_r_add_pt);
		show_r_pt_list = (CheckBox) v.findViewById(R.id.show_r_pt_list);
		show_chain_list = (CheckBox) v.findViewById(R.id.show_chain_list);
		show_realtime_road = (CheckBox) v.findViewById(R.id.show_realtime_road);
		show_input_find_sta = (CheckBox) v.findViewById(R.id.show_input_find_sta);
		show_stakeout_prop = (CheckBox) v.findViewById(R.id.show_stakeout_prop);
		show_rs_slecet = (CheckBox) v.findViewById(R.id.show_rs_slecet);

		if(variable.SurveyMode == 0){
			menu_survey.setVisibility(View.VISIBLE);
			show_code.setChecked(CustomMenu.show_code);
			show_new.setChecked(CustomMenu.show_new);
			show_draw.setChecked(CustomMenu.show_draw);
			show_eraser.setChecked(CustomMenu.show_eraser);
			show_calc.setChecked(CustomMenu.show_calc);
			show_result_list.setChecked(CustomMenu.show_result_list);
			show_result_select.setChecked(CustomMenu.show_result_select);
		}else if(variable.SurveyMode == 1){
			menu_stack.setVisibility(View.VISIBLE);
			show_select_stackout_pt.setChecked(CustomMenu.show_select_stackout_pt);
			show_lines_stakeout.setChecked(CustomMenu.show_lines_stakeout);
			show_add.setChecked(CustomMenu.show_add);
			show_list.setChecked(CustomMenu.show_list);
			show_divide.setChecked(CustomMenu.show_divide);
			show_line_stakeout.setChecked(CustomMenu.show_line_stakeout);
			show_s_select.setChecked(CustomMenu.show_s_select);
		}else if(variable.SurveyMode == 2){
			menu_road.setVisibility(View.VISIBLE);
			show_slecet_sta.setChecked(CustomMenu.show_slecet_sta);
			// The mode 2 checkbox with the trailing underscore reads and writes the same
			// CustomMenu.show_input_find_sta flag and preference key as the mode 3 checkbox.
			show_input_find_sta_.setChecked(CustomMenu.show_input_find_sta);
			show_stakeout_prop_.setChecked(CustomMenu.show_stakeout_prop_);
			show_r_select.setChecked(CustomMenu.show_r_select);
		}else if(variable.SurveyMode == 3){
			menu_road_stack.setVisibility(View.VISIBLE);
			show_r_add_pt.setChecked(CustomMenu.show_r_add_pt);
			show_r_pt_list.setChecked(CustomMenu.show_r_pt_list);
			show_chain_list.setChecked(CustomMenu.show_chain_list);
			show_realtime_road.setChecked(CustomMenu.show_realtime_road);
			show_input_find_sta.setChecked(CustomMenu.show_input_find_sta);
			show_stakeout_prop.setChecked(CustomMenu.show_stakeout_prop);
			show_rs_slecet.setChecked(CustomMenu.show_rs_slecet);
		}
	}

	void showToast(String msg) {
		Utillity.showToast(getActivity(), null, msg);
	}

	/**
	 * Order matters here: widget values go to static state first, then to preferences, which are
	 * committed before the epoch is checked. A rejected epoch therefore still leaves every other
	 * setting applied and stored; it only skips the epoch update, the tilt command and leaving the
	 * screen.
	 */
	void ok() {
		var_System.Tilt_On = sw_use_tilt.isChecked();
		variable.use_compass = use_compass.isChecked();
		variable.use_gnss_compass = gnss_compass.isChecked();

		// If none of the three radios is checked, auto_after_continue keeps its previous value.
		if (rdo_auto_save.isChecked()) variable.auto_after_continue = 0;
		else if (rdo_check_save.isChecked()) variable.auto_after_continue = 1;
		else if (rdo_continue_save.isChecked()) variable.auto_after_continue = 2;
		variable.blnTime = rdo_time.isChecked();
		variable.distGap = util.doubleParser(et_dist_gap.getText().toString());
		variable.timeGap = util.intParser(et_time_gap.getText().toString());

		var_System.topLabel = chk_name.isChecked();
		var_System.bottomLabel = chk_h.isChecked();
		var_System.rightLabel = chk_code.isChecked();
		// Stored as a float in memory but as a string in preferences.
		var_show_mode.CircleTargetDis_Custom = (float) util.doubleParser(point_properties_stk_circle_radio.getText().toString());

		editor.putString("CircleTargetDis_Custom", String.valueOf(var_show_mode.CircleTargetDis_Custom));
		editor.putInt("auto_after_continue", variable.auto_after_continue);
		editor.putBoolean("use_compass", variable.use_compass);
		editor.putBoolean("use_gnss_compass", variable.use_gnss_compass);
		editor.putBoolean("blnTime", variable.blnTime);
		editor.putInt("timeGap", variable.timeGap);
		// The distance gap is stored as an integer in hundredths. Example: 1.25 moves two places
		// to 125. intValue truncates, so 1.237 gives 123.7 and then 123.
		editor.putInt("distGap", BigDecimal.valueOf(variable.distGap).movePointRight(2).intValue());
		editor.putBoolean("topLabel", var_System.topLabel);
		editor.putBoolean("bottomLabel", var_System.bottomLabel);
		editor.putBoolean("rightLabel", var_System.rightLabel);

		// Same SurveyMode branches as setMenuCheck, so only the checkboxes that were filled are
		// read back.
		if(variable.SurveyMode == 0){
			CustomMenu.show_code = show_code.isChecked();
			CustomMenu.show_new = show_new.isChecked();
			CustomMenu.show_draw = show_draw.isChecked();
			CustomMenu.show_eraser = show_eraser.isChecked();
			CustomMenu.show_calc = show_calc.isChecked();
			CustomMenu.show_result_list = show_result_list.isChecked();
			CustomMenu.show_result_select = show_result_select.isChecked();

			editor.putBoolean("show_code", CustomMenu.show_code);
			editor.putBoolean("show_new", CustomMenu.show_new);
			editor.putBoolean("show_draw", CustomMenu.show_draw);
			editor.putBoolean("show_eraser", CustomMenu.show_eraser);
			editor.putBoolean("show_calc", CustomMenu.show_calc);
			editor.putBoolean("show_result_list", CustomMenu.show_result_list);
			editor.putBoolean("show_result_select", CustomMenu.show_result_select);
		}else if(variable.SurveyMode == 1){
			CustomMenu.show_select_stackout_pt = show_select_stackout_pt.isChecked();
			CustomMenu.show_lines_stakeout = show_lines_stakeout.isChecked();
			CustomMenu.show_add = show_add.isChecked();
			CustomMenu.show_list = show_list.isChecked();
			CustomMenu.show_divide = show_divide.isChecked();
			CustomMenu.show_line_stakeout = show_line_stakeout.isChecked();
			CustomMenu.show_s_select = show_s_select.isChecked();

			editor.putBoolean("show_select_stackout_pt", CustomMenu.show_select_stackout_pt);
			editor.putBoolean("show_lines_stakeout", CustomMenu.show_lines_stakeout);
			editor.putBoolean("show_add", CustomMenu.show_add);
			editor.putBoolean("show_list", CustomMenu.show_list);
			editor.putBoolean("show_divide", CustomMenu.show_divide);
			editor.putBoolean("show_line_stakeout", CustomMenu.show_line_stakeout);
			editor.putBoolean("show_s_select", CustomMenu.show_s_select);
		}else if(variable.SurveyMode == 2){
			CustomMenu.show_slecet_sta = show_slecet_sta.isChecked();
			CustomMenu.show_input_find_sta = show_input_find_sta_.isChecked();
			CustomMenu.show_stakeout_prop_ = show_stakeout_prop_.isChecked();
			CustomMenu.show_r_select = show_r_select.isChecked();

			editor.putBoolean("show_slecet_sta", CustomMenu.show_slecet_sta);
			editor.putBoolean("show_input_find_sta", CustomMenu.show_input_find_sta);
			editor.putBoolean("show_stakeout_prop_", CustomMenu.show_stakeout_prop_);
			editor.putBoolean("show_r_select", CustomMenu.show_r_select);
		}else if(variable.SurveyMode == 3){
			CustomMenu.show_r_add_pt = show_r_add_pt.isChecked();
			CustomMenu.show_r_pt_list = show_r_pt_list.isChecked();
			CustomMenu.show_chain_list = show_chain_list.isChecked();
			CustomMenu.show_realtime_road = show_realtime_road.isChecked();
			CustomMenu.show_input_find_sta = show_input_find_sta.isChecked();
			CustomMenu.show_stakeout_prop = show_stakeout_prop.isChecked();
			CustomMenu.show_rs_slecet = show_rs_slecet.isChecked();

			editor.putBoolean("show_r_add_pt", CustomMenu.show_r_add_pt);
			editor.putBoolean("show_r_pt_list", CustomMenu.show_r_pt_list);
			editor.putBoolean("show_chain_list", CustomMenu.show_chain_list);
			editor.putBoolean("show_realtime_road", CustomMenu.show_realtime_road);
			editor.putBoolean("show_input_find_sta", CustomMenu.show_input_find_sta);
			editor.putBoolean("show_stakeout_prop", CustomMenu.show_stakeout_prop);
			editor.putBoolean("show_rs_slecet", CustomMenu.show_rs_slecet);
		}

		// commit writes synchronously and also stores the "epoch" value queued by the
		// continuous-save listener.
		editor.commit();

		var_System.ptPropertiesShowMode = nSelectedShowMode;
		try {
			// Parsed twice: the double parse bounds the value to 0 through 100000, and the int
			// parse then rejects fractions. Example: "1.5" passes the range check, but
			// Integer.parseInt throws, so the catch shows the same epoch error. Text that is not a
			// number fails at the first parse.
			double dTmp = Double.parseDouble(ev_Epoch.getText().toString());
			if (dTmp > 100000 || dTmp < 0) {
				showToast(getResources().getString(R.string.err_epoch));
				return;
			}
			variable.Setup.Epoch = Integer.parseInt(ev_Epoch.getText().toString());
			// Keeps the last-used epoch in sync with the new setup value.
			var_cur.nEpochLast = variable.Setup.Epoch;
		} catch (Exception e) {
			showToast(getResources().getString(R.string.err_epoch));
			return;
		}
		// The tilt command is sent only after a valid epoch, and it matches the switch state saved
		// at the top of ok().
		if(var_System.Tilt_On) ((A1_MainActivity) getActivity()).sendTCMOn();
		else ((A1_MainActivity) getActivity()).sendTCMOff();

		((A1_MainActivity) getActivity()).replacePrevFragment();
	}

	/**
	 * Resets only the label checkboxes, the save-mode radio, the map radios and the compass
	 * switch. Apart from ShowMode, which changes at once here and through the rdo_google listener,
	 * nothing is applied until OK. Unchecking the compass switch also hides the compass row
	 * through its listener.
	 */
	void setDefault() {
		chk_name.setChecked(true);
		chk_h.setChecked(false);
		chk_code.setChecked(false);
		rdo_auto_save.setChecked(true);
		rdo_map.setChecked(true);

		rdo_google.setChecked(false);
		var_System.ShowMode = showMode.Map;
		use_compass.setChecked(false);
	}

	View.OnClickListener ButtonEvent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_default) {
				setDefault();
			} else if (v.getId() == R.id.ok) {
				ok();
			} else if (v.getId() == R.id.use_tilt) {
				var_System.Tilt_On = !var_System.Tilt_On;
				sw_use_tilt.setChecked(var_System.Tilt_On);
			}
		}
	};

	/**
	 * Shows the current Setup.Epoch in the epoch field. Called at the end of onCreateView, it
	 * overrides any epoch text set earlier there.
	 */
	public void setValueNewPoint() {
		ev_Epoch.setText(String.valueOf(variable.Setup.Epoch));
	}
}
