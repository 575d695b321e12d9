package com.brinenor.surveasy3.Main;

import android.annotation.SuppressLint;
import android.hardware.SensorEventListener;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import com.naver.maps.map.CameraPosition;
import com.naver.maps.map.NaverMap;
import com.naver.maps.map.OnMapReadyCallback;
import com.brinenor.surveasy3.R;
import lib.Cs.CustomMenu;
import lib.Cs.showMode;
import lib.Draw.DrawView;
import lib.Draw.DrawWin;
import lib.Geometry.Point3D;
import lib.Method.Data;
import lib.var.var_System;
import lib.var.var_cur;
import lib.var.variable;

/**
 * Main map fragment. It switches between the app's own DrawView canvas and a Naver map, and builds
 * the survey and road stakeout menus over them.
 */
@SuppressLint({"SimpleDateFormat", "HandlerLeak"})
public class C3_Main_View  extends Fragment implements SensorEventListener, OnMapReadyCallback{

    // Shared by every instance of this fragment because it is static. Index 0 holds x and index 1
    // holds y of the selected screen position, and toggleCenterModea copies them as the return
    // point.
    static double[] dblSelPosInScreen_ABS_Math_xy=new double[2];
    boolean blnShowAll;

    LinearLayout btn_record;
    LinearLayout btn_road_add_pt;
    LinearLayout btn_road_chain_list;
    LinearLayout btn_road_input_search_sta;
    LinearLayout btn_road_input_search_sta_;
    LinearLayout btn_road_pt_list;
    LinearLayout btn_road_realtime;
    LinearLayout btn_road_slecet_sta;
    LinearLayout btn_road_stake_prop;
    LinearLayout btn_road_stake_prop_;
    LinearLayout btn_show_result;
    LinearLayout btn_show_result_list;
    LinearLayout code1_1;
    LinearLayout code1_2;
    LinearLayout code1_3;
    LinearLayout code2_1;
    LinearLayout code2_2;
    LinearLayout code2_3;
    LinearLayout code3_1;
    LinearLayout code3_2;
    LinearLayout code3_3;
    DrawView drawMapView;
    ImageView imgCenter;
    LinearLayout ll_stakeout_divide_line;
    LinearLayout ll_stakeout_divide_offset;
    LinearLayout map_view_code_btns;
    LinearLayout map_view_menu_chain_navi;
    LinearLayout map_view_menu_cross_line_survey;
    LinearLayout map_view_menu_road_stackout;
    ImageView map_view_menu_show_img;
    LinearLayout map_view_menu_stackout;
    LinearLayout map_view_menu_survey;
    LinearLayout map_view_record;
    NaverMap naverMap;
    LinearLayout naver_map_maplay;
    TextView nxeyh;
    LinearLayout stake_pannel;
    View.OnClickListener ButtonEvent;
    View.OnLongClickListener ButtonLongEvent;

    boolean blnFrom=false;
    boolean blnZoomExtend=false;
    boolean isDrawing=false;
    View v=null;
    long returnTime=0;//화면 되돌리기용

    private void setMenuEvent() {
        // cycles the coordinate display mode (0..2)
        nxeyh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if( var_System.ShowMode == showMode.Map || var_System.ShowMode == showMode.Naver) {
                    // Values 0 and 1 step up by one, and anything above 1 wraps to 0, giving
                    // 0→1→2→0. The value changes only in Map or Naver mode; other modes ignore the
                    // tap.
                    int xyh=variable.xyh_llh_llh;
                    if (xyh>1) xyh=0;
                    else xyh=xyh+1;
                    variable.xyh_llh_llh=xyh;
                }
            }
        });

        // setMenuEvent reads the root view v, so it must run after v holds the inflated layout.
        // Inside the click handlers below, the parameter v shadows that field.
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
                    if( var_System.ShowMode == showMode.Map ) {
                        // After a zoom extend, the first zoom-in tap only clears the flag and does
                        // not change the scale. Zoom-out does not check this flag.
                        if (blnZoomExtend) {//확대, 축소가 중복되는 경우 해제
                            blnZoomExtend=false;
                        } else {
                            // Zoom-in and zoom-out are inverse factors, so one tap of each
                            // restores the scale up to floating-point rounding. For example, 100
                            // becomes 75 and then 100 again.
                            DrawWin.Scale *= 0.75;
                            drawMapView.setZoomin();
                        }
                    }else if( var_System.ShowMode == showMode.Naver ){
                        // The Naver camera keeps its target and moves one whole zoom level per tap
                        // instead of using a factor.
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
                // Center mode is forced off before the extend, so changeCenterMode always sees
                // false here. Otherwise it would see whatever the current toggle state is.
                var_System.svCenterMode=false;
                changeCenterMode();
                if( var_System.ShowMode == showMode.Map ) {
                    drawMapView.setZoomExtend();
                    // Set so that the next zoom-in tap is consumed by the check in the zoom-in
                    // handler.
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
                if( var_System.ShowMode == showMode.Map || var_System.ShowMode == showMode.Naver) {
                    RecClick();
                }
            }
        });

        // ButtonEvent and ButtonLongEvent are read at this moment, so they must be assigned before
        // setMenuEvent runs. A null here leaves the button without a listener.
        v.findViewById(R.id.btn_code_list).setOnClickListener(ButtonEvent);

        map_view_code_btns=(LinearLayout)v.findViewById(R.id.map_view_code_btns);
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

    private void toggleCenterMode(){
        var_System.svCenterMode = !var_System.svCenterMode;
        changeCenterMode();
    }

    // Runs only while center mode is on. The return point is captured only when mustRetuen is
    // still false, so repeated calls keep the first position. Every call restarts returnTime and
    // posts one more delayed message, so several can be queued at once.
    private void toggleCenterModea(){
        if( var_System.svCenterMode ){
            if(!var_cur.mustRetuen){

                var_cur.returnPosX=dblSelPosInScreen_ABS_Math_xy[0];
                var_cur.returnPosY=dblSelPosInScreen_ABS_Math_xy[1];
            }
            var_cur.mustRetuen=true;
            returnTime=System.currentTimeMillis();
            // The message arrives at return_Handler 3000 ms after the call.
            return_Handler.sendEmptyMessageDelayed(0,3000);
        }
    }

    TextView tv_code_group,tv_code1_1,tv_code1_2,tv_code1_3,tv_code2_1,tv_code2_2,tv_code2_3,tv_code3_1,tv_code3_2,tv_code3_3;
    // Shows the cross-line survey menu. With ShowAll true every allowed button is listed; with
    // false they collapse and only the one for the stored nSelectedMenuIdx is shown again.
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
            // Resetting the index to -1 sends the switch below to its default branch, which sets
            // nMap_Touch_Mode to -1.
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

            // Listed buttons get the normal background, while the collapsed branch gives them the
            // pressed background.
            btn_road_slecet_sta.setBackground(getActivity().getDrawable(R.drawable.main_view_btn_normal));
            btn_show_result_list.setBackground(getActivity().getDrawable(R.drawable.main_view_btn_normal));
            btn_road_input_search_sta_.setBackground(getActivity().getDrawable(R.drawable.main_view_btn_normal));
            btn_road_stake_prop_.setBackground(getActivity().getDrawable(R.drawable.main_view_btn_normal));
        }else{
            // blnShowAll is cleared only here; the expand branch leaves it unchanged.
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

        // Both calls clear any previously selected point and marked-point display before a new
        // menu state is applied.
        var_cur.dLastSelectedPt=new double[2];//선택된 상태 초기화
        var_cur.blnShowMakedPt=false;
        if(isDrawing){
            blnFrom=false;
            isDrawing=false;
        }

        var_cur.lPProp.reset();

        // Cross-line indices 1 to 3 each show their own button plus the chain navigator. Index 3
        // also applies the road offset after its button is made visible.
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

    // Road stakeout menu with indices 1 to 7, following the same expand and collapse rules as
    // Road_CrossLine.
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

            // The last point is reset only when the full menu is listed.
            var_cur.last_pt = new Point3D();

            // In the listed state the record bar and stake panel are shown and the code buttons
            // are hidden, whatever recButton set before.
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

        // Both flags are cleared before the switch, so only index 1 or 2 sets stakeout_point_road
        // and only index 4 sets real_time_road. real_time_road is also cleared at the top of this
        // method.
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
            // Real-time mode does not show the chain navigator, unlike indices 1, 2, 3, 5 and 6.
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

    // Hides the DrawView canvas behind the Naver layer and leaves imgCenter as it is. iniMapView
    // does the reverse and also shows imgCenter.
    void ShowNaverMap(){
        naver_map_maplay.setVisibility(View.VISIBLE);
        drawMapView.setVisibility(View.GONE);
    }
    private void iniMapView(){
        naver_map_maplay.setVisibility(View.GONE);
        drawMapView.setVisibility(View.VISIBLE);
        imgCenter.setVisibility(View.VISIBLE);

        // recButton runs before SurvMenu, so in code-survey mode nSelectedMenuIdx is already 9
        // when SurvMenu is called.
        recButton();
        SurvMenu(blnShowAll);
    }

    private void recButton(){
        // Survey modes 1 and 3 show the stake panel, but code survey hides it again just below.
        if( variable.SurveyMode==1 || variable.SurveyMode==3){
            stake_pannel.setVisibility(View.VISIBLE);
        }else{
            stake_pannel.setVisibility(View.GONE);
        }

        if( var_System.blnCodeSurvey ){
            // Index 9 marks code survey; in that mode the record bar and stake panel give way to
            // the code button grid.
            var_cur.nSelectedMenuIdx =9;
            map_view_record.setVisibility(View.GONE);
            stake_pannel.setVisibility(View.GONE);
            map_view_code_btns.setVisibility(View.VISIBLE);
        }else{
            Data d=new Data();
            // Outside code survey the point code is replaced by a reset one, and PCode and Memo
            // are then set to empty strings so no earlier code carries over.
            var_cur.ptCode = d.ResetPCode();
            var_cur.ptCode.PCode="";
            var_cur.ptCode.Memo="";
            map_view_record.setVisibility(View.VISIBLE);
            map_view_code_btns.setVisibility(View.GONE);

        }

    }
}
