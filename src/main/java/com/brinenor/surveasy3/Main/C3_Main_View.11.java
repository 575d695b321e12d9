package com.brinenor.surveasy3.Main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import com.naver.maps.map.OnMapReadyCallback;
import com.brinenor.surveasy3.R;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import lib.Cs.DrawedLine;
import lib.Cs.calc_properties;
import lib.Cs.gpData_4_Store;
import lib.DB.DataFile_Proc;
import lib.Draw.DrawView;
import lib.Geometry.Cs_3D_Pos;
import lib.Method.Cs_Math;
import lib.Method.Data;
import lib.Utill.Utillity;
import lib.var.var_System;
import lib.var.var_cur;
import lib.var.var_show_mode;
import lib.var.variable;

@SuppressLint({"SimpleDateFormat", "HandlerLeak"})
public class C3_Main_View extends Fragment implements SensorEventListener, OnMapReadyCallback {
    final Handler NTRIP_Reset_Handler;
    boolean blnFrom = false; // 맵에 드로우 시작점 저장을 위해
    int chainCnt = 0;
    DrawView drawMapView;
    LinearLayout code1_1, code1_2, code1_3,
            code2_1, code2_2, code2_3,
            code3_1, code3_2, code3_3;
    long autoRecStartTime = 0;
    double Last_save_NX = 0, Last_save_EY = 0;
    double Last_NX = 0, Last_EY = 0;
    boolean blnClickRecord = false;
    boolean bContinue = false;
    boolean isDrawing = false;
    Cs_Math math = new Cs_Math();
    gpData_4_Store g4S = new gpData_4_Store();
    String[] autoSelectItems = new String[0];
    SharedPreferences setting;
    SharedPreferences.Editor editor;
    DataFile_Proc con;
    ImageView imgCenter;
    ImageView imgRec;
    SoundPool soundPool;
    int nRTK_Fixed, nIn_Circle, nRTK_Lost, nStore, nError, nBT_Connect, nBT_Disconnect;
    AudioManager am;

    static double[] dblSelPosInScreen_ABS_Math_xy = new double[2];


    public void RecClick(LinearLayout ll_code) {
        String tmpName;

        if (isDrawing) {
            blnFrom = false;
            isDrawing = false;
        }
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
            // The name check always uses survey type 0 here. A duplicate name returns before the
            // record state is toggled.
            int nSurType = 0;
            boolean blnSame = con.check_pName_use(var_cur.ptName , nSurType);
            if (blnSame) {
                showToast(getString(R.string.set_name_same));
                return;
            }
            // The first press starts recording and the next press stops it.
            blnClickRecord = !blnClickRecord;

            // Mode 2 is continuous auto-record. The start position and time stored here are the
            // baselines for autoContinueRec.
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

    public void RecClick() {

        String tmpName;

        if (isDrawing) { // 긋는중 헤더 클릭
            blnFrom = false;
            isDrawing = false;
        }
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

    // Called repeatedly while continuous recording (mode 2) is active. In time mode, with timeGap
    // 5, a new record starts once 5000 ms have passed. The baseline becomes the current time, so
    // late checks push later records back. In distance mode the baseline position moves only when
    // a record is triggered.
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

        // Each trigger restarts the epoch buffer. Recording is turned back on only while bContinue
        // is set, which the record button clears on stop.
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

    // Resets all nine code buttons and clears every record and epoch counter.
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

    void Show_Lib_KP () {

        // The target list opens only in stakeout mode or for road stakeout.
        if (variable.SurveyMode == 1 || var_cur.stakeout_point_road) {
            ((A1_MainActivity) getActivity()).replaceFragment(new E4_Lib_List_View_For_Target());
        }
    }


    void initStart() {
        var_cur.run_find_target = true;

        initShowModeSet();
        intiStartSet();
    }

    void intiStartSet() {

        // An nEpochLast of 0 marks the first start, which saves the setup epoch. After that, the
        // last used epoch is restored into the setup.
        if (var_cur.nEpochLast == 0) {
            var_cur.nEpochLast = variable.Setup.Epoch;
        } else {
            variable.Setup.Epoch = var_cur.nEpochLast;
        }

        if (variable.SurveyMode == 0) {
            String[] codestring = Point_LastPcode();
            var_cur.ptCode = new Data().ResetPCode();
            var_cur.ptCode = PCode_get(codestring[0]);
        }

        var_System.blnShowCountUp = true;
    }

    // Only index 0 is filled. It stays null when no points are stored.
    String[] Point_LastPcode() {
        String[] val = new String[2];

        if (var_cur.pts.size() > 0) {
            val[0] = var_cur.pts.get(var_cur.pts.size() - 1).PCode;
        }

        return val;
    }

    void Init_RefPt() {

        // Only warns; the flow continues without a stakeout point.
        if (variable.SurveyMode == 1 && var_cur.cur_stakeoutpt.PointName.isEmpty()) {
            showToast(getResources().getString(R.string.empty_stpoint));
        }
    }

    // The index is clamped to 0 .. chainCnt - 1. When chainCnt is 0, any non-negative index ends
    // as -1.
    void Set_Chain(int nSelected_Idx) {

        var_cur.nSelectedStakeIndex = nSelected_Idx;
        if (nSelected_Idx < 0) {
            var_cur.nSelectedStakeIndex = 0;
        } else if (nSelected_Idx > chainCnt - 1) {
            var_cur.nSelectedStakeIndex = chainCnt - 1;
        }
    }

    // The array is rebuilt on each call to match stakeoutPts; an empty list gives an empty array.
    void intAutoSelectItems_stk() {

        int nSize = var_cur.stakeoutPts.size();
        autoSelectItems = new String[nSize];

        for(int i = 0;i < nSize; i++) {
            autoSelectItems[i] = var_cur.stakeoutPts.get(i).PointName;
        }
    }

    void initShowModeSet() {

        if (variable.SurveyMode == 1 && var_show_mode.show_Survey_Lines == false) {
            var_show_mode.show_Stakeout_Pts = true;
        }
    }

    // commit() writes the road name and chain index synchronously.
    public void setRoadIdx() {
        (editor = setting.edit()).putString("ROAD", variable.Road.Name);
        editor.putInt("CHAIN", var_cur.nSelectedChainIdx);
        editor.commit();
    }

    void changeCenterMode() {

        if (var_System.svCenterMode) {
            imgCenter.setImageResource(R.drawable.map_move);
            drawMapView.setCurentPos_Center();
        } else {
            imgCenter.setImageResource(R.drawable.map_lock);
        }
    }


    public void set_Direction() {
        // Heading changes only after a move of more than 0.03 in coordinate units. Last_NX/EY is
        // updated on every call, so a series of smaller steps never turns the heading. atan2(dN,
        // dE) is measured from the east axis: moving due north gives pi/2.
        if (Math.abs (math.calc_2P_Dist( Last_NX, Last_EY, var_cur.recvData.NX, var_cur.recvData.EY)) > 0.03) {
            var_System.targetDirection_Radian = Math.atan2(var_cur.recvData.NX - Last_NX, var_cur.recvData.EY - Last_EY);
        }
        Last_NX = var_cur.recvData.NX;
        Last_EY = var_cur.recvData.EY;
    }


    /***************************************************************************************************
     * Noti : Sensor - for Compass 지북 센서
     ***************************************************************************************************/
    float[] mGravity, mGeomagnetic; // 센서 변수

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    @Override // Noti : Sensor Data 변화시 실행.

    public void onSensorChanged(SensorEvent event) {
        // The accelerometer axes are stored negated as the screen tilt values.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            mGravity = event.values;
            var_System.fDx = -mGravity[0];
            var_System.fDy = -mGravity[1];
        }
        String t = var_cur.InputPoleH;

        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            mGeomagnetic = event.values;
        }

        // Orientation is computed only after both the accelerometer and the magnetometer have
        // reported at least once.
        if (mGravity != null && mGeomagnetic != null) {
            float R[] = new float[9];
            float I[] = new float[9];

            // getRotationMatrix returns false when the readings give no usable frame, for example
            // in free fall. The compass state is then left unchanged.
            boolean success = SensorManager.getRotationMatrix(R, I, mGravity,
                    mGeomagnetic);

            if (success) {
                float orientation[] = new float[3];
                SensorManager.getOrientation(R, orientation);
                var_cur.can_android_compass = true;

                // Accuracy 0 is SENSOR_STATUS_UNRELIABLE for whichever sensor sent this event. The
                // azimuth then keeps its last value and only the OK flag drops.
                if(event.accuracy != 0) {
                    var_cur.magetic_sensor_OK = true;
                    var_cur.azimut = orientation[0];
                } else {
                    var_cur.magetic_sensor_OK = false;
                }
            }
        }
    }




    private void setSound() {
        setCurVolume();
        am = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // Call mode with speakerphone makes the voice-call stream used by the SoundPool play
        // through the loudspeaker. load() returns sound IDs before loading has finished.
        am.setMode(AudioManager.MODE_IN_CALL);
        am.setSpeakerphoneOn(true);
        // At most 5 sounds play at the same time.
        soundPool = new SoundPool(5, AudioManager.STREAM_VOICE_CALL, 0);
        nRTK_Fixed = soundPool.load(getActivity(), R.raw.fixed, 1);
        nIn_Circle = soundPool.load(getActivity(), R.raw.fix, 1);
        nRTK_Lost = soundPool.load(getActivity(), R.raw.lost, 1);
        nStore = soundPool.load(getActivity(), R.raw.complete, 1);
        nError = soundPool.load(getActivity(), R.raw.ovending, 1);
        nBT_Connect = soundPool.load(getActivity(), R.raw.connect, 1);
        nBT_Disconnect = soundPool.load(getActivity(), R.raw.disconnect, 1);
    }

    // The check runs once, 3 s after the call; it does not repeat.
    private void startNTRIP_checker() {
        Timer timer = new Timer();
        NTRIP_Checker ntrip_checker = new NTRIP_Checker();
        timer.schedule(ntrip_checker, 3000);
    }

    /**
     * Noti : VRS 데이터 입력이 없으면 접속 끊고 다시 시작해야 함. ***************
     */
    class NTRIP_Checker extends TimerTask {
        @Override
        public void run() {
            // A Con_VRS_Time of 0 means no VRS data has arrived yet, so no reset is asked for.
            // This runs on the Timer thread, and the handler carries the reset to its own looper.
            if (var_System.Con_VRS_Time > 0) {
                if ((System.currentTimeMillis() - var_System.Con_VRS_Time) > 3000) {
                    NTRIP_Reset_Handler.sendEmptyMessage(0);
                }
            }
        }
    }

    //// Noti : 측정 결과 저장 스레드 ----------------------------------------------------------------
    public class Save_Result_Thread extends Thread {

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

        public void run() {

            Message msg = mHandler.obtainMessage();
            pt.topTitle = pt.PointName;
            pt.rightTitle = pt.PCode;
            // The elevation is rounded to 3 decimals, for example 12.3456 becomes "12.346". It is
            // formatted with the default locale.
            pt.bottomTitle = String.format("%.3f", cal_Prop.calcEliv(pt));
            pt.VRS_Lat = var_cur.session.VRS_Lat;
            pt.VRS_Lon = var_cur.session.VRS_Lon;
            pt.MountPoint = var_cur.session.MountPoint;
            pt.VRSID = var_cur.session.VRSID;

            var_cur.pt_LBRT.setLBRT(pt.NX, pt.EY);

            String jobName = variable.CurJob.Name;
            con.Point_Save(pt);

            // The point must be appended before the line modes below, because they count back from
            // the end of pts with the new point as the last entry.
            var_cur.pts.add(pt);

            // The line list may not be loaded yet, so it is created empty before lines are added.
            if (var_cur.Lines == null) var_cur.Lines = new ArrayList<DrawedLine>();

            setLineFromPt();

            if (var_System.blnCodeSurvey == true && var_System.nPT_Last_Last > 0) {
                DrawedLine ln = new DrawedLine();
                int nPtCount = var_cur.pts.size();
                if(var_System.nPT_Last_Last == 1) {
                    if(nPtCount > 1) {
                        // The line carries the current ptCode's PCode, not pt.PCode, so it can
                        // differ from the codes used to pick its start point.
                        ln.add(var_cur.pts.get(nPtCount-2).NX, var_cur.pts.get(nPtCount-2).EY, var_cur.pts.get(nPtCount-2).get_ell(),
                                pt.NX, pt.EY, pt.get_ell(), var_cur.ptCode.PCode);
                        con.Insert_Drawing(ln);
                        var_cur.Lines.add(ln);
                    }
                } else if(var_System.nPT_Last_Last == 2) {
                    if(nPtCount > 2) {
                        ln.add(var_cur.pts.get(nPtCount - 3).NX, var_cur.pts.get(nPtCount - 3).EY, var_cur.pts.get(nPtCount - 3).get_ell(),
                                pt.NX, pt.EY, pt.get_ell(), var_cur.ptCode.PCode );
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
                                pt.NX, pt.EY, pt.get_ell(),var_cur.ptCode.PCode );
                        con.Insert_Drawing(ln);
                        var_cur.Lines.add(ln);
                    }
                } else if(var_System.nPT_Last_Last == 4) {
                    boolean isFound = false;
                    boolean isFirst = true;
                    // The search starts at size - 2 to skip the new point itself. The first match
                    // is passed over so that the second one is used.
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
                                pt.NX, pt.EY, pt.get_ell(), var_cur.ptCode.PCode);
                        con.Insert_Drawing(ln);
                        var_cur.Lines.add(ln);
                    }
                }
            } else if (var_System.blnCodeSurvey == false && var_System.nPT_Line == true) {
                DrawedLine ln = new DrawedLine();
                int nPtCount = var_cur.pts.size();

                if(nPtCount > 1) {

                    ln.add(var_cur.pts.get(nPtCount-2).NX, var_cur.pts.get(nPtCount-2).EY,var_cur.pts.get(nPtCount-2).get_ell(),
                            pt.NX, pt.EY, pt.get_ell(), var_cur.ptCode.PCode);
                    con.Insert_Drawing(ln);
                    var_cur.Lines.add(ln);
                }
            }
            var_cur.nDrawEpoch = 0;

            // The next point name is prepared from the saved one.
            var_cur.ptName = util.increaseNo(pt.PointName);

            // The message goes out only after the save, the line inserts and the name increment,
            // so the handler always sees the updated pts, Lines and ptName.
            mHandler.sendMessage(msg);
        }
    }

    public class find_Line_Thread extends Thread {

        Handler mHandler;

        public find_Line_Thread(Handler h) {

            mHandler = h;
        }

        public void run() {

            // Looks up the line under the last selected screen position held in the static array.
            // what = 0 means a line with at least two vertices was found and divided; 1 means none
            // was found.
            List<Cs_3D_Pos> tmpLines = var_cur.Doc.getLines3D_2(dblSelPosInScreen_ABS_Math_xy[0], dblSelPosInScreen_ABS_Math_xy[1]);

            Message msg = mHandler.obtainMessage();
            if(tmpLines.size() > 1) {
                setDivideLine(tmpLines);
                msg.what = 0;
            } else {
                msg.what = 1;
            }
            mHandler.sendMessage(msg);
        }
    }

    // 저장된 점 목록과 현재 작업의 도면 선을 불러오는 스레드
    public class LoadSavedPt extends Thread {

        Handler mHandler;
        DataFile_Proc con;
        Utillity util  = new Utillity();

        public LoadSavedPt(Handler h, Context c) {

            mHandler = h;
            con = new DataFile_Proc(getActivity());
        }

        public void run() {

            Message msg = mHandler.obtainMessage();
            setList();

            // This replaces the line list with the drawings stored for the current job.
            var_cur.Lines = con.Load_Drawing_List(variable.CurJob.Name);

            // A point name that is already set is kept; only an empty one is filled from the last
            // stored name.
            if(var_cur.ptName.isEmpty()) var_cur.ptName = util.increaseNo(con.getLastPtName());


            mHandler.sendMessage(msg);
        }
    }
}
