package com.brinenor.surveasy3.Main;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.hardware.SensorEventListener;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.naver.maps.geometry.LatLng;
import com.naver.maps.map.NaverMap;
import com.naver.maps.map.OnMapReadyCallback;
import com.naver.maps.map.overlay.Marker;
import com.brinenor.surveasy3.R;
import java.util.ArrayList;
import java.util.List;
import lib.Cs.DrawedLine;
import lib.Cs.calc_properties;
import lib.DB.DataFile_Proc;
import lib.Draw.DrawWin;
import lib.Draw.background.LBRT;
import lib.Geometry.Cs_3D_Pos;
import lib.Method.Cs_Math;
import lib.Method.Data;
import lib.Utill.Utillity;
import lib.var.var_cur;
import lib.var.var_show_mode;
import lib.var.variable;

/**
 * Fragment for the survey drawing and map view: line picking, deleting and dividing, point picking
 * and GPS point storing.
 */
@SuppressWarnings("deprecation")
@SuppressLint({"SimpleDateFormat", "HandlerLeak"})
public class C3_Main_View extends Fragment implements SensorEventListener, OnMapReadyCallback {
    ///////////////////////////////////////////////////////////
    //generate object
    DataFile_Proc con;
    Cs_Math math = new Cs_Math();
    ///////////////////////////////////////////////////////////
    //Selection setting
    static double dSeclectRange = 1.0;
    static double[] dblSelPosInScreen_ABS_Math_xy = new double[2];  //if touched on Screen, this variable used for finding selected point
    public static double[] dblMakeTracePt_InScreen_ABS_Math_xyz = new double[3];
    ///////////////////////////////////////////////////////////
    //Line delete
    int nDel_LineIdx = -1;
    public void  findLine4delete (double nx, double ey){
        double  dShortest = Double.MAX_VALUE;
        double dDist;
        boolean blnSelected = false;
        if(var_cur.Lines != null) {
            DrawedLine acl;
            int lsize = var_cur.Lines.size();
            for (int i = 0; i < lsize; i++) {
                acl = new DrawedLine();
                acl = var_cur.Lines.get(i);
                if (acl.IsInTheBox(DrawWin.AbsVisibleArea)) {
                    try {
                        synchronized (acl) {
                            double [] Line = acl.getLine_MathXY();
                            // getLine_MathXY holds the ends in a swapped axis order, so [1],[0]
                            // and [3],[2] pass each end as x then y. A line is a candidate only if
                            // it is nearer than dSeclectRange (1.0 unit) and nearer than any line
                            // found before it.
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

        // nDel_LineIdx is never reset and may hold an index from an earlier search. blnSelected
        // makes sure the index was set during this call.
        if(blnSelected && nDel_LineIdx >= 0) {
            var_cur.blnDelLine = true;
            showDialog_Delete_Line();
        }else{
            showToast("선택된 선이 없습니다.");
        }
    }

    ///////////////////////////////////////////////////////////
    //For sound
    boolean blnFrom = false;
    SoundPool soundPool;
    int nStore, nStreamID;
    float CurrentVolumn = 0.5f;
    void setCurVolume(){
        AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        int nCurrentVolumn0 =  audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);   // 현재값
        int nMaxVolumn0 = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);     // 최대값
        // Scales the music stream level to 0..1 for SoundPool. Example: level 7 of 15 gives about
        // 0.467.
        CurrentVolumn = (float)nCurrentVolumn0 / (float)nMaxVolumn0;                // <-------소리 값 계산.
    }

    ///////////////////////////////////////////////////////////
    //Code management
    LinearLayout code1_1,code1_2,code1_3,code2_1,code2_2,code2_3,code3_1,code3_2,code3_3;
    ArrayList<Data.PCodeClass> PCode_List = new ArrayList<>();
    Resources res;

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

    void setList(){
        calc_properties cal_Prop = new calc_properties();
        List<Data.PointClass> tmp_pts = new ArrayList<>();
        // Rebuilds var_cur.pts and its bounds from the stored points of the current job. Each
        // point is added to pt_LBRT so the bounds cover every point.
        var_cur.pts.clear();
        Data.PCodeClass code = new Data().ResetPCode();
        Data.PointClass kp = new Data().ResetPointClass();
        Data.PointClass pt_o = new Data().ResetPointClass();
        var_cur.pt_LBRT = new LBRT();
        tmp_pts = con.Point_Load_List(variable.CurJob.Name);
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
            // The label shows the computed elevation to three decimals.
            pt_o.bottomTitle = String.format("%.3f", cal_Prop.calcEliv(pt_o));
            var_cur.pts.add(pt_o);
            var_cur.pt_LBRT.setLBRT(pt_o.NX, pt_o.EY);
        }
    }

    // Returns the shared object from PCode_List for the first match. An unknown code gets a fresh
    // PCode with only its code set.
    public Data.PCodeClass PCode_get(String code){
        Data.PCodeClass cod = new Data().ResetPCode();
        cod.PCode = code;
        for (int i = 0; i < PCode_List.size(); i++) {
            cod = new Data().ResetPCode();
            cod = PCode_List.get(i);
            if (cod.PCode.equals(code)) {
                return cod;
            }
        }
        // 목록에 없는 코드는 새 코드로 반환
        cod = new Data().ResetPCode();
        cod.PCode = code;
        return cod;
    }

    String sPoints = "Points";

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
            // Only names that start with "PT(" and are longer than five characters are parsed. The
            // number between "PT(" and the first ')' is read. Example: "PT(12)-A" gives 12, so the
            // suggested name is "PT(13)".
            if (sTmpName.length() > 5 && sTmpName.substring(0, 3).contains("PT(")) {
                String[] sTmp = sTmpName.split("\\)");
                if (sTmp.length > 1) {
                    nIdx = util.intParser(sTmp[0].substring(3));
                }
            }
        }
        // With no matching name the suggestion is "PT(1)".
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
                // The dialog is already closed here, so an empty name just shows a toast and drops
                // the input.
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
                // Cancel clears the pending trace point and divide points.
                dblMakeTracePt_InScreen_ABS_Math_xyz = new double[3];
                var_cur.dividepoint.clear();
            }
        });
    }


    ///////////////////////////////////////////////////////////
    boolean blnClickRecord = false;
    // Apply, Cancel and back-out all clear blnDelLine, which findLine4delete set before opening
    // this dialog.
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

    void deleteLine() {
        var_cur.Lines.remove(nDel_LineIdx);
        // The same index is used for the in-memory list and the stored drawings, so both must keep
        // their lines in the same order. drawLine keeps that order by inserting into both in the
        // same step.
        con.Delete_Drawing(variable.CurJob.Name, nDel_LineIdx);

    }

    // Returns 9 values: both 3D ends of the nearest visible line (0-5) and the nearest point on it
    // to (nx, ey) (6-8). The local dSeclectRange hides the static field of the same name.
    private double [] findDrawedLinePt3D(double nx, double ey){
        DrawedLine acl;
        acl = new DrawedLine();
        double [] PosLine = new double[6+3];

        double dShortest = Double.MAX_VALUE;
        double dDist;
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
        // dShortest stays Double.MAX_VALUE when no line was within 1.0 unit, so the product is
        // huge and nothing is picked. Example: at 50 px per metre, 0.15 m gives 7.5 px and is
        // accepted, while 0.3 m gives 15 px and is rejected.
        if(DrawWin.fPixel_Per_RealDist_1m*dShortest<10) { // 화면상 10픽셀 이내에 선이 있는 경우에만
            double [] pos = math.shortestDistancePosInSegment(PosLine[0], PosLine[1], PosLine[2], PosLine[3], PosLine[4], PosLine[5], nx, ey);
            PosLine[6] = pos[0];
            PosLine[7] = pos[1];
            PosLine[8] = pos[2];
        }else{
            // An empty array means nothing was hit. setDivideLine checks the length for this and
            // shows its "nothing selected" toast.
            PosLine = new double[]{};
        }
        return PosLine;
    }

    ///////////////////////////////////////////////////////////
    //Line Divide
    EditText edDivide;
    boolean blnDivideInverse = false;
    boolean Divide_Equal_Dist = false;
    void setDivideLine(List<Cs_3D_Pos> Pts){
        var_cur.dividepoint.clear();
        for(int i=0; i< Pts.size(); i++) {
            Cs_3D_Pos pos = Pts.get(i);
            double [] pt = new double[] {pos.nx, pos.ey,pos.z };
            var_cur.dividepoint.add(pt);
        }
    }

    void setDivideLine(double [] LinePos){ //<=LinePos = new double[6+3]
        var_cur.dividepoint.clear();
        // Anything shorter than 9 values, such as the empty array from findDrawedLinePt3D, counts
        // as no selection.
        if(LinePos.length>8){ // nx,ey,z nx,ey,z,nx_pos_in,ey_pos_in,z_pos_in 의 자료 구조임..
            double [] Line = new double[6];
            // Inverse swaps the ends, so the division starts at the other end of the line.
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

            double [] dPt1 = new double [] {Line[1],Line[0],Line[2]},
                      dPt2 = new double [] {Line[4],Line[3],Line[5]};
            double dist,dX=0.0,dY=0.0,dh=0.0;
             int nCount = 0;

            if(Divide_Equal_Dist){
                dist= util.doubleParser(edDivide.getText().toString());
                if(dist>0) {
                    double length = Math.abs(math.calc_2P_Dist(Line[0], Line[1], Line[3], Line[4]));
                    double ang = Math.atan2(Line[4] - Line[1], Line[3] - Line[0]);
                    double Hang = Math.atan2(length,Line[5] - Line[2]);
                    dX = dist * Math.cos(ang);
                    dY = dist * Math.sin(ang);
                    dh = dist * Math.sin(Hang);
                    // The count is rounded down, so the far end is reached only when the length
                    // divides evenly. Example: length 10 and step 3 give nCount 3 and points at 0,
                    // 3, 6 and 9.
                    nCount = (int) (length / dist);
                }
            }else {
                double count = util.doubleParser(edDivide.getText().toString());
                if (count > 0) {
                    dX = (Line[3] - Line[0]) / count;
                    dY = (Line[4] - Line[1]) / count;
                    dh = (Line[5] - Line[2]) / count;
                    // With a whole count n the loop yields n+1 points, from end to end. Example: 4
                    // gives 5 points. With a fractional count such as 2.5 the steps are
                    // length/2.5, but only 2 steps are taken.
                    nCount = (int) count;
                }
            }
            // Zero, negative or unparsable input, or a step longer than the line, leaves only the
            // two end points.
            if(nCount==0){
                var_cur.dividepoint.add(dPt1);
                var_cur.dividepoint.add(dPt2);
            }else {
                for (int i = 0; i <= nCount; i++) {
                    double[] dPt = new double[3];
                    // Stored points swap the first two values back, matching the order used in
                    // dPt1 and dPt2.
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
                // A point is taken only if both its NX and its EY differ from the last selected
                // point by more than 0.0001. The first point in list order inside the range wins,
                // not the nearest one.
                if (Math.abs(var_cur.dLastSelectedPt[0] - cur_point.NX) > 0.0001 &&
                        Math.abs(var_cur.dLastSelectedPt[1] - cur_point.EY) > 0.0001) {
                    dNEH[0] = cur_point.NX;
                    dNEH[1] = cur_point.EY;
                    // Height is the stored elevation minus the real antenna height.
                    dNEH[2] = cur_point.Elev_Origin - cur_point.get_Real_Ant_H();
                    blnselected = true;
                    break;
                }
            }

            i++;

        }
        if(!blnselected){
            showToast(res.getString(R.string.onTouchScreen_Fale));
            // null tells drawLine that nothing was picked.
            dNEH = null;
        }
        return dNEH;
    }

    ///////////////////////////////////////////////////////////
    //Line Draw
    boolean isDrawing = false;
    void drawLine(){
        isDrawing = true;
        double[] dNEH = findPoint();
        if(dNEH!=null) {
            if (blnFrom) {
                DrawedLine ln = new DrawedLine();
                // The first picked point only sets the start. After that, each pick closes a line
                // from the previous point and becomes the next start, so taps chain into a
                // polyline.
                if (var_cur.last_pt.nx > 0.0 && var_cur.last_pt.ey > 0.0) {
                    ln.add(var_cur.last_pt.nx, var_cur.last_pt.ey, var_cur.last_pt.z,
                            dNEH[0], dNEH[1], dNEH[2], var_cur.ptCode.PCode);
                    // The line is saved to the database before it is added to the list, keeping
                    // both in the same order for deleteLine.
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
    //Util
    Utillity util = new Utillity();
    
    
    ///////////////////////////////////////////////////////////
    //Show Method
    boolean bContinue = false;
    void showToast(String msg){
        Utillity.showToast(getActivity(), null, msg);
    }

    ///////////////////////////////////////////////////////////
    //GPS Point store..
    ImageView imgRec;
    final Handler Save_Result_Handler;

    Save_Result_Thread SaveResultThread;
    public void storeGPSPt(Data.PointClass pt){
        try {
            pt.PointName = var_cur.ptName;
            pt.PCode = var_cur.ptCode.PCode;
            pt.CodeMemo = var_cur.ptCode.Memo;
            pt.STDLayer = lib.Cs.STDLayer;

            pt.AntOffset = variable.Setup.Ant_Offset;
            pt.RefNX = var_cur.cur_stakeoutpt.NX;
            pt.RefEY = var_cur.cur_stakeoutpt.EY;
            pt.RefElev = var_cur.cur_stakeoutpt.Elev;

            // The code colour is read before ptCode may be replaced below. pt already holds the
            // PCode and Memo copied above.
            var_cur.ptCode.get_IdxColor();
            pt.Epoch = variable.Setup.Epoch;
            // Unless auto_after_continue is 2, the code is cleared after each stored point.
            if(variable.auto_after_continue != 2) {
                var_cur.ptCode = new Data().ResetPCode();
                var_cur.ptCode.PCode = "";
                var_cur.ptCode.Memo = "";
            }
            // The serial number follows the last loaded point. Example: a last SerNo of 41 gives
            // 42, and an empty list gives 1.
            if(var_cur.pts.size()>0)
                pt.SerNo = var_cur.pts.get(var_cur.pts.size()-1).SerNo+1;
            else
                pt.SerNo = 1;
            pt.SurType = 0;

            // Survey mode 1 is stakeout. The reference name comes from the current line or point,
            // depending on which is shown.
            if(variable.SurveyMode == 1){
                pt.SurType = 1;
                pt.RefGroup = variable.StakeoutGroup;
                if(var_show_mode.show_Survey_Lines){
                    pt.RefName = var_cur.cur_stakeoutLine.LineName;
                }else{
                    pt.RefName =  var_cur.cur_stakeoutpt.PointName;
                }
            }
            // The previous stream is paused before a new sound plays. At zero volume no sound is
            // played.
            soundPool.pause(nStreamID); // 버퍼에 남아있는 것 들을 음소거 시키기
            if(CurrentVolumn > 0.f)  nStreamID = soundPool.play(nStore, CurrentVolumn, CurrentVolumn, 0, 0, 1f); // 소리 값 설정으로 변경
            SaveResultThread = new Save_Result_Thread(this.Save_Result_Handler,getActivity(),pt);
            SaveResultThread.start();
            addPointMarker(pt.Lat,pt.Lon);
        } catch (Exception e) {
            Log.i("storePt",e.getMessage());
        }finally {
            // This runs even after an exception: unless bContinue is set, the record button and
            // code buttons go back to their ready state.
            if(!bContinue) {
                imgRec.setImageResource(R.drawable.record);
                setAllCodeReady();
                blnClickRecord = false;
            }
        }
    }
    /////////  map   //////////
    NaverMap naverMap;

    void addPointMarker(double lat, double lon){
        Marker marker = new Marker();
        marker.setPosition(new LatLng(lat, lon));
        marker.setMap(naverMap);
    }


}
