package com.brinenor.surveasy3.Main;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import com.naver.maps.map.OnMapReadyCallback;
import com.brinenor.surveasy3.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import lib.Cs.STDLayer;
import lib.Cs.gpData_4_Store;
import lib.DB.DataFile_Proc;
import lib.Dialog.sDialog;
import lib.Draw.DrawView;
import lib.Method.Cs_Math;
import lib.Method.Data;
import lib.Utill.Utillity;
import lib.var.var_System;
import lib.var.var_cur;
import lib.var.var_stream;
import lib.var.variable;

/**
 * Main survey screen. Most state is shared through the static var_cur, variable and var_System
 * holders, so these methods change global state rather than fragment fields.
 */
@SuppressLint({"SimpleDateFormat", "HandlerLeak"})
public class C3_Main_View extends Fragment
        implements SensorEventListener, OnMapReadyCallback {

    // Holds nine code slots, so setPcodeRecord only accepts indexes 0 to 8.
    protected Data.PCodeClass[] lstCode0 = new Data.PCodeClass[9];

    DataFile_Proc con;

    ImageView imgTiltOnOff;
    TextView tv_imu_xy;

    ArrayList<String> lstgp;
    ArrayList<Data.PCodeClass> PCode_List = new ArrayList<>();

    Utillity util = new Utillity();

    Cs_Math math = new Cs_Math();
    gpData_4_Store g4S = new gpData_4_Store();

    DecimalFormat df = new DecimalFormat("#.#####");

    boolean blnInputStation = false;

    View v = null;

    DrawView drawMapView;

    String selectedCodeGroup = "";

    String[] StdCodes = new String[0];

    // Each stored value is the mean of the samples collected in g4S. The pole height comes from
    // the latest received record instead, because it is not averaged.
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
        var_cur.recgpsData.Solution = math.calcAve(g4S.dSolution);
        // The epoch counter is reset only after the point is stored, so the next point starts
        // sampling from zero.
        storeGPSPt(var_cur.recgpsData);
        var_cur.nEpochCount = 0;
    }

    void showCodeList() {
        // Falls back to the first group when selectedCodeGroup is not in the list.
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

    Handler handlerSellectedGroup;

    void addPcodeGroup(){
        LayoutInflater mInflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View View_dialog = mInflater.inflate(R.layout.dialog_input_text, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Setting the buttons to null leaves only the layout's own ok and cancel views. Being
        // non-cancelable, the dialog closes only through them.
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
                // Input that is blank after trimming is rejected with a toast. The dialog has
                // already closed by then.
                if(!GP.equals("")) {
                    selectedCodeGroup = GP;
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

    void makeTarcePT(){
        // The capacity of 4 matches the four keys put below.
        Bundle bundle = new Bundle(4);
        // A value of -1 marks a new point rather than an existing record.
        bundle.putInt("No", -1);
        bundle.putString("GROUP",variable.StakeoutGroup);
        // The array is in math x/y order: index 0 is EY (x) and index 1 is NX (y).
        bundle.putDouble("NX", var_cur.dblMakeTracePt_InScreen_ABS_Math_xy[1]);
        bundle.putDouble("EY", var_cur.dblMakeTracePt_InScreen_ABS_Math_xy[0]);
        ((A1_MainActivity)getActivity()).replaceFragment(new D1_Lib_Data_Detail_Map_Longclick(),bundle);
    }

    Handler handler_input_antH;

    void input_pole_h() {
        sDialog sDlg = new sDialog();
        sDlg.Dialog_Double_Input(handler_input_antH,getActivity(), "", getString(R.string.pole_h_), df.format(var_cur.recvData.Input_Pole_H));
    }

    public void CommandSender(String LCommand) {
        // Send failures are only logged, so the caller never learns whether the command went out.
        try {
            byte[] msg = LCommand.getBytes();
            var_stream.mOutputStream.write(msg);
            var_stream.mOutputStream.flush();
        } catch (Exception ex) {
            Log.i("BT send Command:" ,ex.toString());
        }
        Log.i("BT send Command:" , "");
    }

    Handler handler_input_ptName;

    void inputPtName() {
        sDialog sDlg = new sDialog();
        sDlg.Dialog_Text_Input(handler_input_ptName,getActivity(), "", getString(R.string.point_name_), var_cur.ptName);
    }

    public void tiltOnOff(){
        // Does nothing when neither a bubble nor an IMU tilt sensor is set up. Only the IMU is
        // told to switch on or off.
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

    EditText et_offset;
    RadioButton rd_none;
    RadioButton rd_L;
    RadioButton rd_R;

    LinearLayout ll_stakeout_divide_offset;
    public void lineOffset(){
        et_offset = (EditText)v.findViewById(R.id.et_offset_value);
        rd_none = (RadioButton)v.findViewById(R.id.rdo_none);
        rd_L = (RadioButton)v.findViewById(R.id.rdo_left);
        rd_R =(RadioButton)v.findViewById(R.id.rdo_right);

        double dist = util.doubleParser(et_offset.getText().toString());

        double ang;
        // Moves both endpoints by the same vector, so the line keeps its direction and length.
        // When "none" is checked the line is unchanged, but the panel still closes.
        if(!rd_none.isChecked()) {
            if (rd_L.isChecked()) {
                // atan2(dN, dE) is the math angle from the east axis, and adding pi/2 turns it
                // left. For a line from (N0, E0) to (N10, E0), the angle is pi/2 and then pi. That
                // gives sin = 0 and cos = -1, so EY drops by dist and the line moves west, to the
                // left of its northward direction.
                ang = Math.atan2(var_cur.cur_stakeoutLine.To_NX - var_cur.cur_stakeoutLine.From_NX, var_cur.cur_stakeoutLine.To_EY - var_cur.cur_stakeoutLine.From_EY) + Math.PI / 2;
                // sin goes to NX and cos goes to EY, matching the math-angle convention of the
                // atan2 above.
                var_cur.cur_stakeoutLine.From_NX = var_cur.cur_stakeoutLine.From_NX + Math.sin(ang) * dist;
                var_cur.cur_stakeoutLine.From_EY = var_cur.cur_stakeoutLine.From_EY + Math.cos(ang) * dist;

                var_cur.cur_stakeoutLine.To_NX = var_cur.cur_stakeoutLine.To_NX + Math.sin(ang) * dist;
                var_cur.cur_stakeoutLine.To_EY = var_cur.cur_stakeoutLine.To_EY + Math.cos(ang) * dist;
            } else if (rd_R.isChecked()) {
                // Subtracting pi/2 turns right. In the northward example the angle becomes 0, so
                // EY grows by dist. A negative dist moves the line to the opposite side.
                ang = Math.atan2(var_cur.cur_stakeoutLine.To_NX - var_cur.cur_stakeoutLine.From_NX, var_cur.cur_stakeoutLine.To_EY - var_cur.cur_stakeoutLine.From_EY) - Math.PI / 2;
                var_cur.cur_stakeoutLine.From_NX = var_cur.cur_stakeoutLine.From_NX + Math.sin(ang) * dist;
                var_cur.cur_stakeoutLine.From_EY = var_cur.cur_stakeoutLine.From_EY + Math.cos(ang) * dist;

                var_cur.cur_stakeoutLine.To_NX = var_cur.cur_stakeoutLine.To_NX + Math.sin(ang) * dist;
                var_cur.cur_stakeoutLine.To_EY = var_cur.cur_stakeoutLine.To_EY + Math.cos(ang) * dist;
            }
        }
        ll_stakeout_divide_offset.setVisibility(View.GONE);
    }

    Handler handler_findSta;

    void findSta_by_input() {
        sDialog sDlg = new sDialog();
        // %f prefills the station with six decimals.
        sDlg.Dialog_Double_Input(handler_findSta,getActivity(), "", getString(R.string.input_chain), String.format("%f", var_cur.nSelectedChain.AS));
    }

    TextView sta_menu_lcr_;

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

                // Blank input only shows a toast, and the selected station is left unchanged.
                if(!mm.equals("")) {
                    double dChain = util.doubleParser(mm);

                    blnInputStation = true;

                    var_cur.nSelectedChain = variable.Road.CalcRoad_Station(dChain);
                    // Only survey mode 3 needs the road stake point recomputed for the new
                    // station.
                    if(variable.SurveyMode == 3)
                        setRoadStakePt();

                    // Center mode is switched on before changeCenterMode runs, so the map
                    // recenters on the chosen station and then zooms.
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

        RadioButton rb_Left = (RadioButton)View_dialog.findViewById(R.id.chain_L_);
        rb_Left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left/center/right index changes as soon as a radio button is clicked, so it
                // stays changed even if the dialog is then cancelled.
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

        // These restore the saved side. setChecked does not trigger the click listeners above, so
        // only the label is set here.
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

    void setPcodeRecord(int n, LinearLayout llcode){
        Data.PCodeClass ptCode = lstCode0[n];
        Log.i("CODE", ptCode.PCode);

        // An empty code leaves the current code untouched and records nothing.
        if (!ptCode.PCode.isEmpty()) {
            var_cur.ptCode =  new Data().ResetPCode();
            var_cur.ptCode.PCode = ptCode.PCode;
            lib.Cs.STDLayer = ptCode.STDLayer;
            var_cur.ptCode.Memo = ptCode.Memo;
            RecClick(llcode);
        }
    }

    Handler sel_line_stake_type_handler;
    void sel_line_stake_type() {
        sDialog dlg = new sDialog();
        dlg.Dialog_line_stake_Type(sel_line_stake_type_handler, getActivity());
    }

    Handler input_line_handler;
    void showInputLine() {
        sDialog dlg = new sDialog();
        dlg.Dialog_input_line(input_line_handler, getActivity());
    }

    Handler sel_code_type_handler;
    void showCodeListType() {
        sDialog dlg = new sDialog();
        dlg.Dialog_Sel_CodeType(sel_code_type_handler, getActivity());
    }

    Handler Normallayer_handler;
    void showNormalLayerList() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.select_dialog_singlechoice);

        // The list shows the code names from PCode_List, with the first entry preselected.
        String[] tmpLayer = new String[PCode_List.size()];
        for (int i = 0; i < PCode_List.size(); i++) {
            Data.PCodeClass code = PCode_List.get(i);
            tmpLayer[i] = code.PCode;

        }
        sDialog dlg = new sDialog();
        dlg.Dialog_Sellect_search_stdlayer_OK_Cancel(Normallayer_handler,
                getActivity(), "저장된 코드를 선택하세요.", tmpLayer,0);
    }

    Handler select_stdLayer_handler;

    void showStdLayerList(int codeIdx) {
        sDialog sd = new sDialog();
        // StdCodes is kept in the field alongside the displayed names, index for index.
        StdCodes = STDLayer.getTDLayer();
        String[] tmpLayer = new String[StdCodes.length];

        for (int i = 0; i < StdCodes.length; i++) {
            String[] tmp = StdCodes[i].split(",");

            // Rows with fewer than three comma-separated fields leave a null name at their index.
            // Keeping that index in place stops the names from shifting against StdCodes.
            if (tmp.length > 2)
                tmpLayer[i] = tmp[2];

        }
        // codeIdx is the entry preselected in the dialog.
        sd.Dialog_Sellect_search_stdlayer_OK_Cancel(select_stdLayer_handler,
                getActivity(), "표준 심볼(레이어)을 선택하세요.", tmpLayer,codeIdx);
    }

    Handler stdlayer_handler;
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
}
