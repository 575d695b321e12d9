package com.brinenor.surveasy3.Main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import com.naver.maps.map.OnMapReadyCallback;
import com.brinenor.surveasy3.R;
import java.util.ArrayList;
import lib.Cs.Recever;
import lib.Cs.SurveyMode;
import lib.DB.DataFile_Proc;
import lib.Draw.DrawView;
import lib.Draw.DrawWin;
import lib.Geometry.Point3D;
import lib.Method.Data;
import lib.Road.LinearPoint;
import lib.Service.WebService;
import lib.Utill.Utillity;
import lib.var.var_System;
import lib.var.var_cur;
import lib.var.var_show_mode;
import lib.var.var_tmp;
import lib.var.variable;

/**
 * Description : 계측 메인 화면을 담당하는 클래스
 */

@SuppressLint({"SimpleDateFormat", "HandlerLeak"})
public class C3_Main_View extends Fragment implements SensorEventListener, OnMapReadyCallback {

	// Set once in onCreateView; either sensor may be null on devices without it.
	private SensorManager mSensorManager = null;
	private Sensor accelerometer;
	private Sensor magnetometer;

	Utillity	util = new Utillity();
	DataFile_Proc con;
	// Replaced by the list read from the database in onCreateView.
	ArrayList<Data.PCodeClass> PCode_List = new ArrayList<>(); //코드 리스트

	View v = null; //프래그먼트를 위한 main뷰

	TextView tvPtName, tvPtCode; //하위 표시줄의 포인트명과 코드명
	TextView tvPoleH; //안기높이
	TextView sta_menu_lcr, sta_menu_lcr_;  // lcr 표시
	boolean blnClickRecord=false, bContinue=false; // 클릭 중이면 true, 계속 측량 모드면 true

	//for Road
	TextView tv_stake_fbrl;
	TextView stake_group, stake_name, stake_x, stake_y, stake_h;
	TextView tv_scale;
	RadioButton rdo_Pt, rdo_last, rdo_lastlast, rdo_last_code, rdo_lastlast_code; //시점점선설정 라디오버튼
	TextView top_title_tilt, top_title_error; //상단 타이틀바
	LinearLayout ll_top_title_tilt, ll_top_title_pop;

	TextView nxeyh; // 상단 타이틀바 표시

	LinearLayout getMap_view_btn_tiltOnOff, map_view_btn_compass; // 틸트 버튼 / 가이드방향 버튼
	LinearLayout map_view_record, ll_add_tracept_yn ; //하단 가운데 측량버튼, 측점 추가 여부 확인창
	LinearLayout ll_stakeout_fbrl, ll_stakeout_rec, stake_pannel; //Fore/back, left/right, 스테이크아웃 패널
	LinearLayout ll_stakeout_divide_line, ll_stakeout_divide_offset; //하단 가로분할, 분할줄 메뉴

	LinearLayout map_view_menu_stackout, map_view_menu_survey, map_view_menu_cross_line_survey;
	LinearLayout naver_map_maplay, map_menu; //네이버 지도 부분, 측량 하위 메뉴
	LinearLayout map_view_menu_road_stackout, map_view_menu_chain_navi, map_view_code_btns;
	LinearLayout map_view_menu_chain_prev, map_view_menu_chain_next;	//이전/다음 체인

	EditText edDivide; // 분할All, 분할줄 등의 값 입력
	LinearLayout btn_calc, btn_new, btn_draw, btn_eraser, btn_show_result, btn_show_result_list, btn_show_code_survey;
	LinearLayout btn_add, btn_list, btn_prev, btn_next, btn_sel_pt, btn_divide, btn_line_stakeout, btn_lines_Pts_stakeout; //기본 메뉴(메인 메뉴에 포함X)
	LinearLayout btn_road_add_pt, btn_road_pt_list, btn_road_chain_list, btn_road_realtime, btn_road_input_search_sta, btn_road_stake_prop; // 도로 메뉴
	LinearLayout btn_road_input_search_sta_, btn_road_stake_prop_, btn_road_slecet_sta; // 값입력 메뉴의 좌표값 측설, 속성값보기, 중심선선택

	TextView tv_imu_xy, tv_stakeout_rec_hide, tv_add_tracept ;
	Resources res;
	ImageView imgRec, imgCenter, imgTiltOnOff, map_view_menu_show_img, compass_niddle;
	LinearLayout map_view_menu_show;

	// 계측된 포인트들 표시하는 부분
	DrawView drawMapView; //포인트 표시하는 부분

	// Default true matches the saved-setting default read in onCreateView.
	boolean blnCm = true; //센치미터단위?

	InputMethodManager mgr; //키입력 매니저

	SharedPreferences setting; // 앱 설정

	// An empty string means no group was saved; the first group is then picked.
	String selectedCodeGroup = ""; //선택한 코드 그룹

	//회전하는 나침반 표시변수
	Bitmap	bitmapCompass_niddle;

	// Static, so every instance shares it; onCreateView replaces it with a new three-element
	// array.
	public static double[] dblMakeTracePt_InScreen_ABS_Math_xyz = new double[3];

	// Empty until a line is chosen for division.
	double[] divideLine3D = new double[0];
	boolean Divide_Equal_Dist = false;
	ArrayList<String> lstgp; //코드 그룹 목록
	boolean blnShowAll;

	View.OnClickListener ButtonEvent;
	final Handler State_Checker_Handler;
	// Receives the completion message from LoadSavedPt.
	final Handler Save_Result_Handler;

	//저장된 점과 도면을 불러오는 스레드
	public class LoadSavedPt extends Thread {
		Utillity util = new Utillity();
		Handler mHandler;
		DataFile_Proc con;

		public LoadSavedPt(Handler h, Context c) {
			mHandler = h;
			// The database helper is built from the fragment's activity, so the thread must start
			// while the fragment is attached.
			con = new DataFile_Proc(C3_Main_View.this.getActivity());
		}

		@Override
		public void run() {
			// The message is taken first but sent only after setList and the drawing load finish,
			// so Save_Result_Handler never sees it before var_cur.Lines and var_cur.ptName are
			// set.
			Message msg = mHandler.obtainMessage();
			setList();
			var_cur.Lines = con.Load_Drawing_List(variable.CurJob.Name);
			// An existing point name is kept when the view is rebuilt; only an empty name is
			// replaced by the next number after the last saved point.
			if (var_cur.ptName.isEmpty()) {
				var_cur.ptName = util.increaseNo(con.getLastPtName());
			}
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// attachToRoot is false because the fragment attaches the returned view itself.
		v = inflater.inflate(R.layout.c3_main_view, container, false);
		res = this.getResources();

		mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

		setting=getContext().getSharedPreferences("SETTING", Context.MODE_PRIVATE);

		bitmapCompass_niddle = BitmapFactory.decodeResource(res, R.drawable.compass_2);

		// Record state starts off on every view creation, so a record left running is not resumed.
		bContinue=false;
		//계속 측량 변수 초기화
		blnClickRecord=false;
		//클릭 레코드 변수 초기화
		var_System.blnRecStart = false;
		//레코드 시작 여부 초기화
		map_view_btn_compass = (LinearLayout) v.findViewById(R.id.map_view_btn_compass);
		getMap_view_btn_tiltOnOff = (LinearLayout) v.findViewById(R.id.map_view_btn_tilt);

		Recever rec = new Recever();

		//각종 설정 불러오기 (앱설정 변수들 초기화)
		blnCm = setting.getBoolean("blnCm", true);
		var_System.Stay_My_Pos = setting.getBoolean("Stay_My_Pos", true); //GNSS Reference Position 사용

		Double.parseDouble(setting.getString("stk_last_range", "0.03").toString());
		String appVer = var_System.AppVer;
		var_System.Stk_Sound = setting.getBoolean("Stk_Sound", false); // 측설 사운드 사용 설정
		setting.getBoolean("svShowReference", false); //위성 스카이플롯 기지국 사용 여부

		// Default map scale is 5 when none was saved.
		DrawWin.Scale = setting.getFloat("fLastScale", 5.f);

		// Float.parseFloat throws NumberFormatException if the saved string is not numeric.
		var_show_mode.CircleTargetDis_Custom = Float.parseFloat(setting.getString("CircleTargetDis_Custom", "3"));

		//자동측량을 위한 변수
		variable.auto_after_continue = setting.getInt("auto_after_continue",0);
		variable.use_compass =setting.getBoolean("use_compass", false);
		variable.use_gnss_compass =setting.getBoolean("use_gnss_compass", false);
		variable.blnTime = setting.getBoolean("blnTime", true);
		// Stored as an integer in hundredths; the default 100 gives 1.0 and a stored 250 gives
		// 2.5.
		variable.distGap = setting.getInt("distGap", 100) / 100.0;
		variable.timeGap = setting.getInt("timeGap", 60);

		var_show_mode.stakeout_fbrl = setting.getBoolean("FBRL", true);

		selectedCodeGroup = setting.getString("selectedCodeGroup", "");

		if(variable.use_compass)
		{
			map_view_btn_compass.setVisibility(View.VISIBLE);
		}
		else
		{
			map_view_btn_compass.setVisibility(View.GONE);
		}

		// The tilt button is shown only for receivers reporting a bubble or IMU sensor.
		if(variable.Setup.AT.isBubble || variable.Setup.AT.isIMU) //틸트 버튼을 위함
		{
			getMap_view_btn_tiltOnOff.setVisibility(View.VISIBLE);
		}
		else
		{
			getMap_view_btn_tiltOnOff.setVisibility(View.GONE);
		}

		compass_niddle = (ImageView) v.findViewById(R.id.compass_niddle);


		//중심선이 있다면 고른 중심선의 명칭 불러오기
		var_cur.nSelectedChain = new LinearPoint();
		String lastRoad = setting.getString("ROAD", "");
		int lastIDX = setting.getInt("CHAIN", 0);
		// Road modes 2 and 3 restore the saved chain index only when the current road has the same
		// name as the saved one; for any other road the offset setup is used instead.
		if ( variable.SurveyMode == 2 ||
				variable.SurveyMode == 3)
		{
			if (variable.Road.Name.equals(lastRoad))
			{
				var_cur.nSelectedChainIdx = lastIDX;
				setRoadChain();

			}
			else
			{
				setRoadOffset();
			}

		}

		//코드측량인지 일반측량인지 초기화
		var_System.blnCodeSurvey = false;

		// This array is static and shared by every instance, so each new view starts from a fresh
		// zeroed array.
		dblMakeTracePt_InScreen_ABS_Math_xyz = new double[3];

		var_cur.dblMakeTracePt_InScreen_ABS_Math_xy = new double[2];

		//수신기에 틸트 센서가 없으면 틸트 사용 해제
		if(!variable.Setup.AT.isBubble && !variable.Setup.AT.isIMU)
			var_System.Tilt_On = false;

		WebService web = new WebService();

		ll_top_title_tilt = (LinearLayout) v.findViewById(R.id.ll_top_title_tilt);
		top_title_tilt = (TextView) v.findViewById(R.id.top_title_tilt);

		ll_top_title_tilt.setVisibility(View.GONE);

		tv_stakeout_rec_hide = (TextView) v.findViewById(R.id.tv_stakeout_rec_hide);
		// ButtonEvent is read at registration time, so it must already hold the listener before
		// onCreateView runs; assigning it later does not reach views registered here or below.
		tv_stakeout_rec_hide.setOnClickListener(ButtonEvent);



		ll_top_title_pop = (LinearLayout) v.findViewById(R.id.ll_top_title_pop);				//상단바

		map_view_record = (LinearLayout) v.findViewById(R.id.map_view_btn_record);			//하단바 계측버튼
		ll_add_tracept_yn = (LinearLayout) v.findViewById(R.id.ll_add_tracept_yn);					//오토 재측량 판별창

		ll_add_tracept_yn.setVisibility(View.GONE);
		v.findViewById(R.id.btn_offset_ok).setOnClickListener(ButtonEvent);
		v.findViewById(R.id.btn_add_tracept_y).setOnClickListener(ButtonEvent);
		v.findViewById(R.id.btn_add_tracept_n).setOnClickListener(ButtonEvent);

		v.findViewById(R.id.compass).setOnClickListener(ButtonEvent);
		ll_top_title_pop.setOnClickListener(ButtonEvent);
		getMap_view_btn_tiltOnOff.setOnClickListener(ButtonEvent);

		ll_stakeout_divide_line = (LinearLayout) v.findViewById(R.id.ll_stakeout_divide_line);					//분할 선
		ll_stakeout_divide_offset = (LinearLayout) v.findViewById(R.id.ll_stakeout_line_offset);

		map_view_menu_show_img = (ImageView)v.findViewById(R.id.map_view_menu_show_img);// 결과보기

		map_view_menu_show = (LinearLayout) v.findViewById(R.id.map_view_menu_show);
		map_view_menu_show.setOnClickListener(ButtonEvent);

		map_view_menu_stackout = (LinearLayout)v.findViewById(R.id.map_view_img_menu_stackout);			//스테이크아웃
		map_view_menu_survey = (LinearLayout)v.findViewById(R.id.map_view_menu_survey);					//결과보기
		map_view_menu_cross_line_survey = (LinearLayout)v.findViewById(R.id.map_view_menu_cross_line_survey);		//교호측량
		map_view_menu_road_stackout = (LinearLayout)v.findViewById(R.id.map_view_menu_road_stackout);				//도로측설
		map_view_menu_chain_navi = (LinearLayout)v.findViewById(R.id.map_view_menu_chain_navi);						//도로측설

		btn_new = (LinearLayout) v.findViewById(R.id.map_view_menu_new);
		btn_draw = (LinearLayout) v.findViewById(R.id.map_view_menu_draw);
		btn_eraser = (LinearLayout) v.findViewById(R.id.map_view_menu_eraser);
		btn_calc = (LinearLayout) v.findViewById(R.id.map_view_menu_calc);

		tv_add_tracept = (TextView) v.findViewById(R.id.tv_add_tracept);

		btn_add = (LinearLayout) v.findViewById(R.id.map_view_menu_add);
		btn_list = (LinearLayout) v.findViewById(R.id.map_view_menu_list);
		btn_prev = (LinearLayout) v.findViewById(R.id.map_view_menu_prev);
		btn_next = (LinearLayout) v.findViewById(R.id.map_view_menu_next);
		btn_sel_pt = (LinearLayout) v.findViewById(R.id.map_view_menu_select_stackout_pt);


		btn_divide = (LinearLayout) v.findViewById(R.id.map_view_menu_divide);
		btn_line_stakeout = (LinearLayout) v.findViewById(R.id.map_view_menu_line_stakeout);
		btn_lines_Pts_stakeout = (LinearLayout) v.findViewById(R.id.map_view_menu_lines_stakeout);

		btn_show_result = (LinearLayout) v.findViewById(R.id.map_view_menu_select);
		btn_show_result_list = (LinearLayout) v.findViewById(R.id.map_view_menu_result_list);
		btn_show_code_survey = (LinearLayout) v.findViewById(R.id.map_view_menu_code);

		btn_new.setOnClickListener(ButtonEvent);
		btn_draw.setOnClickListener(ButtonEvent);
		btn_eraser.setOnClickListener(ButtonEvent);
		btn_calc.setOnClickListener(ButtonEvent);

		btn_add.setOnClickListener(ButtonEvent);
		btn_list.setOnClickListener(ButtonEvent);
		btn_prev.setOnClickListener(ButtonEvent);
		btn_next.setOnClickListener(ButtonEvent);
		btn_sel_pt.setOnClickListener(ButtonEvent);
		btn_divide.setOnClickListener(ButtonEvent);
		btn_lines_Pts_stakeout.setOnClickListener(ButtonEvent);
		btn_line_stakeout.setOnClickListener(ButtonEvent);
		btn_show_result.setOnClickListener(ButtonEvent);
		btn_show_result_list.setOnClickListener(ButtonEvent);
		btn_show_code_survey.setOnClickListener(ButtonEvent);




		btn_road_slecet_sta = (LinearLayout) v.findViewById(R.id.map_view_menu_slecet_sta);
		btn_road_slecet_sta.setOnClickListener(ButtonEvent);

		btn_road_input_search_sta_ = (LinearLayout) v.findViewById(R.id.map_view_menu_input_find_sta_);
		btn_road_input_search_sta_.setOnClickListener(ButtonEvent);
		btn_road_stake_prop_ = (LinearLayout) v.findViewById(R.id.map_view_menu_stakeout_prop_);
		btn_road_stake_prop_.setOnClickListener(ButtonEvent);


		btn_road_add_pt = (LinearLayout) v.findViewById(R.id.map_view_menu_add_pt);
		btn_road_add_pt.setOnClickListener(ButtonEvent);
		btn_road_pt_list = (LinearLayout) v.findViewById(R.id.map_view_menu_pt_list);
		btn_road_pt_list.setOnClickListener(ButtonEvent);
		btn_road_chain_list = (LinearLayout) v.findViewById(R.id.map_view_menu_chain_list);
		btn_road_chain_list.setOnClickListener(ButtonEvent);
		btn_road_realtime = (LinearLayout) v.findViewById(R.id.map_view_menu_realtime_road);
		btn_road_realtime.setOnClickListener(ButtonEvent);
		btn_road_input_search_sta = (LinearLayout) v.findViewById(R.id.map_view_menu_input_find_sta);
		btn_road_input_search_sta.setOnClickListener(ButtonEvent);
		btn_road_stake_prop = (LinearLayout) v.findViewById(R.id.map_view_menu_stakeout_prop);
		btn_road_stake_prop.setOnClickListener(ButtonEvent);
		map_view_menu_chain_prev = (LinearLayout)v.findViewById(R.id.map_view_menu_chain_prev);
		map_view_menu_chain_prev.setOnClickListener(ButtonEvent);
		map_view_menu_chain_next = (LinearLayout)v.findViewById(R.id.map_view_menu_chain_next);
		map_view_menu_chain_next.setOnClickListener(ButtonEvent);
		tv_stake_fbrl = (TextView) v.findViewById(R.id.tv_stake_fbrl);
		stake_group = (TextView) v.findViewById(R.id.stake_group);
		stake_name = (TextView) v.findViewById(R.id.stake_name);
		stake_x = (TextView) v.findViewById(R.id.stake_x);
		stake_y = (TextView) v.findViewById(R.id.stake_y);
		stake_h = (TextView) v.findViewById(R.id.stake_h);
		tv_scale = (TextView) v.findViewById(R.id.tv_scale);


		RadioGroup group = (RadioGroup) v.findViewById(R.id.rg_lastlast);			//측량드로우 교호측량 시점점 선택
		rdo_Pt = (RadioButton) v.findViewById(R.id.rdo_point);
		rdo_last = (RadioButton) v.findViewById(R.id.rdo_last);
		rdo_lastlast = (RadioButton) v.findViewById(R.id.rdo_lastlast);
		rdo_last_code = (RadioButton) v.findViewById(R.id.rdo_last_code);
		rdo_lastlast_code = (RadioButton) v.findViewById(R.id.rdo_lastlast_code);
		sta_menu_lcr = (TextView) v.findViewById(R.id.sta_menu_lcr);
		sta_menu_lcr_ = (TextView) v.findViewById(R.id.sta_menu_lcr_);

		// setRadio runs before any radio listener is attached, so the initial check state set here
		// does not trigger the listeners below.
		setRadio();
		rdo_Pt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					var_System.nPT_Last_Last = 0;

					String chkCode = "점";

					// tvPtCode is looked up further down in onCreateView; this works because the
					// listener fires only on user input after the view is built.
					tvPtCode.setText(chkCode);

					var_cur.last_pt = new Point3D();
					var_cur.ptCode = new Data().ResetPCode();//코드 초기화
					// The code is looked up by line mode, not by the label just shown, so with
					// nPT_Line set the label reads "점" while the code is for "선".
					chkCode = (!var_System.nPT_Line ? "점" : "선");
					var_cur.ptCode = con.PCode_get(chkCode);
				}

				setRadio();
			}
		});
		rdo_last.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// nPT_Last_Last: 0 point, 1 last, 2 last-last, 3 last by code, 4 last-last by
				// code. Any nonzero value shows "선". The listener also runs on uncheck, so last_pt
				// is reset either way.
				if (isChecked)	var_System.nPT_Last_Last = 1;
				tvPtCode.setText( (0==var_System.nPT_Last_Last)?("점"):("선") );
				var_cur.last_pt = new Point3D();
				setRadio();
			}
		});

		rdo_lastlast.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked)	var_System.nPT_Last_Last = 2;
				tvPtCode.setText( (0==var_System.nPT_Last_Last)?("점"):("선") );
				var_cur.last_pt = new Point3D();
				setRadio();
			}
		});




		rdo_last_code.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked)	var_System.nPT_Last_Last = 3;
				tvPtCode.setText( (0==var_System.nPT_Last_Last)?("점"):("선") );
				var_cur.last_pt = new Point3D();
				setRadio();
			}
		});
		rdo_lastlast_code.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked)	var_System.nPT_Last_Last = 4;
				tvPtCode.setText( (0==var_System.nPT_Last_Last)?("점"):("선") );
				var_cur.last_pt = new Point3D();
				setRadio();
			}
		});

		nxeyh = (TextView) v.findViewById(R.id.top_title_nez);				// 상단 상태 메세지 창
		top_title_error = (TextView) v.findViewById(R.id.top_title_error);

		map_menu = (LinearLayout)v.findViewById(R.id.map_menu);					// 오른쪽에 측량 하위 메뉴 부분

		imgRec = (ImageView) v.findViewById(R.id.map_view_img_record);			// 가운데 점과 노란동그라미 그림 부분
		imgCenter = (ImageView) v.findViewById(R.id.map_view_img_Center);

		drawMapView = (DrawView) v.findViewById(R.id.draw_map_view);				// 계측된 포인트 표시 부분
		drawMapView.set_Pinch_Zoom_Handler(pinch_zoom_Handler);

		imgTiltOnOff = (ImageView) v.findViewById(R.id.img_tilt_onoff);
		tv_imu_xy = (TextView) v.findViewById(R.id.tv_imu_xy);
		tv_imu_xy.setVisibility(View.GONE);

		naver_map_maplay = (LinearLayout) v.findViewById(R.id.ll_naver_map);			// 네이버 배경 아래 지도 부분


		tvPtName = (TextView) v.findViewById(R.id.pt_name);						//포인트명
		tvPtCode = (TextView) v.findViewById(R.id.pt_code);						//코드명
		tvPoleH = (TextView) v.findViewById(R.id.pole_h);							// 안기높이

		ll_stakeout_fbrl = (LinearLayout) v.findViewById(R.id.ll_stakeout_fbrl);
		ll_stakeout_fbrl.setOnClickListener(ButtonEvent);

		ll_stakeout_rec = (LinearLayout) v.findViewById(R.id.ll_stakeout_rec);

		v.findViewById(R.id.pt_property).setOnClickListener(ButtonEvent);
		v.findViewById(R.id.ll_pt_name).setOnClickListener(ButtonEvent);
		v.findViewById(R.id.ll_pole_h).setOnClickListener(ButtonEvent);
		v.findViewById(R.id.ll_code).setOnClickListener(ButtonEvent);

		v.findViewById(R.id.btn_devide).setOnClickListener(ButtonEvent);
		v.findViewById(R.id.btn_inverse).setOnClickListener(ButtonEvent);

		edDivide = (EditText) v.findViewById(R.id.et_divide_value);
		edDivide.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Redraws the divide marks only while the divide panel is shown.
				if(ll_stakeout_divide_line.getVisibility() == View.VISIBLE){
					setDivideLine(divideLine3D);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		ToggleButton sw = (ToggleButton) v.findViewById(R.id.sw_divide);
		sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Switches between equal-distance and count-based division and redraws at once.
				Divide_Equal_Dist = isChecked;
				setDivideLine(divideLine3D);
			}
		});

		setSound();
		startNTRIP_checker();

		util.yyMMddhhmm();
		res.getStringArray(R.array.road_chain_position);

		// con must be set before setPcodeGroup and before any radio listener fires, since both
		// read codes through it.
		con = new DataFile_Proc(getActivity());
		PCode_List = con.PCode_List();

		SurveyMode survMode = new SurveyMode(getActivity());
		setPcodeGroup();//맨 위 코드 그룹 리스트에 값을 넣어줌.

		Init_RefPt();

		initStart();

		setMenuEvent();

		//저장된 코드 그룹이 있으면 그 그룹을, 없으면 첫 그룹을 선택
		if(!selectedCodeGroup.equals(""))
		{
			// If the saved group name is no longer in lstgp, no group is applied and setPcodes is
			// not called at all.
			for(int i = 0; i < lstgp.size(); i++)
			{
				if(lstgp.get(i).equals(selectedCodeGroup))
				{
					setPcodes(lstgp.get(i));
					break;
				}
			}
		}
		else
		{
			// With no groups at all the empty group name is passed through.
			if(lstgp.size() > 0)
			{
				selectedCodeGroup = lstgp.get(0);
				setPcodes(lstgp.get(0));
			}
			else
			{
				setPcodes("");
			}
		}

		// The first status check runs one second after the view is built.
		State_Checker_Handler.sendEmptyMessageDelayed(0, 1000);//1초 후 상태 확인 시작
		changeCenterMode();

		SurvMenu(blnShowAll); //메뉴 표시

		//저장된 점과 도면 불러오기 스레드
		LoadSavedPt sd = new LoadSavedPt(Save_Result_Handler, getActivity());
		sd.start();


		//멤버변수에 생성
		if (mSensorManager == null)
		{
			mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
			accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			magnetometer = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		}
		// Marks now as the last receive time so the status check starts from a fresh baseline.
		variable.receivedTime = System.currentTimeMillis();

		//틸트 센서가 없으면 GNSS 나침반과 틸트를 끔
		if(variable.Setup.AT.isBubble || variable.Setup.AT.isIMU)
			var_cur.can_gnss_compass = true;
		else
		{
			var_cur.can_gnss_compass = false;
			var_System.Tilt_On = false;
		}


		if(var_System.blnCodeSurvey) {
			map_view_record.setVisibility(View.GONE);
			// stake_pannel and map_view_code_btns must already have been looked up by the setup
			// calls above, or these lines throw.
			stake_pannel.setVisibility(View.GONE);
			map_view_code_btns.setVisibility(View.VISIBLE);
		}
		else
		{
			// Only modes 1 and 3 show the stakeout panel; every other mode shows just the record
			// button.
			if(variable.SurveyMode == 3 || variable.SurveyMode == 1) {
				map_view_record.setVisibility(View.VISIBLE);
				stake_pannel.setVisibility(View.VISIBLE);
			}
			else
			{
				map_view_record.setVisibility(View.VISIBLE);
				stake_pannel.setVisibility(View.GONE);
			}
			map_view_code_btns.setVisibility(View.GONE);
		}



		set_Coord();

		tiltOnOff();

		// Reopens the line input when a point pick for a line was still pending.
		if(var_tmp.Sel_pt_for_Line)	showInputLine();

		return v;


	}
}
