package com.brinenor.surveasy3.Main;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.hardware.SensorEventListener;
import android.media.SoundPool;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.naver.maps.geometry.LatLng;
import com.naver.maps.map.CameraUpdate;
import com.naver.maps.map.NaverMap;
import com.naver.maps.map.OnMapReadyCallback;
import com.brinenor.surveasy3.R;

import java.text.DecimalFormat;

import lib.Cs.Check;
import lib.Cs.Mode;
import lib.Cs.calc_properties;
import lib.Cs.gpData_4_Store;
import lib.Cs.showMode;
import lib.Draw.DrawView;
import lib.Draw.DrawWin;
import lib.Method.ConvertClass;
import lib.Method.Cs_Math;
import lib.Method.Data;
import lib.Protocol.GPS_Solution;
import lib.Utill.Utillity;
import lib.var.var_System;
import lib.var.var_cur;
import lib.var.var_state;
import lib.var.variable;

@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
public class C3_Main_View extends Fragment implements SensorEventListener, OnMapReadyCallback {

	calc_properties calcProp = new calc_properties();

	NaverMap naverMap;

	Bitmap bitmapCompass_niddle;

	ImageView compass_niddle;

	LinearLayout ll_top_title_tilt;
	LinearLayout ll_top_title_pop;

	TextView nxeyh, top_title_error, top_title_tilt, tv_scale, tv_imu_xy;

	TextView tvPoleH;
	TextView tvPtName;
	TextView tvPtCode;

	ImageView imgRec;

	SharedPreferences setting;
	SharedPreferences.Editor editor;

	Resources res;

	InputMethodManager mgr;

	SoundPool soundPool;
	int nRTK_Fixed;
	int nRTK_Lost;
	int nStreamID;
	int nIn_Circle;
	int nError;

	float CurrentVolumn = 0.5f;

	DecimalFormat df = new DecimalFormat("#.#####");

	int nGPS_Solution = -1;
	long timeTick = 0;
	boolean VrsModesetted = false;

	boolean blnClickRecord = false;

	boolean blnFirstData = true;
	boolean blnCm = true;

	DrawView drawMapView;

	Utillity util = new Utillity();
	Cs_Math math = new Cs_Math();
	gpData_4_Store g4S = new gpData_4_Store();

	GPS_Solution Gps_Solution = new GPS_Solution();
	Check check = new Check();

	public void setPositionState(boolean reDraw) {

		if (variable.use_compass) {

            // With the GNSS compass option the receiver's magnetic azimuth is used, otherwise the
            // device azimuth; both are in radians. The needle is rotated by the negative angle so
            // it turns against the heading.
            double compassRad = variable.use_gnss_compass ? var_cur.azimut_Recever_Magnetic_Rad : var_cur.azimut;

            compass_niddle.setImageBitmap(rotateImage(bitmapCompass_niddle, -(float) Math.toDegrees(compassRad)));
        }

		//draw scale info
        double[] ds = DrawWin.AbsVisibleArea;
		// Scale is the width of the visible map area. Above 10 it shows whole metres (250.4 gives
		// "250M"), otherwise three decimals (3.14159 gives "3.142M").
		double scale = ds[2] - ds[0];
		if (scale > 10) {
			tv_scale.setText(String.format("%.0fM", scale));
		} else {
			tv_scale.setText(String.format("%.3fM", scale));
		}

		if (top_title_error != null) {
			if (var_System.useStoreConditon) {
				if (blnCm) {
					// Horizontal error is hypot(RMS_NX, RMS_EY): 0.006 and 0.008 give 0.010 m,
					// shown as 1.000cm.
					top_title_error.setText(String.format("PDOP：%.3f   H：%.3fcm   V：%.3fcm",
							var_cur.recvData.PDOP,
							Math.hypot(var_cur.recvData.RMS_NX, var_cur.recvData.RMS_EY) * 100,
							var_cur.recvData.RMS_V * 100));
				} else {
					top_title_error.setText(String.format("PDOP：%.3f   H：%.3fm  V：%.3fm",
							var_cur.recvData.PDOP, Math.hypot(var_cur.recvData.RMS_NX, var_cur.recvData.RMS_EY),	var_cur.recvData.RMS_V));
				}
			} else {
				top_title_error.setText("허용 오차 미적용");
			}
		}

		if (nxeyh != null) {
			// Any value other than 0 or 1 falls through to decimal degrees.
			if (variable.xyh_llh_llh == 0){
				nxeyh.setText(String.format("X：%.3f   Y：%.3f   Z：%.3f",
						var_cur.recvData.NX, var_cur.recvData.EY,
						calcProp.calcH(var_cur.recvData.Elev_Origin)));
			}
			else if (variable.xyh_llh_llh == 1) {	//lat, lon DMS
				nxeyh.setText(String.format("Lat：%s   Lon：%s   H：%.3f",
						ConvertClass.DMtoDMS_Angle(var_cur.recvData.Lat),
						ConvertClass.DMtoDMS_Angle(var_cur.recvData.Lon),
						calcProp.calcH(var_cur.recvData.H_origin)));
			}
			else { //lat, lon DD
				nxeyh.setText(String.format("Lat：%.8f   Lon：%.8f   H：%.3f",
						var_cur.recvData.Lat, var_cur.recvData.Lon,
						calcProp.calcH(var_cur.recvData.H_origin)));
			}

			if (var_System.Tilt_On) {
				top_title_tilt.setText(String.format("Δx：%.3f   Δy：%.3f   Δz：%.3f",
						var_cur.recvData.Tilt_dx, var_cur.recvData.Tilt_dy,
						var_cur.recvData.Tilt_dz));
				if (var_cur.dTilt_Activate) {
					ll_top_title_tilt.setBackgroundColor(getActivity().getResources().getColor(R.color.in));
				} else {
					ll_top_title_tilt.setBackgroundColor(getActivity().getResources().getColor(R.color.in));
					// This overwrites the error text set above, so it must stay after that block
					// while the IMU is not active.
					top_title_error.setText("IMU 세팅중");
				}
				if (tv_imu_xy.getVisibility() == View.VISIBLE) {
					tv_imu_xy.setText(String.format("X: %.1f" + ", Y: %.1f", var_cur.bubble_y, var_cur.bubble_x));
				}
			}
			tvPtName.setText(var_cur.ptName);
			tvPtCode.setText(var_System.nPT_Line ? "선" : "점");

			tvPoleH.setText(var_cur.InputPoleH);
			// InputPoleH must hold text Double.parseDouble accepts; it runs on every update and
			// throws otherwise.
			var_cur.recvData.Input_Pole_H = Double.parseDouble(var_cur.InputPoleH);
		}
		
		// Lat > 0 is taken as the first valid position. The flag makes the VRS mode switch to Read
		// only once.
		if ((var_cur.recvData.Lat > 0) && !VrsModesetted) {
			var_System.curVrsMode = Mode.VrsMode.Read;
			VrsModesetted = true;
		}

		// Without a position (Lat <= 0) none of the sounds, camera moves, condition checks or
		// recording below run.
		if (var_cur.recvData.Lat > 0) {

			// Centre the drawing on the position only for the first data, so later panning is not
			// undone here.
			if (blnFirstData) {
				if (drawMapView != null && var_System.svCenterMode) {
					drawMapView.setCurentPos_Center();
				}
				blnFirstData = false;
			}

            var_System.Con_GNSSRECEIVER_Time=System.currentTimeMillis();
			nGPS_Solution = var_cur.recvData.Solution;
			setCurVolume();
			// solution 4 = RTK fixed
			if (variable.bln_Last_Fixed && (nGPS_Solution != 4)) {
                // Pause the previous stream before starting a new one so sounds don't overlap;
                // nStreamID keeps the new stream for the next pause.
                soundPool.pause(nStreamID);
                if (CurrentVolumn > 0) nStreamID = soundPool.play( nRTK_Lost, CurrentVolumn, CurrentVolumn, 0, 0, 1);
				variable.bln_Last_Fixed = false;
			} else if (!variable.bln_Last_Fixed && (nGPS_Solution == 4)) {
                soundPool.pause(nStreamID);
                if (CurrentVolumn > 0) nStreamID = soundPool.play( nRTK_Fixed, CurrentVolumn, CurrentVolumn, 0, 0, 1);
                variable.bln_Last_Fixed = true;
			}

			autoContinueRec();
			set_Direction();
        AutoSelect();

			// naverMap stays null until the map is ready, so the camera follows only once it
			// exists and center mode is on.
			if (var_System.ShowMode == showMode.Naver && var_System.svCenterMode) {

				CameraUpdate cameraUpdate = CameraUpdate.scrollTo(new LatLng(var_cur.recvData.Lat, var_cur.recvData.Lon));
				if (naverMap != null) {
					naverMap.moveCamera(cameraUpdate);
				}
			}

			setCurrentPos_google();

			if ((variable.SurveyMode == 1) || (variable.SurveyMode == 3)) {
				if (!var_cur.real_time_road) set_stakeout_pannel();

				if (var_System.Stk_Sound) {
					double distStake = math.calc_2P_Dist(var_cur.recvData.NX, var_cur.recvData.EY, var_cur.cur_stakeoutpt.NX, var_cur.cur_stakeoutpt.EY);
					if (distStake < 0.3f) {
                        soundPool.pause(nStreamID);
                        // Volume falls linearly to zero at 0.3 m: with CurrentVolumn 0.5 and 0.15
                        // m away, 0.5 * (1 - 0.5) = 0.25.
                        float playVolume = (CurrentVolumn * (1.0f - ((float) distStake / (float) 0.3f)));
                        if (CurrentVolumn > 0) nStreamID = soundPool.play( nIn_Circle, playVolume, playVolume, 0, 0, 1 );
					}
				}
			}

			//측량 ok 여부 판정
			var_state.CanRec = check.condition(var_cur.recvData.PDOP, var_cur.recvData.HDOP, math.calc_Dist(var_cur.recvData.RMS_EY, var_cur.recvData.RMS_NX), var_cur.recvData.RMS_V, nGPS_Solution);

			if (var_System.useStoreConditon) {
				if (var_state.CanRec) {
					ll_top_title_pop.setBackgroundColor(getActivity().getResources().getColor(R.color.in));
					if ((variable.Setup.AT.isIMU || variable.Setup.AT.isIMU) && !blnClickRecord) { //IMU 영점시
						imgRec.setImageResource(R.drawable.record);
					}
				} else {
					ll_top_title_pop.setBackgroundColor(getActivity().getResources().getColor(R.color.calibration_error));
					if (variable.Setup.AT.isIMU  || variable.Setup.AT.isIMU ) { //IMU 영점시

						imgRec.setImageResource(R.drawable.record_x);
					}
				}
			} else { //조건 확인안함 all 측량 모드시
				ll_top_title_pop.setBackgroundColor(getActivity().getResources().getColor(R.color.gps_float));
			}

			((A1_MainActivity) getActivity()).SetSolution(nGPS_Solution);

			// Waiting 950 ms rather than a full second leaves room for timer jitter, so about one
			// epoch is taken per second. Updates with reDraw false never record.
			if (var_System.blnRecStart && (System.currentTimeMillis() - timeTick) >= 950 && reDraw) { //1초 원초 조건 (약1초 동안에 1회 동작, 그 사이에 위치도트도 그려지니깐)
				timeTick = System.currentTimeMillis(); // 시간간격
                if (var_cur.nEpochCount < variable.Setup.Epoch) {
					int nErr = 0;

                    if (var_state.CanRec) {
						// The epoch is stored at index nEpochCount before the increment, so
						// indexes run 0 to Epoch - 1.
						g4S.set(var_cur.nEpochCount);

						var_cur.nEpochCount += 1;
						var_cur.nDrawEpoch += 1;
						reDraw = false;

						// Once Epoch epochs are taken, recording stops. If auto_after_continue is
						// 1, the point dialog opens for editing; otherwise the point is stored
						// directly.
						if (var_cur.nEpochCount >= variable.Setup.Epoch) { // 관측 완료
							var_System.blnRecStart = false;
							if (variable.auto_after_continue == 1) {
								afterSurveyPt();
							}
							else {
								storePT();
							}

						}
					} else {
						// An epoch outside the conditions is not counted. timeTick was already
						// reset, so the toast repeats about once a second.
						if (nErr == 0) { //관측 기준 벗어난경우
							Utillity.showToast(getActivity(), getString(R.string.msg_out_of_condition));
						} else {
                            setCurVolume();
                            soundPool.pause(nStreamID);
                            if (CurrentVolumn > 0) nStreamID = soundPool.play(nError, CurrentVolumn, CurrentVolumn, 0, 0, 1);
							showToast(res.getString(R.string.moving_detected));
						}
					}
				}
			}
		}
	}

	// Shows the averaged epochs before storing. The dialog can't be cancelled, so the user must
	// pick OK or cancel. Z is the mean height minus pole height minus antenna offset: 52.300 -
	// 1.800 - 0.100 = 50.400.
	private void afterSurveyPt() {
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.e2_after_point_properties, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(layout).setMessage("측량데이터 정보").setCancelable(false).setPositiveButton(null, null).setNeutralButton(null, null);
		final Dialog dlg = builder.create();
		dlg.show();

		final TextView after_point_properties_pt_nx = (TextView) layout.findViewById(R.id.after_point_properties_pt_nx);
		final TextView after_point_properties_pt_ey = (TextView) layout.findViewById(R.id.after_point_properties_pt_ey);
		final TextView after_point_properties_pt_z = (TextView) layout.findViewById(R.id.after_point_properties_pt_z);

		after_point_properties_pt_nx.setText(String.format("%.3f", math.calcAve(g4S.dNx)));
		after_point_properties_pt_ey.setText(String.format("%.3f", math.calcAve(g4S.dEy)));
		after_point_properties_pt_z.setText(String.format("%.3f", math.calcAve(g4S.dh) - var_cur.recvData.Input_Pole_H - variable.Setup.Ant_Offset));

		final EditText after_point_properties_pt_name = (EditText) layout.findViewById(R.id.after_point_properties_pt_name);
		final EditText after_point_properties_ant_h = (EditText) layout.findViewById(R.id.after_point_properties_ant_h);
		final EditText after_point_properties_code = (EditText) layout.findViewById(R.id.after_point_properties_code);
		final LinearLayout std_layer = (LinearLayout) layout.findViewById(R.id.after_point_properties_code_std);

		std_layer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Dismiss first so the code list does not open on top of this dialog.
				dlg.dismiss();
				showCodeListType();
			}
		});

		final LinearLayout after_point_properties_ok = (LinearLayout) layout.findViewById(R.id.ok);
		final LinearLayout after_point_properties_cancel = (LinearLayout) layout.findViewById(R.id.cancel);
		after_point_properties_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();

				var_cur.ptName = after_point_properties_pt_name.getText().toString().trim();
                // InputPoleH keeps the raw text, which setPositionState later parses with
                // Double.parseDouble.
                var_cur.recvData.Input_Pole_H = util.doubleParser(after_point_properties_ant_h.getText().toString());
                var_cur.InputPoleH = after_point_properties_ant_h.getText().toString();

				//save instrument height for next record
				editor = setting.edit();
				// Pole height is kept in preferences under "input_polH". commit writes
				// synchronously before the point is stored.
				editor.putString("input_polH", var_cur.InputPoleH);
				editor.commit();

				// The code is reset to a fresh object before setting PCode, so no other field from
				// the previous point carries over.
				var_cur.ptCode = new Data().ResetPCode();
				var_cur.ptCode.PCode = after_point_properties_code.getText().toString().trim();

				storePT();
			}
		});

		after_point_properties_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                dlg.dismiss();
				// Cancel drops the observed epochs and resets the code and the recording state.
				initRec_Code();
				initRec();
			}
		});

		after_point_properties_pt_name.setText(var_cur.ptName);
		// "#.#####" shows up to five decimals without trailing zeros: 1.8 shows as "1.8".
		after_point_properties_ant_h.setText(df.format(var_cur.recvData.Input_Pole_H));
		after_point_properties_code.setText(var_cur.ptCode.PCode);
		// Asks the input method to start in English without the symbol keyboard.
		after_point_properties_code.setPrivateImeOptions("defaultInputmode=english;symbol=false");
		showSoftInput(after_point_properties_code);
	}

	// Same dialog as afterSurveyPt, but the code starts from the given pCode, and the layer button
	// opens the standard layer list.
	private void afterSurveyPt_2(final Data.PCodeClass pCode) {
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.e2_after_point_properties, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(layout).setMessage("측량데이터 정보").setCancelable(false).setPositiveButton(null, null).setNeutralButton(null, null);
		final Dialog dlg = builder.create();
		dlg.show();

		final TextView after_point_properties_pt_nx = (TextView) layout.findViewById(R.id.after_point_properties_pt_nx);
		final TextView after_point_properties_pt_ey = (TextView) layout.findViewById(R.id.after_point_properties_pt_ey);
		final TextView after_point_properties_pt_z = (TextView) layout.findViewById(R.id.after_point_properties_pt_z);

		after_point_properties_pt_nx.setText(String.format("%.3f", math.calcAve(g4S.dNx)));
		after_point_properties_pt_ey.setText(String.format("%.3f", math.calcAve(g4S.dEy)));
		after_point_properties_pt_z.setText(String.format("%.3f", math.calcAve(g4S.dh) - var_cur.recvData.Input_Pole_H - variable.Setup.Ant_Offset));

		final EditText after_point_properties_pt_name = (EditText) layout.findViewById(R.id.after_point_properties_pt_name);
		final EditText after_point_properties_ant_h = (EditText) layout.findViewById(R.id.after_point_properties_ant_h);
		final EditText after_point_properties_code = (EditText) layout.findViewById(R.id.after_point_properties_code);
		final LinearLayout std_layer = (LinearLayout) layout.findViewById(R.id.after_point_properties_code_std);

		std_layer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dlg.dismiss();
				showStdLayerList();
			}
		});

		final LinearLayout after_point_properties_ok = (LinearLayout) layout.findViewById(R.id.ok);
		final LinearLayout after_point_properties_cancel = (LinearLayout) layout.findViewById(R.id.cancel);
		after_point_properties_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();

				var_cur.ptName = after_point_properties_pt_name.getText().toString().trim();
                var_cur.recvData.Input_Pole_H = util.doubleParser(after_point_properties_ant_h.getText().toString());
                var_cur.InputPoleH = after_point_properties_ant_h.getText().toString();

				//save instrument height for next record
				editor = setting.edit();
				editor.putString("input_polH", var_cur.InputPoleH);
				editor.commit();

				var_cur.ptCode = new Data().ResetPCode();
				var_cur.ptCode.PCode = after_point_properties_code.getText().toString().trim();

				var_cur.ptCode = pCode;

				storePT();
			}
		});

		after_point_properties_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                dlg.dismiss();
				initRec_Code();
				initRec();
			}
		});

		after_point_properties_pt_name.setText(var_cur.ptName);
		after_point_properties_ant_h.setText(df.format(var_cur.recvData.Input_Pole_H));
		after_point_properties_code.setText(pCode.PCode);
		after_point_properties_code.setPrivateImeOptions("defaultInputmode=english;symbol=false");
		showSoftInput(after_point_properties_code);
	}

	public void showSoftInput(final View view) {
		view.requestFocus();
		// The keyboard is requested 30 ms later so the just-focused view in the newly shown dialog
		// can take input.
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				mgr.showSoftInput(view, 0);
			}
		}, 30);
	}
}
