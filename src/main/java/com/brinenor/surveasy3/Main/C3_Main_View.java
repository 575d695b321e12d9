package com.brinenor.surveasy3.Main;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import com.naver.maps.map.MapView;
import com.naver.maps.map.NaverMap;
import com.naver.maps.map.OnMapReadyCallback;
import com.naver.maps.map.overlay.LocationOverlay;

import java.text.DecimalFormat;
import java.util.ArrayList;

import lib.Cs.Check;
import lib.Cs.calc_properties;
import lib.Cs.gpData_4_Store;
import lib.DB.DataFile_Proc;
import lib.Draw.DrawView;
import lib.Draw.DrawWin;
import lib.Method.Cs_Math;
import lib.Method.Data;
import lib.Protocol.GPS_Solution;
import lib.Service.Proc_Service;
import lib.Utill.Utillity;
import lib.var.var_System;
import lib.var.var_cur;

/**
 * Every anonymous Handler below is an inner class that keeps a reference to this fragment;
 * HandlerLeak is suppressed for them.
 */
@SuppressLint({"SimpleDateFormat", "HandlerLeak"})
public class C3_Main_View extends Fragment implements SensorEventListener, OnMapReadyCallback {
	int nRTK_Fixed;
	int nRTK_Lost;
	int nError;
	int nBT_Connect;
	int nBT_Disconnect;
	int nStreamID;
	int nIn_Circle;
	int nStore;
	// Static, so the value is shared by every instance and outlives a recreated fragment, as do
	// the static point arrays below.
	static double dSeclectRange = 1;
	// 현재 선택 포인트.
	static double[] dblSelPosInScreen_ABS_Math_xy = new double[2];
	public static double[] dblMakeTracePt_InScreen_ABS_Math_xyz = new double[3];

	Save_Result_Thread SaveResultThread;

	ImageView compass_niddle, imgRec, imgCenter;
	Resources res;
	private Sensor accelerometer;
	private Sensor magnetometer;
	DataFile_Proc con;
	Bitmap bitmapCompass_niddle;
	EditText et_offset;
	EditText edDivide;

	boolean Divide_Equal_Dist = false;

	AudioManager am;
	SoundPool soundPool;
	SharedPreferences setting;
	SharedPreferences.Editor editor;

	LocationOverlay locationOverlay;

	boolean blnInputStation = false;
	boolean blnZoomExtend = false;
	boolean bContinue = false;
	boolean show_gnss_log = false;
	// Starts empty rather than null, so length checks work before any line is divided; the same
	// holds for autoSelectItems and StdCodes.
	double[] divideLine3D = new double[0];
	View v = null;
	LinearLayout stake_pannel, btn_add, btn_eraser, btn_list, ll_stakeout_rec,
			btn_next, btn_prev, ll_stakeout_divide_line,
			ll_stakeout_divide_offset, btn_draw, btn_line_stakeout,
			btn_lines_Pts_stakeout, btn_divide;
	TextView tvPoleH;
	TextView nxeyh;

	TextView top_title_error, top_title_tilt;
	ImageView imgTiltOnOff;

	TextView tv_scale;
	LinearLayout map_view_menu_survey,// 측량
			map_view_menu_stackout,
			map_view_menu_show,
			map_view_menu_chain_navi,
			map_view_menu_chain_next,
			map_view_menu_chain_prev,
			map_view_menu_cross_line_survey,
			map_view_menu_road_stackout,
			naver_map_maplay, // 네이버 map
			map_view_record, // 저장.
			map_view_btn_compass;

	ImageView map_view_menu_show_img;
	TextView stake_name, stake_group, stake_x, stake_y, stake_h;
	LinearLayout btn_new, btn_sel_pt, btn_calc, btn_record, btn_show_code_survey, btn_show_result, btn_show_result_list;
	LinearLayout btn_road_slecet_sta, btn_road_realtime, btn_road_input_search_sta, btn_road_stake_prop, btn_road_chain_list,
			btn_road_input_search_sta_, btn_road_stake_prop_;
	LinearLayout btn_road_add_pt, btn_road_pt_list;
	LinearLayout ll_stakeout_fbrl, ll_add_tracept_yn;

	TextView tv_stakeout_rec_hide, tv_add_tracept;
	// Nine code cells in a 3×3 grid, one for each of the nine slots of lstCode0.
	LinearLayout code1_1, code1_2, code1_3, code2_1, code2_2, code2_3, code3_1, code3_2, code3_3;

	TextView tvPtName, tvPtCode;
	RadioButton rdo_Pt, rdo_last, rdo_lastlast, rdo_lastlast_code, rdo_last_code;
	RadioButton rd_none, rd_L, rd_R;

	TextView tv_code1_1, tv_code1_2, tv_code1_3, tv_code2_1, tv_code2_2, tv_code2_3, tv_code3_1, tv_code3_2, tv_code3_3;

	TextView tv_stake_fbrl;

	// 그룹선택
	ArrayList<String> lstgp;
	TextView tv_code_group;
	String selectedCodeGroup = "";

	TextView sta_menu_lcr, sta_menu_lcr_;

	// 도면관련.
	DrawView drawMapView;

	// 네이버.
	NaverMap naverMap;

	TextView tv_imu_xy;

	MapView mapView;

	boolean blnFrom = false;

	ProgressDialog progDlg, progDlg_Find;

	calc_properties calcProp = new calc_properties();

	// SoundPool volumes run from 0.0 to 1.0, so this starts at half volume.
	float CurrentVolumn = (float) 0.5;

	boolean blnCm = true;

	// Up to five decimals with trailing zeros dropped, e.g. 1.230000 prints as "1.23".
	DecimalFormat df = new DecimalFormat("#.#####");

	int nGPS_Solution = -1;

	int chainCnt = 0;

	long timeTick = 0;

	long autoRecStartTime = 0;

	Proc_Service ps = new Proc_Service();

	Utillity util = new Utillity();

	Cs_Math math = new Cs_Math();

	gpData_4_Store g4S = new gpData_4_Store();

	GPS_Solution Gps_Solution = new GPS_Solution();

	Check check = new Check();

	String[] autoSelectItems = new String[0];

	LinearLayout getMap_view_btn_tiltOnOff;
	LinearLayout map_menu;
	LinearLayout map_view_code_btns;

	// 코드 저장.
	protected Data.PCodeClass[] lstCode0 = new Data.PCodeClass[9];
	ArrayList<Data.PCodeClass> PCode_List = new ArrayList<>();

	InputMethodManager mgr;

	double Last_save_NX = 0;
	double Last_save_EY = 0;

	double Last_NX = 0;
	double Last_EY = 0;

	boolean VrsModesetted = false;

	// -1 is not a valid list index, so no line is picked until it is set.
	int nDel_LineIdx = -1;

	boolean blnClickRecord = false;

	boolean isDrawing = false;
	boolean blnDivideInverse = false;

	String sPoints = "Points";

	// 나침반 센서 관련
	private SensorManager mSensorManager = null;
	float[] mGravity, mGeomagnetic;

	boolean blnFirstData = true;

	LinearLayout ll_top_title_tilt, ll_top_title_pop;

	boolean bln_stakeout_rec_hide = false;

	final Handler State_Checker_Handler;

	final Handler start_Find_Arc_Handler;

	// Centre mode is forced on after the chain is set, whatever its previous state.
	Handler hanglerSelChain = new Handler() {
		public void handleMessage(Message msg) {
			int msgNum = msg.what;
			// A negative what leaves the selection and view untouched.
			if (msgNum > -1) {
				var_cur.nSelectedChainIdx = msgNum;
				setRoadChain();

				var_System.svCenterMode = true;
				changeCenterMode();
				drawMapView.setZoom();
			}

		}
	};

	final Handler pinch_zoom_Handler = new Handler() {
		public void handleMessage(Message msg) {
			// Width of the visible area, from AbsVisibleArea[0] to AbsVisibleArea[2].
			double scale = DrawWin.AbsVisibleArea[2] - DrawWin.AbsVisibleArea[0];

			// Above 10 only whole metres are shown, e.g. 25.4 gives "25M"; 10 or less keeps three
			// decimals, e.g. 3.14159 gives "3.142M".
			if (scale > 10)
				tv_scale.setText(String.format("%.0fM", scale));
			else
				tv_scale.setText(String.format("%.3fM", scale));

			if (var_cur.nMap_Touch_Mode == 0) {
			}
		}
	};

	final Handler Save_Result_Handler;

	long returnTime = 0L;
	final Handler return_Handler = new Handler() {
		public void handleMessage(Message msg) {

			if (var_cur.mustRetuen && var_System.svCenterMode) {
				// 약 3초가 지나면 복귀 위치로 화면 중심 이동.
				long currentTime = System.currentTimeMillis();

				// While returnTime is still 0 the difference is the whole clock value, so the
				// first message moves at once.
				if (currentTime - returnTime > 2900) {

					// Clearing the flag first makes each return request move the centre only once.
					var_cur.mustRetuen = false;
					drawMapView.setPos_Center(var_cur.returnPosX, var_cur.returnPosY);
				}

			}

		}
	};

	Handler handler_input_antH, handler_input_ptName;
	boolean blnShowAll;

	View.OnClickListener ButtonEvent;
	View.OnLongClickListener ButtonLongEvent;

	Handler handler_findSta;

	String[] StdCodes = new String[0];

	Handler handlerSellectedGroup;
	final Handler target_Find_Handler;
	final Handler Data_Find_Handler;
	final Handler start_2Pt_Handler;
	Handler stdlayer_handler;
	Handler sel_line_stake_type_handler;
	Handler sel_code_type_handler, select_stdLayer_handler, Normallayer_handler;
	Handler input_line_handler;

	BroadcastReceiver mBR;

	final Handler start_Find_line_Handler;

	final Handler start_Find_Handler;

	final Handler NTRIP_Reset_Handler;

}
