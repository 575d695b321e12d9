package com.brinenor.surveasy3.Main;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.SensorEventListener;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import com.naver.maps.map.OnMapReadyCallback;
import com.brinenor.surveasy3.R;
import java.util.ArrayList;
import java.util.List;
import lib.Cs.showMode;
import lib.DB.DataFile_Proc;
import lib.Draw.DrawView;
import lib.Draw.DrawWin;
import lib.Draw.background.BG;
import lib.Geometry.Cs_3D_Pos;
import lib.Geometry.Point3D;
import lib.Method.Cs_Math;
import lib.Method.Data;
import lib.Service.Proc_Service;
import lib.Utill.Utillity;
import lib.var.var_System;
import lib.var.var_cur;
import lib.var.var_show_mode;
import lib.var.var_state;
import lib.var.variable;

/**
 * Main map fragment. It routes map taps, menu buttons and broadcasts into survey, stakeout, road
 * and code-survey actions, which read and update the shared var_cur state.
 */
@SuppressLint({"SimpleDateFormat", "HandlerLeak"})
public class C3_Main_View extends Fragment implements SensorEventListener, OnMapReadyCallback  {
    DataFile_Proc con;
    Resources res;
    SharedPreferences setting;
    SharedPreferences.Editor editor;
    Proc_Service ps = new Proc_Service();
    Utillity util = new Utillity();
    Cs_Math math = new Cs_Math();
    SoundPool soundPool;
    ArrayList<Data.PCodeClass> PCode_List = new ArrayList<>();
    DrawView drawMapView;

    int nStreamID;

    TextView tv_stakeout_rec_hide;
    LinearLayout ll_stakeout_divide_offset;
    LinearLayout ll_stakeout_divide_line;
    LinearLayout ll_top_title_pop;

    LinearLayout code1_1;
    LinearLayout code1_2;
    LinearLayout code1_3;
    LinearLayout code2_1;
    LinearLayout code2_2;
    LinearLayout code2_3;
    LinearLayout code3_1;
    LinearLayout code3_2;
    LinearLayout code3_3;
    LinearLayout ll_add_tracept_yn;
    LinearLayout ll_stakeout_fbrl;
    LinearLayout ll_stakeout_rec;
    LinearLayout map_menu;
    LinearLayout map_view_code_btns;
    LinearLayout map_view_menu_chain_next;
    LinearLayout map_view_menu_chain_prev;
    LinearLayout map_view_menu_show;
    LinearLayout map_view_record;
    LinearLayout stake_pannel;
    TextView tvPoleH;
    TextView tvPtCode;
    TextView tvPtName;
    TextView tv_add_tracept;

    boolean blnFrom = false;
    boolean blnCm = true;
    View v = null;
    boolean bln_stakeout_rec_hide = false;

    // Last tap position on the map, shared by all touch handlers. Index 0 pairs with EY and index
    // 1 with NX.
    static double[] dblSelPosInScreen_ABS_Math_xy = new double[2];


    int chainCnt = 0;

    boolean blnInputStation = false;
    boolean blnDivideInverse = false;
    // Empty until a line is picked in touch mode 4.
    double[] divideLine3D = new double[0];

    boolean blnShowAll;
    String selectedCodeGroup = "";

    // 신규측량 팝업 코드
    ArrayList<String> lstgp;

    Handler handlerSellectedGroup = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // -1 does nothing, and -99 adds a group. Any other value is used as an index into
            // lstgp, so it must be a valid position in that list.
            if(msg.what == -1) {

            }else if(msg.what == -99){
                addPcodeGroup();

            }else {
                if (lstgp.size() > 0) {
                    selectedCodeGroup = lstgp.get(msg.what);
                    editor = setting.edit();
                    editor.putString("selectedCodeGroup", selectedCodeGroup);
                    // The chosen group is saved to preferences before setPcodes runs, so it is
                    // restored on the next start.
                    editor.commit();
                    setPcodes(selectedCodeGroup);
                }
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
                        // Offsets the stakeout line sideways by the distance in msg.obj. atan2
                        // takes the NX difference first and the EY difference second, so the angle
                        // is measured from the EY axis. Adding a quarter turn points it square to
                        // the line, and sin feeds NX while cos feeds EY. Example: From (NX 0, EY
                        // 0), To (NX 0, EY 10), dist 2 gives atan2(0, 10) = 0, then ang = PI/2, so
                        // both ends move NX by +2 and EY by 0. Both ends get the same shift, so
                        // the direction and length of the line never change.
                        double ang = Math.atan2(var_cur.cur_stakeoutLine.To_NX - var_cur.cur_stakeoutLine.From_NX,
                                var_cur.cur_stakeoutLine.To_EY - var_cur.cur_stakeoutLine.From_EY) + Math.PI / 2;
                        double dist = util.doubleParser(msg.obj.toString());
                        var_cur.cur_stakeoutLine.From_NX += Math.sin(ang) * dist;
                        var_cur.cur_stakeoutLine.From_EY += Math.cos(ang) * dist;
                        var_cur.cur_stakeoutLine.To_NX += Math.sin(ang) * dist;
                        var_cur.cur_stakeoutLine.To_EY += Math.cos(ang) * dist;
                    } else if (msg.what == 2) {
                        // Same shift as what == 1 but a quarter turn the other way, so a positive
                        // distance moves the line to the opposite side. With the example above, NX
                        // moves by -2.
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


    // Rotates by degree with filtering on and returns a new bitmap. src itself is left as it is.
    public Bitmap rotateImage(Bitmap src, float degree){
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap bmp = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        return bmp;
    }

    // Pick radius used by all map touch searches. It holds 1.0 only until State_Checker_Handler
    // first recomputes it from the current zoom.
    static double dSeclectRange = 1.0;
    Handler handler_input_antH = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what > -1) {
                String mm = msg.obj.toString();
                // Empty input shows a toast and stores nothing. Otherwise the text is shown,
                // parsed into recvData and persisted under "input_polH".
                if(!mm.equals("")) {
                    tvPoleH.setText(mm);
                    var_cur.recvData.Input_Pole_H = util.doubleParser(mm);
                    var_cur.InputPoleH = mm;
                    editor = setting.edit();
                    editor.putString("input_polH", var_cur.InputPoleH);
                    editor.commit();
                    if (variable.Setup.AT.isIMU && var_System.Tilt_On) {
                        // Pole height is sent in whole millimetres, and the cast truncates.
                        // Example: 2.0 becomes 2000. The command is sent only when the setup has
                        // an IMU and tilt is on.
                        String strCmd = String.format("#sic,,set,antenna.measurement.height,%d\n", (int) (var_cur.recvData.Input_Pole_H * 1000));
                        CommandSender(strCmd);
                    }
                }else{
                    Utillity.showToast(getActivity(), null, getString(R.string.input_empty));
                }
            }
        }
    };

    
    Handler handler_input_ptName = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what > -1) {
                String GP = msg.obj.toString();
                if(!GP.equals("")) {
                    var_cur.getSurType_Protocol();
                    // A name that is already in use is rejected, and the name dialog opens again.
                    // var_cur.ptName keeps its previous value.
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

    
    Handler handler_findSta = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what > -1) {
                String mm = msg.obj.toString();
                if(!mm.equals("")) {
                    // The typed station is turned into a chain index. The cross-line index is
                    // reset to 0. The road stake point is set only in SurveyMode 3, and the view
                    // is then centred and zoomed.
                    double dChain = util.doubleParser(mm);
                    blnInputStation = true;
                    var_cur.nSelectedChain = variable.Road.CalcRoad_Station(dChain);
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

    // The nine code buttons map to slots 0 to 8, row by row. Any other view passes its own id on
    // as the slot.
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

    // Most menu items set nMap_Touch_Mode, which decides what the next map tap does in
    // Data_Find_Handler, and nSelectedMenuIdx, which marks the active item. They then redraw the
    // menu collapsed. A touch mode of -1 makes map taps do nothing.
    View.OnClickListener ButtonEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.map_view_menu_show:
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
                case R.id.map_view_menu_next:
                    var_cur.nSelectedMenuIdx = 4;
                    // Advances only when a next point exists, so the index never passes the last
                    // element. Calling next at the end changes nothing.
                    if((var_cur.stakeoutPts.size()-1) > var_cur.nSelectedStakeIndex){
                        var_cur.nSelectedStakeIndex++;
                        Data.KPClass kp = var_cur.stakeoutPts.get(var_cur.nSelectedStakeIndex) ;
                        var_cur.cur_stakeoutpt = kp.Clone();
                    }
                    break;
                case R.id.map_view_menu_prev:
                    var_cur.nSelectedMenuIdx = 3;
                    // The decrement is followed by a size check, in case the list shrank below the
                    // stored index.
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

                case R.id.map_view_menu_code:
                    var_cur.nMap_Touch_Mode = -1;
                    var_cur.nSelectedMenuIdx = 9;
                    var_cur.last_pt = new Point3D();
                    SurvMenu(false);
                    // With code survey on, the record and stake panels are hidden and the code
                    // buttons appear. With it off, the code is reset, and SurveyMode 1 or 3 gets
                    // the stake panel while other modes get the record panel. last_pt is reset on
                    // every toggle.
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

                case R.id.compass:
                    variable.blnBigCompas = !variable.blnBigCompas;
                    if(variable.blnBigCompas){
                        var_System.svCenterMode = true;
                        changeCenterMode();
                    }
                    break;


                case R.id.ll_code:
                    var_System.nPT_Line = !var_System.nPT_Line;
                    SurvMenu(false);
                    // The label follows nPT_Line, so it always matches the current point/line
                    // choice.
                    tvPtCode.setText(var_System.nPT_Line ? "선" : "점");
                    break;
                case R.id.ll_stakeout_fbrl:
                    // The front/back/left/right view can only be turned on when the compass is in
                    // use. Otherwise it is forced off, and that state is still saved.
                    if(variable.use_compass) {
                        var_show_mode.stakeout_fbrl = !var_show_mode.stakeout_fbrl;
                    } else {
                        var_show_mode.stakeout_fbrl = false;
                    }
                    editor = setting.edit();
                    editor.putBoolean("FBRL", var_show_mode.stakeout_fbrl);
                    editor.commit();
                    break;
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
                    var_cur.nSelectedMenuIdx = 5;
                    var_cur.nMap_Touch_Mode = 1;
                    // Clears the previous DXF pick before entering point selection mode 1.
                    dblMakeTracePt_InScreen_ABS_Math_xyz = new double[3];
                    StakeMenu(false);
                    break;

                case R.id.map_view_menu_lines_stakeout:
                    var_cur.nMap_Touch_Mode = 6;//모드
                    var_cur.nSelectedMenuIdx = 10;//리스트 속성
                    // Starts multi-line stakeout with no points queued.
                    var_cur.dividepoint.clear();
                    StakeMenu(false);
                    break;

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

                case R.id.map_view_menu_chain_next:
                    if(var_cur.stakeout_point_road) {
                        var_cur.nMap_Touch_Mode = -1;
                        // Unlike the point-stakeout next, this copies only the name, NX, EY and
                        // Elev into the existing cur_stakeoutpt.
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

                case R.id.btn_inverse:
                    blnDivideInverse = !blnDivideInverse;
                    // Re-applies the stored line with the flipped direction. It works with the
                    // empty array if no line has been picked yet.
                    setDivideLine(divideLine3D);
                    break;

                // "No" clears the double-tap position, the 3D pick and every queued divide point.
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

                // "Yes" is dispatched by touch mode: 6 stakes the queued line points, 1 takes the
                // DXF point, and any other mode makes a trace point from the double tap. The pick
                // is then cleared and the view recentred.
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

    // 0 selects mode 7, picking a line or arc. 1 selects mode 8, picking two points. 2 opens
    // manual line entry.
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

    // The bundle keys p1_x, p1_y and p1_z map to NX, EY and Elev, unlike Line3D, which lists EY
    // first. What 10 and 11 both open the line list.
    Handler input_line_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1){
                var_cur.cur_stakeoutLine.LineName = "Line";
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


    // Last DXF position picked, as EY, NX, Elev. A new array means no pick.
    public static double[] dblMakeTracePt_InScreen_ABS_Math_xyz = new double[3];

    Handler Normallayer_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == -1){
                afterSurveyPt();
            }else{
                // -1 saves the point with no code. Otherwise arg2 must be a valid index into
                // PCode_List.
                Data.PCodeClass code = PCode_List.get(msg.arg2);
                afterSurveyPt_2(code);
            }
        }
    };

    String[] StdCodes = new String[0];
    Handler stdlayer_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == -1) {
                afterSurveyPt();
            }else {
                // Each StdCodes entry is "layer,color,code". Example: "A1,3,Fence" gives STDLayer
                // A1, Color 3, and PCode and Memo both set to Fence. Entries with fewer than three
                // fields are skipped and nothing is saved.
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
                // Index 0 of the stored tap is compared with EY and index 1 with NX. The progress
                // dialog is shown before Data_Find_Handler runs, because sendEmptyMessage only
                // queues the search. The handler's finally block closes the dialog.
                dblSelPosInScreen_ABS_Math_xy[0] = intent.getDoubleExtra("Math_X", 0);
                dblSelPosInScreen_ABS_Math_xy[1] = intent.getDoubleExtra("Math_Y", 0);
                if(progDlg != null) {
                    progDlg.dismiss();
                    progDlg = null;
                }
                progDlg = new ProgressDialog(getActivity());
                progDlg.setTitle(getResources().getString(R.string.find_pt));
                progDlg.show();
                Data_Find_Handler.sendEmptyMessage(0);

            } else if (intent.getAction().equals("doubletouch")) {
                // A double tap offers a trace point only in SurveyMode 1 when no touch mode is
                // active (-1).
                if(variable.SurveyMode == 1 && var_cur.nMap_Touch_Mode == -1){
                    var_cur.dblMakeTracePt_InScreen_ABS_Math_xy[0] = intent.getDoubleExtra("Math_X", 0);
                    var_cur.dblMakeTracePt_InScreen_ABS_Math_xy[1] = intent.getDoubleExtra("Math_Y", 0);
                    tv_add_tracept.setText(R.string.do_u_stack);
                    ll_add_tracept_yn.setVisibility(View.VISIBLE);
                }
            } else if(intent.getAction().equals("refresh")){
            } else if(intent.getAction().equals("centerMode")){
                setCenterMode(false);
            } else if(intent.getAction().equals("VRS")){
                String sm = intent.getStringExtra("VRS");
                showToast(sm);
            } else if(intent.getAction().equals("connect_bt_device")) {
                // Sounds play only when the volume is above zero. nBT_Connect and nBT_Disconnect
                // must be ids from soundPool.
                if (CurrentVolumn > 0)
                    nStreamID = soundPool.play(nBT_Connect, CurrentVolumn, CurrentVolumn, 0, 0, 1f);
            } else if(intent.getAction().equals("error_connect_bt_device")) {
                if (CurrentVolumn > 0)
                    nStreamID = soundPool.play(nBT_Disconnect, CurrentVolumn, CurrentVolumn, 0, 0, 1f);
            }
        }
    };


    int nBT_Connect;
    int nBT_Disconnect;
    float CurrentVolumn = 0.5f;

    final Handler State_Checker_Handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String s = var_cur.InputPoleH;
            // The pick radius is one tenth of the screen width in map units, refreshed every tick
            // so it follows the zoom. Example: RealDist_Per_Pixel 0.05 and Pixel_Screen_W 1080
            // give 0.05 * 108 = 5.4. Every "within range" test in the touch handlers compares
            // against this value.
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
            // This handler re-posts itself every 1000 ms, so one start keeps it running until its
            // messages are removed.
            State_Checker_Handler.sendEmptyMessageDelayed(0, 1000);
        }
    };


    final Handler target_Find_Handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            var_cur.run_find_target = true;
            if(msg.what > -1) {
                // msg.what is the stake index. Set_Chain runs only when the index changes, while
                // run_find_target is set on every message.
                if (var_cur.nSelectedStakeIndex != msg.what) {
                    var_cur.nSelectedStakeIndex = msg.what;
                    Set_Chain(msg.what);
                }
            }
        }
    };
    ProgressDialog progDlg;
    ProgressDialog progDlg_Find;
    // 포인트 검색(연필, 포인트리스트(Point, Ref))
    final Handler Data_Find_Handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                int nIdex = -1;

                double Dist = 0;
                double dblDist = Double.MAX_VALUE;

                // Picking modes 1, 4, 6, 7 and 8 are refused while DrawWin.Scale is above
                // nFindPtScaleIdx. Modes 0, 2, 3 and 5 are not limited by scale.
                if (DrawWin.Scale > var_System.nFindPtScaleIdx
                        && (var_cur.nMap_Touch_Mode == 1 || var_cur.nMap_Touch_Mode == 4 || var_cur.nMap_Touch_Mode == 6 || var_cur.nMap_Touch_Mode == 7 || var_cur.nMap_Touch_Mode == 8)) {
                    showToast("스케일을 키워주세요. 150M 이내의 화면에서 선택이 가능합니다.");
                } else {
                    if (var_cur.nMap_Touch_Mode == 0) {
                        new Data().ResetPointClass();
                        int serNo = 0;
                        int lsize = var_cur.pts.size();
                        for (int i = 0; i < lsize; i++) {
                            new Data().ResetPointClass();
                            Data.PointClass tmp = var_cur.pts.get(i);
                            // Only points with Solution > 0 are considered. dblDist starts at
                            // Double.MAX_VALUE, so when no point qualifies the range test fails
                            // and the failure toast is shown.
                            if (tmp.Solution > 0) {
                                Dist = math.calc_2P_Dist(tmp.EY, tmp.NX, dblSelPosInScreen_ABS_Math_xy[0], dblSelPosInScreen_ABS_Math_xy[1]);
                                if (Dist < dblDist) {
                                    dblDist = Dist;
                                    serNo = i;
                                    Integer.valueOf(tmp.SurType);
                                }
                            }
                        }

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
                        // Mode 1 tries sources in a fixed order. First comes the nearest stakeout
                        // point within range, then a DXF position, then the first surveyed point
                        // within range. The last step takes the first hit, not the nearest one.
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
                            var_cur.Doc.calcIntersectPts3D();
                            double[] pos = var_cur.Doc.getPosition3D(dblSelPosInScreen_ABS_Math_xy[0], dblSelPosInScreen_ABS_Math_xy[1]);
                            // pos holds EY, NX, Elev and then the distance to the tap. A hit needs
                            // that distance to be greater than zero and below the pick radius.
                            if (pos[3] > 0 && pos[3] < dSeclectRange) {//dxfpoint 1조건
                                dblMakeTracePt_InScreen_ABS_Math_xyz[0] = pos[0];
                                dblMakeTracePt_InScreen_ABS_Math_xyz[1] = pos[1];
                                dblMakeTracePt_InScreen_ABS_Math_xyz[2] = pos[2];

                                // dividepoint entries are stored as NX, EY, Elev, which is the
                                // reverse of pos for the first two values.
                                double[] pt = {pos[1], pos[0], pos[2]};
                                boolean blnIS = false;
                                // Tapping a point that is already picked, to within 0.0001,
                                // removes it and clears the 3D pick, so each tap toggles a point.
                                // The prompt then shows the new count.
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
                                        // Only the name, NX, EY and Elev of cur_stakeoutpt are
                                        // overwritten here. Its other fields keep their earlier
                                        // values.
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
                        // chainCnt and Set_Chain are updated only when some point was actually
                        // chosen. A failed tap leaves the current chain unchanged.
                        if (blnselected) {
                            chainCnt = var_cur.stakeoutPts.size();
                            Set_Chain(var_cur.nSelectedStakeIndex);
                        }
                    } else if (var_cur.nMap_Touch_Mode == 2) {
                        drawLine();
                    } else if (var_cur.nMap_Touch_Mode == 3) {
                        findLine4delete(dblSelPosInScreen_ABS_Math_xy[1], dblSelPosInScreen_ABS_Math_xy[0]);
                    } else if (var_cur.nMap_Touch_Mode == 5) {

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
                                // The elevation added is Elev_Origin less get_Real_Ant_H().
                                // Example: 52.300 - 1.800 = 50.500. The first point within range
                                // is taken, and nIdex = 1 only marks that a point was found.
                                z = tmp.Elev_Origin - tmp.get_Real_Ant_H();
                                sCode = tmp.PCode;
                                ST = lib.Cs.STDLayer;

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
                        // A DXF line from the document needs at least nine values. With fewer,
                        // lines drawn on the map are searched. The divide panel opens only for
                        // nine or more values with a positive first value, but setDivideLine still
                        // runs either way.
                        divideLine3D = var_cur.Doc.getLine3D(dblSelPosInScreen_ABS_Math_xy[0], dblSelPosInScreen_ABS_Math_xy[1]);
                        if (divideLine3D.length < 9) {
                            divideLine3D = findDrawedLinePt3D(dblSelPosInScreen_ABS_Math_xy[0], dblSelPosInScreen_ABS_Math_xy[1]);
                        }
                        if(divideLine3D.length > 8) {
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
                        progDlg_Find = new ProgressDialog(getActivity());
                        progDlg_Find.setTitle(getResources().getString(R.string.find_line));
                        progDlg_Find.show();
                        // Earlier picks are cleared before the search. The line search runs on
                        // find_Line_Thread, and the result comes back through start_Find_Handler,
                        // which also dismisses progDlg_Find.
                        var_cur.dividepoint.clear();
                        find_Line_Thread fLT = new find_Line_Thread(start_Find_Handler);
                        fLT.start();

                    } else if (var_cur.nMap_Touch_Mode == 7) {
                        // Modes 7 and 8 are posted with a 10 ms delay, so they run after this
                        // handler returns and its finally block has dismissed progDlg.
                        start_Find_line_Handler.sendEmptyMessageDelayed(0, 10);
                    }

                    if (var_cur.nMap_Touch_Mode == 8) {
                        start_2Pt_Handler.sendEmptyMessageDelayed(0, 10);
                    }

                    if (progDlg != null) {
                        progDlg.dismiss();
                        progDlg = null;
                    }
                }
            } catch (Exception e) {
            } finally {
                // Both dismiss points null the field, so whichever runs second does nothing.
                if (progDlg != null) {
                    progDlg.dismiss();
                    progDlg = null;
                }
            }
        }
    };

    final Handler start_2Pt_Handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            boolean blnselected = false;
            var_cur.Doc.calcIntersectPts3D();
            double[] pos = var_cur.Doc.getPosition3D(dblSelPosInScreen_ABS_Math_xy[0], dblSelPosInScreen_ABS_Math_xy[1]);
            // Two taps define a line. The first tap stores firstPt as EY, NX, Elev, hides the
            // survey line and resets cur_stakeoutpt. The second tap builds From from firstPt and
            // To from the current tap, then sets is_1st_pt back to true for the next pair.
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
                // If no DXF position is in range, the first surveyed point within range is used,
                // with get_ell() as its elevation.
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

            // The divide/offset panel is shown only once a complete two-point line exists.
            if (var_show_mode.show_Survey_Lines) {
                ll_stakeout_divide_offset.setVisibility(View.VISIBLE);
            }

            if (!blnselected) {
                showToast(res.getString(R.string.onTouchScreen_Fale));
            }
        }
    };

    final Handler start_Find_Arc_Handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ProgressDialog progDlg = new ProgressDialog(getActivity());
            progDlg.setTitle(getResources().getString(R.string.find_line));
            progDlg.setMessage(getResources().getString(R.string.find_line));
            progDlg.show();

            // A DXF arc is tried first. If it is null, findPolyLineArc runs, and the null check
            // after it decides whether an arc is shown.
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
    final Handler start_Find_line_Handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ProgressDialog progDlg = new ProgressDialog(getActivity());
            progDlg.setTitle(getResources().getString(R.string.find_line));
            progDlg.setMessage(getResources().getString(R.string.find_line));
            progDlg.show();
            // Line3D is laid out as EY, NX, Elev for one end, then the same for the other end. If
            // the document gives fewer than five values, lines drawn on the map are searched
            // instead.
            double[] Line3D = var_cur.Doc.getLine3D(dblSelPosInScreen_ABS_Math_xy[0], dblSelPosInScreen_ABS_Math_xy[1]);
            if (Line3D.length < 5) {
                Line3D = findDrawedLinePt3D(dblSelPosInScreen_ABS_Math_xy[0], dblSelPosInScreen_ABS_Math_xy[1]);
            }
            if (Line3D.length > 1) {
                double dist1 = Math.hypot(Line3D[0] - dblSelPosInScreen_ABS_Math_xy[0], Line3D[1] - dblSelPosInScreen_ABS_Math_xy[1]);
                double dist2 = Math.hypot(Line3D[3] - dblSelPosInScreen_ABS_Math_xy[0], Line3D[4] - dblSelPosInScreen_ABS_Math_xy[1]);
                var_cur.cur_stakeoutLine.LineName = "Line";
                // The end nearer the tap becomes From. Example: a tap at (0, 0) with ends at (10,
                // 0) and (1, 0) gives dist1 = 10 and dist2 = 1, so the second end becomes From.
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
                // When no line is found, the arc search runs next as its own queued message, 10 ms
                // later.
                var_show_mode.show_Survey_Lines = false;
                start_Find_Arc_Handler.sendEmptyMessageDelayed(0, 10);
            }
            progDlg.dismiss();
        }
    };


    public class find_Line_Thread extends Thread {
        Handler mHandler = null;
        public find_Line_Thread(Handler h) {

            mHandler = h;
        }
        @Override
        public void run() {
            BG bg = var_cur.Doc;
            // The search runs on this worker thread, and setDivideLine(List) is called here too.
            // Only the reply message goes back through mHandler. Code 0 means more than one vertex
            // was found, and 1 means none was usable.
            List<Cs_3D_Pos> Line3D = bg.getLines3D_2(dblSelPosInScreen_ABS_Math_xy[0], dblSelPosInScreen_ABS_Math_xy[1]);

            Message msg = mHandler.obtainMessage();
            if (Line3D.size() > 1) {
                setDivideLine(Line3D);
                msg.what = 0;
            } else {
                msg.what = 1;
            }
            mHandler.sendMessage(msg);
        }
    }


    final Handler start_Find_Handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // On failure (what 1) the confirm panel is hidden. On success (what 0) it shows how
            // many points are queued in dividepoint.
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

    final Handler Save_Result_Handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(progDlg != null){
                progDlg.dismiss();
                progDlg = null;
            }
        }
    };

    // Stops the NTRIP service, zeroes the VRS time and waits one second before starting it again.
    // The sleep blocks this handler's thread for that second.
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

}
