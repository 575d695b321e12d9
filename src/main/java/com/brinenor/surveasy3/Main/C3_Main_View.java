/*
 * Runs the main measuring screen, where receiver updates, map taps and menu buttons all change the
 * shared var_cur, var_System and variable state. setPositionState refreshes the title bars,
 * compass and stakeout panel from var_cur.recvData, plays status sounds, judges the recording
 * conditions and collects epochs into g4S. When enough epochs are in, storePT averages them and
 * storeGPSPt hands the point to Save_Result_Thread, which saves it and joins lines. Map taps
 * arrive as broadcasts in mBR, which stores the position and posts to Data_Find_Handler, whose
 * branch depends on the var_cur.nMap_Touch_Mode set by the last menu button in ButtonEvent. Most
 * methods use views that onCreateView and setMenuEvent bind, and the Handlers receive dialog
 * results keyed by msg.what.
 */
package com.brinenor.surveasy3.Main;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import com.brinenor.surveasy3.R;
import com.naver.maps.geometry.LatLng;
import com.naver.maps.map.CameraPosition;
import com.naver.maps.map.CameraUpdate;
import com.naver.maps.map.MapView;
import com.naver.maps.map.NaverMap;
import com.naver.maps.map.OnMapReadyCallback;
import com.naver.maps.map.overlay.LocationOverlay;
import com.naver.maps.map.overlay.Marker;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import lib.Cs.Check;
import lib.Cs.CustomMenu;
import lib.Cs.DrawedLine;
import lib.Cs.Mode;
import lib.Cs.Recever;
import lib.Cs.STDLayer;
import lib.Cs.SurveyMode;
import lib.Cs.calc_properties;
import lib.Cs.gpData_4_Store;
import lib.Cs.showMode;
import lib.DB.DataFile_Proc;
import lib.Dialog.sDialog;
import lib.Draw.DrawView;
import lib.Draw.DrawWin;
import lib.Draw.background.BG;
import lib.Draw.background.LBRT;
import lib.Geometry.Cs_3D_Pos;
import lib.Geometry.Point3D;
import lib.Method.ConvertClass;
import lib.Method.Cs_Math;
import lib.Method.Data;
import lib.Protocol.GPS_Solution;
import lib.Road.LinearPoint;
import lib.Service.Proc_Service;
import lib.Service.WebService;
import lib.Utill.Utillity;
import lib.var.var_System;
import lib.var.var_cur;
import lib.var.var_show_mode;
import lib.var.var_state;
import lib.var.var_stream;
import lib.var.var_tmp;
import lib.var.variable;

/**
 * Main map fragment. It routes map taps, menu buttons and broadcasts into survey, stakeout, road
 * and code-survey actions, which read and update the shared var_cur state.
 *
 * Description : 계측 메인 화면을 담당하는 클래스
 *
 * Fragment for the main map screen. The code here builds the stakeout distance panel and lays out
 * the survey and stakeout menu bars from shared state in the var_* classes.
 *
 * Main map fragment. It switches between the app's own DrawView canvas and a Naver map, and builds
 * the survey and road stakeout menus over them.
 *
 * Main survey screen. Most state is shared through the static var_cur, variable and var_System
 * holders, so these methods change global state rather than fragment fields.
 *
 * Fragment for the survey drawing and map view: line picking, deleting and dividing, point picking
 * and GPS point storing.
 *
 * Every anonymous Handler below is an inner class that keeps a reference to this fragment;
 * HandlerLeak is suppressed for them.
 */
@SuppressLint({"SimpleDateFormat", "HandlerLeak"})
@SuppressWarnings("deprecation")
public class C3_Main_View extends Fragment implements SensorEventListener, OnMapReadyCallback {
	// Sample IDs returned by soundPool.load in setSound, one per status sound. Each play call
	// picks one of them.
	int nRTK_Fixed;
	int nRTK_Lost;
	int nError;
	int nBT_Connect;
	int nBT_Disconnect;
	// Stream of the most recent play call. Status sounds pause this stream before starting a new
	// one, so two alerts do not overlap.
	int nStreamID;
	int nIn_Circle;
	int nStore;
    ///////////////////////////////////////////////////////////
    //Selection setting
	// Static, so the value is shared by every instance and outlives a recreated fragment, as do
	// the static point arrays below.
    // Pick radius used by all map touch searches. It holds 1.0 only until State_Checker_Handler
    // first recomputes it from the current zoom.
	static double dSeclectRange = 1;
	// 현재 선택 포인트.
    // Last tap position on the map, shared by all touch handlers. Index 0 pairs with EY and index
    // 1 with NX.
    // Shared by every instance of this fragment because it is static. Index 0 holds x and index 1
    // holds y of the selected screen position, and toggleCenterModea copies them as the return
    // point.
	//if touched on Screen, this variable used for finding selected point
	static double[] dblSelPosInScreen_ABS_Math_xy = new double[2];
    // Last DXF position picked, as EY, NX, Elev. A new array means no pick.
	// Static, so every instance shares it; onCreateView replaces it with a new three-element
	// array.
	public static double[] dblMakeTracePt_InScreen_ABS_Math_xyz = new double[3];

	// Save thread started by storeGPSPt for the latest point; each stored point replaces the
	// reference with a new thread.
	Save_Result_Thread SaveResultThread;

	// compass_niddle shows bitmapCompass_niddle rotated by the current heading, imgRec is the
	// record button image swapped between record, cross and record_x, and imgCenter shows whether
	// the view follows the receiver.
	ImageView compass_niddle, imgRec, imgCenter;
	Resources res;
	// Registered in onResume and released in onPause. onSensorChanged needs one reading from each
	// before it can build a rotation matrix.
	private Sensor accelerometer;
	private Sensor magnetometer;
    ///////////////////////////////////////////////////////////
    //generate object
	DataFile_Proc con;
	//회전하는 나침반 표시변수
	Bitmap bitmapCompass_niddle;
	// Bound by lineOffset on each call, not in onCreateView.
	EditText et_offset;
	// 분할All, 분할줄 등의 값 입력
	EditText edDivide;

	// Set by the sw_divide toggle. True makes setDivideLine read edDivide as a spacing along the
	// line; false makes it read edDivide as a number of equal parts.
	boolean Divide_Equal_Dist = false;

	// Put into in-call mode with the speakerphone on by setSound, which matches the voice-call
	// stream that soundPool plays on.
	AudioManager am;
	SoundPool soundPool;
	// 앱 설정
	SharedPreferences setting;
	// Taken fresh from setting.edit() before each write, and every write here ends with commit.
	SharedPreferences.Editor editor;

	// Null until onMapReady runs. setCurrentLocation checks for null, so positions that arrive
	// before the map is ready are skipped.
	LocationOverlay locationOverlay;

	// Set when a station is typed in. nextChain and prevChain first resync nSelectedChainIdx to
	// the typed station and then clear the flag, so only the first step after typing resyncs.
	boolean blnInputStation = false;
	// Set by zoom extend. The next zoom-in only clears it and does not change the scale.
	boolean blnZoomExtend = false;
	// True while continuous recording (auto_after_continue == 2) runs. While it is set, storeGPSPt
	// leaves the record button and code buttons in their recording state.
	boolean bContinue = false;
	boolean show_gnss_log = false;
	// Starts empty rather than null, so length checks work before any line is divided; the same
	// holds for autoSelectItems and StdCodes.
    // Empty until a line is picked in touch mode 4.
	// Empty until a line is chosen for division.
	double[] divideLine3D = new double[0];
	//프래그먼트를 위한 main뷰
	View v = null;
	//하단 가로분할, 분할줄 메뉴
	//기본 메뉴(메인 메뉴에 포함X)
	LinearLayout stake_pannel, btn_add, btn_eraser, btn_list, ll_stakeout_rec,
			btn_next, btn_prev, ll_stakeout_divide_line,
			ll_stakeout_divide_offset, btn_draw, btn_line_stakeout,
			btn_lines_Pts_stakeout, btn_divide;
	//안기높이
	TextView tvPoleH;
	// 상단 타이틀바 표시
	TextView nxeyh;

	//상단 타이틀바
	TextView top_title_error, top_title_tilt;
	// Switched between the tilt_on and tilt_off images by tiltOnOff.
	ImageView imgTiltOnOff;

	// Shows the visible map width in metres: no decimals above 10, three decimals at or below 10.
	TextView tv_scale;
	//하단 가운데 측량버튼, 측점 추가 여부 확인창
	//네이버 지도 부분, 측량 하위 메뉴
	//이전/다음 체인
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

	// Switched between menu_hide and menu_show by the four menu builders, depending on whether all
	// items are listed.
	ImageView map_view_menu_show_img;
	// Stakeout panel labels, filled by set_stakeout_pannel on each position update.
	TextView stake_name, stake_group, stake_x, stake_y, stake_h;
	LinearLayout btn_new, btn_sel_pt, btn_calc, btn_record, btn_show_code_survey, btn_show_result, btn_show_result_list;
	// 값입력 메뉴의 좌표값 측설, 속성값보기, 중심선선택
	LinearLayout btn_road_slecet_sta, btn_road_realtime, btn_road_input_search_sta, btn_road_stake_prop, btn_road_chain_list,
			btn_road_input_search_sta_, btn_road_stake_prop_;
	// 도로 메뉴
	LinearLayout btn_road_add_pt, btn_road_pt_list;
	//Fore/back, left/right, 스테이크아웃 패널
	LinearLayout ll_stakeout_fbrl, ll_add_tracept_yn;

	// Tapping it hides or shows ll_stakeout_rec, and its arrow follows the state.
	TextView tv_stakeout_rec_hide, tv_add_tracept;
	// Cells of the 3 by 3 code grid. In row order they map to lstCode0 slots 0 to 8, both for a
	// tap in ButtonEvent and for a long press in ButtonLongEvent.
	LinearLayout code1_1, code1_2, code1_3, code2_1, code2_2, code2_3, code3_1, code3_2, code3_3;

	//하위 표시줄의 포인트명과 코드명
	TextView tvPtName, tvPtCode;
	//시점점선설정 라디오버튼
	RadioButton rdo_Pt, rdo_last, rdo_lastlast, rdo_lastlast_code, rdo_last_code;
	// Offset direction radios for the line offset panel, bound by lineOffset.
	RadioButton rd_none, rd_L, rd_R;

	TextView tv_code1_1, tv_code1_2, tv_code1_3, tv_code2_1, tv_code2_2, tv_code2_3, tv_code3_1, tv_code3_2, tv_code3_3;

	//for Road
	TextView tv_stake_fbrl;

	// 그룹선택
    // 신규측량 팝업 코드
	//코드 그룹 목록
	ArrayList<String> lstgp;
	// Shows the name of the code group whose nine codes are in the grid.
	TextView tv_code_group;
	// An empty string means no group was saved; the first group is then picked.
	//선택한 코드 그룹
	String selectedCodeGroup = "";

	// lcr 표시
	TextView sta_menu_lcr, sta_menu_lcr_;

	// 도면관련.
	// 계측된 포인트들 표시하는 부분
	//포인트 표시하는 부분
	DrawView drawMapView;

	// 네이버.
	NaverMap naverMap;

	// Visible only while tilt is on. setPositionState writes var_cur.bubble_y as X and bubble_x as
	// Y.
	TextView tv_imu_xy;

	// Created in onViewCreated and loaded asynchronously; onMapReady then receives the NaverMap.
	MapView mapView;

	// 맵에 드로우 시작점 저장을 위해
	boolean blnFrom = false;

	// progDlg covers a tap search from mBR until Data_Find_Handler or Save_Result_Handler
	// dismisses it. progDlg_Find covers the background polyline search of touch mode 6 until
	// start_Find_Handler dismisses it.
	ProgressDialog progDlg, progDlg_Find;

	// Converts the receiver's height values for display and for the cut/fill figure through calcH.
	calc_properties calcProp = new calc_properties();

	// Current music-stream volume as a fraction from 0 to 1, refreshed by setCurVolume. Zero
	// suppresses every status sound, because each play call checks it first.
	float CurrentVolumn = (float) 0.5;

	// Default true matches the saved-setting default read in onCreateView.
	//센치미터단위?
	boolean blnCm = true;

	// Formats pole heights with up to five decimals and no trailing zeros, e.g. 1.8 shows as 1.8
	// and 1.234567 as 1.23457.
	DecimalFormat df = new DecimalFormat("#.#####");

	// Solution code of the latest update, -1 until a position with a nonzero latitude arrives.
	int nGPS_Solution = -1;

	// Upper bound that Set_Chain uses to clamp the selected stakeout index. It is refreshed from
	// stakeoutPts.size() after a selection by tap.
	int chainCnt = 0;

	// Time the last epoch was accepted. setPositionState takes at most one epoch per 950 ms.
	long timeTick = 0;

	// Start of the current time interval in continuous recording. autoContinueRec starts a new
	// point once timeGap seconds have passed since it.
	long autoRecStartTime = 0;

	Proc_Service ps = new Proc_Service();

    ///////////////////////////////////////////////////////////
    //Util
	Utillity util = new Utillity();

	Cs_Math math = new Cs_Math();

	// Collects the receiver values of each accepted epoch at index nEpochCount. storePT and the
	// review dialogs average its arrays. RecClick and autoContinueRec re-initialise it with the
	// configured epoch count.
	gpData_4_Store g4S = new gpData_4_Store();

	GPS_Solution Gps_Solution = new GPS_Solution();

	// condition() judges PDOP, HDOP, horizontal and vertical RMS and the solution, and its result
	// sets var_state.CanRec.
	Check check = new Check();

	// Filled with the stakeout point names by intAutoSelectItems_stk.
	String[] autoSelectItems = new String[0];

	// 틸트 버튼 / 가이드방향 버튼
	LinearLayout getMap_view_btn_tiltOnOff;
	// Side menu, hidden by State_Checker_Handler while the sky plot is shown.
	LinearLayout map_menu;
	// Code button grid. It is visible only while code survey is on, and it then takes the place of
	// the record button and the stakeout panel.
	LinearLayout map_view_code_btns;

	// 코드 저장.
    // Holds nine code slots, so setPcodeRecord only accepts indexes 0 to 8.
	protected Data.PCodeClass[] lstCode0 = new Data.PCodeClass[9];
	// Replaced by the list read from the database in onCreateView.
	//코드 리스트
	ArrayList<Data.PCodeClass> PCode_List = new ArrayList<>();

	//키입력 매니저
	InputMethodManager mgr;

	// Position where the current continuous-recording distance interval began. autoContinueRec
	// measures distGap from here and moves it on each trigger.
	double Last_save_NX = 0;
	double Last_save_EY = 0;

	// Position of the previous update. set_Direction compares against it to derive the travel
	// direction.
	double Last_NX = 0;
	double Last_EY = 0;

	boolean VrsModesetted = false;

	// Index in var_cur.Lines of the line that findLine4delete found, read by deleteLine; -1 until
	// a line is found.
	int nDel_LineIdx = -1;

	// 클릭 중이면 true, 계속 측량 모드면 true
	boolean blnClickRecord = false;

	// True after drawLine has placed a start point. The menu builders and RecClick clear it
	// together with blnFrom, so the next line starts fresh instead of joining the old one.
	boolean isDrawing = false;
	// Toggled by btn_inverse. setDivideLine then swaps the line's ends, so the points are laid out
	// from the other end.
	boolean blnDivideInverse = false;

	// Library group name under which divided and picked stakeout points are loaded and saved.
	String sPoints = "Points";

	// 나침반 센서 관련
	// Set once in onCreateView; either sensor may be null on devices without it.
	private SensorManager mSensorManager = null;
	// 센서 변수
	float[] mGravity, mGeomagnetic;

	// Lets the first position update center the canvas once when center mode is on.
	boolean blnFirstData = true;

	LinearLayout ll_top_title_tilt, ll_top_title_pop;

	// Whether the stakeout direction rows are collapsed; toggled by tv_stakeout_rec_hide.
	boolean bln_stakeout_rec_hide = false;

    // Runs once a second from onCreateView until onDestroy removes its messages. Each tick
    // recomputes the shared pick radius, warns while the recording conditions fail, and hides the
    // side menu in sky-plot mode.
    final Handler State_Checker_Handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String s = var_cur.InputPoleH;
            // Pick radius is one tenth of the screen width in real units, e.g. 0.02 m per pixel on
            // a 1000 pixel wide screen gives 2 m. The radius tracks the zoom, so a tap picks
            // within the same screen distance at any scale.
            dSeclectRange = DrawWin.RealDist_Per_Pixel * (DrawWin.Pixel_Screen_W / 10d);
            if (!var_state.CanRec) {
                Utillity.showToast(getActivity(), getString(R.string.msg_out_of_condition));
            }
            if (var_System.Con_GNSSRECEIVER_Time < (System.currentTimeMillis() - 3000)) {
            }

            if(var_System.ShowMode == showMode.SkyPlot){
                map_menu.setVisibility(View.GONE);
            }else{
                map_menu.setVisibility(View.VISIBLE);
            }
            // Reposting itself keeps the check going; onDestroy stops it with removeMessages(0).
            State_Checker_Handler.sendEmptyMessageDelayed(0, 1000);
        }
    };

    // Arc search for line stakeout, posted by start_Find_line_Handler when no straight line is
    // near the tap. The document's own arc lookup runs first and findPolyLineArc is the fallback.
    // A hit turns show_Survey_Arc on; otherwise show_Survey_Arc goes off and a toast asks for a
    // target.
    final Handler start_Find_Arc_Handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A local dialog that shadows the progDlg field, so the tap handling that dismisses
            // the field leaves this one alone.
            ProgressDialog progDlg = new ProgressDialog(getActivity());
            progDlg.setTitle(getResources().getString(R.string.find_line));
            progDlg.setMessage(getResources().getString(R.string.find_line));
            progDlg.show();

            var_cur.cur_stakeoutARC = var_cur.Doc.getARC3D(dblSelPosInScreen_ABS_Math_xy[0], dblSelPosInScreen_ABS_Math_xy[1]);
            if (var_cur.cur_stakeoutARC == null) {
                findPolyLineArc(dblSelPosInScreen_ABS_Math_xy[0], dblSelPosInScreen_ABS_Math_xy[1]);
            }

            if (var_cur.cur_stakeoutARC == null) {
                var_show_mode.show_Survey_Arc = false;
                showToast(getResources().getString(R.string.select_target));
            } else {
                var_show_mode.show_Survey_Arc = true;
            }
            progDlg.dismiss();
        }
    };

	// Result of the chain dialog in showRoadChainList; msg.what is the chosen index. A negative
	// value changes nothing. A valid choice loads and saves the chain, turns center mode on and
	// applies the zoom.
	Handler hanglerSelChain = new Handler() {
		public void handleMessage(Message msg) {
			int msgNum = msg.what;
			if (msgNum > -1) {
				var_cur.nSelectedChainIdx = msgNum;
				setRoadChain();

				var_System.svCenterMode = true;
				changeCenterMode();
				drawMapView.setZoom();
			}

		}
	};

	// Posted by DrawView after a pinch. It refreshes the scale label from the visible width
	// AbsVisibleArea[2] - AbsVisibleArea[0], e.g. 12.4 shows 12M and 3.21 shows 3.210M.
	final Handler pinch_zoom_Handler = new Handler() {
		public void handleMessage(Message msg) {
			double scale = DrawWin.AbsVisibleArea[2] - DrawWin.AbsVisibleArea[0];

			if (scale > 10)
				tv_scale.setText(String.format("%.0fM", scale));
			else
				tv_scale.setText(String.format("%.3fM", scale));

			if (var_cur.nMap_Touch_Mode == 0) {
			}
		}
	};

    // Receives the finish message from LoadSavedPt and Save_Result_Thread, and closes the tap
    // progress dialog if one is open.
    final Handler Save_Result_Handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(progDlg != null){
                progDlg.dismiss();
                progDlg = null;
            }
        }
    };

	//화면 되돌리기용
	long returnTime = 0L;
	// Posted 3000 ms after each toggleCenterModea. It recenters only if the return is still
	// pending and at least 2900 ms have passed since the latest toggle. With toggles at 0 and 1000
	// ms, the message at 3000 finds only 2000 ms elapsed and does nothing, and the message at 4000
	// recenters.
	final Handler return_Handler = new Handler() {
		public void handleMessage(Message msg) {

			if (var_cur.mustRetuen && var_System.svCenterMode) {
				// 약 3초가 지나면 복귀 위치로 화면 중심 이동.
				long currentTime = System.currentTimeMillis();

				// The 100 ms margin lets the message posted by the latest toggle pass even if it
				// runs slightly early.
				if (currentTime - returnTime > 2900) {

					var_cur.mustRetuen = false;
					drawMapView.setPos_Center(var_cur.returnPosX, var_cur.returnPosY);
				}

			}

		}
	};

    // Result of the pole height dialog opened by input_pole_h. Non-empty text updates the label,
    // the parsed height and the saved input_polH setting; empty text only shows a toast.
    Handler handler_input_antH = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what > -1) {
                String mm = msg.obj.toString();
                if(!mm.equals("")) {
                    tvPoleH.setText(mm);
                    var_cur.recvData.Input_Pole_H = util.doubleParser(mm);
                    var_cur.InputPoleH = mm;
                    editor = setting.edit();
                    editor.putString("input_polH", var_cur.InputPoleH);
                    editor.commit();
                    if (variable.Setup.AT.isIMU && var_System.Tilt_On) {
                        // Height sent to an IMU receiver in whole millimetres; the int cast
                        // truncates, so 1.8 m goes out as 1800 and 1.2345 m as 1234.
                        String strCmd = String.format("#sic,,set,antenna.measurement.height,%d\n", (int) (var_cur.recvData.Input_Pole_H * 1000));
                        CommandSender(strCmd);
                    }
                }else{
                    Utillity.showToast(getActivity(), null, getString(R.string.input_empty));
                }
            }
        }
    };

    // Result of the point name dialog. A name that check_pName_use reports as taken reopens the
    // dialog through inputPtName; a free name becomes the next point name.
    Handler handler_input_ptName = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what > -1) {
                String GP = msg.obj.toString();
                if(!GP.equals("")) {
                    var_cur.getSurType_Protocol();
                    if (con.check_pName_use(GP, 0)) {
                        showToast(getResources().getString(R.string.set_name_same));
                        inputPtName();
                    } else {
                        var_cur.ptName = GP;
                        tvPtName.setText(GP);
                    }
                }else{
                    showToast(getResources().getString(R.string.input_empty));
                }
            }
        }
    };

	// 전체버튼 클릭시 화면 상태 flag
	boolean blnShowAll;

    // Shared click listener for the menu and panel buttons, dispatched on view id. Most menu cases
    // set nMap_Touch_Mode, which decides what Data_Find_Handler does with the next tap, and
    // nSelectedMenuIdx, which the rebuilt menu reads to keep only the chosen item visible.
    View.OnClickListener ButtonEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.map_view_menu_show:
                    // Toggles between listing every enabled item and the collapsed menu,
                    // rebuilding the menu that belongs to the current survey mode.
                    blnShowAll = !blnShowAll;
                    var_cur.nSelectedMenuIdx = -1 ;
                    if(variable.SurveyMode == 0){
                        SurvMenu(blnShowAll);
                    } else if(variable.SurveyMode == 1){
                        StakeMenu(blnShowAll);
                    }else if(variable.SurveyMode == 2){
                        Road_CrossLine(blnShowAll);
                    }else if(variable.SurveyMode == 3) {
                        Road_StakeMenu(blnShowAll);
                    }
                    break;
                // 포인트 모드메뉴
                case R.id.map_view_menu_new:
                    var_cur.nSelectedMenuIdx = 1;
                    var_cur.nMap_Touch_Mode = 2;
                    blnFrom = false;
                    SurvMenu(false);
                    break;
                case R.id.map_view_menu_select:
                    var_cur.nMap_Touch_Mode = 0;
                    var_cur.nSelectedMenuIdx = 7;
                    StakeMenu(false);
                    break;
                case R.id.map_view_menu_list:
                    var_cur.nSelectedMenuIdx = 2;
                    var_cur.nMap_Touch_Mode = 1;
                    StakeMenu(false);
                    Show_Lib_KP();
                    break;
                case R.id.map_view_menu_input_find_sta:
                    var_cur.nMap_Touch_Mode = -1;
                    var_cur.nSelectedMenuIdx = 5;
                    Road_StakeMenu(false);
                    findSta_by_input_stack();
                    break;
                case R.id.map_view_menu_input_find_sta_:
                    var_cur.nMap_Touch_Mode = -1;
                    var_cur.nSelectedMenuIdx = 2;
                    Road_CrossLine(false);
                    findSta_by_input();
                    break;
                // Steps to the next stakeout point only while the index is below size - 1, so it
                // stops at the last point.
                case R.id.map_view_menu_next:
                    var_cur.nSelectedMenuIdx = 4;
                    if((var_cur.stakeoutPts.size()-1) > var_cur.nSelectedStakeIndex){
                        var_cur.nSelectedStakeIndex++;
                        Data.KPClass kp = var_cur.stakeoutPts.get(var_cur.nSelectedStakeIndex) ;
                        var_cur.cur_stakeoutpt = kp.Clone();
                    }
                    break;
                case R.id.map_view_menu_prev:
                    var_cur.nSelectedMenuIdx = 3;
                    // After stepping back, the size check covers a list that has shrunk below the
                    // current index.
                    if(var_cur.nSelectedStakeIndex > 0){
                        var_cur.nSelectedStakeIndex--;
                        if(var_cur.stakeoutPts.size()> var_cur.nSelectedStakeIndex) {
                            Data.KPClass kp = var_cur.stakeoutPts.get(var_cur.nSelectedStakeIndex);
                            var_cur.cur_stakeoutpt = kp.Clone();
                        }
                    }
                    break;
                case R.id.map_view_menu_draw:
                    var_cur.nSelectedMenuIdx = 2;
                    var_cur.nMap_Touch_Mode = 2;
                    SurvMenu(false);
                    break;
                case R.id.map_view_menu_eraser:
                    var_cur.nSelectedMenuIdx = 3;
                    var_cur.nMap_Touch_Mode = 3;
                    SurvMenu(false);
                    break;
                // Touch mode 4: the next tap picks a line to divide. Divide points left from an
                // earlier pick are dropped first.
                case R.id.map_view_menu_divide:
                    var_cur.nSelectedMenuIdx = 6;
                    var_cur.nMap_Touch_Mode = 4;
                    var_cur.dividepoint.clear();
                    StakeMenu(false);
                    break;
                case R.id.map_view_menu_stakeout_prop:
                    var_cur.nMap_Touch_Mode = -1;
                    var_cur.nSelectedMenuIdx = 6;
                    Road_StakeMenu(false);
                    break;
                case R.id.map_view_menu_stakeout_prop_:
                    var_cur.nMap_Touch_Mode = -1;
                    var_cur.nSelectedMenuIdx = 3;
                    Road_CrossLine(false);
                    break;

                // Toggles code survey. When on, the code grid replaces the record button and the
                // stakeout panel. When off, the current code is reset and the stakeout panel
                // returns only in survey modes 1 and 3.
                case R.id.map_view_menu_code:
                    var_cur.nMap_Touch_Mode = -1;
                    var_cur.nSelectedMenuIdx = 9;
                    var_cur.last_pt = new Point3D();
                    SurvMenu(false);
                    var_System.blnCodeSurvey = !var_System.blnCodeSurvey;
                    if(var_System.blnCodeSurvey) {
                        map_view_record.setVisibility(View.GONE);
                        stake_pannel.setVisibility(View.GONE);
                        map_view_code_btns.setVisibility(View.VISIBLE);
                    } else {
                        var_cur.ptCode = new Data().ResetPCode();
                        if(variable.SurveyMode != 3 && variable.SurveyMode != 1) {
                            map_view_record.setVisibility(View.VISIBLE);
                            stake_pannel.setVisibility(View.GONE);
                        }else{
                            map_view_record.setVisibility(View.GONE);
                            stake_pannel.setVisibility(View.VISIBLE);
                        }
                        map_view_code_btns.setVisibility(View.GONE);
                    }
                    break;
                // Each grid cell records with the code in its slot, and rows hold slots 0 to 2, 3
                // to 5 and 6 to 8.
                case R.id.code_1_1:
                    setPcodeRecord(0, code1_1);
                    break;
                case R.id.code_1_2:
                    setPcodeRecord(1, code1_2);
                    break;
                case R.id.code_1_3:
                    setPcodeRecord(2, code1_3);
                    break;
                case R.id.code_2_1:
                    setPcodeRecord(3, code2_1);
                    break;
                case R.id.code_2_2:
                    setPcodeRecord(4, code2_2);
                    break;
                case R.id.code_2_3:
                    setPcodeRecord(5, code2_3);
                    break;
                case R.id.code_3_1:
                    setPcodeRecord(6, code3_1);
                    break;
                case R.id.code_3_2:
                    setPcodeRecord(7, code3_2);
                    break;
                case R.id.code_3_3:
                    setPcodeRecord(8, code3_3);
                    break;
                case R.id.btn_code_list:
                    showCodeList();
                    break;

                case R.id.map_view_btn_tilt:
                    var_System.Tilt_On = !var_System.Tilt_On;
                    tiltOnOff();
                    break;

                // Enlarging the compass also turns center mode on, so the view follows the
                // receiver.
                case R.id.compass:
                    variable.blnBigCompas = !variable.blnBigCompas;
                    if(variable.blnBigCompas){
                        var_System.svCenterMode = true;
                        changeCenterMode();
                    }
                    break;


                // Switches between point and line mode. In line mode with code survey off,
                // Save_Result_Thread joins each new point to the previous one.
                case R.id.ll_code:
                    var_System.nPT_Line = !var_System.nPT_Line;
                    SurvMenu(false);
                    tvPtCode.setText(var_System.nPT_Line ? "선" : "점");
                    break;
                // The front/back/left/right panel needs a device heading, so without the compass
                // it falls back to the north/east panel. The choice is saved as FBRL.
                case R.id.ll_stakeout_fbrl:
                    if(variable.use_compass) {
                        var_show_mode.stakeout_fbrl = !var_show_mode.stakeout_fbrl;
                    } else {
                        var_show_mode.stakeout_fbrl = false;
                    }
                    editor = setting.edit();
                    editor.putBoolean("FBRL", var_show_mode.stakeout_fbrl);
                    editor.commit();
                    break;
                // Opens the line stakeout type dialog, whose answer arrives in
                // sel_line_stake_type_handler.
                case R.id.map_view_menu_line_stakeout:
                    var_cur.nSelectedMenuIdx = 9;
                    StakeMenu(false);
                    sel_line_stake_type();
                    break;
                case R.id.map_view_menu_pt_list:
                    var_cur.nMap_Touch_Mode = -1;
                    var_cur.nSelectedMenuIdx = 2;
                    Road_StakeMenu(false);
                    Show_Lib_KP();
                    break;
                case R.id.map_view_menu_add:
                    var_cur.nSelectedMenuIdx = 1;
                    var_cur.nMap_Touch_Mode = -1;
                    StakeMenu(false);
                    Show_Ref_Point_Detail();
                    break;

                case R.id.pt_property:
                    ((A1_MainActivity) getActivity()).replaceFragment(new E2_SetPointProp());
                    break;

                case R.id.ll_pole_h:
                    input_pole_h();
                    break;

                case R.id.ll_pt_name:
                    inputPtName();
                    break;

                // Tapping the top bar switches the RMS display between centimetres and metres;
                // onDestroy saves the choice.
                case R.id.ll_top_title_pop:
                    blnCm = !blnCm;
                    break;
                // 도로좌표대비 시공
                case R.id.map_view_menu_slecet_sta:
                    var_cur.nMap_Touch_Mode = -1;
                    var_cur.nSelectedMenuIdx = 1;
                    Road_CrossLine(false);
                    showRoadChainList();
                    break;

                case R.id.map_view_menu_chain_list:
                    var_cur.nMap_Touch_Mode = -1;
                    var_cur.nSelectedMenuIdx = 3;
                    Road_StakeMenu(false);
                    showRoadChainList_stack();
                    break;

                // Collapses or expands the stakeout direction rows, and the arrow in the label
                // shows which.
                case R.id.tv_stakeout_rec_hide:
                    bln_stakeout_rec_hide = !bln_stakeout_rec_hide;
                    if(bln_stakeout_rec_hide){
                        ll_stakeout_rec.setVisibility(View.GONE);
                        tv_stakeout_rec_hide.setText("측설방향(m) ▼");
                    } else {
                        ll_stakeout_rec.setVisibility(View.VISIBLE);
                        tv_stakeout_rec_hide.setText("측설방향(m) ▲");
                    }
                    break;

                // 도로좌표 대비 꼬치박기
                case R.id.map_view_menu_select_stackout_pt:
                    // Touch mode 1: the next tap picks a target from the stakeout list, then a DXF
                    // position, then a surveyed point. The last DXF pick is cleared.
                    var_cur.nSelectedMenuIdx = 5;
                    var_cur.nMap_Touch_Mode = 1;
                    dblMakeTracePt_InScreen_ABS_Math_xyz = new double[3];
                    StakeMenu(false);
                    break;

                // Touch mode 6: the next tap picks a DXF polyline whose vertices become stakeout
                // points.
                case R.id.map_view_menu_lines_stakeout:
                    var_cur.nMap_Touch_Mode = 6;//모드
                    var_cur.nSelectedMenuIdx = 10;//리스트 속성
                    var_cur.dividepoint.clear();
                    StakeMenu(false);
                    break;

                // Touch mode 5: each tap adds the first surveyed point within range to lPProp.
                case R.id.map_view_menu_calc:
                    var_cur.nSelectedMenuIdx = 4;
                    var_cur.nMap_Touch_Mode = 5;//모드
                    SurvMenu(false);
                    break;

                case R.id.map_view_menu_result_list:
                    var_cur.nMap_Touch_Mode = -1;
                    var_cur.nSelectedMenuIdx = 8;
                    SurvMenu(false);
                    showResultList();
                    break;
                //연속선형 시공
                case R.id.map_view_menu_add_pt:
                    var_cur.nMap_Touch_Mode = -1;
                    var_cur.nSelectedMenuIdx = 1;
                    Road_StakeMenu(false);
                    Show_Ref_Point_Detail();
                    break;

                // For point-based road stakeout it walks stakeoutPts and copies only name and
                // coordinates into cur_stakeoutpt. Otherwise it steps the road chain.
                case R.id.map_view_menu_chain_next:
                    if(var_cur.stakeout_point_road) {
                        var_cur.nMap_Touch_Mode = -1;
                        if ((var_cur.stakeoutPts.size() - 1) > var_cur.nSelectedStakeIndex) {
                            var_cur.nSelectedStakeIndex++;
                            Data.KPClass kp = var_cur.stakeoutPts.get(var_cur.nSelectedStakeIndex);
                            var_cur.cur_stakeoutpt.PointName = kp.PointName;
                            var_cur.cur_stakeoutpt.NX = kp.NX;
                            var_cur.cur_stakeoutpt.EY = kp.EY;
                            var_cur.cur_stakeoutpt.Elev = kp.Elev;
                        }
                    }else{
                        nextChain();
                    }
                    break;

                case R.id.map_view_menu_chain_prev:
                    if(var_cur.stakeout_point_road) {
                        var_cur.nMap_Touch_Mode = -1;
                        if ((var_cur.nSelectedStakeIndex > 0)) {
                            var_cur.nSelectedStakeIndex--;
                            if (var_cur.stakeoutPts.size() > var_cur.nSelectedStakeIndex) {
                                Data.KPClass kp = var_cur.stakeoutPts.get(var_cur.nSelectedStakeIndex);
                                var_cur.cur_stakeoutpt.PointName = kp.PointName;
                                var_cur.cur_stakeoutpt.NX = kp.NX;
                                var_cur.cur_stakeoutpt.EY = kp.EY;
                                var_cur.cur_stakeoutpt.Elev = kp.Elev;
                            }
                        }
                    }else{
                        prevChain();
                    }
                    break;

                case R.id.map_view_menu_realtime_road:
                    var_cur.nMap_Touch_Mode = -1;
                    var_cur.nSelectedMenuIdx = 4;
                    Road_StakeMenu(false);
                    break;

                case R.id.btn_devide:
                    setDivideLine();
                    break;

                case R.id.btn_offset_ok:
                    lineOffset();
                    break;

                // Recomputes the divide points with the ends swapped, using the line that was last
                // picked.
                case R.id.btn_inverse:
                    blnDivideInverse = !blnDivideInverse;
                    setDivideLine(divideLine3D);
                    break;

                // Declining clears the double-tap position, the DXF pick and the pending divide
                // points, so the next pick starts empty.
                case R.id.btn_add_tracept_n:
                    ll_add_tracept_yn.setVisibility(View.GONE);
                    var_cur.dblMakeTracePt_InScreen_ABS_Math_xy[0] = 0;
                    var_cur.dblMakeTracePt_InScreen_ABS_Math_xy[1] = 0;
                    dblMakeTracePt_InScreen_ABS_Math_xyz[0] = 0;
                    dblMakeTracePt_InScreen_ABS_Math_xyz[1] = 0;
                    dblMakeTracePt_InScreen_ABS_Math_xyz[2] = 0;
                    dblMakeTracePt_InScreen_ABS_Math_xyz = new double[3];
                    var_cur.dividepoint.clear();
                    break;

                // Confirming branches on touch mode: mode 6 names the picked polyline points, mode
                // 1 names the picked DXF point, and any other mode opens the add-point screen at
                // the double-tapped position. In every case the view then recenters on the
                // receiver.
                case R.id.btn_add_tracept_y:
                    if (var_cur.nMap_Touch_Mode == 6) {
                        setLineTracePts();
                    } else if (var_cur.nMap_Touch_Mode == 1) {
                        getPtName_by_touch_on_dxf();
                    }else {
                        makeTarcePT();
                    }
                    dblMakeTracePt_InScreen_ABS_Math_xyz = new double[3];
                    var_System.svCenterMode = true;
                    changeCenterMode();
                    drawMapView.setZoom();
                    ll_add_tracept_yn.setVisibility(View.GONE);
                    break;
            }
        }
    };

    // Long press opens the code editor for a grid slot. Only the nine cells get this listener in
    // setMenuEvent, so each press maps to a slot from 0 to 8.
    View.OnLongClickListener ButtonLongEvent = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            int nID = v.getId();
            if(v.getId() == code1_1.getId()){
                nID = 0;
            } else if(v.getId() == code1_2.getId()){
                nID = 1;
            } else if(v.getId() == code1_3.getId()){
                nID = 2;
            } else if(v.getId() == code2_1.getId()){
                nID = 3;
            } else if(v.getId() == code2_2.getId()){
                nID = 4;
            } else if(v.getId() == code2_3.getId()){
                nID = 5;
            } else if(v.getId() == code3_1.getId()){
                nID = 6;
            } else if(v.getId() == code3_2.getId()){
                nID = 7;
            } else if(v.getId() == code3_3.getId()){
                nID = 8;
            }
            showDialog_input_pCode(nID);
            return true;
        }
    };

    // Result of findSta_by_input. CalcRoad_Station turns the typed station into a chain point;
    // blnInputStation makes the next prev or next step resync the index from it.
    Handler handler_findSta = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what > -1) {
                String mm = msg.obj.toString();
                if(!mm.equals("")) {
                    double dChain = util.doubleParser(mm);
                    blnInputStation = true;
                    var_cur.nSelectedChain = variable.Road.CalcRoad_Station(dChain);
                    // The left side (index 0) is selected for a typed station.
                    var_cur.nSelectedChainCLRIdx = 0;
                    if(variable.SurveyMode == 3) {
                        setRoadStakePt();
                    }
                    var_System.svCenterMode = true;
                    changeCenterMode();
                    drawMapView.setZoom();
                }else{
                    Utillity.showToast(getActivity(), null, getString(R.string.input_empty));
                }
            }
        }
    };

	// Standard layer entries from STDLayer.getTDLayer, each comma separated: field 0 is the layer,
	// field 1 the color and field 2 the code. stdlayer_handler reads them that way.
	String[] StdCodes = new String[0];

    // Result of the code group dialog. -1 is cancel and -99 asks for a new group; any other value
    // indexes lstgp, and that group is saved and loaded into the grid.
    Handler handlerSellectedGroup = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == -1) {

            }else if(msg.what == -99){
                addPcodeGroup();

            }else {
                if (lstgp.size() > 0) {
                    selectedCodeGroup = lstgp.get(msg.what);
                    editor = setting.edit();
                    editor.putString("selectedCodeGroup", selectedCodeGroup);
                    editor.commit();
                    setPcodes(selectedCodeGroup);
                }
            }
        }
    };

    // Marks that a target search ran. A new index in msg.what is selected and clamped through
    // Set_Chain; the same index as before changes nothing.
    final Handler target_Find_Handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            var_cur.run_find_target = true;
            if(msg.what > -1) {
                if (var_cur.nSelectedStakeIndex != msg.what) {
                    var_cur.nSelectedStakeIndex = msg.what;
                    Set_Chain(msg.what);
                }
            }
        }
    };

    // 포인트 검색(연필, 포인트리스트(Point, Ref))
    final Handler Data_Find_Handler = new Handler() {
        // Acts on the tap that mBR stored in dblSelPosInScreen_ABS_Math_xy, branching on
        // nMap_Touch_Mode. Any exception ends in the failure toast. The finally block dismisses
        // the tap progress dialog whatever branch ran.
        @Override
        public void handleMessage(Message msg) {
            try {
                int nIdex = -1;

                double Dist = 0;
                double dblDist = Double.MAX_VALUE;

                // Picking DXF objects or list points is refused while DrawWin.Scale exceeds
                // nFindPtScaleIdx, so these searches only run on a zoomed-in view.
                if (DrawWin.Scale > var_System.nFindPtScaleIdx
                        && (var_cur.nMap_Touch_Mode == 1 || var_cur.nMap_Touch_Mode == 4 || var_cur.nMap_Touch_Mode == 6 || var_cur.nMap_Touch_Mode == 7 || var_cur.nMap_Touch_Mode == 8)) {
                    showToast("스케일을 키워주세요. 150M 이내의 화면에서 선택이 가능합니다.");
                } else {
                    // Mode 0 looks for the nearest surveyed point with a positive solution and
                    // opens its detail screen if it lies within dSeclectRange.
                    if (var_cur.nMap_Touch_Mode == 0) {
                        new Data().ResetPointClass();
                        int serNo = 0;
                        int lsize = var_cur.pts.size();
                        for (int i = 0; i < lsize; i++) {
                            new Data().ResetPointClass();
                            Data.PointClass tmp = var_cur.pts.get(i);
                            if (tmp.Solution > 0) {
                                Dist = math.calc_2P_Dist(tmp.EY, tmp.NX, dblSelPosInScreen_ABS_Math_xy[0], dblSelPosInScreen_ABS_Math_xy[1]);
                                if (Dist < dblDist) {
                                    dblDist = Dist;
                                    serNo = i;
                                    Integer.valueOf(tmp.SurType);
                                }
                            }
                        }

                        // serNo starts at 0, so only the dblDist test keeps a failed search from
                        // opening point 0.
                        if (dblDist < dSeclectRange) {
                            if (serNo >= 0) {
                                Bundle bundle = new Bundle(1);
                                bundle.putInt("No", serNo);
                                ((A1_MainActivity) getActivity()).replaceFragment(new D2_Result_Detail(), bundle);
                            }
                        } else {
                            showToast(res.getString(R.string.onTouchScreen_Fale));
                        }
                    } else if (var_cur.nMap_Touch_Mode == 1) {
                        // 먼저 포인트리스트를 검색하고 없으면 dxf 포인트 검색
                        boolean blnselected = false;
                        // Mode 1 searches the stakeout list first, and the nearest point within
                        // range becomes the target.
                        int lsize = var_cur.stakeoutPts.size();
                        for (int i = 0; i < lsize; i++) {
                            Data.KPClass tmp = var_cur.stakeoutPts.get(i);
                            Dist = math.calc_2P_Dist(tmp.EY, tmp.NX,
                                    dblSelPosInScreen_ABS_Math_xy[0], dblSelPosInScreen_ABS_Math_xy[1]);
                            if (Dist < dblDist) {
                                dblDist = Dist;
                                nIdex = i;
                            }
                        }

                        if (dblDist < dSeclectRange) {
                            var_cur.nSelectedStakeIndex = nIdex;
                            Data.KPClass kp = var_cur.stakeoutPts.get(nIdex);
                            var_cur.cur_stakeoutpt.PointName = kp.PointName;
                            var_cur.cur_stakeoutpt.NX = kp.NX;
                            var_cur.cur_stakeoutpt.EY = kp.EY;
                            var_cur.cur_stakeoutpt.Elev = kp.Elev;
                            blnselected = true;
                        } else {
                            // Then the DXF: getPosition3D returns EY, NX, elevation and the
                            // distance. A distance of 0 counts as no hit.
                            var_cur.Doc.calcIntersectPts3D();
                            double[] pos = var_cur.Doc.getPosition3D(dblSelPosInScreen_ABS_Math_xy[0], dblSelPosInScreen_ABS_Math_xy[1]);
                            if (pos[3] > 0 && pos[3] < dSeclectRange) {//dxfpoint 1조건
                                dblMakeTracePt_InScreen_ABS_Math_xyz[0] = pos[0];
                                dblMakeTracePt_InScreen_ABS_Math_xyz[1] = pos[1];
                                dblMakeTracePt_InScreen_ABS_Math_xyz[2] = pos[2];

                                // Stored as NX, EY, elevation, the order used by all divide
                                // points. A tap within 0.0001 of an already picked point removes
                                // it, so tapping twice toggles a pick off.
                                double[] pt = {pos[1], pos[0], pos[2]};
                                boolean blnIS = false;
                                for (int ii = 0; ii < var_cur.dividepoint.size(); ii++) {
                                    double[] test2 = var_cur.dividepoint.get(ii);
                                    if (Math.hypot(test2[0] - pt[0], test2[1] - pt[1]) < 0.0001) {
                                        var_cur.dividepoint.remove(ii);
                                        dblMakeTracePt_InScreen_ABS_Math_xyz = new double[3];
                                        blnIS = true;
                                        break;
                                    }
                                }
                                if (blnIS == false) {
                                    var_cur.dividepoint.add(pt);
                                }
                                ll_add_tracept_yn.setVisibility(View.VISIBLE);
                                String msg1 = String.format("(%d개) 선택된 점을 측설 하시겠습니까?", var_cur.dividepoint.size());
                                tv_add_tracept.setText(msg1);
                                blnselected = true;
                            } else {//dxfpoint 1조건
                                // Last resort: the first surveyed point within range, not the
                                // nearest, becomes the target. It is not added to stakeoutPts, and
                                // the index is set to the last entry of the list.
                                new Data().ResetPointClass();
                                lsize = var_cur.pts.size();
                                for (int i = 0; i < lsize; i++) {
                                    new Data().ResetPointClass();
                                    Data.PointClass tmp = var_cur.pts.get(i);
                                    Dist = math.calc_2P_Dist(tmp.EY, tmp.NX,
                                            dblSelPosInScreen_ABS_Math_xy[0], dblSelPosInScreen_ABS_Math_xy[1]);
                                    if (Dist < dSeclectRange) {
                                        String strName = tmp.PointName;
                                        Data.KPClass kp = new Data().ResetKP();
                                        kp.setKPClass(strName, tmp.NX, tmp.EY, tmp.get_ell(), tmp.PCode, false);
                                        var_cur.nSelectedStakeIndex = var_cur.stakeoutPts.size() - 1;
                                        var_cur.cur_stakeoutpt.PointName = kp.PointName;
                                        var_cur.cur_stakeoutpt.NX = kp.NX;
                                        var_cur.cur_stakeoutpt.EY = kp.EY;
                                        var_cur.cur_stakeoutpt.Elev = kp.Elev;
                                        blnselected = true;
                                        break;
                                    }
                                }
                            }//dxfpoint 1조건
                            if (!blnselected) {
                                showToast(res.getString(R.string.onTouchScreen_Fale));
                            }
                        }
                        // chainCnt is refreshed before Set_Chain, so the clamp uses the current
                        // list size.
                        if (blnselected) {
                            chainCnt = var_cur.stakeoutPts.size();
                            Set_Chain(var_cur.nSelectedStakeIndex);
                        }
                    } else if (var_cur.nMap_Touch_Mode == 2) {
                        drawLine();
                    } else if (var_cur.nMap_Touch_Mode == 3) {
                        // The tap goes in as NX, EY order, the reverse of the stored EY, NX pair.
                        findLine4delete(dblSelPosInScreen_ABS_Math_xy[1], dblSelPosInScreen_ABS_Math_xy[0]);
                    } else if (var_cur.nMap_Touch_Mode == 5) {

                        // Mode 5 adds the first surveyed point within range to lPProp, with its
                        // stored elevation minus the real antenna height as z.
                        nIdex = -1;
                        dblDist = Double.MAX_VALUE;

                        double nx = 0;
                        double ey = 0;
                        double z = 0;
                        String sCode = "";
                        String ST = "";

                        new Data().ResetPointClass();
                        int lsize = var_cur.pts.size();

                        for (int i = 0; i < lsize; i++) {
                            new Data().ResetPointClass();
                            Data.PointClass tmp = var_cur.pts.get(i);
                            Dist = math.calc_2P_Dist(tmp.EY, tmp.NX,
                                    dblSelPosInScreen_ABS_Math_xy[0], dblSelPosInScreen_ABS_Math_xy[1]);

                            if (Dist < dSeclectRange) {
                                nx = tmp.NX;
                                ey = tmp.EY;
                                z = tmp.Elev_Origin - tmp.get_Real_Ant_H();
                                sCode = tmp.PCode;
                                ST = tmp.STDLayer;

                                nIdex = 1;
                                break;
                            }
                        }
                        if (nIdex < 0) {
                            showToast(res.getString(R.string.onTouchScreen_Fale));
                        } else {
                            var_cur.lPProp.add(nx, ey, z, sCode, ST);
                        }

                    } else if (var_cur.nMap_Touch_Mode == 4) {
                        // Mode 4 tries a DXF line first and then a drawn line. Both return nine
                        // values, so a shorter array means nothing was hit.
                        divideLine3D = var_cur.Doc.getLine3D(dblSelPosInScreen_ABS_Math_xy[0], dblSelPosInScreen_ABS_Math_xy[1]);
                        if (divideLine3D.length < 9) {
                            divideLine3D = findDrawedLinePt3D(dblSelPosInScreen_ABS_Math_xy[0], dblSelPosInScreen_ABS_Math_xy[1]);
                        }
                        if(divideLine3D.length > 8) {
                            // The divide panel opens only when the line's first value is positive.
                            if (divideLine3D[0] > 0) {
                                ll_stakeout_divide_line.setVisibility(View.VISIBLE);
                            }
                        }
                        setDivideLine(divideLine3D);
                    } else if (var_cur.nMap_Touch_Mode == 6) {
                        // dxf Line 선택
                        if (progDlg_Find != null) {
                            progDlg_Find.dismiss();
                            progDlg_Find = null;
                        }
                        // Mode 6 runs the polyline search on find_Line_Thread. A dialog left open
                        // from an earlier search is closed first, and start_Find_Handler gets the
                        // result.
                        progDlg_Find = new ProgressDialog(getActivity());
                        progDlg_Find.setTitle(getResources().getString(R.string.find_line));
                        progDlg_Find.show();
                        var_cur.dividepoint.clear();
                        find_Line_Thread fLT = new find_Line_Thread(start_Find_Handler);
                        fLT.start();

                    } else if (var_cur.nMap_Touch_Mode == 7) {
                        // Modes 7 and 8 are posted with a 10 ms delay and run on the following
                        // message. The progress dialog is dismissed below before they start.
                        start_Find_line_Handler.sendEmptyMessageDelayed(0, 10);
                    }

                    // A separate if rather than an else-if, but only mode 8 reaches it.
                    if (var_cur.nMap_Touch_Mode == 8) {
                        start_2Pt_Handler.sendEmptyMessageDelayed(0, 10);
                    }

                    if (progDlg != null) {
                        progDlg.dismiss();
                        progDlg = null;
                    }
                }
            } catch (Exception e) {
                showToast(res.getString(R.string.onTouchScreen_Fale));
            } finally {
                if (progDlg != null) {
                    progDlg.dismiss();
                    progDlg = null;
                }
            }
        }
    };

    // Two-tap line definition for touch mode 8, where DXF positions win over surveyed points. The
    // first hit goes into firstPt as EY, NX, elevation and hides survey lines. The second hit
    // builds cur_stakeoutLine from firstPt to itself and shows it, and is_1st_pt flips back for
    // the next pair.
    final Handler start_2Pt_Handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            boolean blnselected = false;
            var_cur.Doc.calcIntersectPts3D();
            double[] pos = var_cur.Doc.getPosition3D(dblSelPosInScreen_ABS_Math_xy[0], dblSelPosInScreen_ABS_Math_xy[1]);
            // A DXF hit needs a distance that is positive and inside dSeclectRange.
            if (pos[3] > 0 && pos[3] < dSeclectRange) {
                if (var_cur.is_1st_pt) {
                    var_cur.firstPt[0] = pos[0];
                    var_cur.firstPt[1] = pos[1];
                    var_cur.firstPt[2] = pos[2];
                    var_cur.is_1st_pt = false;
                    var_show_mode.show_Survey_Lines = false;
                    var_cur.cur_stakeoutpt = new Data().ResetKP();
                } else {
                    var_cur.cur_stakeoutLine.LineName = "선";
                    var_cur.cur_stakeoutLine.From_EY = var_cur.firstPt[0];
                    var_cur.cur_stakeoutLine.From_NX = var_cur.firstPt[1];
                    var_cur.cur_stakeoutLine.From_Elev = var_cur.firstPt[2];
                    var_cur.cur_stakeoutLine.To_NX = pos[1];
                    var_cur.cur_stakeoutLine.To_EY = pos[0];
                    var_cur.cur_stakeoutLine.To_Elev = pos[2];
                    var_cur.is_1st_pt = true;
                    var_show_mode.show_Survey_Lines = true;
                }
                blnselected = true;
            } else {
                // Surveyed-point fallback, taking the first point within range and using its
                // get_ell() height.
                new Data().ResetPointClass();
                int lsize = var_cur.pts.size();
                for (int i = 0; i < lsize; i++) {
                    new Data().ResetPointClass();
                    Data.PointClass tmp = var_cur.pts.get(i);
                    double Dist = math.calc_2P_Dist(tmp.EY, tmp.NX,
                            dblSelPosInScreen_ABS_Math_xy[0], dblSelPosInScreen_ABS_Math_xy[1]);

                    if (Dist < dSeclectRange) {
                        if (var_cur.is_1st_pt) {
                            var_cur.firstPt[0] = tmp.EY;
                            var_cur.firstPt[1] = tmp.NX;
                            var_cur.firstPt[2] = tmp.get_ell();
                            var_cur.is_1st_pt = false;
                            var_show_mode.show_Survey_Lines = false;
                            var_cur.cur_stakeoutpt = new Data().ResetKP();
                        } else {
                            var_cur.cur_stakeoutLine.LineName = "선";
                            var_cur.cur_stakeoutLine.From_EY = var_cur.firstPt[0];
                            var_cur.cur_stakeoutLine.From_NX = var_cur.firstPt[1];
                            var_cur.cur_stakeoutLine.From_Elev = var_cur.firstPt[2];
                            var_cur.cur_stakeoutLine.To_NX = tmp.NX;
                            var_cur.cur_stakeoutLine.To_EY = tmp.EY;
                            var_cur.cur_stakeoutLine.To_Elev = tmp.get_ell();
                            var_cur.is_1st_pt = true;
                            var_show_mode.show_Survey_Lines = true;
                        }
                        blnselected = true;
                        break;
                    }
                }
            }

            // The offset panel opens once a complete line exists.
            if (var_show_mode.show_Survey_Lines) {
                ll_stakeout_divide_offset.setVisibility(View.VISIBLE);
            }

            if (!blnselected) {
                showToast(res.getString(R.string.onTouchScreen_Fale));
            }
        }
    };

    // Result of the standard layer list opened from the review dialog. -1 goes back to the plain
    // review dialog. Otherwise arg2 indexes StdCodes and the entry's code also serves as memo.
    Handler stdlayer_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == -1) {
                afterSurveyPt();
            }else {
                // Entries with fewer than three fields are ignored.
                String[] tmp = StdCodes[msg.arg2].split(",");
                if(tmp.length > 2) {
                    Data.PCodeClass code = new Data().ResetPCode();
                    code.PCode = tmp[2];
                    code.STDLayer = tmp[0];
                    code.Color = util.intParser(tmp[1]);
                    code.Memo = tmp[2];
                    afterSurveyPt_2(code);
                }
            }
        }
    };

    // 0 picks a line by tap (mode 7), 1 picks two points (mode 8), and 2 opens the typed line
    // dialog.
    Handler sel_line_stake_type_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 0){
                var_cur.nMap_Touch_Mode = 7;
            } else if(msg.what == 1){
                var_cur.nMap_Touch_Mode = 8;
            } else if(msg.what == 2){
                showInputLine();
            }
        }
    };

    // 0 lists saved codes; any other answer lists standard layers.
    Handler sel_code_type_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 0){
                showNormalLayerList();
            }else{
                showStdLayerList();
            }
        }
    };

    // arg1 is the grid slot and arg2 the chosen standard entry. The code editor opens for that
    // slot, filled from the entry.
    Handler select_stdLayer_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 0){
                int nIdx = msg.arg1;
                int sTdid = msg.arg2;
                showDialog_input_pCode_by_STD(nIdx, sTdid);
            }
        }
    };

    // -1 goes back to the plain review dialog; otherwise arg2 indexes PCode_List in the order
    // showNormalLayerList listed it.
    Handler Normallayer_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == -1){
                afterSurveyPt();
            }else{
                Data.PCodeClass code = PCode_List.get(msg.arg2);
                afterSurveyPt_2(code);
            }
        }
    };

    // 1 carries a typed line in the message Bundle. 10 and 11 open the library list to pick the
    // line's points.
    Handler input_line_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1){
                var_cur.cur_stakeoutLine.LineName = "Line";
                // p1 and p2 x, y and z map to NX, EY and elevation of the two ends.
                var_cur.cur_stakeoutLine.From_NX = msg.getData().getDouble("p1_x");
                var_cur.cur_stakeoutLine.From_EY = msg.getData().getDouble("p1_y");
                var_cur.cur_stakeoutLine.From_Elev = msg.getData().getDouble("p1_z");
                var_cur.cur_stakeoutLine.To_NX = msg.getData().getDouble("p2_x");
                var_cur.cur_stakeoutLine.To_EY = msg.getData().getDouble("p2_y");
                var_cur.cur_stakeoutLine.To_Elev = msg.getData().getDouble("p2_z");
                var_show_mode.show_Survey_Lines = true;
                var_System.svCenterMode = true;
                changeCenterMode();
                ll_stakeout_divide_offset.setVisibility(View.VISIBLE);
            } else if(msg.what == 10){
                ((A1_MainActivity) getActivity()).replaceFragment(new E4_Lib_List_View_For_Line());
            } else if(msg.what == 11){
                ((A1_MainActivity) getActivity()).replaceFragment(new E4_Lib_List_View_For_Line());
            }
        }
    };

    // Handles the actions listed in onResume's filter. A single touch stores the position, shows a
    // progress dialog and hands over to Data_Find_Handler. A double touch in stakeout mode with no
    // touch mode asks whether to add a point at that spot.
    BroadcastReceiver mBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("VRS_Error")) {
                showToast(getResources().getString(R.string.vrs_server_error));
            } else if (intent.getAction().equals("VRS_Error")) {
                showToast(getResources().getString(R.string.vrs_idpw_duplication));
            } else if (intent.getAction().equals("VRS_ReconnectByAuto")) {
                showToast(getResources().getString(R.string.vrs_reconnect_autoselection));
            } else if (intent.getAction().equals("VRS_MountPoint_Error")) {
                showToast(getResources().getString(R.string.vrs_mountpoint_error));
            } else if (intent.getAction().equals("VRS_ServerIP_Error")) {
                showToast(getResources().getString(R.string.vrs_addr_error));
            } else if (intent.getAction().equals("MapView.touch")) {
                // Math_X goes into index 0 and Math_Y into index 1; every tap search reads the
                // pair from here.
                dblSelPosInScreen_ABS_Math_xy[0] = intent.getDoubleExtra("Math_X", 0);
                dblSelPosInScreen_ABS_Math_xy[1] = intent.getDoubleExtra("Math_Y", 0);
                // Any earlier dialog is closed first, so only one tap dialog is open at a time.
                if(progDlg != null) {
                    progDlg.dismiss();
                    progDlg = null;
                }
                progDlg = new ProgressDialog(getActivity());
                progDlg.setTitle(getResources().getString(R.string.find_pt));
                progDlg.show();
                Data_Find_Handler.sendEmptyMessage(0);

            } else if (intent.getAction().equals("doubletouch")) {
                if(variable.SurveyMode == 1 && var_cur.nMap_Touch_Mode == -1){
                    // The double-tap spot is kept in var_cur and used by makeTarcePT if the user
                    // confirms.
                    var_cur.dblMakeTracePt_InScreen_ABS_Math_xy[0] = intent.getDoubleExtra("Math_X", 0);
                    var_cur.dblMakeTracePt_InScreen_ABS_Math_xy[1] = intent.getDoubleExtra("Math_Y", 0);
                    tv_add_tracept.setText(R.string.do_u_stack);
                    ll_add_tracept_yn.setVisibility(View.VISIBLE);
                }
            } else if(intent.getAction().equals("refresh")){
            } else if(intent.getAction().equals("centerMode")){
                // This broadcast turns center mode off, which stops the view from following the
                // receiver.
                setCenterMode(false);
            } else if(intent.getAction().equals("VRS")){
                String sm = intent.getStringExtra("VRS");
                showToast(sm);
            } else if(intent.getAction().equals("connect_bt_device")) {
                if (CurrentVolumn > 0)
                    nStreamID = soundPool.play(nBT_Connect, CurrentVolumn, CurrentVolumn, 0, 0, 1f);
            } else if(intent.getAction().equals("error_connect_bt_device")) {
                if (CurrentVolumn > 0)
                    nStreamID = soundPool.play(nBT_Disconnect, CurrentVolumn, CurrentVolumn, 0, 0, 1f);
            }
        }
    };

    // Touch mode 7. A DXF line is tried first, then drawn lines. The end nearer the tap becomes
    // From, so tapping near end 2 makes the line run from end 2 to end 1. With no line, the arc
    // search runs next.
    final Handler start_Find_line_Handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ProgressDialog progDlg = new ProgressDialog(getActivity());
            progDlg.setTitle(getResources().getString(R.string.find_line));
            progDlg.setMessage(getResources().getString(R.string.find_line));
            progDlg.show();
            // Line3D holds EY, NX, elevation for each end, in slots 0 to 2 and 3 to 5.
            double[] Line3D = var_cur.Doc.getLine3D(dblSelPosInScreen_ABS_Math_xy[0], dblSelPosInScreen_ABS_Math_xy[1]);
            if (Line3D.length < 5) {
                Line3D = findDrawedLinePt3D(dblSelPosInScreen_ABS_Math_xy[0], dblSelPosInScreen_ABS_Math_xy[1]);
            }
            if (Line3D.length > 1) {
                // dist1 is the tap distance to the first end and dist2 to the second.
                double dist1 = Math.hypot(Line3D[0] - dblSelPosInScreen_ABS_Math_xy[0], Line3D[1] - dblSelPosInScreen_ABS_Math_xy[1]);
                double dist2 = Math.hypot(Line3D[3] - dblSelPosInScreen_ABS_Math_xy[0], Line3D[4] - dblSelPosInScreen_ABS_Math_xy[1]);
                var_cur.cur_stakeoutLine.LineName = "Line";
                if (dist1 > dist2) {
                    var_cur.cur_stakeoutLine.From_NX = Line3D[4];
                    var_cur.cur_stakeoutLine.From_EY = Line3D[3];
                    var_cur.cur_stakeoutLine.From_Elev = Line3D[5];
                    var_cur.cur_stakeoutLine.To_NX = Line3D[1];
                    var_cur.cur_stakeoutLine.To_EY = Line3D[0];
                    var_cur.cur_stakeoutLine.To_Elev = Line3D[2];
                } else {
                    var_cur.cur_stakeoutLine.From_NX = Line3D[1];
                    var_cur.cur_stakeoutLine.From_EY = Line3D[0];
                    var_cur.cur_stakeoutLine.From_Elev = Line3D[2];
                    var_cur.cur_stakeoutLine.To_NX = Line3D[4];
                    var_cur.cur_stakeoutLine.To_EY = Line3D[3];
                    var_cur.cur_stakeoutLine.To_Elev = Line3D[5];
                }
                var_show_mode.show_Survey_Lines = true;
                ll_stakeout_divide_offset.setVisibility(View.VISIBLE);
            } else {
                // No line found, so line display is turned off before the arc search runs.
                var_show_mode.show_Survey_Lines = false;
                start_Find_Arc_Handler.sendEmptyMessageDelayed(0, 10);
            }
            progDlg.dismiss();
        }
    };

    // 0 means the polyline points are in dividepoint and asks whether to stake that many; 1 means
    // nothing was found.
    final Handler start_Find_Handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1) {
                showToast(getResources().getString(R.string.select_target));
                ll_add_tracept_yn.setVisibility(View.GONE);
            }else if(msg.what == 0) {
                String msg1 = String.format("(%d개) 선택된 점을 측설 하시겠습니까?", var_cur.dividepoint.size());
                tv_add_tracept.setText(msg1);
                ll_add_tracept_yn.setVisibility(View.VISIBLE);
            }
            if(progDlg_Find != null) {
                progDlg_Find.dismiss();
                progDlg_Find = null;
            }
        }
    };

    // Stop and start are separated by a one-second wait. Con_VRS_Time is cleared between them, so
    // NTRIP_Checker does not see a stale time.
    final Handler NTRIP_Reset_Handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                ps.Stop_Ntrip_Service(getActivity());
                var_System.Con_VRS_Time = 0;
                Thread.sleep(1000);
                ps.Start_Ntrip_Service(getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    // The focus listener and the line offset handler are created but never kept.
    public C3_Main_View() {
        new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && variable.SurveyMode == 1) {
                    intAutoSelectItems_stk();
                }
            }
        };
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what != 0) {
                    if (msg.what == 1) {
                        double ang = Math.atan2(var_cur.cur_stakeoutLine.To_NX - var_cur.cur_stakeoutLine.From_NX,
                                var_cur.cur_stakeoutLine.To_EY - var_cur.cur_stakeoutLine.From_EY) + Math.PI / 2;
                        double dist = util.doubleParser(msg.obj.toString());
                        var_cur.cur_stakeoutLine.From_NX += Math.sin(ang) * dist;
                        var_cur.cur_stakeoutLine.From_EY += Math.cos(ang) * dist;
                        var_cur.cur_stakeoutLine.To_NX += Math.sin(ang) * dist;
                        var_cur.cur_stakeoutLine.To_EY += Math.cos(ang) * dist;
                    } else if (msg.what == 2) {
                        double ang = Math.atan2(var_cur.cur_stakeoutLine.To_NX - var_cur.cur_stakeoutLine.From_NX,
                                var_cur.cur_stakeoutLine.To_EY - var_cur.cur_stakeoutLine.From_EY) - Math.PI / 2;
                        double dist = util.doubleParser(msg.obj.toString());
                        var_cur.cur_stakeoutLine.From_NX += Math.sin(ang) * dist;
                        var_cur.cur_stakeoutLine.From_EY += Math.cos(ang) * dist;
                        var_cur.cur_stakeoutLine.To_NX += Math.sin(ang) * dist;
                        var_cur.cur_stakeoutLine.To_EY += Math.cos(ang) * dist;
                    }
                }
                if (progDlg_Find != null) {
                    progDlg_Find.dismiss();
                    progDlg_Find = null;
                }
            }
        };
    }


    // Returns a new bitmap of src rotated by degree. createBitmap with a matrix sizes the result
    // to the rotated bounds, and the last argument turns on filtering.
    public Bitmap rotateImage(Bitmap src, float degree){
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap bmp = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        return bmp;
    }


    // Background polyline search around the last tap for touch mode 6. It fills
    // var_cur.dividepoint itself and reports only 0 (found) or 1 (nothing) to the handler, which
    // updates the views on the main thread.
    public class find_Line_Thread extends Thread {
        Handler mHandler = null;
        public find_Line_Thread(Handler h) {

            mHandler = h;
        }
        @Override
        public void run() {
            BG bg = var_cur.Doc;
            List<Cs_3D_Pos> Line3D = bg.getLines3D_2(dblSelPosInScreen_ABS_Math_xy[0], dblSelPosInScreen_ABS_Math_xy[1]);

            Message msg = mHandler.obtainMessage();
            // At least two vertices are needed to count as a line.
            if (Line3D.size() > 1) {
                setDivideLine(Line3D);
                msg.what = 0;
            } else {
                msg.what = 1;
            }
            mHandler.sendMessage(msg);
        }
    }

	//저장된 점과 도면을 불러오는 스레드
	public class LoadSavedPt extends Thread {
		Utillity util = new Utillity();
		Handler mHandler;
		DataFile_Proc con;

		public LoadSavedPt(Handler h, Context c) {
			mHandler = h;
			con = new DataFile_Proc(C3_Main_View.this.getActivity());
		}

		/**
		 * Loads the job's points into var_cur.pts through setList, then its drawn lines. If no
		 * point name is set yet, it proposes one after the last stored name. It then signals
		 * Save_Result_Handler.
		 */
		@Override
		public void run() {
			Message msg = mHandler.obtainMessage();
			setList();
			var_cur.Lines = con.Load_Drawing_List(variable.CurJob.Name);
			// A name already in use, e.g. one kept from an earlier screen, is left as it is.
			if (var_cur.ptName.isEmpty()) {
				var_cur.ptName = util.increaseNo(con.getLastPtName());
			}
			mHandler.sendMessage(msg);
		}
	}

	// Inflates the screen, restores the saved settings into the shared state, binds views and
	// listeners, loads codes and groups, and then starts the state checker, the point loader and
	// the sensors. setMenuEvent binds the code grid, stake_pannel and the code labels, so it must
	// run before setPcodes and the visibility block below.
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		v = inflater.inflate(R.layout.c3_main_view, container, false);
		res = this.getResources();

		mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

		setting=getContext().getSharedPreferences("SETTING", Context.MODE_PRIVATE);

		bitmapCompass_niddle = BitmapFactory.decodeResource(res, R.drawable.compass_2);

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

		// Restores the last zoom; onDestroy saves it as fLastScale.
		DrawWin.Scale = setting.getFloat("fLastScale", 5.f);

		var_show_mode.CircleTargetDis_Custom = Float.parseFloat(setting.getString("CircleTargetDis_Custom", "3"));

		//자동측량을 위한 변수
		variable.auto_after_continue = setting.getInt("auto_after_continue",0);
		variable.use_compass =setting.getBoolean("use_compass", false);
		variable.use_gnss_compass =setting.getBoolean("use_gnss_compass", false);
		variable.blnTime = setting.getBoolean("blnTime", true);
		// distGap is stored as an int in hundredths, e.g. 100 becomes 1.0 and 250 becomes 2.5.
		variable.distGap = setting.getInt("distGap", 100) / 100.0;
		variable.timeGap = setting.getInt("timeGap", 60);

		// Front/back panel by default; the FBRL click in ButtonEvent saves changes.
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
		// In road modes the saved chain index is reused only when the saved road name matches the
		// open road. Otherwise the offset dialog opens so the road can be set up.
		String lastRoad = setting.getString("ROAD", "");
		int lastIDX = setting.getInt("CHAIN", 0);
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

		// Fresh arrays clear any DXF pick and double-tap spot from an earlier visit.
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

		// Brings the radios in line with var_System.nPT_Last_Last before their listeners are
		// attached.
		setRadio();
		// Choosing point mode clears last_pt and reloads the code by name, 점 or 선, following the
		// point/line choice.
		rdo_Pt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					var_System.nPT_Last_Last = 0;

					String chkCode = "점";

					tvPtCode.setText(chkCode);

					var_cur.last_pt = new Point3D();
					var_cur.ptCode = new Data().ResetPCode();//코드 초기화
					chkCode = (!var_System.nPT_Line ? "점" : "선");
					var_cur.ptCode = con.PCode_get(chkCode);
				}

				setRadio();
			}
		});
		// Each joining radio sets nPT_Last_Last to 1 to 4 and clears last_pt; the code label shows
		// 점 only for mode 0.
		rdo_last.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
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
		// While the divide panel is open, each edit recomputes the divide points.
		edDivide.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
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

		// Switching between spacing and count recomputes the points at once.
		ToggleButton sw = (ToggleButton) v.findViewById(R.id.sw_divide);
		sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Divide_Equal_Dist = isChecked;
				setDivideLine(divideLine3D);
			}
		});

		// Sounds are loaded before any status update can play one.
		setSound();
		// Schedules a one-time VRS check 3 seconds from now.
		startNTRIP_checker();

		util.yyMMddhhmm();
		res.getStringArray(R.array.road_chain_position);

		con = new DataFile_Proc(getActivity());
		// PCode_List must be loaded before setPcodeGroup and setPcodes, which read it.
		PCode_List = con.PCode_List();

		SurveyMode survMode = new SurveyMode(getActivity());
		setPcodeGroup();//맨 위 코드 그룹 리스트에 값을 넣어줌.

		Init_RefPt();

		initStart();

		setMenuEvent();

		//저장된 코드 그룹이 있으면 그 그룹을, 없으면 첫 그룹을 선택
		if(!selectedCodeGroup.equals(""))
		{
			// The saved group is looked up by name; the first group serves when none was saved,
			// and an empty name when there are no groups.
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

		// First state check one second after the view is built.
		State_Checker_Handler.sendEmptyMessageDelayed(0, 1000);//1초 후 상태 확인 시작
		changeCenterMode();

		SurvMenu(blnShowAll); //메뉴 표시

		//저장된 점과 도면 불러오기 스레드
		LoadSavedPt sd = new LoadSavedPt(Save_Result_Handler, getActivity());
		sd.start();


		//멤버변수에 생성
		if (mSensorManager == null)
		{
			// Sensors are looked up only once per fragment instance, so a rebuilt view reuses
			// them.
			mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
			accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			magnetometer = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		}
		variable.receivedTime = System.currentTimeMillis();

		//틸트 센서가 없으면 GNSS 나침반과 틸트를 끔
		if(variable.Setup.AT.isBubble || variable.Setup.AT.isIMU)
			var_cur.can_gnss_compass = true;
		else
		{
			// Without a tilt sensor the GNSS compass is not offered and tilt is turned off.
			var_cur.can_gnss_compass = false;
			var_System.Tilt_On = false;
		}


		if(var_System.blnCodeSurvey) {
			map_view_record.setVisibility(View.GONE);
			stake_pannel.setVisibility(View.GONE);
			map_view_code_btns.setVisibility(View.VISIBLE);
		}
		else
		{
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



		// The job's coordinate system and calibration must be set before coordinates are shown.
		set_Coord();

		tiltOnOff();

		// Coming back from picking line points reopens the line input dialog.
		if(var_tmp.Sel_pt_for_Line)	showInputLine();

		return v;


	}
	
	// Sets line_from_pt to a recent point for the joining mode and otherwise leaves it at the
	// origin. With 5 points, mode 1 takes index 4 and mode 2 index 3. Mode 1 needs more than one
	// point and mode 2 more than two.
	private void setLineFromPt() {
		var_cur.line_from_pt = new Point3D();
		new DrawedLine();
		int nPtCount = var_cur.pts.size();
		int nPT_Last_Last=var_System.nPT_Last_Last;
		// Mode 1 starts from the newest point.
		if(nPT_Last_Last == 1){
	        if (nPtCount > 1) {
                var_cur.line_from_pt.nx = var_cur.pts.get(nPtCount - 1).NX;
                var_cur.line_from_pt.ey = var_cur.pts.get(nPtCount - 1).EY;
            }
        }else if(nPT_Last_Last == 2){
	        if (nPtCount > 2) {
                var_cur.line_from_pt.nx = var_cur.pts.get(nPtCount - 2).NX;
                var_cur.line_from_pt.ey = var_cur.pts.get(nPtCount - 2).EY;
            }
        }
    }	
	
	// Unchecks every radio, then checks the one matching nPT_Last_Last (0 point, 1 last, 2 last
	// but one, 3 last with same code, 4 last but one with same code) and refreshes line_from_pt.
	private void setRadio(){
		rdo_Pt.setChecked(false);
		rdo_last.setChecked(false);
		rdo_lastlast.setChecked(false);
		rdo_last_code.setChecked(false);
		rdo_lastlast_code.setChecked(false);
		int nPT_Last_Last=var_System.nPT_Last_Last;
		if(nPT_Last_Last == 0)//pt
        {
            rdo_Pt.setChecked(true);
        }else if(nPT_Last_Last == 1)//last
        {
            rdo_last.setChecked(true);
        }else if(nPT_Last_Last == 2)//last-last
        {
            rdo_lastlast.setChecked(true);
        }else if(nPT_Last_Last == 3)//last-code
        {
            rdo_last_code.setChecked(true);
        }else if(nPT_Last_Last == 4)//last-last-code
        {
            rdo_lastlast_code.setChecked(true);
        }
	    setLineFromPt();
	}

	// MapView needs onCreate with the saved state before getMapAsync; onMapReady then gets the
	// map.
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mapView = view.findViewById(R.id.mapView);
		mapView.onCreate(savedInstanceState);
		mapView.getMapAsync(this);
	}
	
	// Applies the job's coordinate system, then loads the calibration points stored under its
	// local name and passes them over with the resources.
	void set_Coord(){
		variable.CurJob.coord.set_Coord();
		
		ArrayList<Data.CalibrationClass> lstPoint_local
		= con.Calibration_DataList(variable.CurJob.coord.Local_Name);
		
		variable.CurJob.coord.setCalib(lstPoint_local, this.getResources());
	}

	// Dialog for the road's left and right offsets and slopes, filled with three decimals. OK with
	// any field empty only shows a toast. Otherwise the values are parsed, the road is saved and
	// recalculated, the chain at the current index is reloaded, and the road name is remembered.
	private void setRoadOffset()
	{
		final LayoutInflater inflater =(LayoutInflater) getActivity().getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View View_dialog = inflater.inflate(R.layout.dialog_road_offset_set, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(View_dialog)
				.setMessage(R.string.stakeout_prop)
				.setCancelable(false)
				.setPositiveButton(null, null)
				.setNeutralButton(null, null);		
		final Dialog dlg = builder.create();			
		dlg.show();

		final EditText et_OffsetL = (EditText) View_dialog.findViewById(R.id.road_offset_L);
		final EditText et_OffsetR = (EditText) View_dialog.findViewById(R.id.road_offset_R);
        final EditText et_SlopL = (EditText) View_dialog.findViewById(R.id.road_slop_left);
        final EditText et_SlopR = (EditText) View_dialog.findViewById(R.id.road_slop_right);

		et_OffsetL.setSelectAllOnFocus(true);
		et_OffsetR.setSelectAllOnFocus(true);
		et_SlopL.setSelectAllOnFocus(true);
		et_SlopR.setSelectAllOnFocus(true);

		// Fields show three decimals, e.g. 3.5 shows as 3.500.
		et_OffsetL.setText(String.format("%.3f", variable.Road.L_Dist));
		et_OffsetR.setText(String.format("%.3f", variable.Road.R_Dist));
		et_SlopL.setText(String.format("%.3f", variable.Road.L_Slop));
		et_SlopR.setText(String.format("%.3f", variable.Road.R_Slop));

		LinearLayout _ok = (LinearLayout) View_dialog.findViewById(R.id.ok);
		LinearLayout _cancel = (LinearLayout) View_dialog.findViewById(R.id.cancel);
		OnClickListener okListener =
                new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dlg.dismiss();
                        // The dialog closes before the check, so an empty field needs the dialog
                        // reopened.
                        if(et_OffsetL.getText().toString().equals("")
                                ||et_OffsetR.getText().toString().equals("")
                                || et_SlopL.getText().toString().equals("")
                                || et_SlopR.getText().toString().equals(""))
                        {
                            showToast(getResources().getString(R.string.input_empty));
                        }else {
                            variable.Road.L_Dist = util.doubleParser(et_OffsetL.getText().toString().trim());
                            variable.Road.R_Dist = util.doubleParser(et_OffsetR.getText().toString().trim());
                            variable.Road.L_Slop = util.doubleParser(et_SlopL.getText().toString().trim());
                            variable.Road.R_Slop = util.doubleParser(et_SlopR.getText().toString().trim());

                            con.Insert_Road(variable.Road);
                            variable.Road.CalcRoad();

                            // After recalculation the chain is read again by index, and the stake
                            // point follows it.
                            if (variable.Road.chains.size() > 0) {
                                var_cur.nSelectedChain = variable.Road.chains.get(var_cur.nSelectedChainIdx);
                                setRoadStakePt();
                            }
                            editor = setting.edit();
                            editor.putString("ROAD", variable.Road.Name);
                            editor.commit();
                        }
                    }
                };
		
		_ok.setOnClickListener(okListener);
		_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dlg.dismiss();
			}
		});
	}
	
	// Labels each chain with its formatted station, adding the chain name in parentheses when set.
	// The current index is preselected and the answer goes to hanglerSelChain.
	void showRoadChainList(){
		int intCnt = variable.Road.chains.size();
		
		String[] listPro = new String[intCnt];
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_singlechoice);
		for(int i=0; i < intCnt; i++)
		{
			LinearPoint JCs = variable.Road.chains.get(i);
			// A chain without a name shows only its station.
			if(JCs.ChainName.isEmpty())
				listPro[i] = String.format("%s", util.staFormat(JCs.AS));
			else
				listPro[i] = String.format("%s(%s)", util.staFormat(JCs.AS), JCs.ChainName);
			
			adapter.add(listPro[i]);
		}
		
		sDialog dlg = new sDialog();
		dlg.Dialog_List_OK_Cancel(hanglerSelChain, getActivity(), getString(R.string.select_sta), 
				adapter, var_cur.nSelectedChainIdx);
	}
	
	// Chain dialog for road stakeout with a left, center or right choice. A list tap only records
	// the index, and OK applies it. The side radios change nSelectedChainCLRIdx at once, and
	// setRoadStakePt reads it.
	void showRoadChainList_stack(){
		final int intCnt = variable.Road.chains.size();
		final String[] listPro = new String[intCnt];
		LinearPoint JCs;
		for(int i=0; i < intCnt; i++)
		{
			JCs = variable.Road.chains.get(i);
			if(JCs.ChainName.isEmpty())
				listPro[i] = String.format("%s", util.staFormat(JCs.AS));
			else
				listPro[i] = String.format("%s(%s)", util.staFormat(JCs.AS), JCs.ChainName);
		}
		
		// One-element array so the inner listeners can change the pending index; OK copies it into
		// nSelectedChainIdx.
		final int[] nOriginIDx = new int[1];
		nOriginIDx[0] = var_cur.nSelectedChainIdx;
		
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.select_sta);
				
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.chain_list, null);
        builder.setView(view)
          .setPositiveButton(null, null)
          .setNeutralButton(null, null);        
		
		final Dialog dlg = builder.create();
		LinearLayout ok = (LinearLayout) view.findViewById(R.id.ok);
		
		// OK applies the pending chain, recenters and zooms to it.
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				var_cur.nSelectedChainIdx=nOriginIDx[0];
				setRoadChain();
				var_System.svCenterMode = true;
				changeCenterMode();
				drawMapView.setZoom();
			}
		});
		ListView listview = (ListView)view.findViewById(R.id.lv_chain_list);
		final RadioButton rb_Left = (RadioButton)view.findViewById(R.id.chain_L);		
		final RadioButton rb_Cen = (RadioButton)view.findViewById(R.id.chain_C);
		final RadioButton rb_Right = (RadioButton)view.findViewById(R.id.chain_R);
		
		// Side radios: 0 left, 1 center, 2 right; the menu label shows the letter.
		rb_Left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				var_cur.nSelectedChainCLRIdx = 0;
				sta_menu_lcr.setText("STA. 목록(L)");
			}
		});
		
		rb_Cen.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				var_cur.nSelectedChainCLRIdx = 1;
				sta_menu_lcr.setText("STA. 목록(C)");
			}
		});
		
		rb_Right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				var_cur.nSelectedChainCLRIdx = 2;
				sta_menu_lcr.setText("STA. 목록(R)");
			}
		});
		
		// Opens with the current side checked and the label set to match.
		int nSelectedChainCLR=var_cur.nSelectedChainCLRIdx;
        if(nSelectedChainCLR == 0)//left
        {
        	rb_Left.setChecked(true);
        	sta_menu_lcr.setText("STA. 목록(L)");
        }else if(nSelectedChainCLR == 1)//center
        {
        	rb_Cen.setChecked(true);
        	sta_menu_lcr.setText("STA. 목록(C)");
        }else if(nSelectedChainCLR == 2)//right
        {
        	rb_Right.setChecked(true);
        	sta_menu_lcr.setText("STA. 목록(R)");
        }
        		
		ArrayAdapter adapter = 
				new ArrayAdapter<String>(getActivity(),
						android.R.layout.simple_list_item_single_choice, listPro);
		listview.setAdapter(adapter);
		// The current chain starts checked and scrolled into view.
		listview.setItemChecked(var_cur.nSelectedChainIdx, true);
		listview.setSelection(var_cur.nSelectedChainIdx);
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				nOriginIDx[0] = position;
				Utillity.showToast(getActivity(), null, listPro[position]);
			}
		});
		
		dlg.show();
	}
	
	void nextChain(){
		// After a station is typed in, the index is first resynced to the last chain whose AS is
		// not past the selected AS. The loop includes index 0, and with no match the index is
		// unchanged.
		if(blnInputStation){
			blnInputStation = false;
			for(int i = variable.Road.chains.size()-1; i >= 0; i--){
				if(variable.Road.chains.get(i).AS <= var_cur.nSelectedChain.AS){
					var_cur.nSelectedChainIdx = i;
					break;
				}
			}
		}

		// In road stakeout the stake point is refreshed even at the last chain, so a changed side
		// still updates the target.
		if(variable.SurveyMode == 3)
		{
			if(var_cur.nSelectedChainIdx < variable.Road.chains.size()-1)
			{
				var_cur.nSelectedChainIdx++;
				var_cur.nSelectedChain = variable.Road.chains.get(
						var_cur.nSelectedChainIdx);
			}
			else
			{
				Utillity.showToast(getActivity(), 
						null, getString(R.string.final_chain));
			}
			
			setRoadStakePt();
		}
		else
		{
			if(var_cur.nSelectedChainIdx < variable.Road.chains.size()-1)
			{
				var_cur.nSelectedChainIdx++;
				var_cur.nSelectedChain = variable.Road.chains.get(var_cur.nSelectedChainIdx);
			}
			else
			{
				Utillity.showToast(getActivity(), 
						null, getString(R.string.final_chain));
			}
		}
		
		setRoadIdx();
	}
	
	// After a typed station it resyncs to the first chain at or past it, the mirror of nextChain.
	// With chains at 0, 20 and 40 and a typed 25, prev lands on 20 and next on 40.
	void prevChain(){
		if(blnInputStation){
			blnInputStation = false;
			for(int i = 0; i < variable.Road.chains.size(); i++){
				if(variable.Road.chains.get(i).AS >= var_cur.nSelectedChain.AS){
					var_cur.nSelectedChainIdx = i;
					break;
				}
			}
		}
		// Road stakeout also refreshes the stake point, even at the first chain.
		if(variable.SurveyMode == 3)
		{
			if(variable.Road.chains.size() > 0)
			{
				if(var_cur.nSelectedChainIdx > 0)
				{
					var_cur.nSelectedChainIdx--;
					var_cur.nSelectedChain = variable.Road.chains.get(var_cur.nSelectedChainIdx);
				}
				else
				{
					Utillity.showToast(getActivity(),
							null,
							getString(R.string.begin_chain));
				}
			}
			
			setRoadStakePt();
		}else
		{
			if(var_cur.nSelectedChainIdx > 0)
			{
				var_cur.nSelectedChainIdx--;
				var_cur.nSelectedChain = variable.Road.chains.get(var_cur.nSelectedChainIdx);
			}else
			{
				Utillity.showToast(getActivity(),
						null,
						getString(R.string.begin_chain));
			}
		}
		setRoadIdx();
	}
	
	void setRoadStakePt(){
		// menus 1 and 2 do not use the road stakeout point
		if(var_cur.nSelectedMenuIdx == 1
				|| var_cur.nSelectedMenuIdx == 2) return;
		
		variable.StakeoutGroup = variable.Road.Name;

		// Side 1 takes the center point, 0 the left and 2 the right. The point is named by its
		// side letter.
		if(var_cur.nSelectedChainCLRIdx ==1){
			var_cur.cur_stakeoutpt.PointName = "C";
			var_cur.cur_stakeoutpt.NX = var_cur.nSelectedChain.CenterPoint.NX;
			var_cur.cur_stakeoutpt.EY = var_cur.nSelectedChain.CenterPoint.EY;
			var_cur.cur_stakeoutpt.Elev = var_cur.nSelectedChain.CenterPoint.Elev;
		}else if(var_cur.nSelectedChainCLRIdx ==0){
			var_cur.cur_stakeoutpt.PointName = "L";
			var_cur.cur_stakeoutpt.NX = var_cur.nSelectedChain.LeftPoint.NX;
			var_cur.cur_stakeoutpt.EY = var_cur.nSelectedChain.LeftPoint.EY;
			var_cur.cur_stakeoutpt.Elev = var_cur.nSelectedChain.LeftPoint.Elev;
		}else if(var_cur.nSelectedChainCLRIdx ==2){
			var_cur.cur_stakeoutpt.PointName = "R";
			var_cur.cur_stakeoutpt.NX = var_cur.nSelectedChain.RightPoint.NX;
			var_cur.cur_stakeoutpt.EY = var_cur.nSelectedChain.RightPoint.EY;
			var_cur.cur_stakeoutpt.Elev = var_cur.nSelectedChain.RightPoint.Elev;
		}
	}
	
	// Saves the index, loads that chain if the index is inside the list and refreshes the stake
	// point. An index at or past the list size keeps the previous chain.
	void setRoadChain(){
		setRoadIdx();		
		if(variable.Road.chains.size() > var_cur.nSelectedChainIdx)
		{			
			var_cur.nSelectedChain = variable.Road.chains.get(var_cur.nSelectedChainIdx);
		}
		
		setRoadStakePt();
	}

	// Distinct group names taken from PCode_List.
	void setPcodeGroup(){
		lstgp = con.PCodeGroup_List(PCode_List);
	}

	// Fills the nine slots with the codes of group gp and shows each code in its cell. Slots 0 to
	// 8 are read, so the array from PCode_List must hold nine entries.
	void setPcodes(String gp){		
		lstCode0 = con.PCode_List(PCode_List, gp);			
		
		tv_code_group.setText(gp);
		
		tv_code1_1.setText(lstCode0[0].PCode);
		tv_code1_2.setText(lstCode0[1].PCode);
		tv_code1_3.setText(lstCode0[2].PCode);
		
		tv_code2_1.setText(lstCode0[3].PCode);
		tv_code2_2.setText(lstCode0[4].PCode);
		tv_code2_3.setText(lstCode0[5].PCode);
		
		tv_code3_1.setText(lstCode0[6].PCode);
		tv_code3_2.setText(lstCode0[7].PCode);
		tv_code3_3.setText(lstCode0[8].PCode);
	}	
	
	// Passes the receiver's latitude and longitude to setCurrentLocation.
	public void setCurrentPos_google() {
		String pointName = var_cur.recvData.PointName;
		String pcode = var_cur.recvData.PCode;

		setCurrentLocation(var_cur.recvData.Lat,var_cur.recvData.Lon);
	}

	// Moves the map's location overlay to the given position once the map is ready.
	public void setCurrentLocation(double lat, double lon){
		//지도에 현재 위치 표시

		if(locationOverlay != null){
			locationOverlay.setPosition(new LatLng(lat, lon));
		}
	}


    // Shows the target and the receiver's offset to it. In front/back mode the offset is split
    // along the device heading; in north/east mode it is split along north and east. A final line
    // gives the height difference as cut or fill.
    void set_stakeout_pannel() {
        float Dist = (float) math.calc_2P_Dist(var_cur.recvData.NX, var_cur.recvData.EY, var_cur.cur_stakeoutpt.NX, var_cur.cur_stakeoutpt.EY);

        // Direction to the target as a math angle atan2(dNX, dEY), counter-clockwise from east.
        var_System.targetDirection_Radian = Math.atan2(var_cur.cur_stakeoutpt.NX - var_cur.recvData.NX, var_cur.cur_stakeoutpt.EY - var_cur.recvData.EY);

        // 나침반 설정에 따라 전방 방향각을 결정
        double dFrontDir_math = 0.0;

        // The receiver's magnetic azimuth is used only when both compass options are on; otherwise
        // the phone's azimut from onSensorChanged is used. AzimuthToAngle turns the compass
        // azimuth into the same math angle as the target direction.
        if (variable.use_compass) {
            if (variable.use_gnss_compass) {
                dFrontDir_math = math.AzimuthToAngle(Math.toDegrees(var_cur.azimut_Recever_Magnetic_Rad));
            } else {
                dFrontDir_math = math.AzimuthToAngle(Math.toDegrees(var_cur.azimut));
            }
        } else {
            dFrontDir_math = math.AzimuthToAngle(Math.toDegrees(var_cur.azimut));
        }


        // The list name is shown without a .csv or .CSV extension and shortened to 30 characters.
        String tmp = "";
        if (variable.StakeoutGroup != null) {
            tmp = variable.StakeoutGroup.replace(".csv", "").replace(".CSV", "");
        }
        stake_group.setText(String.format("목록：%s", util.StringContraction(tmp, 30)));

        if (variable.SurveyMode == 1) {
            stake_name.setText(String.format("점명：%s", util.StringContraction(var_cur.cur_stakeoutpt.PointName, 30)));
        } else if (variable.SurveyMode == 3) {
            if (var_cur.nSelectedMenuIdx == 1
                    || var_cur.nSelectedMenuIdx == 2) {
                stake_name.setText(String.format("점명：%s", util.StringContraction(var_cur.cur_stakeoutpt.PointName, 30)));
            } else {
                stake_name.setText(String.format("점명：%s", var_cur.cur_stakeoutpt.PointName + "-" + util.staFormat(var_cur.nSelectedChain.AS)));
            }
        }
        stake_x.setText(String.format("X：%.3f", var_cur.cur_stakeoutpt.NX));
        stake_y.setText(String.format("Y：%.3f", var_cur.cur_stakeoutpt.EY));
        stake_h.setText(String.format("Z：%.3f", var_cur.cur_stakeoutpt.Elev));

        String sMsg = "";

        if (var_show_mode.stakeout_fbrl) {
            // 전후좌우 표시: 전방 방향 기준 각도
            double dDirAng = 0;
            // dDirAng is the heading minus the target direction, wrapped into 0 to 360. Cos gives
            // the part along the heading and sin the part across it. A positive cos reads front
            // and a positive sin reads right.
            dDirAng = math.In360(dFrontDir_math - Math.toDegrees(var_System.targetDirection_Radian));


            float nDistX = (float) (Dist * Math.cos(Math.toRadians(dDirAng)));
            float nDistY = (float) (Dist * Math.sin(Math.toRadians(dDirAng)));
            // An empty target name shows zero offsets, so the panel keeps its layout with no
            // target.
            if (var_cur.cur_stakeoutpt.PointName.equals("")) {
                sMsg = String.format(
                        "%s：%.3f\n%s：%.3f\n",
                        String.format("%s", nDistX > 0 ? "앞" : "뒤"), 0.00,
                        String.format("%s", nDistY > 0 ? "우" : "좌"), 0.00);
            } else {
                sMsg = String.format(
                        "%s：%.3f\n%s：%.3f\n",
                        String.format("%s", nDistX > 0 ? "앞" : "뒤"), Math.abs(nDistX),
                        String.format("%s", nDistY > 0 ? "우" : "좌"), Math.abs(nDistY));
            }


        } else {
            // 동서남북 표시: 북쪽 기준 각도
            double dDirAng = 0;
            // 90 minus the math angle gives an azimuth from north. A target due east has math
            // angle 0 and azimuth 90, so the north part is 0 and the whole distance shows as east.
            dDirAng = math.In360(90 - Math.toDegrees(var_System.targetDirection_Radian));


            float nDistX = (float) (Dist * Math.cos(Math.toRadians(dDirAng)));
            float nDistY = (float) (Dist * Math.sin(Math.toRadians(dDirAng)));
            if (var_cur.cur_stakeoutpt.PointName.equals("")) {
                sMsg = String.format(
                        "%s：%.3f\n%s：%.3f\n",
                        String.format("%s", nDistX > 0 ? "북" : "남"), 0.00,
                        String.format("%s", nDistY > 0 ? "동" : "서"), 0.00);
            } else {
                sMsg = String.format(
                        "%s：%.3f\n%s：%.3f\n",
                        String.format("%s", nDistX > 0 ? "북" : "남"), Math.abs(nDistX),
                        String.format("%s", nDistY > 0 ? "동" : "서"), Math.abs(nDistY));
            }


        }

        // Target elevation minus the receiver's converted height, e.g. 10.5 - 10.2 = 0.3 shows as
        // 성토 0.300. A negative value keeps its sign and shows as 절토.
        float nDistH = (float) (var_cur.cur_stakeoutpt.Elev - calcProp.calcH(var_cur.recvData.Elev_Origin));

        sMsg += String.format("%s：%.3f", nDistH > 0 ? "성토" : "절토", nDistH);
        tv_stake_fbrl.setText(sMsg);
    }

    // Shows the survey menu and hides the others. With ShowAll, every item enabled in CustomMenu
    // is listed and the selection is reset; without it, all items hide. The closing chain then
    // shows the selected item, and an unknown index turns tap handling off with mode -1.
    void SurvMenu(boolean ShowAll) {
        map_view_menu_stackout.setVisibility(View.GONE);
        map_view_menu_survey.setVisibility(View.VISIBLE);
        map_view_menu_cross_line_survey.setVisibility(View.GONE);
        map_view_menu_road_stackout.setVisibility(View.GONE);
        map_view_menu_chain_navi.setVisibility(View.GONE);
        ll_stakeout_divide_line.setVisibility(View.GONE);
        ll_stakeout_divide_offset.setVisibility(View.GONE);

        if (ShowAll) {

            map_view_menu_show_img.setImageResource(R.drawable.menu_hide);
            var_cur.nSelectedMenuIdx = -1;

            if (CustomMenu.show_code) {
                btn_show_code_survey.setVisibility(View.VISIBLE);
            } else {
                btn_show_code_survey.setVisibility(View.GONE);
            }
            if (CustomMenu.show_new) {
                btn_new.setVisibility(View.VISIBLE);
            } else {
                btn_new.setVisibility(View.GONE);
            }
            if (CustomMenu.show_draw) {
                btn_draw.setVisibility(View.VISIBLE);
            } else {
                btn_draw.setVisibility(View.GONE);
            }
            if (CustomMenu.show_eraser) {
                btn_eraser.setVisibility(View.VISIBLE);
            } else {
                btn_eraser.setVisibility(View.GONE);
            }

            if (CustomMenu.show_calc) {
                btn_calc.setVisibility(View.VISIBLE);
            } else {
                btn_calc.setVisibility(View.GONE);
            }

            if (CustomMenu.show_result_list) {
                btn_show_result.setVisibility(View.VISIBLE);
            } else {
                btn_show_result.setVisibility(View.GONE);
            }

            if (CustomMenu.show_result_select) {
                btn_show_result_list.setVisibility(View.VISIBLE);
            } else {
                btn_show_result_list.setVisibility(View.GONE);
            }

            btn_new.setBackground(this.getActivity().getDrawable(R.drawable.main_view_btn_normal));
            btn_draw.setBackground(this.getActivity().getDrawable(R.drawable.main_view_btn_normal));
            btn_eraser.setBackground(this.getActivity().getDrawable(R.drawable.main_view_btn_normal));
            btn_calc.setBackground(this.getActivity().getDrawable(R.drawable.main_view_btn_normal));
            btn_show_result.setBackground(this.getActivity().getDrawable(R.drawable.main_view_btn_normal));
            btn_show_result_list.setBackground(this.getActivity().getDrawable(R.drawable.main_view_btn_normal));
            btn_show_code_survey.setBackground(this.getActivity().getDrawable(R.drawable.main_view_btn_normal));

            var_cur.last_pt = new Point3D();

            // Listing all items also ends code survey and brings back the record button.
            if (map_view_code_btns != null) {
                var_System.blnCodeSurvey = false;
                map_view_code_btns.setVisibility(View.GONE);
                map_view_record.setVisibility(View.VISIBLE);
                stake_pannel.setVisibility(View.GONE);
                this.map_view_code_btns.setVisibility(View.GONE);

            }

        } else {
            blnShowAll = false;
            map_view_menu_show_img.setImageResource(R.drawable.menu_show);
            btn_new.setVisibility(View.GONE);
            btn_draw.setVisibility(View.GONE);
            btn_eraser.setVisibility(View.GONE);
            btn_calc.setVisibility(View.GONE);
            btn_show_result.setVisibility(View.GONE);
            btn_show_result_list.setVisibility(View.GONE);
            btn_show_code_survey.setVisibility(View.GONE);
            btn_new.setBackground(this.getActivity().getDrawable(R.drawable.datamana_btn_press));
            btn_draw.setBackground(this.getActivity().getDrawable(R.drawable.datamana_btn_press));
            btn_eraser.setBackground(this.getActivity().getDrawable(R.drawable.datamana_btn_press));
            btn_calc.setBackground(this.getActivity().getDrawable(R.drawable.datamana_btn_press));
            btn_show_result.setBackground(this.getActivity().getDrawable(R.drawable.datamana_btn_press));
            btn_show_result_list.setBackground(this.getActivity().getDrawable(R.drawable.datamana_btn_press));
            btn_show_code_survey.setBackground(this.getActivity().getDrawable(R.drawable.datamana_btn_press));
        }

        var_cur.dLastSelectedPt = new double[2];
        var_cur.blnShowMakedPt = false;

        if (isDrawing) {
            blnFrom = false;
            isDrawing = false;
        }
        var_cur.lPProp.reset();

        // 점선택 or 라인일 경우 신규 메뉴 보이도록
        if (!var_System.nPT_Line) {
            btn_new.setVisibility(View.GONE);
        }
        // Line mode keeps the new-line item visible whatever the selection, and it takes
        // precedence over the other indexes.
        if (var_cur.nSelectedMenuIdx == 1 || var_System.nPT_Line) {
            btn_new.setVisibility(View.VISIBLE);
        } else if (var_cur.nSelectedMenuIdx == 2) {
            btn_draw.setVisibility(View.VISIBLE);
        } else if (var_cur.nSelectedMenuIdx == 3) {
            btn_eraser.setVisibility(View.VISIBLE);
        } else if (var_cur.nSelectedMenuIdx == 4) { // 계산기능
            btn_calc.setVisibility(View.VISIBLE);
        } else if (var_cur.nSelectedMenuIdx == 7) {
            btn_show_result.setVisibility(View.VISIBLE);
        } else if (var_cur.nSelectedMenuIdx == 8) {
            btn_show_result_list.setVisibility(View.VISIBLE);
        } else if (var_cur.nSelectedMenuIdx == 9) {
            btn_show_code_survey.setVisibility(View.VISIBLE);
        } else if (var_cur.nSelectedMenuIdx == 10) {
            btn_show_code_survey.setVisibility(View.VISIBLE);
        } else {
            var_cur.nMap_Touch_Mode = -1;
        }
    }

    // Stakeout counterpart of SurvMenu. With ShowAll it also drops the current target, line, arc,
    // point list and divide points, so stakeout starts afresh.
    void StakeMenu(boolean ShowAll) {

        map_view_menu_stackout.setVisibility(View.VISIBLE);
        map_view_menu_survey.setVisibility(View.GONE);
        map_view_menu_cross_line_survey.setVisibility(View.GONE);
        map_view_menu_road_stackout.setVisibility(View.GONE);
        map_view_menu_chain_navi.setVisibility(View.GONE);
        ll_stakeout_divide_line.setVisibility(View.GONE);
        ll_stakeout_divide_offset.setVisibility(View.GONE);
        ll_add_tracept_yn.setVisibility(View.GONE);
        stake_pannel.setVisibility(View.VISIBLE);

        if (isDrawing) {
            isDrawing = false;
            blnFrom = false;
        }
        var_cur.lPProp.reset();

        // 점선택/분할 관련 초기화
        if (ShowAll) {
            // A full reset of the stakeout state, run only when all items are listed.
            var_cur.dLastSelectedPt = new double[2];
            var_cur.blnShowMakedPt = false;

            var_show_mode.show_Survey_Lines = false;
            var_show_mode.show_Survey_Arc = false;

            var_cur.stakeoutPts.clear();
            var_cur.cur_stakeoutpt = new Data().ResetKP();
            var_cur.cur_stakeoutLine = new Data().ResetKL();
            var_cur.cur_stakeoutARC = new Data().ResetARC();
            var_cur.dividepoint.clear();

            map_view_menu_show_img.setImageResource(R.drawable.menu_hide);
            dblMakeTracePt_InScreen_ABS_Math_xyz = new double[3];
            var_cur.nSelectedMenuIdx = -1;

            if (CustomMenu.show_add) {
                btn_add.setVisibility(View.VISIBLE);
            } else {
                btn_add.setVisibility(View.GONE);
            }

            if (CustomMenu.show_list) {
                btn_list.setVisibility(View.VISIBLE);
            } else {
                btn_list.setVisibility(View.GONE);
            }

            btn_prev.setVisibility(View.GONE);
            btn_next.setVisibility(View.GONE);

            if (CustomMenu.show_select_stackout_pt) {
                btn_sel_pt.setVisibility(View.VISIBLE);
            } else {
                btn_sel_pt.setVisibility(View.GONE);
            }

            if (CustomMenu.show_divide) {
                btn_divide.setVisibility(View.VISIBLE);
            } else {
                btn_divide.setVisibility(View.GONE);
            }

            if (CustomMenu.show_lines_stakeout) {
                btn_lines_Pts_stakeout.setVisibility(View.VISIBLE);
            } else {
                btn_lines_Pts_stakeout.setVisibility(View.GONE);
            }

            if (CustomMenu.show_line_stakeout) {
                btn_line_stakeout.setVisibility(View.VISIBLE);
            } else {
                btn_line_stakeout.setVisibility(View.GONE);
            }


            if (CustomMenu.show_s_select) {
                btn_show_result.setVisibility(View.VISIBLE);
            } else {
                btn_show_result.setVisibility(View.GONE);
            }

            btn_add.setBackground(this.getActivity().getDrawable(R.drawable.main_view_btn_normal));
            btn_list.setBackground(this.getActivity().getDrawable(R.drawable.main_view_btn_normal));
            btn_sel_pt.setBackground(this.getActivity().getDrawable(R.drawable.main_view_btn_normal));
            btn_divide.setBackground(this.getActivity().getDrawable(R.drawable.main_view_btn_normal));
            btn_lines_Pts_stakeout.setBackground(this.getActivity().getDrawable(R.drawable.main_view_btn_normal));
            btn_line_stakeout.setBackground(this.getActivity().getDrawable(R.drawable.main_view_btn_normal));
            btn_show_result.setBackground(this.getActivity().getDrawable(R.drawable.main_view_btn_normal));

        } else {
            blnShowAll = false;
            map_view_menu_show_img.setImageResource(R.drawable.menu_show);
            btn_add.setVisibility(View.GONE);
            btn_list.setVisibility(View.GONE);
            btn_prev.setVisibility(View.GONE);
            btn_next.setVisibility(View.GONE);
            btn_sel_pt.setVisibility(View.GONE);
            btn_divide.setVisibility(View.GONE);
            btn_lines_Pts_stakeout.setVisibility(View.GONE);
            btn_line_stakeout.setVisibility(View.GONE);
            btn_show_result.setVisibility(View.GONE);
            btn_show_result_list.setVisibility(View.GONE);
            btn_show_code_survey.setVisibility(View.GONE);
            btn_add.setBackground(this.getActivity().getDrawable(R.drawable.datamana_btn_press));
            btn_list.setBackground(this.getActivity().getDrawable(R.drawable.datamana_btn_press));
            btn_sel_pt.setBackground(this.getActivity().getDrawable(R.drawable.datamana_btn_press));
            btn_divide.setBackground(this.getActivity().getDrawable(R.drawable.datamana_btn_press));
            btn_lines_Pts_stakeout.setBackground(this.getActivity().getDrawable(R.drawable.datamana_btn_press));
            btn_line_stakeout.setBackground(this.getActivity().getDrawable(R.drawable.datamana_btn_press));
            btn_show_result.setBackground(this.getActivity().getDrawable(R.drawable.datamana_btn_press));
        }
        var_cur.dLastSelectedPt = new double[2];
        var_cur.blnShowMakedPt = false;

        var_show_mode.show_Stakeout_Pts = true;

        var_cur.lPProp.reset();
        // 메뉴 상태에 따라 알맞게 보이도록 처리함
        if (var_cur.nSelectedMenuIdx == 1) {
            btn_add.setVisibility(View.VISIBLE);
            btn_prev.setVisibility(View.VISIBLE);
            btn_next.setVisibility(View.VISIBLE);
        } else if (var_cur.nSelectedMenuIdx == 2) {
            btn_list.setVisibility(View.VISIBLE);
            btn_prev.setVisibility(View.VISIBLE);
            btn_next.setVisibility(View.VISIBLE);
        } else if (var_cur.nSelectedMenuIdx == 3) {
            btn_prev.setVisibility(View.VISIBLE);
            btn_next.setVisibility(View.VISIBLE);
        } else if (var_cur.nSelectedMenuIdx == 4) {
            btn_prev.setVisibility(View.VISIBLE);
            btn_next.setVisibility(View.VISIBLE);
        } else if (var_cur.nSelectedMenuIdx == 5) {
            // Items that pick on the map (5, 6, 9 and 10) turn center mode off, so the view stays
            // still while tapping.
            var_System.svCenterMode = false;
            changeCenterMode();
            btn_sel_pt.setVisibility(View.VISIBLE);
            btn_prev.setVisibility(View.VISIBLE);
            btn_next.setVisibility(View.VISIBLE);
        } else if (var_cur.nSelectedMenuIdx == 6) {
            var_System.svCenterMode = false;
            changeCenterMode();
            btn_divide.setVisibility(View.VISIBLE);
            btn_prev.setVisibility(View.VISIBLE);
            btn_next.setVisibility(View.VISIBLE);
        } else if (var_cur.nSelectedMenuIdx == 7) {
            btn_show_result.setVisibility(View.VISIBLE);
            btn_prev.setVisibility(View.GONE);
            btn_next.setVisibility(View.GONE);
        } else if (var_cur.nSelectedMenuIdx == 8) {
            btn_show_result_list.setVisibility(View.VISIBLE);
            btn_prev.setVisibility(View.GONE);
            btn_next.setVisibility(View.GONE);
        } else if (var_cur.nSelectedMenuIdx == 9) {
            var_System.svCenterMode = false;
            changeCenterMode();
            btn_line_stakeout.setVisibility(View.VISIBLE);
            var_show_mode.show_Stakeout_Pts = false;
            var_show_mode.show_Survey_Arc = false;
            var_show_mode.show_Survey_Lines = false;
            btn_prev.setVisibility(View.GONE);
            btn_next.setVisibility(View.GONE);
        } else if (var_cur.nSelectedMenuIdx == 10) {
            var_System.svCenterMode = false;
            changeCenterMode();
            btn_lines_Pts_stakeout.setVisibility(View.VISIBLE);
            btn_prev.setVisibility(View.VISIBLE);
            btn_next.setVisibility(View.VISIBLE);
        } else {
            var_cur.nMap_Touch_Mode = -1;
        }
    }

    // Binds the map controls, the record button, stake_pannel and the code grid with its labels,
    // which later methods rely on.
    private void setMenuEvent() {
        // cycles the coordinate display mode (0..2)
        nxeyh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if( var_System.ShowMode == showMode.Map || var_System.ShowMode == showMode.Naver) {
                    int xyh=variable.xyh_llh_llh;
                    // The display mode wraps after 2, so 2 goes back to 0.
                    if (xyh>1) xyh=0;
                    else xyh=xyh+1;
                    variable.xyh_llh_llh=xyh;
                }
            }
        });

        LinearLayout btn_current_pos = (LinearLayout)v.findViewById(R.id.map_view_btn_current_pos);//현재위치
        btn_current_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrawView.map_menu_show_time=System.currentTimeMillis();//메뉴 보이기
                toggleCenterMode();
            }
        });

        LinearLayout btn_zoomin = (LinearLayout)v.findViewById(R.id.map_view_btn_zoomin);
        btn_zoomin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try{
                    DrawView.map_menu_show_time=System.currentTimeMillis();
                    // On the canvas, zoom in multiplies Scale by 0.75; on the Naver map it raises
                    // the zoom by one level. A zoom-in right after zoom extend only clears
                    // blnZoomExtend.
                    if( var_System.ShowMode == showMode.Map ) {
                        if (blnZoomExtend) {//확대, 축소가 중복되는 경우 해제
                            blnZoomExtend=false;
                        } else {
                            DrawWin.Scale *= 0.75;
                            drawMapView.setZoomin();
                        }
                    }else if( var_System.ShowMode == showMode.Naver ){
                        CameraPosition cameraPosition=naverMap.getCameraPosition();
                        CameraPosition current = new CameraPosition(cameraPosition.target, cameraPosition.zoom+1);
                        naverMap.setCameraPosition(current);
                    }
                    switch(var_cur.nMap_Touch_Mode){
                        case 1:
                            break;
                        case 8:
                        case 10:
                            break;
                    }
                }catch(Exception ex){

                }
            }

        });

        LinearLayout btn_zoomout = (LinearLayout)v.findViewById(R.id.map_view_btn_zoomout);
        btn_zoomout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                DrawView.map_menu_show_time=System.currentTimeMillis();
                if( var_System.ShowMode == showMode.Map ) {
                    // Dividing by 0.75 undoes one zoom-in step exactly, e.g. 4 goes to 3 and back
                    // to 4.
                    DrawWin.Scale /= 0.75;
                    drawMapView.setZoomout();
                }else{
                    CameraPosition cameraPosition=naverMap.getCameraPosition();
                    CameraPosition current = new CameraPosition(cameraPosition.target, cameraPosition.zoom-1);
                    naverMap.setCameraPosition(current);
                }
            }
        });

        LinearLayout btn_zoomextend = (LinearLayout)v.findViewById(R.id.map_view_btn_zoomextend);
        btn_zoomextend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                DrawView.map_menu_show_time=System.currentTimeMillis();
                // Center mode goes off first, so following the receiver does not undo the extent.
                var_System.svCenterMode=false;
                changeCenterMode();
                if( var_System.ShowMode == showMode.Map ) {
                    drawMapView.setZoomExtend();
                    blnZoomExtend=true;
                }else if( var_System.ShowMode == showMode.Naver ){

                }
            }
        });

        stake_pannel =(LinearLayout)v.findViewById(R.id.map_view_stake_pannel);

        btn_record = (LinearLayout)v.findViewById(R.id.map_view_btn_record);
        btn_record.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Recording is only offered in the canvas and Naver map views.
                if( var_System.ShowMode == showMode.Map || var_System.ShowMode == showMode.Naver) {
                    RecClick();
                }
            }
        });

        v.findViewById(R.id.btn_code_list).setOnClickListener(ButtonEvent);

        map_view_code_btns=(LinearLayout)v.findViewById(R.id.map_view_code_btns);
        // Each cell gets the shared tap and long-press listeners.
        code1_1= (LinearLayout)v.findViewById(R.id.code_1_1);
        code1_1.setOnClickListener(ButtonEvent);
        code1_1.setOnLongClickListener(ButtonLongEvent);
        code1_2= (LinearLayout)v.findViewById(R.id.code_1_2);
        code1_2.setOnClickListener(ButtonEvent);
        code1_2.setOnLongClickListener(ButtonLongEvent);
        code1_3= (LinearLayout)v.findViewById(R.id.code_1_3);
        code1_3.setOnClickListener(ButtonEvent);
        code1_3.setOnLongClickListener(ButtonLongEvent);
        code2_1= (LinearLayout)v.findViewById(R.id.code_2_1);
        code2_1.setOnClickListener(ButtonEvent);
        code2_1.setOnLongClickListener(ButtonLongEvent);
        code2_2= (LinearLayout)v.findViewById(R.id.code_2_2);
        code2_2.setOnClickListener(ButtonEvent);
        code2_2.setOnLongClickListener(ButtonLongEvent);
        code2_3= (LinearLayout)v.findViewById(R.id.code_2_3);
        code2_3.setOnClickListener(ButtonEvent);
        code2_3.setOnLongClickListener(ButtonLongEvent);
        code3_1= (LinearLayout)v.findViewById(R.id.code_3_1);
        code3_1.setOnClickListener(ButtonEvent);
        code3_1.setOnLongClickListener(ButtonLongEvent);
        code3_2= (LinearLayout)v.findViewById(R.id.code_3_2);
        code3_2.setOnClickListener(ButtonEvent);
        code3_2.setOnLongClickListener(ButtonLongEvent);
        code3_3= (LinearLayout)v.findViewById(R.id.code_3_3);
        code3_3.setOnClickListener(ButtonEvent);
        code3_3.setOnLongClickListener(ButtonLongEvent);

        tv_code_group=(TextView)v.findViewById(R.id.tv_code_group);
        tv_code1_1=(TextView)v.findViewById(R.id.tv_code_1_1);
        tv_code1_2=(TextView)v.findViewById(R.id.tv_code_1_2);
        tv_code1_3=(TextView)v.findViewById(R.id.tv_code_1_3);
        tv_code2_1=(TextView)v.findViewById(R.id.tv_code_2_1);
        tv_code2_2=(TextView)v.findViewById(R.id.tv_code_2_2);
        tv_code2_3=(TextView)v.findViewById(R.id.tv_code_2_3);
        tv_code3_1=(TextView)v.findViewById(R.id.tv_code_3_1);
        tv_code3_2=(TextView)v.findViewById(R.id.tv_code_3_2);
        tv_code3_3=(TextView)v.findViewById(R.id.tv_code_3_3);
    }

    // Flips center mode and updates the icon. Turning it on also recenters.
    private void toggleCenterMode(){
        var_System.svCenterMode = !var_System.svCenterMode;
        changeCenterMode();
    }

    // While center mode is on, saves the last tap as the return point unless a return is already
    // pending, then asks return_Handler to come back after about 3 s.
    private void toggleCenterModea(){
        if( var_System.svCenterMode ){
            // A pending return keeps its first point, so repeated taps do not move it.
            if(!var_cur.mustRetuen){

                var_cur.returnPosX=dblSelPosInScreen_ABS_Math_xy[0];
                var_cur.returnPosY=dblSelPosInScreen_ABS_Math_xy[1];
            }
            var_cur.mustRetuen=true;
            returnTime=System.currentTimeMillis();
            return_Handler.sendEmptyMessageDelayed(0,3000);
        }
    }

    // Menu for survey mode 2. It follows the same show-all/collapse pattern as SurvMenu.
    void Road_CrossLine(boolean ShowAll){

        map_view_menu_stackout.setVisibility(View.GONE);
        map_view_menu_survey.setVisibility(View.GONE);
        map_view_menu_cross_line_survey.setVisibility(View.VISIBLE);
        map_view_menu_road_stackout.setVisibility(View.GONE);
        map_view_menu_chain_navi.setVisibility(View.GONE);
        ll_stakeout_divide_line.setVisibility(View.GONE);
        ll_stakeout_divide_offset.setVisibility(View.GONE);
        if(ShowAll){
            map_view_menu_show_img.setImageResource(R.drawable.menu_hide);
            var_cur.nSelectedMenuIdx=-1;

            if(CustomMenu.show_slecet_sta){
                btn_road_slecet_sta.setVisibility(View.VISIBLE);
            }else{
                btn_road_slecet_sta.setVisibility(View.GONE);
            }

            if(CustomMenu.show_r_select){
                btn_show_result_list.setVisibility(View.VISIBLE);
            }else{
                btn_show_result_list.setVisibility(View.GONE);
            }

            if(CustomMenu.show_input_find_sta){
                btn_road_input_search_sta_.setVisibility(View.VISIBLE);
            }else{
                btn_road_input_search_sta_.setVisibility(View.GONE);
            }
            if(CustomMenu.show_stakeout_prop_){
                btn_road_stake_prop_.setVisibility(View.VISIBLE);
            }else{
                btn_road_stake_prop_.setVisibility(View.GONE);
            }

            btn_road_slecet_sta.setBackground(getActivity().getDrawable(R.drawable.main_view_btn_normal));
            btn_show_result_list.setBackground(getActivity().getDrawable(R.drawable.main_view_btn_normal));
            btn_road_input_search_sta_.setBackground(getActivity().getDrawable(R.drawable.main_view_btn_normal));
            btn_road_stake_prop_.setBackground(getActivity().getDrawable(R.drawable.main_view_btn_normal));
        }else{
            blnShowAll=false;
            map_view_menu_show_img.setImageResource(R.drawable.menu_show);
            btn_road_slecet_sta.setVisibility(View.GONE);
            btn_show_result_list.setVisibility(View.GONE);
            btn_road_input_search_sta_.setVisibility(View.GONE);
            btn_road_stake_prop_.setVisibility(View.GONE);

            btn_road_slecet_sta.setBackground(getActivity().getDrawable(R.drawable.datamana_btn_press));
            btn_show_result_list.setBackground(getActivity().getDrawable(R.drawable.datamana_btn_press));
            btn_road_input_search_sta_.setBackground(getActivity().getDrawable(R.drawable.datamana_btn_press));
            btn_road_stake_prop_.setBackground(getActivity().getDrawable(R.drawable.datamana_btn_press));
        }

        var_cur.dLastSelectedPt=new double[2];//선택된 상태 초기화
        var_cur.blnShowMakedPt=false;
        if(isDrawing){
            blnFrom=false;
            isDrawing=false;
        }

        var_cur.lPProp.reset();

        // Items 1 to 3 also show the chain navigation, and item 3 opens the road offset dialog.
        switch(var_cur.nSelectedMenuIdx){
            case 1:
                btn_road_slecet_sta.setVisibility(View.VISIBLE);
                map_view_menu_chain_navi.setVisibility(View.VISIBLE);
                break;
            case 2:
                btn_road_input_search_sta_.setVisibility(View.VISIBLE);
                map_view_menu_chain_navi.setVisibility(View.VISIBLE);
                break;
            case 3:
                btn_road_stake_prop_.setVisibility(View.VISIBLE);
                map_view_menu_chain_navi.setVisibility(View.VISIBLE);
                setRoadOffset();
                break;
            default:
                var_cur.nMap_Touch_Mode = -1;
                break;
        }
    }

    // Menu for road stakeout (mode 3). It clears real_time_road and stakeout_point_road and then
    // sets them by item. Items 1 and 2 make prev/next walk stakeoutPts, and item 4 stops
    // setPositionState from refreshing the stakeout panel.
    void Road_StakeMenu(boolean ShowAll) {//도로트인 경우
        var_cur.real_time_road = false;
        map_view_menu_stackout.setVisibility(View.GONE);
        map_view_menu_survey.setVisibility(View.GONE);
        map_view_menu_cross_line_survey.setVisibility(View.GONE);
        map_view_menu_road_stackout.setVisibility(View.VISIBLE);
        map_view_menu_chain_navi.setVisibility(View.GONE);
        ll_stakeout_divide_line.setVisibility(View.GONE);
        ll_stakeout_divide_offset.setVisibility(View.GONE);
        if (ShowAll) {
            map_view_menu_show_img.setImageResource(R.drawable.menu_hide);
            var_cur.nSelectedMenuIdx = -1;
            if (CustomMenu.show_r_add_pt) {
                btn_road_add_pt.setVisibility(View.VISIBLE);
            } else {
                btn_road_add_pt.setVisibility(View.GONE);
            }

            if (CustomMenu.show_r_pt_list) {
                btn_road_pt_list.setVisibility(View.VISIBLE);
            } else {
                btn_road_pt_list.setVisibility(View.GONE);
            }

            if (CustomMenu.show_chain_list) {
                btn_road_chain_list.setVisibility(View.VISIBLE);
            } else {
                btn_road_chain_list.setVisibility(View.GONE);
            }

            if (CustomMenu.show_realtime_road) {
                btn_road_realtime.setVisibility(View.VISIBLE);
            } else {
                btn_road_realtime.setVisibility(View.GONE);
            }

            if (CustomMenu.show_input_find_sta) {
                btn_road_input_search_sta.setVisibility(View.VISIBLE);
            } else {
                btn_road_input_search_sta.setVisibility(View.GONE);
            }
            if (CustomMenu.show_stakeout_prop) {
                btn_road_stake_prop.setVisibility(View.VISIBLE);
            } else {
                btn_road_stake_prop.setVisibility(View.GONE);
            }

            if (CustomMenu.show_rs_slecet) {
                btn_show_result.setVisibility(View.VISIBLE);
            } else {
                btn_show_result.setVisibility(View.GONE);
            }

            btn_road_add_pt.setBackground(getActivity().getDrawable(R.drawable.main_view_btn_normal));
            btn_road_pt_list.setBackground(getActivity().getDrawable(R.drawable.main_view_btn_normal));
            btn_road_chain_list.setBackground(getActivity().getDrawable(R.drawable.main_view_btn_normal));
            btn_road_realtime.setBackground(getActivity().getDrawable(R.drawable.main_view_btn_normal));
            btn_road_input_search_sta.setBackground(getActivity().getDrawable(R.drawable.main_view_btn_normal));
            btn_road_stake_prop.setBackground(getActivity().getDrawable(R.drawable.main_view_btn_normal));
            btn_show_result.setBackground(getActivity().getDrawable(R.drawable.main_view_btn_normal));

            var_cur.last_pt = new Point3D();

            map_view_record.setVisibility(View.VISIBLE);
            stake_pannel.setVisibility(View.VISIBLE);
            map_view_code_btns.setVisibility(View.GONE);
        } else {
            blnShowAll = false;
            btn_road_add_pt.setVisibility(View.GONE);
            btn_road_pt_list.setVisibility(View.GONE);
            btn_road_chain_list.setVisibility(View.GONE);
            btn_road_realtime.setVisibility(View.GONE);
            btn_road_input_search_sta.setVisibility(View.GONE);
            btn_road_stake_prop.setVisibility(View.GONE);
            btn_show_result.setVisibility(View.GONE);
            map_view_menu_show_img.setImageResource(R.drawable.menu_show);

            btn_road_add_pt.setBackground(getActivity().getDrawable(R.drawable.datamana_btn_press));
            btn_road_pt_list.setBackground(getActivity().getDrawable(R.drawable.datamana_btn_press));
            btn_road_chain_list.setBackground(getActivity().getDrawable(R.drawable.datamana_btn_press));
            btn_road_realtime.setBackground(getActivity().getDrawable(R.drawable.datamana_btn_press));
            btn_road_input_search_sta.setBackground(getActivity().getDrawable(R.drawable.datamana_btn_press));
            btn_road_stake_prop.setBackground(getActivity().getDrawable(R.drawable.datamana_btn_press));
            btn_show_result.setBackground(getActivity().getDrawable(R.drawable.datamana_btn_press));
        }

        var_cur.dLastSelectedPt = new double[2];//선택된 상태 초기화
        var_cur.blnShowMakedPt = false;
        if (isDrawing) {
            blnFrom = false;
            isDrawing = false;
        }

        var_cur.lPProp.reset();

        // Cleared before the switch, so only the selected item can turn them on.
        var_cur.stakeout_point_road = false;
        var_cur.real_time_road = false;

        switch (var_cur.nSelectedMenuIdx) {
            case 1:
                btn_road_add_pt.setVisibility(View.VISIBLE);
                map_view_menu_chain_navi.setVisibility(View.VISIBLE);
                var_cur.stakeout_point_road = true;
                break;
            case 2:
                btn_road_pt_list.setVisibility(View.VISIBLE);
                map_view_menu_chain_navi.setVisibility(View.VISIBLE);
                var_cur.stakeout_point_road = true;
                break;
            case 3:
                btn_road_chain_list.setVisibility(View.VISIBLE);
                map_view_menu_chain_navi.setVisibility(View.VISIBLE);

                break;
            case 4:
                var_cur.real_time_road = true;
                btn_road_realtime.setVisibility(View.VISIBLE);
                break;
            case 5:
                btn_road_input_search_sta.setVisibility(View.VISIBLE);
                map_view_menu_chain_navi.setVisibility(View.VISIBLE);
                break;
            case 6:
                btn_road_stake_prop.setVisibility(View.VISIBLE);
                map_view_menu_chain_navi.setVisibility(View.VISIBLE);
                setRoadOffset();
                break;
            case 7:
                btn_show_result.setVisibility(View.VISIBLE);
                break;
            default:
                var_cur.nMap_Touch_Mode = -1;
                break;
        }
    }

    // Shows the Naver map layer in place of the drawing canvas.
    void ShowNaverMap(){
        naver_map_maplay.setVisibility(View.VISIBLE);
        drawMapView.setVisibility(View.GONE);
    }

    // Shows the drawing canvas and restores the record controls and the survey menu.
    private void iniMapView(){
        naver_map_maplay.setVisibility(View.GONE);
        drawMapView.setVisibility(View.VISIBLE);
        imgCenter.setVisibility(View.VISIBLE);

        recButton();
        SurvMenu(blnShowAll);
    }

    // The stakeout panel shows in modes 1 and 3. Code survey then overrides it with the code grid.
    private void recButton(){
        if( variable.SurveyMode==1 || variable.SurveyMode==3){
            stake_pannel.setVisibility(View.VISIBLE);
        }else{
            stake_pannel.setVisibility(View.GONE);
        }

        // Code survey forces menu index 9. Otherwise the code is reset to empty and the record
        // button returns.
        if( var_System.blnCodeSurvey ){
            var_cur.nSelectedMenuIdx =9;
            map_view_record.setVisibility(View.GONE);
            stake_pannel.setVisibility(View.GONE);
            map_view_code_btns.setVisibility(View.VISIBLE);
        }else{
            Data d=new Data();
            var_cur.ptCode = d.ResetPCode();
            var_cur.ptCode.PCode="";
            var_cur.ptCode.Memo="";
            map_view_record.setVisibility(View.VISIBLE);
            map_view_code_btns.setVisibility(View.GONE);

        }

    }

	// Refreshes the screen from var_cur.recvData and drives recording. The display parts run on
	// every call; sounds, condition checks and epoch collection run only once a position with
	// nonzero latitude exists. reDraw must be true for an epoch to be taken.
	public void setPositionState(boolean reDraw) {

		if (variable.use_compass) {

            // The needle turns by the negative heading, so it keeps pointing the same way as the
            // device turns.
            double compassRad = variable.use_gnss_compass ? var_cur.azimut_Recever_Magnetic_Rad : var_cur.azimut;

            compass_niddle.setImageBitmap(rotateImage(bitmapCompass_niddle, -(float) Math.toDegrees(compassRad)));
        }

		//draw scale info
        double[] ds = DrawWin.AbsVisibleArea;
		// Same scale label rule as pinch_zoom_Handler.
		double scale = ds[2] - ds[0];
		if (scale > 10) {
			tv_scale.setText(String.format("%.0fM", scale));
		} else {
			tv_scale.setText(String.format("%.3fM", scale));
		}

		if (top_title_error != null) {
			if (var_System.useStoreConditon) {
				if (blnCm) {
					// Horizontal RMS is the hypot of the NX and EY values, e.g. 0.003 and 0.004
					// give 0.005 m, shown as 0.500cm.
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
			// 0 shows grid coordinates, 1 latitude/longitude in DMS, and anything else decimal
			// degrees.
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
				// Until tilt is active the error line reads "IMU 세팅중" in place of the RMS figures.
				if (var_cur.dTilt_Activate) {
					ll_top_title_tilt.setBackgroundColor(getActivity().getResources().getColor(R.color.in));
				} else {
					ll_top_title_tilt.setBackgroundColor(getActivity().getResources().getColor(R.color.in));
					top_title_error.setText("IMU 세팅중");
				}
				if (tv_imu_xy.getVisibility() == View.VISIBLE) {
					tv_imu_xy.setText(String.format("X: %.1f" + ", Y: %.1f", var_cur.bubble_y, var_cur.bubble_x));
				}
			}
			tvPtName.setText(var_cur.ptName);
			tvPtCode.setText(var_System.nPT_Line ? "선" : "점");

			tvPoleH.setText(var_cur.InputPoleH);
			// InputPoleH is parsed on every update with util.doubleParser, so malformed text does
			// not throw.
			var_cur.recvData.Input_Pole_H = util.doubleParser(var_cur.InputPoleH);
		}
		
		// Lat != 0 is taken as the first valid position. The flag makes the VRS mode switch to Read
		// only once.
		if ((var_cur.recvData.Lat != 0) && !VrsModesetted) {
			var_System.curVrsMode = Mode.VrsMode.Read;
			VrsModesetted = true;
		}

		// Without a position (Lat == 0) none of the sounds, camera moves, condition checks or
		// recording below run.
		if (var_cur.recvData.Lat != 0) {

			// First valid position only: recenters the canvas if center mode is on.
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
                // A sound plays only when the state changes between fixed and not fixed, tracked
                // by bln_Last_Fixed.
                soundPool.pause(nStreamID);
                if (CurrentVolumn > 0) nStreamID = soundPool.play( nRTK_Lost, CurrentVolumn, CurrentVolumn, 0, 0, 1);
				variable.bln_Last_Fixed = false;
			} else if (!variable.bln_Last_Fixed && (nGPS_Solution == 4)) {
                soundPool.pause(nStreamID);
                if (CurrentVolumn > 0) nStreamID = soundPool.play( nRTK_Fixed, CurrentVolumn, CurrentVolumn, 0, 0, 1);
                variable.bln_Last_Fixed = true;
			}

			// Continuous recording, travel direction and auto selection are checked before the
			// view moves.
			autoContinueRec();
			set_Direction();
        AutoSelect();

			// The Naver camera follows the receiver only in center mode.
			if (var_System.ShowMode == showMode.Naver && var_System.svCenterMode) {

				CameraUpdate cameraUpdate = CameraUpdate.scrollTo(new LatLng(var_cur.recvData.Lat, var_cur.recvData.Lon));
				if (naverMap != null) {
					naverMap.moveCamera(cameraUpdate);
				}
			}

			setCurrentPos_google();

			// Stakeout modes refresh the panel, except during real-time road stakeout.
			if ((variable.SurveyMode == 1) || (variable.SurveyMode == 3)) {
				if (!var_cur.real_time_road) set_stakeout_pannel();

				if (var_System.Stk_Sound) {
					double distStake = math.calc_2P_Dist(var_cur.recvData.NX, var_cur.recvData.EY, var_cur.cur_stakeoutpt.NX, var_cur.cur_stakeoutpt.EY);
					if (distStake < 0.3f) {
                        soundPool.pause(nStreamID);
                        // Within 0.3 of the target the sound gets louder as the distance shrinks:
                        // at full volume 1.0 it plays at 0.5 at 0.15 and at 1.0 at 0.
                        float playVolume = (CurrentVolumn * (1.0f - ((float) distStake / 0.3f)));
                        if (CurrentVolumn > 0) nStreamID = soundPool.play( nIn_Circle, playVolume, playVolume, 0, 0, 1 );
					}
				}
			}

			//측량 ok 여부 판정
			var_state.CanRec = check.condition(var_cur.recvData.PDOP, var_cur.recvData.HDOP, math.calc_Dist(var_cur.recvData.RMS_EY, var_cur.recvData.RMS_NX), var_cur.recvData.RMS_V, nGPS_Solution);

			// Green-style status when recording is allowed, error color otherwise; the record
			// image only changes with a tilt sensor.
			if (var_System.useStoreConditon) {
				if (var_state.CanRec) {
					ll_top_title_pop.setBackgroundColor(getActivity().getResources().getColor(R.color.in));
					if ((variable.Setup.AT.isBubble || variable.Setup.AT.isIMU) && !blnClickRecord) { //IMU 영점시
						imgRec.setImageResource(R.drawable.record);
					}
				} else {
					ll_top_title_pop.setBackgroundColor(getActivity().getResources().getColor(R.color.calibration_error));
					if (variable.Setup.AT.isBubble  || variable.Setup.AT.isIMU ) { //IMU 영점시

						imgRec.setImageResource(R.drawable.record_x);
					}
				}
			} else { //조건 확인안함 all 측량 모드시
				ll_top_title_pop.setBackgroundColor(getActivity().getResources().getColor(R.color.gps_float));
			}

			((A1_MainActivity) getActivity()).SetSolution(nGPS_Solution);

			if (var_System.blnRecStart && (System.currentTimeMillis() - timeTick) >= 950 && reDraw) { //1초 원초 조건 (약1초 동안에 1회 동작, 그 사이에 위치도트도 그려지니깐)
				timeTick = System.currentTimeMillis(); // 시간간격
                // One epoch per 950 ms while recording. Each accepted epoch is stored at index
                // nEpochCount. When the count reaches Setup.Epoch, recording stops and the point
                // either opens for review (auto_after_continue 1) or is stored at once.
                if (var_cur.nEpochCount < variable.Setup.Epoch) {
					int nErr = 0;

                    if (var_state.CanRec) {
						// Epochs outside the conditions are not stored and do not count, so
						// recording waits until conditions return.
						g4S.set(var_cur.nEpochCount);

						var_cur.nEpochCount += 1;
						var_cur.nDrawEpoch += 1;
						reDraw = false;

						// With Setup.Epoch 5, the fifth accepted epoch completes the point.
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

	// Review dialog before storing. It shows the averaged NX and EY and a ground height equal to
	// the mean height minus pole height and antenna offset. OK stores with the edited name, height
	// and code; cancel drops the collected epochs.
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
		// e.g. 52.300 - 1.800 - 0.100 shows as 50.400.
		after_point_properties_pt_z.setText(String.format("%.3f", math.calcAve(g4S.dh) - var_cur.recvData.Input_Pole_H - variable.Setup.Ant_Offset));

		final EditText after_point_properties_pt_name = (EditText) layout.findViewById(R.id.after_point_properties_pt_name);
		final EditText after_point_properties_ant_h = (EditText) layout.findViewById(R.id.after_point_properties_ant_h);
		final EditText after_point_properties_code = (EditText) layout.findViewById(R.id.after_point_properties_code);
		final LinearLayout std_layer = (LinearLayout) layout.findViewById(R.id.after_point_properties_code_std);

		// The layer link closes this dialog and opens the code type choice, which later reopens a
		// review dialog.
		std_layer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dlg.dismiss();
				showCodeListType();
			}
		});

		final LinearLayout after_point_properties_ok = (LinearLayout) layout.findViewById(R.id.ok);
		final LinearLayout after_point_properties_cancel = (LinearLayout) layout.findViewById(R.id.cancel);
		after_point_properties_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The edited pole height is also saved for the next point.
				dlg.dismiss();

				var_cur.ptName = after_point_properties_pt_name.getText().toString().trim();
                // InputPoleH keeps the raw text, which setPositionState later parses with
                // util.doubleParser.
                var_cur.recvData.Input_Pole_H = util.doubleParser(after_point_properties_ant_h.getText().toString());
                var_cur.InputPoleH = after_point_properties_ant_h.getText().toString();

				//save instrument height for next record
				editor = setting.edit();
				editor.putString("input_polH", var_cur.InputPoleH);
				editor.commit();

				var_cur.ptCode = new Data().ResetPCode();
				var_cur.ptCode.PCode = after_point_properties_code.getText().toString().trim();

				storePT();
			}
		});

		after_point_properties_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                dlg.dismiss();
				// Cancel resets the code cells and the record button along with the counters.
				initRec_Code();
				initRec();
			}
		});

		after_point_properties_pt_name.setText(var_cur.ptName);
		after_point_properties_ant_h.setText(df.format(var_cur.recvData.Input_Pole_H));
		after_point_properties_code.setText(var_cur.ptCode.PCode);
		after_point_properties_code.setPrivateImeOptions("defaultInputmode=english;symbol=false");
		// The keyboard opens on the code field, set to English input.
		showSoftInput(after_point_properties_code);
	}

	// Same review dialog for a code chosen from a list. The chosen code's layer, memo and color
	// are kept, while its text can still be edited.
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
				// Only the code text comes from the field; layer, memo and color come from the
				// chosen entry.
				var_cur.ptCode.STDLayer = pCode.STDLayer;
				var_cur.ptCode.Memo = pCode.Memo;
				var_cur.ptCode.Color = pCode.Color;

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

	// Requests focus now and shows the keyboard 30 ms later from the view's message queue.
	public void showSoftInput(final View view) {
		view.requestFocus();
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				mgr.showSoftInput(view, 0);
			}
		}, 30);
	}

    // Averages every array collected in g4S into a new var_cur.recgpsData, stamps the time and
    // passes it to storeGPSPt.
    void storePT(){ //저장
        var_cur.recgpsData = new Data().ResetPointClass();
        var_cur.recgpsData.Input_Pole_H = var_cur.recvData.Input_Pole_H;
        var_cur.recgpsData.NX = math.calcAve(g4S.dNx);
        var_cur.recgpsData.EY = math.calcAve(g4S.dEy);
        var_cur.recgpsData.Elev_Origin = math.calcAve(g4S.dh);
        var_cur.recgpsData.Lon = math.calcAve(g4S.dLon);
        var_cur.recgpsData.Lat = math.calcAve(g4S.dLat);
        var_cur.recgpsData.H_origin = math.calcAve(g4S.dH);
        var_cur.recgpsData.PDOP = math.calcAve(g4S.dPDOP);
        var_cur.recgpsData.HDOP = math.calcAve(g4S.dHDOP);
        var_cur.recgpsData.RMS = math.calcAve(g4S.dRMS);
        var_cur.recgpsData.RMS_NX = math.calcAve(g4S.dRMS_NX);
        var_cur.recgpsData.RMS_EY = math.calcAve(g4S.dRMS_EY);
        var_cur.recgpsData.RMS_V = math.calcAve(g4S.dRMS_H);
        var_cur.recgpsData.Sat_Qty = math.calcAve(g4S.nSVsQty);
        var_cur.recgpsData.Tilt_dz = math.calcAve(g4S.Tilt_H);
        var_cur.recgpsData.Tilt_dx = math.calcAve(g4S.Tilt_NX);
        var_cur.recgpsData.Tilt_dy = math.calcAve(g4S.Tilt_EY);
        var_cur.recgpsData.RegDate = new Date().getTime();
        var_cur.recgpsData.SurType = variable.SurveyMode;
        // The solution is averaged like the other fields.
        var_cur.recgpsData.Solution = math.calcAve(g4S.dSolution);
        storeGPSPt(var_cur.recgpsData);
        // Resets the epoch count for the next point.
        var_cur.nEpochCount = 0;
    }

    // Reloads the groups and preselects the saved one, or the first group when none matches. The
    // answer goes to handlerSellectedGroup.
    void showCodeList() {
        int SelectedGroupIndex = 0;
        lstgp = con.PCodeGroup_List(PCode_List);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.select_dialog_singlechoice);

        String[] list = new String[lstgp.size()];
        for(int i=0;i<lstgp.size();i++){
            adapter.add(lstgp.get(i));
            list[i] = lstgp.get(i);
            if(lstgp.get(i).equals(selectedCodeGroup))
                SelectedGroupIndex = i;
        }
        sDialog sDlg = new sDialog();
        sDlg.Dialog_List_new_OK_(handlerSellectedGroup,
                getActivity(), getString(R.string.code_list), adapter,SelectedGroupIndex);
    }

    // Asks for a new group name. A non-empty name becomes the selected group, is added to the list
    // and PCode_List, and is shown in the grid.
    void addPcodeGroup(){
        LayoutInflater mInflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View View_dialog = mInflater.inflate(R.layout.dialog_input_text, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(View_dialog).setMessage(R.string.input_pcodegp).setCancelable(false)
                .setPositiveButton(null,null).setNeutralButton(null,null);
        final Dialog dlg =builder.create();
        dlg.show();

        final EditText et_GroupText = (EditText) View_dialog.findViewById(R.id.et_text);
        LinearLayout _ok = (LinearLayout) View_dialog.findViewById(R.id.ok);
        LinearLayout _cancel = (LinearLayout) View_dialog.findViewById(R.id.cancel);

        _ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                String GP = et_GroupText.getText().toString().trim();
                if(!GP.equals("")) {
                    selectedCodeGroup = GP;
                    // The in-memory list gets the name at once, so the next group dialog shows it.
                    lstgp.add(GP);
                    con.PCodeGP_New(PCode_List, GP);    //pCode GP List 에 추가
                    setPcodes(selectedCodeGroup);
                }
                else showToast(getResources().getString(R.string.input_empty));
            }
        });
        _cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
    }

    // Opens the add-point screen with No -1 at the double-tapped position.
    void makeTarcePT(){
        Bundle bundle = new Bundle(4);
        bundle.putInt("No", -1);
        bundle.putString("GROUP",variable.StakeoutGroup);
        // The stored pair is EY at index 0 and NX at index 1, so they are swapped into the bundle.
        bundle.putDouble("NX", var_cur.dblMakeTracePt_InScreen_ABS_Math_xy[1]);
        bundle.putDouble("EY", var_cur.dblMakeTracePt_InScreen_ABS_Math_xy[0]);
        ((A1_MainActivity)getActivity()).replaceFragment(new D1_Lib_Data_Detail_Map_Longclick(),bundle);
    }

    // Asks for the pole height, filled with the current value; handler_input_antH gets the answer.
    void input_pole_h() {
        sDialog sDlg = new sDialog();
        sDlg.Dialog_Double_Input(handler_input_antH,getActivity(), "", getString(R.string.pole_h_), df.format(var_cur.recvData.Input_Pole_H));
    }

    // Sends the command as bytes in the platform's default charset to the receiver stream and
    // flushes. A failure is only logged.
    public void CommandSender(String LCommand) {
        try {
            byte[] msg = LCommand.getBytes();
            var_stream.mOutputStream.write(msg);
            var_stream.mOutputStream.flush();
        } catch (Exception ex) {
            Log.i("BT send Command:" ,ex.toString());
        }
        Log.i("BT send Command:" , "");
    }

    // Asks for the next point name, filled with the current one; handler_input_ptName checks it.
    void inputPtName() {
        sDialog sDlg = new sDialog();
        sDlg.Dialog_Text_Input(handler_input_ptName,getActivity(), "", getString(R.string.point_name_), var_cur.ptName);
    }

    // Acts only when the receiver has a bubble or an IMU. It updates the icon and bubble label,
    // and an IMU receiver also gets sendTCMOn or sendTCMOff.
    public void tiltOnOff(){
        if(variable.Setup.AT.isBubble || variable.Setup.AT.isIMU) {
            if (var_System.Tilt_On == true) {
                tv_imu_xy.setVisibility(View.VISIBLE);
                imgTiltOnOff.setImageDrawable(getResources().getDrawable(R.drawable.tilt_on));
                if(variable.Setup.AT.isIMU)
                    ((A1_MainActivity)getActivity()).sendTCMOn();
            } else {
                tv_imu_xy.setVisibility(View.GONE);
                imgTiltOnOff.setImageDrawable(getResources().getDrawable(R.drawable.tilt_off));
                if(variable.Setup.AT.isIMU)
                    ((A1_MainActivity)getActivity()).sendTCMOff();
            }
        }
    }

    // Shifts both ends of cur_stakeoutLine sideways by the typed distance. The bearing from From
    // to To is atan2(dNX, dEY). Left adds 90 degrees and right subtracts 90, so a line running
    // along +EY with distance 2 moves 2 towards +NX for left and -NX for right.
    public void lineOffset(){
        et_offset = (EditText)v.findViewById(R.id.et_offset_value);
        rd_none = (RadioButton)v.findViewById(R.id.rdo_none);
        rd_L = (RadioButton)v.findViewById(R.id.rdo_left);
        rd_R =(RadioButton)v.findViewById(R.id.rdo_right);

        double dist = util.doubleParser(et_offset.getText().toString());

        double ang;
        // With none checked the line stays as it is; the panel closes either way.
        if(!rd_none.isChecked()) {
            if (rd_L.isChecked()) {
                ang = Math.atan2(var_cur.cur_stakeoutLine.To_NX - var_cur.cur_stakeoutLine.From_NX, var_cur.cur_stakeoutLine.To_EY - var_cur.cur_stakeoutLine.From_EY) + Math.PI / 2;
                var_cur.cur_stakeoutLine.From_NX = var_cur.cur_stakeoutLine.From_NX + Math.sin(ang) * dist;
                var_cur.cur_stakeoutLine.From_EY = var_cur.cur_stakeoutLine.From_EY + Math.cos(ang) * dist;

                var_cur.cur_stakeoutLine.To_NX = var_cur.cur_stakeoutLine.To_NX + Math.sin(ang) * dist;
                var_cur.cur_stakeoutLine.To_EY = var_cur.cur_stakeoutLine.To_EY + Math.cos(ang) * dist;
            } else if (rd_R.isChecked()) {
                ang = Math.atan2(var_cur.cur_stakeoutLine.To_NX - var_cur.cur_stakeoutLine.From_NX, var_cur.cur_stakeoutLine.To_EY - var_cur.cur_stakeoutLine.From_EY) - Math.PI / 2;
                var_cur.cur_stakeoutLine.From_NX = var_cur.cur_stakeoutLine.From_NX + Math.sin(ang) * dist;
                var_cur.cur_stakeoutLine.From_EY = var_cur.cur_stakeoutLine.From_EY + Math.cos(ang) * dist;

                var_cur.cur_stakeoutLine.To_NX = var_cur.cur_stakeoutLine.To_NX + Math.sin(ang) * dist;
                var_cur.cur_stakeoutLine.To_EY = var_cur.cur_stakeoutLine.To_EY + Math.cos(ang) * dist;
            }
        }
        ll_stakeout_divide_offset.setVisibility(View.GONE);
    }

    // Asks for a station, filled with the current one; handler_findSta gets it.
    void findSta_by_input() {
        sDialog sDlg = new sDialog();
        sDlg.Dialog_Double_Input(handler_findSta,getActivity(), "", getString(R.string.input_chain), String.format("%f", var_cur.nSelectedChain.AS));
    }

    // Station input for road stakeout with a side choice. Unlike handler_findSta it keeps the
    // chosen side, so the radio decides which point setRoadStakePt targets.
    void findSta_by_input_stack() {
        LayoutInflater mInflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View View_dialog = mInflater.inflate(R.layout.input_chain, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(View_dialog).setMessage(R.string.input_chain).setCancelable(false)
                .setPositiveButton(null,null).setNeutralButton(null,null);
        final Dialog dlg =builder.create();
        dlg.show();

        final EditText et_Number = (EditText) View_dialog.findViewById(R.id.et_number);
        et_Number.setSelectAllOnFocus(true);
        et_Number.setText(String.format("%f", var_cur.nSelectedChain.AS));
        LinearLayout _ok = (LinearLayout) View_dialog.findViewById(R.id.ok);
        LinearLayout _cancel = (LinearLayout) View_dialog.findViewById(R.id.cancel);
        _ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                String mm = et_Number.getText().toString().trim();

                if(!mm.equals("")) {
                    double dChain = util.doubleParser(mm);

                    // The next prev or next step resyncs the chain index from this typed station.
                    blnInputStation = true;

                    var_cur.nSelectedChain = variable.Road.CalcRoad_Station(dChain);
                    if(variable.SurveyMode == 3)
                        setRoadStakePt();

                    var_System.svCenterMode = true;
                    changeCenterMode();
                    drawMapView.setZoom();
                }else Utillity.showToast(getActivity(), null, getString(R.string.input_empty));
            }
        });
        _cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });

        // The side radios take effect at once, even if the dialog is cancelled.
        RadioButton rb_Left = (RadioButton)View_dialog.findViewById(R.id.chain_L_);
        rb_Left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                var_cur.nSelectedChainCLRIdx = 0;
                sta_menu_lcr_.setText("STA. 목록(L)");
            }
        });

        RadioButton rb_Cen = (RadioButton)View_dialog.findViewById(R.id.chain_C_);
        rb_Cen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                var_cur.nSelectedChainCLRIdx = 1;
                sta_menu_lcr_.setText("STA. 입력찾기(C)");
            }
        });

        RadioButton rb_Right = (RadioButton)View_dialog.findViewById(R.id.chain_R_);
        rb_Right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                var_cur.nSelectedChainCLRIdx = 2;
                sta_menu_lcr_.setText("STA. 입력찾기(R)");
            }
        });

        if(var_cur.nSelectedChainCLRIdx == 0){
            rb_Left.setChecked(true);
            sta_menu_lcr_.setText("STA. 입력찾기(L)");
        }else if(var_cur.nSelectedChainCLRIdx == 1){
            rb_Cen.setChecked(true);
            sta_menu_lcr_.setText("STA. 입력찾기(C)");
        }else if(var_cur.nSelectedChainCLRIdx == 2){
            rb_Right.setChecked(true);
            sta_menu_lcr_.setText("STA. 입력찾기(R)");
        }
    }

    // Puts the slot's code into var_cur.ptCode and starts or stops recording, with the cell as the
    // button. An empty slot does nothing.
    void setPcodeRecord(int n, LinearLayout llcode){
        Data.PCodeClass ptCode = lstCode0[n];
        Log.i("CODE", ptCode.PCode);

        // Layer and memo come along with the code.
        if (!ptCode.PCode.isEmpty()) {
            var_cur.ptCode =  new Data().ResetPCode();
            var_cur.ptCode.PCode = ptCode.PCode;
            var_cur.ptCode.STDLayer = ptCode.STDLayer;
            var_cur.ptCode.Memo = ptCode.Memo;
            RecClick(llcode);
        }
    }

    // Type dialog for line stakeout; the answer goes to sel_line_stake_type_handler.
    void sel_line_stake_type() {
        sDialog dlg = new sDialog();
        dlg.Dialog_line_stake_Type(sel_line_stake_type_handler, getActivity());
    }

    // Typed-line dialog; the answer goes to input_line_handler.
    void showInputLine() {
        sDialog dlg = new sDialog();
        dlg.Dialog_input_line(input_line_handler, getActivity());
    }

    // Asks whether the code comes from saved codes or standard layers.
    void showCodeListType() {
        sDialog dlg = new sDialog();
        dlg.Dialog_Sel_CodeType(sel_code_type_handler, getActivity());
    }

    // Lists the saved codes by name. The arg2 that comes back indexes PCode_List in the same
    // order.
    void showNormalLayerList() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.select_dialog_singlechoice);

        String[] tmpLayer = new String[PCode_List.size()];
        for (int i = 0; i < PCode_List.size(); i++) {
            Data.PCodeClass code = PCode_List.get(i);
            tmpLayer[i] = code.PCode;

        }
        sDialog dlg = new sDialog();
        dlg.Dialog_Sellect_search_stdlayer_OK_Cancel(Normallayer_handler,
                getActivity(), "저장된 코드를 선택하세요.", tmpLayer,0);
    }

    // Loads the standard entries into StdCodes and lists their code field for grid slot codeIdx.
    // select_stdLayer_handler reads the slot from arg1 and the entry from arg2.
    void showStdLayerList(int codeIdx) {
        sDialog sd = new sDialog();
        StdCodes = STDLayer.getTDLayer();
        String[] tmpLayer = new String[StdCodes.length];

        for (int i = 0; i < StdCodes.length; i++) {
            String[] tmp = StdCodes[i].split(",");

            if (tmp.length > 2)
                tmpLayer[i] = tmp[2];

        }
        sd.Dialog_Sellect_search_stdlayer_OK_Cancel(select_stdLayer_handler,
                getActivity(), "표준 심볼(레이어)을 선택하세요.", tmpLayer,codeIdx);
    }

    // Same list for the review flow, answered through stdlayer_handler. Entries with fewer than
    // three fields leave a null label.
    void showStdLayerList() {
        StdCodes = STDLayer.getTDLayer();
        String[] tmpCodeList = new String[StdCodes.length];
        for (int i = 0; i < StdCodes.length; i++) {
            String[] tmp = StdCodes[i].split(",");

            if (tmp.length > 2)
                tmpCodeList[i] = tmp[2];

        }
        sDialog dlg = new sDialog();
        dlg.Dialog_Sellect_search_stdlayer_OK_Cancel(stdlayer_handler,
                getActivity(), "표준 심볼(레이어)을 선택하세요.", tmpCodeList, 0);
    }

	// Code editor for slot n, filled from standard entry nSTDIdx with field 2 as code and field 0
	// as layer. On OK, the slot's UNo is passed to PCode_AddOrUpdate with the edited values.
	void showDialog_input_pCode_by_STD(final int n, int nSTDIdx) {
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
		// PCode 레이어
		final EditText et_Symbol = (EditText) View_dialog.findViewById(R.id.symbols);

		et_PCodeText.setPrivateImeOptions("defaultInputmode=english;"
				+ "symbol=false");
		// Inserted text that does not match pattern_code is dropped.
		et_PCodeText.setFilters(new InputFilter[]{new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start,
									   int end, Spanned dest, int dstart, int dend) {
				Pattern ps = Pattern
						.compile(getString(R.string.pattern_code));
				if (!source.equals("") && !ps.matcher(source).matches())
					return "";
				return source;
			}
		}});

		// 표준 코드 항목: [0] 레이어, [2] 코드
		String[] tmp = StdCodes[nSTDIdx].split(",");
		// Relies on StdCodes having been loaded by the list that opened this editor.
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
				// A code may not contain < > / \ " : ; ? * | = or '. A hit shows a toast and keeps
				// the dialog open.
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

				// Saves under the currently selected group, then refreshes the grid.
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

	// Code editor for slot n, filled with the slot's current code, memo and layer. The layer
	// button switches to the standard list for the same slot.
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

	// Builds a code with ser as UNo, saves it, reloads PCode_List from storage and refreshes the
	// grid.
	void PCode_AddOrUpdate(int ser, String stCode, String Memo, String stdLayer, String GP) {
		Data.PCodeClass code = new Data().ResetPCode();
		code.PCode = stCode;
		code.Memo = Memo;
		code.STDLayer = stdLayer;
		code.PcodeGroupName = GP;
		code.UNo = ser;
		con.PCode_AddOrUpdate(code);
		// The list is reloaded so the grid and later lookups see the saved code.
		PCode_List = con.PCode_List();
		//Code 그룹 보여주기
		setPcodes(selectedCodeGroup);
	}

	// Names the divide points. The name after the last library point continues the LC( or PC(
	// series, e.g. a last point 'LC(4)_2' gives 'LC(5)'. OK stores the points through setPts;
	// cancel drops them.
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

		// Only the last point in the list is read, and it needs the series prefix and a ')' with
		// text after it; otherwise the series starts at 1.
		if (var_cur.stakeoutPts.size() > 0) {
			String sTmpName = var_cur.stakeoutPts.get(var_cur.stakeoutPts.size() - 1).PointName;
			if (sTmpName.length() > 5) {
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



		// An empty name shows a toast and the pending points stay; the divide panel closes either
		// way.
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
				ll_stakeout_divide_line.setVisibility(View.GONE);
			}
		});

		_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dlg.dismiss();
				var_cur.dividepoint.clear();
				ll_stakeout_divide_line.setVisibility(View.GONE);
			}
		});
	}

	// Same naming for picked polyline points, using the PT( series. The last entry anywhere in the
	// list that contains 'PT(' supplies the number.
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

			// The scan keeps overwriting sTmpName, so the last matching entry wins.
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

	// Adds each pending divide point (NX, EY, elevation) under sName, then targets the first point
	// added.
	void setPts(String sName) {

		// Size before adding, so afterwards it indexes the first new point.
		int nIdx = var_cur.stakeoutPts.size();

		for (int i = 0; i < var_cur.dividepoint.size(); i++) {
			double[] dPt = var_cur.dividepoint.get(i);
			addDivideLineTracePT(sName, dPt[0], dPt[1], dPt[2]);
		}
		var_cur.dividepoint.clear();

		// 새로 추가된 첫 점을 현재 측설점으로 선택
		var_cur.nSelectedStakeIndex = nIdx;
		// Name and coordinates are copied into the current target.
		Data.KPClass kp = var_cur.stakeoutPts.get(var_cur.nSelectedStakeIndex);
		var_cur.cur_stakeoutpt.PointName = kp.PointName;
		var_cur.cur_stakeoutpt.NX = kp.NX;
		var_cur.cur_stakeoutpt.EY = kp.EY;
		var_cur.cur_stakeoutpt.Elev = kp.Elev;
	}

	// Names the point one past the highest suffix among names containing sName + '_', e.g. with
	// 'A_1' and 'A_3' present the new point is 'A_4'. It is appended, widens the reference bounds,
	// is saved under sPoints and becomes the stakeout group.
	void addDivideLineTracePT(final String sName, double nX, double eY, double h) {
		// 같은 이름의 점 중 마지막 번호를 찾아 1 증가
		int nLast = 0;
		for (int i = 0; i < var_cur.stakeoutPts.size(); i++) {

			String sTmpName = var_cur.stakeoutPts.get(i).PointName;
			// Names whose suffix does not parse are skipped by the catch.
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
		// The first point of a new name gets suffix _1.
		kpt.PointName = sName + "_" + (String.valueOf(nLast + 1));

		var_cur.stakeoutPts.add(kpt);
		var_cur.ref_LBRT.setLBRT(nX, eY);
		con.Insert_Lib_Point(kpt.GroupName, kpt);

		variable.StakeoutGroup = kpt.GroupName;
	}

	// Opens the add-point screen for the current stakeout group.
	void Show_Ref_Point_Detail() {
		Bundle bundle = new Bundle(2);
		bundle.putString("GROUP", variable.StakeoutGroup);
		((A1_MainActivity) getActivity()).replaceFragment(new D1_Lib_Data_Detail_Map_add(), bundle);
	}


	// Opens the result list screen.
	private void showResultList() {
		((A1_MainActivity) getActivity()).replaceFragment(new E1_ShowResult());
	}

	// Registers mBR for tap and status actions, shows the canvas or the map, registers both
	// sensors and rebuilds the menu for the survey mode.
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

		// Map mode shows the canvas; any other mode shows the Naver map.
		if (var_System.ShowMode == showMode.Map) {
			iniMapView();
		} else {
			ShowNaverMap();
		}

		if (mSensorManager != null) {
			// Both sensors report at UI rate while the fragment is resumed. onPause unregisters
			// them.
			mSensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_UI);
			mSensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
		}

		// Stakeout always comes back collapsed, while the other modes keep blnShowAll.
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

	// onResume registers mBR on every return to the map, so it is released here; otherwise each
	// map tap arrives once per registration.
	@Override
	public void onPause() {
		super.onPause();
		getActivity().unregisterReceiver(mBR);
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(this);
		}
	}

	// Saves the cm flag and the zoom, stops and releases the sounds, clears the received data,
	// stops the state checker and stores the antenna height.
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(this);
		}
		blnClickRecord = false;


		editor = setting.edit();
		editor.putBoolean("blnCm", blnCm);
		editor.putFloat("fLastScale",DrawWin.Scale);
		editor.commit();


		// soundPool is released here, so nothing may play after this.
		drawMapView.stopSound();
		soundPool.stop(nStreamID);
		soundPool.release();


		var_cur.recvData.ClearPointClass();
		// Removing message 0 ends the self-reposting state check.
		State_Checker_Handler.removeMessages(0);
		con.Setup_Update_AntH();
	}


	public void AutoSelect() {
		String s = var_System.AppVer;
	}


	// Distance to an arc is |distance to center - radius| converted to pixels. A radius 10 arc
	// tapped 10.2 from its center at 100 pixels per metre is 20 pixels off and is accepted.
	private void findPolyLineArc(double math_x, double math_y) {
		// 터치 위치에서 30픽셀 이내에 있는 첫 번째 호를 측설 대상으로 선택
		int lsize = var_cur.Doc.bg_Arcs.size();
		for (int n = 0; n < lsize; n++) {
			Data.ARCClass dxfArc = new Data().ResetARC();
			dxfArc = var_cur.Doc.bg_Arcs.get(n);
			// Arc center is passed as EY, NX to match the tap pair.
			double dblDist = Math.abs(math.calc_2P_Dist(dxfArc.Cen_EY, dxfArc.Cen_NX, math_x, math_y) - dxfArc.Radius);
			if (DrawWin.fPixel_Per_RealDist_1m * dblDist < 30.0) {
				var_cur.cur_stakeoutARC = dxfArc;
				break;
			}
		}
	}

	// Keeps the map, shows the location overlay, moves to the receiver in center mode and adds a
	// marker for each loaded point.
	@Override
	public void onMapReady(NaverMap naverMap) {
		this.naverMap = naverMap;
		locationOverlay = naverMap.getLocationOverlay();
		locationOverlay.setVisible(true);

		// 중앙 모드이면 현재 수신 위치로 카메라 이동
		if (var_System.svCenterMode) {
			// Points loaded before the map was ready get their markers here.
			CameraUpdate cameraUpdate = CameraUpdate.scrollTo(new LatLng(var_cur.recvData.Lat, var_cur.recvData.Lon));
			naverMap.moveCamera(cameraUpdate);
		}

		int lsize = var_cur.pts.size();
		for (int i = 0; i < lsize; i++) {
			Data.PointClass pt = var_cur.pts.get(i);
			addPointMarker(pt.Lat, pt.Lon);
		}
	}

    ///////////////////////////////////////////////////////////
    //Line delete
    public void  findLine4delete (double nx, double ey){
        // Searches drawn lines inside the visible area for the one nearest the tap within
        // dSeclectRange. A hit copies the line into var_cur.dDelLine, sets blnDelLine and asks for
        // confirmation.
        double  dShortest = Double.MAX_VALUE;
        double dDist;
        boolean blnSelected = false;
        if(var_cur.Lines != null) {
            DrawedLine acl;
            int lsize = var_cur.Lines.size();
            for (int i = 0; i < lsize; i++) {
                acl = new DrawedLine();
                acl = var_cur.Lines.get(i);
                // Lines outside the visible area are skipped.
                if (acl.IsInTheBox(DrawWin.AbsVisibleArea)) {
                    // A line that throws is skipped, so the search goes on.
                    try {
                        synchronized (acl) {
                            double [] Line = acl.getLine_MathXY();
                            dDist = math.shortestDistanceInSegment(Line[1], Line[0], Line[3], Line[2], nx, ey);
                            if(dShortest > dDist && dSeclectRange > dDist){
                                dShortest = dDist;
                                nDel_LineIdx = i;
                                blnSelected = true;
                                var_cur.dDelLine = Line.clone();
                            }
                        }

                    } catch (Exception ignore) {
                    }
                }
            }
        }

        // Otherwise the toast says no line was selected.
        if(blnSelected && nDel_LineIdx >= 0) {
            var_cur.blnDelLine = true;
            showDialog_Delete_Line();
        }else{
            showToast("선택된 선이 없습니다.");
        }
    }

    ///////////////////////////////////////////////////////////
    //For sound
    void setCurVolume(){
        // Volume as a fraction of the maximum, e.g. 9 of 15 gives 0.6.
        AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        int nCurrentVolumn0 =  audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);   // 현재값
        int nMaxVolumn0 = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);     // 최대값
        CurrentVolumn = (float)nCurrentVolumn0 / (float)nMaxVolumn0;                // <-------소리 값 계산.
    }

    ///////////////////////////////////////////////////////////
    //Code management
    // Puts all nine code buttons back to their default background.
    void setAllCodeReady(){
        code1_1.setBackground(getActivity().getDrawable(R.drawable.code_button));
        code1_2.setBackground(getActivity().getDrawable(R.drawable.code_button));
        code1_3.setBackground(getActivity().getDrawable(R.drawable.code_button));
        code2_1.setBackground(getActivity().getDrawable(R.drawable.code_button));
        code2_2.setBackground(getActivity().getDrawable(R.drawable.code_button));
        code2_3.setBackground(getActivity().getDrawable(R.drawable.code_button));
        code3_1.setBackground(getActivity().getDrawable(R.drawable.code_button));
        code3_2.setBackground(getActivity().getDrawable(R.drawable.code_button));
        code3_3.setBackground(getActivity().getDrawable(R.drawable.code_button));
    }

    // Rebuilds var_cur.pts from the stored job points, copying the fields the map uses and each
    // point's code memo. It sets the name, code and elevation labels and widens pt_LBRT to their
    // bounds. It runs on LoadSavedPt's thread.
    void setList(){
        calc_properties cal_Prop = new calc_properties();
        List<Data.PointClass> tmp_pts = new ArrayList<>();
        var_cur.pts.clear();
        Data.PCodeClass code = new Data().ResetPCode();
        Data.PointClass kp = new Data().ResetPointClass();
        Data.PointClass pt_o = new Data().ResetPointClass();
        var_cur.pt_LBRT = new LBRT();
        tmp_pts = con.Point_Load_List(variable.CurJob.Name);
        // Each point is copied into a fresh object.
        for (int i = 0; i < tmp_pts.size(); i++) {
            kp = new Data().ResetPointClass();
            kp = tmp_pts.get(i);
            pt_o = new Data().ResetPointClass();
            pt_o.PointName = kp.PointName;
            pt_o.NX = kp.NX;
            pt_o.EY = kp.EY;
            pt_o.Elev_Origin = kp.Elev_Origin;
            pt_o.AntOffset = kp.AntOffset;
            pt_o.Input_Pole_H = kp.Input_Pole_H;
            pt_o.PCode = kp.PCode;
            pt_o.SurType = kp.SurType;
            code = new Data().ResetPCode();
            code = PCode_get(pt_o.PCode);
            code.get_IdxColor();
            pt_o.CodeMemo = code.Memo;
            pt_o.STDLayer = kp.STDLayer;
            pt_o.SerNo = kp.SerNo;
            pt_o.Epoch = kp.Epoch;
            pt_o.Solution = kp.Solution;
            pt_o.Lat = kp.Lat;
            pt_o.Lon = kp.Lon;
            pt_o.RegDate = kp.RegDate;
            pt_o.RefName = kp.RefName;
            pt_o.RefEY = kp.RefEY;
            pt_o.RefNX = kp.RefNX;
            pt_o.RefElev = kp.RefElev;
            pt_o.H_origin = kp.H_origin;
            pt_o.VRSID = kp.VRSID;
            pt_o.MountPoint = kp.MountPoint;
            pt_o.VRS_Lat = kp.VRS_Lat;
            pt_o.VRS_Lon = kp.VRS_Lon;
            pt_o.VRSID = kp.VRSID;
            pt_o.RMS = kp.RMS;
            pt_o.RMS_EY = kp.RMS_EY;
            pt_o.RMS_NX = kp.RMS_NX;
            pt_o.RMS_V = kp.RMS_V;
            pt_o.PDOP = kp.PDOP;
            pt_o.HDOP = kp.HDOP;
            pt_o.Sat_Qty = kp.Sat_Qty;
            pt_o.topTitle = pt_o.PointName;
            pt_o.rightTitle = pt_o.PCode;
            // The bottom label shows the elevation with three decimals.
            pt_o.bottomTitle = String.format("%.3f", cal_Prop.calcEliv(pt_o));
            var_cur.pts.add(pt_o);
            var_cur.pt_LBRT.setLBRT(pt_o.NX, pt_o.EY);
        }
    }

    // Returns the first code in PCode_List with exactly this name, or else a new code that carries
    // only the name.
    public Data.PCodeClass PCode_get(String code){
        Data.PCodeClass cod = new Data().ResetPCode();
        cod.PCode = code;
        for (int i = 0; i < PCode_List.size(); i++) {
            cod = new Data().ResetPCode();
            cod = PCode_List.get(i);
            // Matching is exact and case sensitive.
            if (cod.PCode.equals(code)) {
                return cod;
            }
        }
        // 목록에 없는 코드는 새 코드로 반환
        cod = new Data().ResetPCode();
        cod.PCode = code;
        return cod;
    }

    // Proposes the next PT( name from the stakeout library and stores the picked DXF point through
    // setPts. Cancel clears the pick and the pending points.
    void getPtName_by_touch_on_dxf() {
        String LibName = sPoints;
        int nIdx=0;
        String sTmpName = "";
        var_cur.stakeoutPts = con.Load_Lib_Point_List(LibName);

        if (var_cur.stakeoutPts.size() > 0) {
            for (int i = 0; i < var_cur.stakeoutPts.size(); i++) {
                if (var_cur.stakeoutPts.get(i).PointName.contains("PT(")) {
                    sTmpName = var_cur.stakeoutPts.get(i).PointName;
                }
            }
            // The name needs more than five characters and a ')' with text after it, e.g.
            // 'PT(7)_1' gives 7 and proposes PT(8).
            if (sTmpName.length() > 5 && sTmpName.substring(0, 3).contains("PT(")) {
                String[] sTmp = sTmpName.split("\\)");
                if (sTmp.length > 1) {
                    nIdx = util.intParser(sTmp[0].substring(3));
                }
            }
        }
        nIdx += 1;
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View View_dialog = inflater.inflate(R.layout.dialog_input_text, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(View_dialog).setMessage(R.string.input_name).setCancelable(false).setPositiveButton(null, null).setNeutralButton(null, null);
        final Dialog dlg = builder.create();
        dlg.show();
        final EditText et_text = View_dialog.findViewById(R.id.et_text);
        et_text.setText(String.format("PT(%d)", nIdx));
        et_text.setSelectAllOnFocus(true);
        final LinearLayout _ok = View_dialog.findViewById(R.id.ok);
        final LinearLayout _cancel = View_dialog.findViewById(R.id.cancel);
        _ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
                String sName = et_text.getText().toString();
                if (sName.equals("")) {
                    showToast(getResources().getString(R.string.input_empty));
                    return;
                } else {
                    setPts(sName);


                }
            }
        });

        _cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
                dblMakeTracePt_InScreen_ABS_Math_xyz = new double[3];
                var_cur.dividepoint.clear();
            }
        });
    }

    // Every outcome clears blnDelLine; only apply deletes.
    void showDialog_Delete_Line(){
        new AlertDialog.Builder(getActivity()).setIcon(R.drawable.ic_launcher).setMessage(R.string.del_line)
        .setPositiveButton(R.string.apply, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                var_cur.blnDelLine = false;
                deleteLine();
            }
        }).setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                var_cur.blnDelLine = false;
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                var_cur.blnDelLine = false;
            }
        }).show();
    }

    // Removes index nDel_LineIdx from var_cur.Lines and passes the same index to Delete_Drawing.
    void deleteLine() {
        var_cur.Lines.remove(nDel_LineIdx);
        con.Delete_Drawing(variable.CurJob.Name, nDel_LineIdx);

    }

    // Finds the nearest drawn line within 1.0 in the visible area and returns nine values: both
    // ends, then the closest position on it in slots 6 to 8. If no line is found or the nearest is
    // 10 pixels or more away, it returns an empty array.
    private double [] findDrawedLinePt3D(double nx, double ey){
        DrawedLine acl;
        acl = new DrawedLine();
        double [] PosLine = new double[6+3];

        double dShortest = Double.MAX_VALUE;
        double dDist;
        // A local range of 1.0 is used here instead of the zoom-based field.
        double dSeclectRange = 1.0;

        if(var_cur.Lines != null) {
            int lsize = var_cur.Lines.size();
            for (int i = 0; i < lsize; i++) {
                acl = new DrawedLine();
                acl = var_cur.Lines.get(i);
                if (acl.IsInTheBox(DrawWin.AbsVisibleArea)) {
                    try {
                        synchronized (acl) {
                            double [] Line = acl.getLine_MathXYZ();
                            dDist = math.shortestDistanceInSegment(Line[0], Line[1], Line[3], Line[4], nx, ey);
                            if(dShortest > dDist && dSeclectRange > dDist){
                                dShortest = dDist;
                                PosLine[0] = Line[0];
                                PosLine[1] = Line[1];
                                PosLine[2] = Line[2];
                                PosLine[3] = Line[3];
                                PosLine[4] = Line[4];
                                PosLine[5] = Line[5];

                            }
                        }
                    } catch (Exception ignore) {
                    }
                }
            }
        }
        if(DrawWin.fPixel_Per_RealDist_1m*dShortest<10) { // 화면상 10픽셀 이내에 선이 있는 경우에만
            double [] pos = math.shortestDistancePosInSegment(PosLine[0], PosLine[1], PosLine[2], PosLine[3], PosLine[4], PosLine[5], nx, ey);
            PosLine[6] = pos[0];
            PosLine[7] = pos[1];
            PosLine[8] = pos[2];
        }else{
            PosLine = new double[]{};
        }
        return PosLine;
    }

    ///////////////////////////////////////////////////////////
    //Line Divide
    void setDivideLine(List<Cs_3D_Pos> Pts){
        // Replaces the divide points with the polyline vertices as NX, EY, elevation.
        var_cur.dividepoint.clear();
        for(int i=0; i< Pts.size(); i++) {
            Cs_3D_Pos pos = Pts.get(i);
            double [] pt = new double[] {pos.nx, pos.ey,pos.z };
            var_cur.dividepoint.add(pt);
        }
    }

    // Divides the picked line. In spacing mode points go every dist from the start, with nCount =
    // floor(length / dist); in count mode the line splits into count equal parts. Either way
    // nCount + 1 points are added from the start. Without a valid number only the two ends are
    // added.
    void setDivideLine(double [] LinePos){ //<=LinePos = new double[6+3]
        var_cur.dividepoint.clear();
        if(LinePos.length>8){ // nx,ey,z nx,ey,z,nx_pos_in,ey_pos_in,z_pos_in 의 자료 구조임..
            double [] Line = new double[6];
            if(blnDivideInverse){
                Line[0] = LinePos[3];
                Line[1] = LinePos[4];
                Line[2] = LinePos[5];
                Line[3] = LinePos[0];
                Line[4] = LinePos[1];
                Line[5] = LinePos[2];
            }else {
                Line[0] = LinePos[0];
                Line[1] = LinePos[1];
                Line[2] = LinePos[2];
                Line[3] = LinePos[3];
                Line[4] = LinePos[4];
                Line[5] = LinePos[5];

            }

            // Both ends reordered to NX, EY, elevation.
            double [] dPt1 = new double [] {Line[1],Line[0],Line[2]},
                      dPt2 = new double [] {Line[4],Line[3],Line[5]};
            double dist,dX=0.0,dY=0.0,dh=0.0;
             int nCount = 0;

            // Length 10 with spacing 3 gives nCount 3 and points at 0, 3, 6 and 9, so the end at
            // 10 is not included.
            if(Divide_Equal_Dist){
                dist= util.doubleParser(edDivide.getText().toString());
                if(dist>0) {
                    double length = Math.abs(math.calc_2P_Dist(Line[0], Line[1], Line[3], Line[4]));
                    double ang = Math.atan2(Line[4] - Line[1], Line[3] - Line[0]);
                    // The height step follows the slope: dist times tan(atan2(dz, length)) equals
                    // dist times dz / length, e.g. dz 2 over 10 with spacing 3 gives 0.6.
                    double Hang = Math.atan2(Line[5] - Line[2],length);
                    dX = dist * Math.cos(ang);
                    dY = dist * Math.sin(ang);
                    dh = dist * Math.tan(Hang);
                    nCount = (int) (length / dist);
                }
            }else {
                // Count 4 on a 10 long line gives 5 points at 0, 2.5, 5, 7.5 and 10, ends
                // included.
                double count = util.doubleParser(edDivide.getText().toString());
                if (count > 0) {
                    dX = (Line[3] - Line[0]) / count;
                    dY = (Line[4] - Line[1]) / count;
                    dh = (Line[5] - Line[2]) / count;
                    nCount = (int) count;
                }
            }
            // A missing, zero or negative value leaves nCount at 0.
            if(nCount==0){
                var_cur.dividepoint.add(dPt1);
                var_cur.dividepoint.add(dPt2);
            }else {
                for (int i = 0; i <= nCount; i++) {
                    double[] dPt = new double[3];
                    // Slot 0 takes the NX start plus the NX step, which keeps the NX, EY,
                    // elevation order.
                    dPt[0] = Line[1] + i * dY;
                    dPt[1] = Line[0] + i * dX;
                    dPt[2] = Line[2] + i * dh;
                    var_cur.dividepoint.add(dPt);
                }
            }
        }
        else{
            showToast("선택된 객체가 없습니다.");
        }
    }

    ///////////////////////////////////////////////////////////
    //Point find
    double [] findPoint(){
        // Returns NX, EY and ground height of the first surveyed point within range that is not
        // the last pick, or null after a toast.
        boolean blnselected = false;
        double [] dNEH = new double[3];
        Data.PointClass cur_point = new Data().ResetPointClass();

        int i=0;
        int lsize = var_cur.pts.size();
        while(i<lsize) {
            cur_point = new Data().ResetPointClass();

            cur_point = var_cur.pts.get(i);
            double D = math.calc_2P_Dist(cur_point.EY, cur_point.NX, dblSelPosInScreen_ABS_Math_xy[0], dblSelPosInScreen_ABS_Math_xy[1]);

            if (D < dSeclectRange) {
                // A point counts as new only if both coordinates differ from the last pick by more
                // than 0.0001.
                if (Math.abs(var_cur.dLastSelectedPt[0] - cur_point.NX) > 0.0001 &&
                        Math.abs(var_cur.dLastSelectedPt[1] - cur_point.EY) > 0.0001) {
                    dNEH[0] = cur_point.NX;
                    dNEH[1] = cur_point.EY;
                    dNEH[2] = cur_point.Elev_Origin - cur_point.get_Real_Ant_H();
                    blnselected = true;
                    break;
                }
            }

            i++;

        }
        if(!blnselected){
            showToast(res.getString(R.string.onTouchScreen_Fale));
            dNEH = null;
        }
        return dNEH;
    }

    ///////////////////////////////////////////////////////////
    //Line Draw
    void drawLine(){
        // Each tap in mode 2 adds a segment from last_pt to the found point once a start exists.
        // The found point then becomes the next start.
        isDrawing = true;
        double[] dNEH = findPoint();
        if(dNEH!=null) {
            if (blnFrom) {
                DrawedLine ln = new DrawedLine();
                // A segment is stored only when last_pt has positive NX and EY, so a start still
                // at the origin adds nothing.
                if (var_cur.last_pt.nx > 0.0 && var_cur.last_pt.ey > 0.0) {
                    ln.add(var_cur.last_pt.nx, var_cur.last_pt.ey, var_cur.last_pt.z,
                            dNEH[0], dNEH[1], dNEH[2], var_cur.ptCode.PCode);
                    con.Insert_Drawing(ln);
                    var_cur.Lines.add(ln);
                }
            }
            blnFrom = true;
            var_cur.last_pt.nx = dNEH[0];
            var_cur.last_pt.ey = dNEH[1];
            var_cur.last_pt.z = dNEH[2];
        }
    }

    ///////////////////////////////////////////////////////////
    //Show Method
    void showToast(String msg){
        // Short toast on the current activity.
        Utillity.showToast(getActivity(), null, msg);
    }

    ///////////////////////////////////////////////////////////
    //GPS Point store..
    public void storeGPSPt(Data.PointClass pt){
        // Fills name, code, antenna offset and the stakeout reference into pt, plays the store
        // sound and saves it on Save_Result_Thread. Any exception is only logged. The finally
        // block resets the record button and code cells unless continuous recording is on.
        try {
            pt.PointName = var_cur.ptName;
            pt.PCode = var_cur.ptCode.PCode;
            pt.CodeMemo = var_cur.ptCode.Memo;
            pt.STDLayer = var_cur.ptCode.STDLayer;

            pt.AntOffset = variable.Setup.Ant_Offset;
            pt.RefNX = var_cur.cur_stakeoutpt.NX;
            pt.RefEY = var_cur.cur_stakeoutpt.EY;
            pt.RefElev = var_cur.cur_stakeoutpt.Elev;

            var_cur.ptCode.get_IdxColor();
            pt.Epoch = variable.Setup.Epoch;
            // Outside continuous mode the code is cleared after each point.
            if(variable.auto_after_continue != 2) {
                var_cur.ptCode = new Data().ResetPCode();
                var_cur.ptCode.PCode = "";
                var_cur.ptCode.Memo = "";
            }
            // Serial numbers continue from the last loaded point; an empty job starts at 1.
            if(var_cur.pts.size()>0)
                pt.SerNo = var_cur.pts.get(var_cur.pts.size()-1).SerNo+1;
            else
                pt.SerNo = 1;
            pt.SurType = 0;

            // Stakeout points record their group and the line or point they were staked against.
            if(variable.SurveyMode == 1){
                pt.SurType = 1;
                pt.RefGroup = variable.StakeoutGroup;
                if(var_show_mode.show_Survey_Lines){
                    pt.RefName = var_cur.cur_stakeoutLine.LineName;
                }else{
                    pt.RefName =  var_cur.cur_stakeoutpt.PointName;
                }
            }
            // The previous sound is paused before the store sound.
            soundPool.pause(nStreamID); // 버퍼에 남아있는 것 들을 음소거 시키기
            if(CurrentVolumn > 0.f)  nStreamID = soundPool.play(nStore, CurrentVolumn, CurrentVolumn, 0, 0, 1f); // 소리 값 설정으로 변경
            SaveResultThread = new Save_Result_Thread(this.Save_Result_Handler,getActivity(),pt);
            SaveResultThread.start();
            addPointMarker(pt.Lat,pt.Lon);
        } catch (Exception e) {
            Log.i("storePt",e.getMessage());
        }finally {
            // Continuous recording keeps the button in its recording state.
            if(!bContinue) {
                imgRec.setImageResource(R.drawable.record);
                setAllCodeReady();
                blnClickRecord = false;
            }
        }
    }

    /////////  map   //////////
    void addPointMarker(double lat, double lon){
        // Adds a marker at the given position to naverMap.
        Marker marker = new Marker();
        marker.setPosition(new LatLng(lat, lon));
        marker.setMap(naverMap);
    }


    // Code-cell version of RecClick. The checks and toggling are the same, but the pressed cell's
    // background shows the recording state.
    public void RecClick(LinearLayout ll_code) {
        String tmpName;

        if (isDrawing) {
            blnFrom = false;
            isDrawing = false;
        }
        // Outside stakeout the name check passes, so only stakeout needs a target.
        if (variable.SurveyMode == 1) {
            tmpName = var_cur.cur_stakeoutpt.PointName;
        } else {
            tmpName = "sc" ;
        }

        if (tmpName == null || tmpName.equals("")) {
            showToast(getResources().getString(R.string.no_select_target));
        } else {

            //등록된 요인 점이 있는지 체크
            var_cur.getSurType_Protocol();
            int nSurType = 0;
            // Refuses to start when the pending point name is already used.
            boolean blnSame = con.check_pName_use(var_cur.ptName , nSurType);
            if (blnSame) {
                showToast(getString(R.string.set_name_same));
                return;
            }
            // Each press toggles: the first starts collecting epochs, the second stops and resets.
            blnClickRecord = !blnClickRecord;

            // Continuous mode also sets the start position and time that autoContinueRec measures
            // from.
            if (variable.auto_after_continue == 2) {
                g4S.init(variable.Setup.Epoch);
                if (blnClickRecord) {
                    ll_code.setBackground(getActivity().getDrawable(R.drawable.code_stop_button));
                    var_cur.nEpochCount = 0;
                    var_System.blnRecStart = true;
                    Last_save_EY  = var_cur.recvData.EY;
                    Last_save_NX  = var_cur.recvData.NX;
                    bContinue = true;
                    autoRecStartTime = System.currentTimeMillis();
                } else {
                    bContinue = false;
                    initRec(ll_code);
                }
            } else {
                g4S.init(variable.Setup.Epoch);
                if (blnClickRecord) {
                    ll_code.setBackground(getActivity().getDrawable(R.drawable.code_stop_button));
                    var_System.blnRecStart = true;
                } else {
                    initRec(ll_code);
                }
            }
        }
    }

    // In stakeout the target is the line name when a line is shown, otherwise the point name.
    public void RecClick() {

        String tmpName;

        if (isDrawing) { // 긋는중 헤더 클릭
            blnFrom = false;
            isDrawing = false;
        }
        // A missing target blocks recording in stakeout only.
        if (variable.SurveyMode == 1) {
            if (var_show_mode.show_Survey_Lines) {
                tmpName = var_cur.cur_stakeoutLine.LineName;
            } else {
                tmpName = var_cur.cur_stakeoutpt.PointName;
            }
        } else {
            tmpName = "sc" ;
        }

        if ((tmpName == null || tmpName.equals(""))) {
            showToast(getResources().getString(R.string.no_select_target));
        } else {

            //등록된 요인 점이 있는지 체크
            var_cur.getSurType_Protocol();
            int nSurType = 0;
            boolean blnSame = con.check_pName_use(var_cur.ptName , nSurType);
            if (blnSame) {
                showToast(getString(R.string.set_name_same));
                return;
            }
            blnClickRecord = !blnClickRecord;

            if (variable.auto_after_continue == 2) {
                g4S.init(variable.Setup.Epoch);
                if (blnClickRecord) {
                    imgRec.setImageResource(R.drawable.cross);

                    var_cur.nEpochCount = 0;
                    var_System.blnRecStart = true;
                    Last_save_EY  = var_cur.recvData.EY;
                    Last_save_NX  = var_cur.recvData.NX;
                    bContinue = true;
                    autoRecStartTime = System.currentTimeMillis();
                } else {
                    bContinue = false;
                    initRec();
                }
            } else {
                g4S.init(variable.Setup.Epoch);
                if (blnClickRecord) {
                    imgRec.setImageResource(R.drawable.cross);

                    var_System.blnRecStart = true;
                } else {
                    initRec();
                }
            }
        }
    }

    // In continuous mode, starts a new point every timeGap seconds or every distGap of travel,
    // e.g. timeGap 60 triggers once 60000 ms have passed since the last start. If continuous
    // recording was stopped, it stops collection instead.
    void autoContinueRec() {

        boolean bln = false;
        if (variable.auto_after_continue == 2) {
            if (variable.blnTime) {
                long ltime = System.currentTimeMillis();
                if (ltime - autoRecStartTime >= variable.timeGap * 1000) {
                    autoRecStartTime = ltime;
                    bln = true;
                }
            } else {
                double dist = math.calc_2P_Dist(var_cur.recvData.EY, var_cur.recvData.NX, Last_save_EY, Last_save_NX);
                if(dist >= variable.distGap) {
                    Last_save_EY  = var_cur.recvData.EY;
                    Last_save_NX  = var_cur.recvData.NX;
                    bln = true;
                }
            }
        }

        // Each trigger clears g4S for the new point.
        if (bln) {
            g4S.init(variable.Setup.Epoch);
            if (bContinue) {
                blnClickRecord = true;
                var_System.blnRecStart = true;
            } else {
                blnClickRecord = false;
                var_System.blnRecStart = false;
            }
        }
    }

    // Resets all nine cells and the recording counters.
    public void initRec_Code() {
        code1_1.setBackground(getActivity().getDrawable(R.drawable.code_button));
        code1_2.setBackground(getActivity().getDrawable(R.drawable.code_button));
        code1_3.setBackground(getActivity().getDrawable(R.drawable.code_button));
        code2_1.setBackground(getActivity().getDrawable(R.drawable.code_button));
        code2_2.setBackground(getActivity().getDrawable(R.drawable.code_button));
        code2_3.setBackground(getActivity().getDrawable(R.drawable.code_button));
        code3_1.setBackground(getActivity().getDrawable(R.drawable.code_button));
        code3_2.setBackground(getActivity().getDrawable(R.drawable.code_button));
        code3_3.setBackground(getActivity().getDrawable(R.drawable.code_button));

        blnClickRecord = false;
        var_System.blnRecStart = false;
        var_cur.nEpochCount = 0;
        var_cur.nDrawEpoch = 0;
    }

    // Resets the pressed cell and the recording counters.
    public void initRec(LinearLayout ll_code) {
        ll_code.setBackground(getActivity().getDrawable(R.drawable.code_button));
        blnClickRecord = false;
        var_System.blnRecStart = false;
        var_cur.nEpochCount = 0;
        var_cur.nDrawEpoch = 0;
    }

    public void initRec() {
        imgRec.setImageResource(R.drawable.record);
        blnClickRecord = false;
        var_System.blnRecStart = false;
        var_cur.nEpochCount = 0;
        var_cur.nDrawEpoch = 0;
    }

    // Opens the target list only in stakeout or point-based road stakeout.
    void Show_Lib_KP () {

        if (variable.SurveyMode == 1 || var_cur.stakeout_point_road) {
            ((A1_MainActivity) getActivity()).replaceFragment(new E4_Lib_List_View_For_Target());
        }
    }


    // Marks target search, sets the display defaults and restores the epoch count.
    void initStart() {
        var_cur.run_find_target = true;

        initShowModeSet();
        intiStartSet();
    }

    // nEpochLast keeps the epoch count across screen rebuilds. Zero means unset, so it is taken
    // from Setup; otherwise Setup is set from it.
    void intiStartSet() {

        if (var_cur.nEpochLast == 0) {
            var_cur.nEpochLast = variable.Setup.Epoch;
        } else {
            variable.Setup.Epoch = var_cur.nEpochLast;
        }

        // In plain survey the code continues the last loaded point's code.
        if (variable.SurveyMode == 0) {
            String[] codestring = Point_LastPcode();
            var_cur.ptCode = new Data().ResetPCode();
            var_cur.ptCode = PCode_get(codestring[0]);
        }

        var_System.blnShowCountUp = true;
    }

    // Slot 0 is the code of the last loaded point. With no points both slots stay null.
    String[] Point_LastPcode() {
        String[] val = new String[2];

        if (var_cur.pts.size() > 0) {
            val[0] = var_cur.pts.get(var_cur.pts.size() - 1).PCode;
        }

        return val;
    }

    // In stakeout mode, warns when no target point is chosen.
    void Init_RefPt() {

        if (variable.SurveyMode == 1 && var_cur.cur_stakeoutpt.PointName.isEmpty()) {
            showToast(getResources().getString(R.string.empty_stpoint));
        }
    }

    // Clamps the index into 0 to chainCnt - 1, e.g. with chainCnt 5, 7 becomes 4 and -2 becomes 0.
    // With chainCnt 0 a non-negative index becomes -1.
    void Set_Chain(int nSelected_Idx) {

        var_cur.nSelectedStakeIndex = nSelected_Idx;
        if (nSelected_Idx < 0) {
            var_cur.nSelectedStakeIndex = 0;
        } else if (nSelected_Idx > chainCnt - 1) {
            var_cur.nSelectedStakeIndex = chainCnt - 1;
        }
    }

    // Copies the stakeout point names into autoSelectItems, in list order.
    void intAutoSelectItems_stk() {

        int nSize = var_cur.stakeoutPts.size();
        autoSelectItems = new String[nSize];

        for(int i = 0;i < nSize; i++) {
            autoSelectItems[i] = var_cur.stakeoutPts.get(i).PointName;
        }
    }

    // Stakeout shows its points unless a line is being staked.
    void initShowModeSet() {

        if (variable.SurveyMode == 1 && var_show_mode.show_Survey_Lines == false) {
            var_show_mode.show_Stakeout_Pts = true;
        }
    }

    // Saves the road name and chain index; onCreateView reuses the index only if the name still
    // matches.
    public void setRoadIdx() {
        (editor = setting.edit()).putString("ROAD", variable.Road.Name);
        editor.putInt("CHAIN", var_cur.nSelectedChainIdx);
        editor.commit();
    }

    // The icon shows the state, and turning center mode on recenters on the receiver at once.
    void changeCenterMode() {

        if (var_System.svCenterMode) {
            imgCenter.setImageResource(R.drawable.map_move);
            drawMapView.setCurentPos_Center();
        } else {
            imgCenter.setImageResource(R.drawable.map_lock);
        }
    }

    // Sets center mode explicitly, used by the centerMode broadcast.
    void setCenterMode(boolean bCenter) {
        var_System.svCenterMode = bCenter;
        changeCenterMode();
    }


    // Updates the travel direction only when a single step exceeds 0.03. The previous position
    // always moves on, so slow steps of 0.01 never change the direction.
    public void set_Direction() {
        if (Math.abs (math.calc_2P_Dist( Last_NX, Last_EY, var_cur.recvData.NX, var_cur.recvData.EY)) > 0.03) {
            var_System.targetDirection_Radian = Math.atan2(var_cur.recvData.NX - Last_NX, var_cur.recvData.EY - Last_EY);
        }
        Last_NX = var_cur.recvData.NX;
        Last_EY = var_cur.recvData.EY;
    }

    /***************************************************************************************************
     * Noti : Sensor - for Compass 지북 센서
     ***************************************************************************************************/
    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    // Keeps the latest accelerometer and magnetometer values. Once both exist, it derives the
    // orientation and stores its first element, the azimuth in radians, as var_cur.azimut.
    @Override // Noti : Sensor Data 변화시 실행.

    public void onSensorChanged(SensorEvent event) {
        // The negated x and y gravity values go to var_System.fDx and fDy.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            mGravity = event.values;
            var_System.fDx = -mGravity[0];
            var_System.fDy = -mGravity[1];
        }
        String t = var_cur.InputPoleH;

        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            mGeomagnetic = event.values;
        }

        // getRotationMatrix can fail, e.g. in free fall, and then nothing changes.
        if (mGravity != null && mGeomagnetic != null) {
            float R[] = new float[9];
            float I[] = new float[9];

            boolean success = SensorManager.getRotationMatrix(R, I, mGravity,
                    mGeomagnetic);

            if (success) {
                float orientation[] = new float[3];
                SensorManager.getOrientation(R, orientation);
                var_cur.can_android_compass = true;

                // Accuracy 0 is SENSOR_STATUS_UNRELIABLE; the azimuth is then kept as it was and
                // the sensor is flagged not OK.
                if(event.accuracy != 0) {
                    var_cur.magetic_sensor_OK = true;
                    var_cur.azimut = orientation[0];
                } else {
                    var_cur.magetic_sensor_OK = false;
                }
            }
        }
    }




    // Reads the volume, routes audio through the speaker in call mode and loads the seven samples.
    // The pool plays up to five streams on the voice-call stream.
    private void setSound() {
        setCurVolume();
        am = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // Call mode and the speaker match the voice-call stream the pool uses.
        am.setMode(AudioManager.MODE_IN_CALL);
        am.setSpeakerphoneOn(true);
        soundPool = new SoundPool(5, AudioManager.STREAM_VOICE_CALL, 0);
        nRTK_Fixed = soundPool.load(getActivity(), R.raw.fixed, 1);
        nIn_Circle = soundPool.load(getActivity(), R.raw.fix, 1);
        nRTK_Lost = soundPool.load(getActivity(), R.raw.lost, 1);
        nStore = soundPool.load(getActivity(), R.raw.complete, 1);
        nError = soundPool.load(getActivity(), R.raw.ovending, 1);
        nBT_Connect = soundPool.load(getActivity(), R.raw.connect, 1);
        nBT_Disconnect = soundPool.load(getActivity(), R.raw.disconnect, 1);
    }

    // Runs the VRS check once, 3 seconds after start, and then cancels its timer.
    private void startNTRIP_checker() {
        final Timer timer = new Timer();
        final NTRIP_Checker ntrip_checker = new NTRIP_Checker();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                ntrip_checker.run();
                timer.cancel();
            }
        }, 3000);
    }

    /**
     * Noti : VRS 데이터 입력이 없으면 접속 끊고 다시 시작해야 함. ***************
     */
    class NTRIP_Checker extends TimerTask {
        /**
         * Resets NTRIP when no corrections have arrived for over 3 s. A Con_VRS_Time of 0 means
         * there is nothing to check.
         */
        @Override
        public void run() {
            // e.g. a last correction 4000 ms ago triggers the reset.
            if (var_System.Con_VRS_Time > 0) {
                if ((System.currentTimeMillis() - var_System.Con_VRS_Time) > 3000) {
                    NTRIP_Reset_Handler.sendEmptyMessage(0);
                }
            }
        }
    }

    //// Noti : 측정 결과 저장 스레드 ----------------------------------------------------------------
    public class Save_Result_Thread extends Thread {

        /**
         * Completes and saves a point off the main thread. It adds the labels and VRS session
         * data, saves the point, appends it to var_cur.pts, draws the joining line the point mode
         * asks for, advances the point name and signals the handler.
         */
        Handler mHandler;
        DataFile_Proc con;
        Data.PointClass pt;
        Utillity util = new Utillity();
        calc_properties cal_Prop = new calc_properties();

        public Save_Result_Thread(Handler h, Context c, Data.PointClass _pt) {

            mHandler = h;
            pt = _pt;
            con = new DataFile_Proc(getActivity());
        }

        /**
         * Runs once per stored point, started by storeGPSPt.
         */
        public void run() {

            Message msg = mHandler.obtainMessage();
            pt.topTitle = pt.PointName;
            pt.rightTitle = pt.PCode;
            pt.bottomTitle = String.format("%.3f", cal_Prop.calcEliv(pt));
            pt.VRS_Lat = var_cur.session.VRS_Lat;
            pt.VRS_Lon = var_cur.session.VRS_Lon;
            pt.MountPoint = var_cur.session.MountPoint;
            pt.VRSID = var_cur.session.VRSID;

            // Widens the point bounds before the point is added.
            var_cur.pt_LBRT.setLBRT(pt.NX, pt.EY);

            String jobName = variable.CurJob.Name;
            con.Point_Save(pt);

            // The point is appended before joining, so the index arithmetic below counts it.
            var_cur.pts.add(pt);

            if (var_cur.Lines == null) var_cur.Lines = new ArrayList<DrawedLine>();

            // Refreshes line_from_pt now that the new point is in the list.
            setLineFromPt();

            // Code survey joining: mode 1 joins to the previous point, 2 to the one before that, 3
            // to the latest earlier point with the same code and 4 to the second latest. With
            // codes A, B, A, A and a new A, mode 3 joins index 3 and mode 4 index 2.
            if (var_System.blnCodeSurvey == true && var_System.nPT_Last_Last > 0) {
                DrawedLine ln = new DrawedLine();
                int nPtCount = var_cur.pts.size();
                if(var_System.nPT_Last_Last == 1) {
                    if(nPtCount > 1) {
                        // The line carries pt.PCode, the code the point was stored with.
                        ln.add(var_cur.pts.get(nPtCount-2).NX, var_cur.pts.get(nPtCount-2).EY, var_cur.pts.get(nPtCount-2).get_ell(),
                                pt.NX, pt.EY, pt.get_ell(), pt.PCode);
                        con.Insert_Drawing(ln);
                        var_cur.Lines.add(ln);
                    }
                } else if(var_System.nPT_Last_Last == 2) {
                    if(nPtCount > 2) {
                        ln.add(var_cur.pts.get(nPtCount - 3).NX, var_cur.pts.get(nPtCount - 3).EY, var_cur.pts.get(nPtCount - 3).get_ell(),
                                pt.NX, pt.EY, pt.get_ell(), pt.PCode );
                        con.Insert_Drawing(ln);
                        var_cur.Lines.add(ln);
                    }
                } else if(var_System.nPT_Last_Last == 3) {
                    boolean isFound = false;
                    for(int j = var_cur.pts.size() - 2; j >= 0; j--) {
                        if(var_cur.pts.get(j).PCode.equals(pt.PCode)) {
                            nPtCount = j;
                            isFound = true;
                            break;
                        }
                    }
                    if(isFound)  {
                        ln.add(var_cur.pts.get(nPtCount).NX, var_cur.pts.get(nPtCount).EY, var_cur.pts.get(nPtCount).get_ell(),
                                pt.NX, pt.EY, pt.get_ell(),pt.PCode );
                        con.Insert_Drawing(ln);
                        var_cur.Lines.add(ln);
                    }
                } else if(var_System.nPT_Last_Last == 4) {
                    boolean isFound = false;
                    boolean isFirst = true;
                    for(int j = var_cur.pts.size() - 2; j >= 0; j--) {
                        if(var_cur.pts.get(j).PCode.equals(pt.PCode)) {
                            if(!isFirst) {
                                nPtCount = j;
                                isFound = true;
                                break;
                            } else {
                                isFirst = false;
                            }
                        }
                    }
                    if(isFound)  {
                        ln.add(var_cur.pts.get(nPtCount).NX, var_cur.pts.get(nPtCount).EY, var_cur.pts.get(nPtCount).get_ell(),
                                pt.NX, pt.EY, pt.get_ell(), pt.PCode);
                        con.Insert_Drawing(ln);
                        var_cur.Lines.add(ln);
                    }
                }
            } else if (var_System.blnCodeSurvey == false && var_System.nPT_Line == true) {
                DrawedLine ln = new DrawedLine();
                int nPtCount = var_cur.pts.size();

                if(nPtCount > 1) {

                    ln.add(var_cur.pts.get(nPtCount-2).NX, var_cur.pts.get(nPtCount-2).EY,var_cur.pts.get(nPtCount-2).get_ell(),
                            pt.NX, pt.EY, pt.get_ell(), pt.PCode);
                    con.Insert_Drawing(ln);
                    var_cur.Lines.add(ln);
                }
            }
            var_cur.nDrawEpoch = 0;

            // The next name follows the stored one through increaseNo.
            var_cur.ptName = util.increaseNo(pt.PointName);

            mHandler.sendMessage(msg);
        }
    }
}
