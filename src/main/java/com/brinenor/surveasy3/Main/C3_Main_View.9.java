package com.brinenor.surveasy3.Main;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.naver.maps.geometry.LatLng;
import com.naver.maps.map.CameraUpdate;
import com.naver.maps.map.NaverMap;
import com.naver.maps.map.OnMapReadyCallback;
import com.naver.maps.map.overlay.LocationOverlay;
import com.brinenor.surveasy3.R;
import java.util.ArrayList;
import java.util.regex.Pattern;
import lib.Cs.showMode;
import lib.DB.DataFile_Proc;
import lib.Draw.DrawView;
import lib.Draw.DrawWin;
import lib.Method.Cs_Math;
import lib.Method.Data;
import lib.Service.Proc_Service;
import lib.Utill.Utillity;
import lib.var.var_System;
import lib.var.var_cur;
import lib.var.variable;

@SuppressLint({"SimpleDateFormat", "HandlerLeak"})
public class C3_Main_View extends Fragment implements SensorEventListener, OnMapReadyCallback {


	DataFile_Proc con;
	protected Data.PCodeClass[] lstCode0 = new Data.PCodeClass[9];
	ArrayList<Data.PCodeClass> PCode_List = new ArrayList<>();
	String sPoints = "Points";
	private SensorManager mSensorManager = null;
	DrawView drawMapView;
	boolean blnClickRecord = false;
	boolean blnCm = true;
	Proc_Service ps = new Proc_Service();
	Utillity util = new Utillity();
	Cs_Math math = new Cs_Math();
	SoundPool soundPool;
	int nStreamID;

	SharedPreferences setting;
	SharedPreferences.Editor editor;

	LinearLayout ll_stakeout_divide_line;

	String selectedCodeGroup = "";
	String[] StdCodes = new String[0];

	// Opens the code editor for slot n, prefilled with the layer and code of standard entry
	// nSTDIdx instead of the slot's own values.
	void showDialog_input_pCode_by_STD(final int n, int nSTDIdx) {
		new Data().ResetPCode();
		Data.PCodeClass ptCode = lstCode0[n];
		final int oldCode;
		oldCode = ptCode.UNo;
		final int nCodeIdx = n;

		View View_dialog = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.input_pcode, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// Not cancelable, so only the OK and cancel buttons close it.
		builder.setView(View_dialog).setCancelable(false).setPositiveButton(null, null).setNeutralButton(null, null);

		final Dialog dlg = builder.create();
		dlg.show();

		// PCode 레이어
		LinearLayout std_layer = (LinearLayout)View_dialog.findViewById(R.id.btn_std_layer);
		// This dialog closes before the layer list opens, so the two never show together.
		std_layer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dlg.dismiss();
				showStdLayerList(nCodeIdx);
			}
		});

		final EditText et_PCodeText = (EditText) View_dialog.findViewById(R.id.et_code);
		final EditText et_MemoText = (EditText) View_dialog.findViewById(R.id.et_memo);
		// PCode 레이어
		final EditText et_Symbol = (EditText) View_dialog.findViewById(R.id.symbols);

		et_PCodeText.setPrivateImeOptions("defaultInputmode=english;"
				+ "symbol=false");
		et_PCodeText.setFilters(new InputFilter[]{new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start,
									   int end, Spanned dest, int dstart, int dend) {
				Pattern ps = Pattern
						.compile(getString(R.string.pattern_code));
				// A chunk that does not match pattern_code is dropped whole, so pasted text with
				// one bad character inserts nothing. Deletions arrive as an empty source and pass.
				if (!source.equals("") && !ps.matcher(source).matches())
					return "";
				return source;
			}
		}});

		// 표준 코드 항목: [0] 레이어, [2] 코드
		String[] tmp = StdCodes[nSTDIdx].split(",");
		et_PCodeText.setText(tmp[2]);
		et_Symbol.setText(tmp[0]);

		et_PCodeText.setSelectAllOnFocus(true);
		et_MemoText.setSelectAllOnFocus(true);

		LinearLayout _ok = (LinearLayout) View_dialog.findViewById(R.id.ok);
		LinearLayout _cancel = (LinearLayout) View_dialog.findViewById(R.id.cancel);

		final EditText et_Symbol1 = et_Symbol;

		_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// 코드에 사용할 수 없는 문자 검사
				String tmpcode = et_PCodeText.getText().toString().trim();
				// The check runs on the trimmed code. On rejection the dialog stays open so the
				// user can correct the text.
				if (tmpcode.contains("<") || tmpcode.contains(">")
						|| tmpcode.contains("/") || tmpcode.contains("\\")
						|| tmpcode.contains("\"") || tmpcode.contains(":")
						|| tmpcode.contains(";") || tmpcode.contains("?")
						|| tmpcode.contains("*") || tmpcode.contains("|")
						|| tmpcode.contains("=") || tmpcode.contains("\'")) {
					Utillity.showToast(getActivity(), null,
							" < > / \\ “ : ; ? * | = ‘ 는 사용할 수 없는 문자입니다.");
					return;
				}

				dlg.dismiss();
				String Memo = et_MemoText.getText().toString().trim();

				String stdLayer = et_Symbol1.getText().toString();

				// Passing the edited slot's UNo as ser ties the save to that slot's existing
				// entry.
				PCode_AddOrUpdate(oldCode, tmpcode, Memo, stdLayer, selectedCodeGroup);
				setPcodes(selectedCodeGroup);
			}
		});

		_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dlg.dismiss();
			}
		});
	}

	// Opens the code editor for slot n, prefilled with that slot's code, memo and layer.
	void showDialog_input_pCode(final int n) {
		new Data().ResetPCode();
		Data.PCodeClass ptCode = lstCode0[n];
		final int oldCode;
		oldCode = ptCode.UNo;
		final int nCodeIdx = n;

		View View_dialog = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.input_pcode, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(View_dialog).setCancelable(false).setPositiveButton(null, null).setNeutralButton(null, null);

		final Dialog dlg = builder.create();
		dlg.show();

		// PCode 레이어
		LinearLayout std_layer = (LinearLayout)View_dialog.findViewById(R.id.btn_std_layer);
		std_layer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dlg.dismiss();
				showStdLayerList(nCodeIdx);
			}
		});

		final EditText et_PCodeText = (EditText) View_dialog.findViewById(R.id.et_code);
		final EditText et_MemoText = (EditText) View_dialog.findViewById(R.id.et_memo);
		final EditText et_SymbolText = (EditText) View_dialog.findViewById(R.id.symbols);

		et_PCodeText.setPrivateImeOptions("defaultInputmode=english;"
				+ "symbol=false");

		et_PCodeText.setText(ptCode.PCode);
		et_MemoText.setText(ptCode.Memo);
		et_SymbolText.setText(ptCode.STDLayer);

		et_PCodeText.setSelectAllOnFocus(true);
		et_MemoText.setSelectAllOnFocus(true);

		LinearLayout _ok = (LinearLayout) View_dialog.findViewById(R.id.ok);
		LinearLayout _cancel = (LinearLayout) View_dialog.findViewById(R.id.cancel);

		final EditText et_SymbolText1 = et_SymbolText;

		_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// 코드에 사용할 수 없는 문자 검사
				String tmpcode = et_PCodeText.getText().toString().trim();
				if (tmpcode.contains("<") || tmpcode.contains(">")
						|| tmpcode.contains("/") || tmpcode.contains("\\")
						|| tmpcode.contains("\"") || tmpcode.contains(":")
						|| tmpcode.contains(";") || tmpcode.contains("?")
						|| tmpcode.contains("*") || tmpcode.contains("|")
						|| tmpcode.contains("=") || tmpcode.contains("\'")) {
					Utillity.showToast(getActivity(), null,
							" < > / \\ “ : ; ? * | = ‘ 는 사용할 수 없는 문자입니다.");
					return;
				}

				dlg.dismiss();
				String Memo = et_MemoText.getText().toString().trim();

				String stdLayer = et_SymbolText1.getText().toString().trim();

				PCode_AddOrUpdate(oldCode, tmpcode, Memo, stdLayer, selectedCodeGroup);
				setPcodes(selectedCodeGroup);
			}
		});


		_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dlg.dismiss();
			}
		});
	}

	// Builds a code record from the inputs, stores it, then refreshes the list and the shown
	// group.
	void PCode_AddOrUpdate(int ser, String stCode, String Memo, String stdLayer, String GP) {
		Data.PCodeClass code = new Data().ResetPCode();
		code.PCode = stCode;
		code.Memo = Memo;
		code.STDLayer = stdLayer;
		code.PcodeGroupName = GP;
		code.UNo = ser;
		con.PCode_AddOrUpdate(code);
		// The list is reloaded from storage after the write, so it reflects what was actually
		// saved.
		PCode_List = con.PCode_List();
		//Code 그룹 보여주기
		setPcodes(selectedCodeGroup);
	}

	// Asks for a divide-line name, suggesting the number after the last stored point's LC or PC
	// prefix.
	void setDivideLine() {
		// 터치 모드가 1이면 PC, 그 외에는 LC
		String TT = "LC(";
		if (var_cur.nMap_Touch_Mode == 1) {
			TT = "PC(";
		}

		View View_dialog = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_input_text, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(View_dialog).setMessage(R.string.input_name).setCancelable(false).setPositiveButton(null, null).setNeutralButton(null, null);
		final AlertDialog dlg = builder.create();
		dlg.show();

		var_cur.stakeoutPts = con.Load_Lib_Point_List(sPoints); // 이름 중복 방지. 순차적으로 이름을 설정한다.

		final EditText et_text = (View_dialog.findViewById(R.id.et_text));
		et_text.setSelectAllOnFocus(true);

		// 마지막 점 이름의 번호를 이어서 자동 증가
		int nIdx = 0;

		if (var_cur.stakeoutPts.size() > 0) {
			String sTmpName = var_cur.stakeoutPts.get(var_cur.stakeoutPts.size() - 1).PointName;
			if (sTmpName.length() > 5) {
				// TT is always three characters, so this passes only when the name starts with it.
				// For example, "LC(12)_3" splits on ")" into "LC(12" and "_3", giving nIdx 12 and
				// a suggested name of "LC(13)". A bare "LC(12)" leaves one piece after split and
				// is not counted.
				if (sTmpName.substring(0, 3).contains(TT)) {
					String[] sTmp = sTmpName.split("\\)");
					if (sTmp.length > 1) {
						String sNum = sTmp[0].substring(3);
						nIdx = util.intParser(sNum);
					}
				}
			}
		}
		nIdx = nIdx + 1;
		et_text.setText(String.format("%s%d)", TT, nIdx));

		LinearLayout _ok = View_dialog.findViewById(R.id.ok);
		LinearLayout _cancel = View_dialog.findViewById(R.id.cancel);



		_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The dialog closes before the name is checked. With an empty name no points are
				// added and the pending divide points stay, unlike cancel.
				dlg.dismiss();
				String sName = et_text.getText().toString();
				if (sName.equals("")) {
					showToast(getResources().getString(R.string.input_empty));
				} else {
					setPts(sName);
				}
				// The divide-line panel is hidden whether or not points were added.
				ll_stakeout_divide_line.setVisibility(View.GONE);
			}
		});

		_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dlg.dismiss();
				// Cancel discards the pending divide points.
				var_cur.dividepoint.clear();
				ll_stakeout_divide_line.setVisibility(View.GONE);
			}
		});
	}

	// Asks for a line-trace name, suggesting the number after the last stored "PT(" point.
	void setLineTracePts() {
		int nIdx = 0;
		String sTmpName = "";

		View View_dialog = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_input_text, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(View_dialog).setMessage(R.string.input_name).setCancelable(false).setPositiveButton(null, null).setNeutralButton(null, null);
		final AlertDialog dlg = builder.create();
		dlg.show();

		var_cur.stakeoutPts = con.Load_Lib_Point_List(sPoints); // 이름 중복 방지. 순차적으로 이름을 설정한다.

		final EditText et_text = View_dialog.findViewById(R.id.et_text);
		et_text.setSelectAllOnFocus(true);

		// 마지막 "PT(" 점 이름의 번호를 이어서 자동 증가
		if (var_cur.stakeoutPts.size() > 0) {

			// This keeps the last name containing "PT(" anywhere in it. The check below then
			// accepts it only if it starts with "PT(". Otherwise numbering restarts at PT(1).
			for (int i = 0; i < var_cur.stakeoutPts.size(); i++) {
				if (var_cur.stakeoutPts.get(i).PointName.contains("PT(")) sTmpName = var_cur.stakeoutPts.get(i).PointName;
			}

			if (sTmpName.length() > 5) {
				if (sTmpName.substring(0, 3).contains("PT(")) {
					String[] sTmp = sTmpName.split("\\)");
					if (sTmp.length > 1) {
						String sNum = sTmp[0].substring(3);
						nIdx = util.intParser(sNum);
					}
				}
			}
		}

		nIdx = nIdx + 1;
		et_text.setText(String.format("PT(%d)", nIdx));


		LinearLayout _ok = View_dialog.findViewById(R.id.ok);
		LinearLayout _cancel = View_dialog.findViewById(R.id.cancel);

		_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dlg.dismiss();
				String sName = et_text.getText().toString();
				if (sName.equals("")) {
					showToast(getResources().getString(R.string.input_empty));
				} else {
					setPts(sName);
				}
			}
		});

		_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dlg.dismiss();
				var_cur.dividepoint.clear();
			}
		});
	}

	// Stores every pending divide point under sName, then makes the first new one the current
	// stakeout point.
	void setPts(String sName) {

		// The list size is read before any point is added, so it becomes the index of the first
		// new point. At least one divide point must be pending, or that index has no element.
		int nIdx = var_cur.stakeoutPts.size();

		for (int i = 0; i < var_cur.dividepoint.size(); i++) {
			double[] dPt = var_cur.dividepoint.get(i);
			addDivideLineTracePT(sName, dPt[0], dPt[1], dPt[2]);
		}
		// Cleared after adding, so the same points are never inserted twice.
		var_cur.dividepoint.clear();

		// 새로 추가된 첫 점을 현재 측설점으로 선택
		var_cur.nSelectedStakeIndex = nIdx;
		Data.KPClass kp = var_cur.stakeoutPts.get(var_cur.nSelectedStakeIndex);
		var_cur.cur_stakeoutpt.PointName = kp.PointName;
		var_cur.cur_stakeoutpt.NX = kp.NX;
		var_cur.cur_stakeoutpt.EY = kp.EY;
		var_cur.cur_stakeoutpt.Elev = kp.Elev;
	}

	// Adds one point named sName plus the next free "_n" suffix to memory and to the stored
	// library.
	void addDivideLineTracePT(final String sName, double nX, double eY, double h) {
		// 같은 이름의 점 중 마지막 번호를 찾아 1 증가
		int nLast = 0;
		for (int i = 0; i < var_cur.stakeoutPts.size(); i++) {

			String sTmpName = var_cur.stakeoutPts.get(i).PointName;
			// The highest numeric suffix among names starting a match with sName + "_" wins. For
			// example, with "PT(3)_1" and "PT(3)_2" already stored, the new point is "PT(3)_3".
			// Any exception while parsing a suffix leaves nLast unchanged.
			if (sTmpName.contains(sName + "_")) {
				String[] sTm = sTmpName.split("_");
				try {
					int nTm = util.intParser(sTm[1]);
					if (nTm > nLast) nLast = nTm;
				} catch (Exception e) {
				}

			}
		}

		Data.KPClass kpt = new Data().ResetKP();
		kpt.Elev = h;
		kpt.EY = eY;
		kpt.NX = nX;
		kpt.GroupName = sPoints;
		kpt.PointName = sName + "_" + (String.valueOf(nLast + 1));

		var_cur.stakeoutPts.add(kpt);
		// Extends the reference bounds so the new point lies inside them.
		var_cur.ref_LBRT.setLBRT(nX, eY);
		con.Insert_Lib_Point(kpt.GroupName, kpt);

		// New stakeout points always go to the "Points" group, which becomes the current stakeout
		// group.
		variable.StakeoutGroup = kpt.GroupName;
	}

	boolean blnShowAll;

	BroadcastReceiver mBR;

	void Show_Ref_Point_Detail() {
		Bundle bundle = new Bundle(2);
		bundle.putString("GROUP", variable.StakeoutGroup);
		((A1_MainActivity) getActivity()).replaceFragment(new D1_Lib_Data_Detail_Map_add(), bundle);
	}


	private void showResultList() {
		((A1_MainActivity) getActivity()).replaceFragment(new E1_ShowResult());
	}

	@Override
	public void onResume() {
		super.onResume();

		IntentFilter filter = new IntentFilter();
		filter.addAction("MapView.touch");
		filter.addAction("PointProp.touch");
		filter.addAction("doubletouch");
		filter.addAction("centerMode");
		filter.addAction("VRS");
		getActivity().registerReceiver(mBR, filter);

		if (var_System.ShowMode == showMode.Map) {
			iniMapView();
		} else {
			ShowNaverMap();
		}

		if (mSensorManager != null) {
			// Both sensors report at UI rate while the fragment is resumed. onDestroy unregisters
			// them.
			mSensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_UI);
			mSensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
		}

		// SurveyMode values 0 to 3 choose the menu. Any other value shows none.
		if (variable.SurveyMode == 0) {
			SurvMenu(blnShowAll);
		} else if (variable.SurveyMode == 1) {
			StakeMenu(false);
		} else if (variable.SurveyMode == 2) {
			Road_CrossLine(blnShowAll);
		} else if (variable.SurveyMode == 3) {
			Road_StakeMenu(blnShowAll);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(this);
		}
		blnClickRecord = false;


		// Unit choice and map scale are saved so the next start restores them.
		editor = setting.edit();
		editor.putBoolean("blnCm", blnCm);
		editor.putFloat("fLastScale",DrawWin.Scale);
		editor.commit();


		drawMapView.stopSound();
		// The stream is stopped before release. The pool cannot be used after release.
		soundPool.stop(nStreamID);
		soundPool.release();


		var_cur.recvData.ClearPointClass();
		// Pending messages with what 0 are removed so the handler does not run after destroy.
		State_Checker_Handler.removeMessages(0);
		con.Setup_Update_AntH();
	}

	final Handler State_Checker_Handler;
	private Sensor accelerometer;
	private Sensor magnetometer;


	public void AutoSelect() {
		String s = var_System.AppVer;
	}


	// If no arc is within 30 pixels, the current stakeout arc stays as it was.
	private void findPolyLineArc(double math_x, double math_y) {
		// 터치 위치에서 30픽셀 이내에 있는 첫 번째 호를 측설 대상으로 선택
		int lsize = var_cur.Doc.bg_Arcs.size();
		for (int n = 0; n < lsize; n++) {
			Data.ARCClass dxfArc = new Data().ResetARC();
			dxfArc = var_cur.Doc.bg_Arcs.get(n);
			// This is the distance from the touch to the full circle, with arc angles ignored. For
			// example, with radius 10 m and the touch 10.5 m from the centre, the gap is 0.5 m. At
			// 40 px per metre that is 20 px, under 30, so the arc is picked.
			double dblDist = Math.abs(math.calc_2P_Dist(dxfArc.Cen_EY, dxfArc.Cen_NX, math_x, math_y) - dxfArc.Radius);
			if (DrawWin.fPixel_Per_RealDist_1m * dblDist < 30.0) {
				var_cur.cur_stakeoutARC = dxfArc;
				break;
			}
		}
	}

	NaverMap naverMap;

	LocationOverlay locationOverlay;

	@Override
	public void onMapReady(NaverMap naverMap) {
		this.naverMap = naverMap;
		locationOverlay = naverMap.getLocationOverlay();
		locationOverlay.setVisible(true);

		// 중앙 모드이면 현재 수신 위치로 카메라 이동
		if (var_System.svCenterMode) {
			// The camera follows the received position only in centre mode.
			CameraUpdate cameraUpdate = CameraUpdate.scrollTo(new LatLng(var_cur.recvData.Lat, var_cur.recvData.Lon));
			naverMap.moveCamera(cameraUpdate);
		}

		// One marker is added per stored point each time the map becomes ready.
		int lsize = var_cur.pts.size();
		for (int i = 0; i < lsize; i++) {
			Data.PointClass pt = var_cur.pts.get(i);
			addPointMarker(pt.Lat, pt.Lon);
		}
	}

}
