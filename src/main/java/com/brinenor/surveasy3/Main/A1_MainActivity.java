/*
 * Hosts a GNSS survey app inside one container, R.id.main, which shows one fragment at a time.
 * FragList keeps a hand-managed history of those fragments: the replace methods push, overwrite or
 * clear it, and onBackPressed walks it. Receiver lines arrive as "Read_BT_DATA" broadcasts and
 * pass through GPS_Data_Handler to the NMEA parser. The parsed values sit in the shared static
 * holders (var_cur, var_System, variable, var_state, var_stream) and drive the status bar, the fix
 * sounds and the tilt commands. onCreate loads paths and preferences and starts an intro activity;
 * only its result triggers Init, which either opens a setup fragment or starts the receiver and
 * NTRIP services through Start_Handler. Two handlers re-post themselves to refresh the status bar
 * each second and poll the battery every five seconds, and receiver commands are written as raw
 * text to var_stream.mOutputStream.
 */
package com.brinenor.surveasy3.Main;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brinenor.surveasy3.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import lib.Cs.Check;
import lib.Cs.CustomMenu;
import lib.Cs.FileIO;
import lib.Cs.Mode;
import lib.Cs.NetworkRTK;
import lib.Cs.Recever;
import lib.Cs.Zip;
import lib.DB.DataFile_Proc;
import lib.DB.FileDBQueryManager;
import lib.Dialog.sDialog;
import lib.Draw.background.BG;
import lib.Draw.background.LBRT;
import lib.DxfWriter.WriteDXF;
import lib.Method.Cs_Math;
import lib.Method.Data;
import lib.Protocol.GPS_Solution;
import lib.Protocol.NMEA_Parser;
import lib.Protocol.S1_Command;
import lib.Protocol.S5N_Command;
import lib.Protocol.S5_Command;
import lib.Protocol.S5_Parser;
import lib.Service.GPS_Service;
import lib.Service.Gps_State_Info;
import lib.Service.Proc_Service;
import lib.Utill.Utillity;
import lib.var.var_System;
import lib.var.var_cur;
import lib.var.var_state;
import lib.var.var_stream;
import lib.var.var_tmp;
import lib.var.variable;

/**
 * Most of the live state sits in static holders in other classes rather than in this activity's
 * fields. Several handlers below read and write the same holder fields, for example
 * var_cur.recvData, var_state.doBTConn and var_stream.isdata, so a change to how one field is used
 * ripples through all of them.
 */
public class A1_MainActivity extends FragmentActivity {
    private Gps_State_Info gps;
    String mSelected_Job;
    TextView tvJobName, TopTitle_Solution, title_mode;
    TextView rRecever_state, tvNTRIPstate, title_ver, tv_sv;
    Context context;
    DataFile_Proc con;
    FileIO fIO;

    ImageView rRecever, rNTRIP, sat_state;
    /**
     * nRTK_Fix and nRTK_Lost are sound IDs returned by SoundPool.load in setSound. nStreamID is
     * the stream of the last clip started, and it is paused before the next clip plays so fix and
     * lost sounds never overlap.
     */
    int nRTK_Fix, nRTK_Lost, nStreamID;

    Utillity utill = new Utillity();
    Proc_Service ps = new Proc_Service();
    SharedPreferences setting;
    SharedPreferences.Editor editor;
    SoundPool soundPool;
    AudioManager am;
    /**
     * Playback volume as a 0..1 ratio of the music stream, refreshed by setCurVolume before each
     * sound decision; 0 suppresses the fix/lost clips.
     */
    float CurrentVolumn = 0.5f;

    LinearLayout btn_home, TopTitle_Solution_ll;
    Fragment MapFrag;

    NMEA_Parser Nmea = new NMEA_Parser();
    GPS_Solution Gps_Solution = new GPS_Solution();
    /**
     * When true, Start_Handler stops and restarts the GPS service on its normal branch;
     * onActivityResult sets it before Init.
     */
    boolean blnReConGPS = true;
    S5_Parser s5Parser = new S5_Parser();

    /**
     * Stays false until the intro activity returns; until then every onResume shows the
     * "connecting" progress dialog.
     */
    boolean blnAfterIntro = false;
    /**
     * Guards against registering mBR more than once, since onResume runs on every return to the
     * activity.
     */
    boolean blnReceiverRegistered = false;
    ArrayList<NetworkRTK> lstNetworkRTK;

    /**
     * Elevation mask in degrees, loaded from preference "ELVMASK" with default 5 and used to
     * prefill the mask input dialog.
     */
    int elv_mask = 5;

    /**
     * Last web version the user was already sent to, read from preference "READVER"; verCheckHand
     * compares against it so the download page opens once per new version.
     */
    double readVer = 0.0;

    /**
     * Receives the version string parsed by getMarketVersionFast, or null when none was found, and
     * compares it numerically with the installed versionName.
     */
    Handler verCheckHand = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj == null) {
                return;
            }
            try {
                PackageInfo pi = getPackageManager().getPackageInfo(
                        getPackageName(), 0);
                String device_version = pi.versionName;
                var_tmp.WebVer = utill.doubleParser(msg.obj.toString());
                var_tmp.ThisVer = utill.doubleParser(device_version);
                if (var_tmp.WebVer > var_tmp.ThisVer) {
                    // The tolerance absorbs float rounding in the stored value: 3.2 is saved as a
                    // float and read back as about 3.20000005, a difference of roughly 5e-8, so
                    // the page does not reopen on the next start. With installed 3.1, web 3.2 and
                    // READVER 0, the page opens and 3.2 is saved.
                    if (Math.abs(var_tmp.WebVer - readVer) > 0.00001) {
                        editor = setting.edit();
                        editor.putFloat("READVER", (float) var_tmp.WebVer);
                        editor.commit();

                        String url = "http://vendor.example/Download";
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(i);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Long presses bypass the normal menus. On the NTRIP block the NTRIP service is restarted. On
     * the receiver block GPS_Maker becomes 100 and Start_Handler runs 10 ms later, which then
     * takes its test branch and marks the receiver as connected.
     */
    View.OnLongClickListener ButtonLongEvent = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (v.getId() == R.id.title_ll_ntrip) {
                ps.ReStart_Ntrip_Service(context, true);

            } else if (v.getId() == R.id.title_ll_recever) {
                var_System.GPS_Maker = 100;
                Start_Handler.sendEmptyMessageDelayed(0, 10);
            }
            return true;
        }
    };
    /**
     * The title button, mode label and job name all open the same item list; the dialog callback
     * maps the chosen position back to an action by index, so the order of the ListItems entries
     * must match the pos checks.
     */
    View.OnClickListener ButtonEvent = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_title || v.getId() == R.id.title_mode
                    || v.getId() == R.id.title_name) {
                List<String> ListItems = new ArrayList<String>();
                ListItems.add("일반측량");
                ListItems.add("도로측량");
                ListItems.add("메뉴얼 보기 (PDF)");
                ListItems.add("동영상 메뉴얼 보기 (Youtube)");
                ListItems.add("원격지원 서비스 (QuickSuppot)");
                ListItems.add("오류 신고 (Mail)");
                ListItems.add("SURVEASY ver.3.x (homepage)");

                final CharSequence[] items = ListItems
                        .toArray(new String[ListItems.size()]);

                AlertDialog.Builder builder = new AlertDialog.Builder(
                        A1_MainActivity.this);
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int pos) {
                        // Positions 0 and 1 change Mode.IsRoad only when the job menu is already
                        // showing. From any other screen they just return to the job menu with the
                        // mode unchanged, and the title then shows the current mode.
                        if (pos == 0) {
                            Fragment FragShow = getSupportFragmentManager().findFragmentById(R.id.main);
                            if (FragShow instanceof B_Job_Menu) {
                                Mode.IsRoad = false;
                            }
                            setTitleModeText_0();
                            replaceFragment(new B_Job_Menu());
                        } else if (pos == 1) {
                            Fragment FragShow = getSupportFragmentManager().findFragmentById(R.id.main);
                            if (FragShow instanceof B_Job_Menu) {
                                Mode.IsRoad = true;
                            }
                            setTitleModeText_0();
                            replaceFragment(new B_Job_Menu());
                        } else if (pos == 2) {
                            Uri uri = Uri.parse("https://vendor.example/service");
                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(it);
                        } else if (pos == 3) {
                            Uri uri = Uri.parse("https://www.youtube.com/channel/CHANNEL_ID/videos");
                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(it);
                        } else if (pos == 4) {
                            showQuickSupport();
                        } else if (pos == 5) {
                            sendErrorEMail();
                        } else if (pos == 6) {
                            String url = "http://vendor.example/download/";
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(i);
                        }
                    }
                });

                builder.show();
            }
        }
    };
    /**
     * Delayed NTRIP restart used by reStartNtripService. It is skipped when the receiver type
     * number is "100"; otherwise it switches the VRS mode to Read first so the service restarts in
     * reading mode.
     */
    final Handler reStart_Handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (!variable.Setup.AT.TypeNo.equals("100")) {
                var_System.curVrsMode = Mode.VrsMode.Read;

                ps.ReStart_Ntrip_Service(context, false);
            }
        }
    };
    /**
     * Starts services after a short delay, with two branches. When GPS_Maker is 100, every service
     * is stopped, doBTConn is set true without any connection and only the GPS service starts.
     * Otherwise the GPS service is restarted when blnReConGPS is set, and NTRIP is started in Read
     * mode unless the type number is "100".
     */
    final Handler Start_Handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i("Start_Handler", String.valueOf(var_System.GPS_Maker));
            if (var_System.GPS_Maker == 100) {

                ps.Stop_All_Service(context);// call stop all service..

                var_state.doBTConn = true;
                ps.Start_GPS_Service(context);
            } else {
                if (blnReConGPS) {
                    var_state.doBTConn = false;
                    ps.Stop_All_Service(context);// call stop all service..
                    ps.Start_GPS_Service(context);
                }
                if (!variable.Setup.AT.TypeNo.equals("100")) {
                    var_System.curVrsMode = Mode.VrsMode.Read;

                    ps.Start_Ntrip_Service(context);
                }
            }
        }
    };
    /**
     * Status loop: each run re-posts itself one second later, so the single sendEmptyMessage in
     * onCreate keeps setState running for the activity's lifetime. Once doBTConn turns true, the
     * first tick also closes any "connecting" dialog.
     */
    final Handler State_Checker_Handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (var_state.doBTConn) {
                if (conntingDlg != null) {
                    conntingDlg.dismiss();
                    conntingDlg = null;
                }
            }


            setState();
            State_Checker_Handler.sendEmptyMessageDelayed(0, 1000);
        }
    };
    /**
     * Battery poll, re-posted every 5 seconds whether or not a receiver is connected. Commands are
     * sent only when connected and the model is "S5", "S1" or "S5N"; any other model sends nothing
     * but keeps the loop alive.
     */
    final Handler Battery_Checker_Handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (var_state.doBTConn) {
                if (variable.Setup.AT.Model.equals("S5")) {
                    S5_Rover();
                } else if (variable.Setup.AT.Model.equals("S1")) {
                    S1_Rover();
                } else if (variable.Setup.AT.Model.equals("S5N")) {
                    S5N_Rover();
                }
                Battery_Checker_Handler.sendEmptyMessageDelayed(0, 5000);
            } else
                Battery_Checker_Handler.sendEmptyMessageDelayed(0, 5000);

        }
    };
    /**
     * Time of the latest setState tick; receivedTime is moved to it whenever data arrived during
     * the last second.
     */
    long stateTime = 0;
    /**
     * Opens the settings screen that matches the tapped title element. A tap on the element whose
     * screen is already showing does nothing, and the receiver settings are refused with a toast
     * while the map view is shown.
     */
    View.OnClickListener TitleEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Fragment fr = null;
            boolean blnShow = true;
            Fragment FragShow = getSupportFragmentManager().findFragmentById(R.id.main);

            if (v.getId() == R.id.title_ll_recever) {
                if (FragShow instanceof C3_Main_View) {
                    blnShow = false;
                    Utillity.showToast(A1_MainActivity.this, null, "현재 모드에서는 수신기 설정이 불가능 합니다.");
                } else {
                    if (FragShow instanceof C1_Set_Instrument) {
                        blnShow = false;
                    } else {
                        fr = new C1_Set_Instrument();
                    }
                }
            } else if (v.getId() == R.id.title_ll_ntrip) {

                if (FragShow instanceof C1_Set_Ntrip) {
                    blnShow = false;
                }

            } else if (v.getId() == R.id.gps_state) {
                if (FragShow instanceof D4_Sky_Plot) {
                    blnShow = false;
                } else {
                    fr = new D4_Sky_Plot();
                }

            } else if (v.getId() == R.id.title_c3_main_state_solution) {
                if (FragShow instanceof E2_SetCondition) {
                    blnShow = false;
                } else {
                    fr = new E2_SetCondition();
                }
            }

            // The new screen is recorded in FragList as well, so onBackPressed can return to the
            // screen shown before it.
            if (blnShow) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.replace(R.id.main, fr);
                fragmentTransaction.commit();
                FragList.add(fr);
            }
        }
    };
    /**
     * Single shared progress dialog for receiver connection. It is created by onResume or
     * reStartService and closed by whichever comes first: the status loop seeing doBTConn, a
     * "connect_bt_device" broadcast or an "error_connect_bt_device" broadcast.
     */
    ProgressDialog conntingDlg;
    /**
     * The mask dialog reports the entered integer in msg.what; only values of 0 or more are passed
     * on to setMaskAngle(String).
     */
    Handler handlerInput_em = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int nMsg = msg.what;
            if (nMsg > -1) {
                setMaskAngle(String.valueOf(nMsg));
            }
        }
    };
    /**
     * Handles status broadcasts from the services; it is registered in onResume as not exported,
     * so only this app's broadcasts reach it. Most actions only show a toast or close the
     * connecting dialog, and "Read_BT_DATA" is the path by which receiver text reaches the parser.
     */
    BroadcastReceiver mBR = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("VRS_Error")) {
                utill.showToast(context, null, "VRS 서버 접속 오류.");
            } else if (intent.getAction().equals("VRS_Error")) {

            } else if (intent.getAction().equals("VRS_IDPW_Error")) {
                utill.showToast(context, null,

                        getResources().getString(R.string.vrs_idpw_error));
            } else if (intent.getAction().equals("VRS_Unauthorized")) {
                // Unauthorized access with NTRIP entry 0 selected triggers a silent restart of the
                // NTRIP service; for any other entry the user only gets a toast.
                if (variable.Setup.nSelectedNRTK == 0) {
                    ps.ReStart_Ntrip_Service(context, false);
                } else {
                    utill.showToast(context, null,

                            getResources().getString(R.string.vrs_unauthorized));
                }
            } else if (intent.getAction().equals(
                    "VRS_ReconnectByAuto")) {

            } else if (intent.getAction()
                    .equals("VRS_MountPoint_Error")) {

            } else if (intent.getAction().equals(
                    "VRS_ServerIP_Error")) {

            } else if (intent.getAction().equals("Read_BT_DATA")) {
                // The text is wrapped in a Message instead of being parsed here, so all parsing
                // and UI updates run in GPS_Data_Handler, one line at a time.
                String mmsg = intent.getStringExtra("msg");
                if (mmsg != null) {
                    Message msg = new Message();
                    msg.obj = mmsg;
                    GPS_Data_Handler.sendMessage(msg);
                }
            } else if (intent.getAction().equals("refresh")) {

            } else if (intent.getAction().equals("VRS")) {
                String sm = intent.getStringExtra("VRS");
                utill.showToast(context, null, sm);
            } else if (intent.getAction().equals("connect_bt_device")) {
                // A successful connection only closes the dialog here; the receiver icon and text
                // change on the next setState tick.
                if (conntingDlg != null) {
                    conntingDlg.dismiss();
                    conntingDlg = null;
                }
            } else if (intent.getAction().equals("refresh")) {

            } else if (intent.getAction().equals("error_connect_bt_device")) {

                if (conntingDlg != null) {
                    conntingDlg.dismiss();
                    conntingDlg = null;
                }
                utill.showToast(context, null,
                        getString(R.string.bt_con_error));
            }
        }
    };
    /**
     * Armed by setOnTCM when a fixed solution begins and cleared when it ends; SendTCM_Handler
     * reads it 10 seconds later, so losing the fix inside that window cancels the tilt-on
     * commands.
     */
    boolean blnSendTCMOn = false;
    final Handler SendTCM_Handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (blnSendTCMOn) {
                sendTCMOn();
            }
        }
    };
    Dialog tilt_cli_dialog = null;
    Check check = new Check();
    Cs_Math math = new Cs_Math();
    /**
     * Parses one receiver line. Lines longer than 10 characters that start with "$G" or "$B" are
     * NMEA sentences; any other line containing "SIC" or "FCM" goes to the proprietary parser; the
     * rest are dropped. A parser result of 1 asks the map to redraw the position.
     */
    final Handler GPS_Data_Handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String mmsg = msg.obj.toString();
            int nTmp = 0;
            boolean blnDraw = false;
            if ((mmsg.length() > 10)
                    && (mmsg.substring(0, 2).equals("$G") || mmsg.substring(0,
                    2).equals("$B"))) {
                try {
                    nTmp = Nmea.NMEA(mmsg, variable.CurJob.coord.geoid);
                    if(nTmp == 1){
                        blnDraw =true;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // A non-zero latitude is the only sign of usable position data. Without one,
                // nothing below is updated and no sound is played.
                if (var_cur.recvData.Lat != 0) {
                    // Tilt on/off decisions are made on every usable position before anything
                    // else, so the IMU state follows the current solution.
                    setOnTCM();
                    // Timestamp of the last usable receiver position, stored in var_System for
                    // other parts of the app to read.
                    var_System.Con_GNSSRECEIVER_Time = System.currentTimeMillis();
                    int nGPS_Solution = var_cur.recvData.Solution;
                    // Recording is allowed only when check.condition accepts PDOP, HDOP, the
                    // horizontal RMS and the vertical RMS together with the solution. The
                    // horizontal RMS is the distance formed from the east and north RMS values.
                    var_state.CanRec = check.condition(var_cur.recvData.PDOP, var_cur.recvData.HDOP,
                            math.calc_Dist(var_cur.recvData.RMS_EY, var_cur.recvData.RMS_NX),
                            var_cur.recvData.RMS_V, nGPS_Solution);

                    // The position goes to whichever screen is showing. The calibration pair
                    // screen gets setPos and the map view gets setPositionState. On any other
                    // screen only the solution box in the title bar is updated here.
                    Fragment fagShow = getSupportFragmentManager().findFragmentById(R.id.main);
                    if (fagShow instanceof E7_calibration_Pair_Point) {
                        E7_calibration_Pair_Point cFrag = (E7_calibration_Pair_Point) fagShow;
                        cFrag.setPos();
                    } else if (fagShow instanceof C3_Main_View) {
                        ((C3_Main_View) MapFrag).setPositionState(blnDraw);

                    } else {
                        SetSolution(var_cur.recvData.Solution);
                    }

                    // Satellites used over satellites in view, for example "(12/20)".
                    tv_sv.setText(String.format("(%d/%d)", var_cur.recvData.Sat_Qty, var_cur.nTotal_Sat_Qty));

                    // The volume is re-read each time so that a change in the system volume
                    // applies to the next clip.
                    setCurVolume();
                    // solution 4 = fixed
                    if (variable.bln_Last_Fixed) {
                        // Sounds fire only on transitions, tracked by variable.bln_Last_Fixed. For
                        // solutions 4, 4, 5, 4 the lost clip plays at the 5 and the fix clip at
                        // the last 4, with nothing in between. With volume 0 the flag still flips,
                        // so no clip is played late when the volume is raised again.
                        if (nGPS_Solution != 4) {

                            soundPool.pause(nStreamID);

                            if (CurrentVolumn > (float) 0.0) {
                                nStreamID = soundPool.play(nRTK_Lost, CurrentVolumn,
                                        CurrentVolumn, 0, 0, (float) 1);
                            }

                            variable.bln_Last_Fixed = false;
                        }
                    } else {
                        if (nGPS_Solution == 4) {
                            soundPool.pause(nStreamID);

                            if (CurrentVolumn > (float) 0.0) {
                                nStreamID = soundPool.play(nRTK_Fix, CurrentVolumn, CurrentVolumn, 0, 0,
                                        (float) 1);
                            }
                            variable.bln_Last_Fixed = true;
                        }
                    }

                }else{
                    Log.i("---", "");
                }
            } else if (mmsg.contains("SIC") || mmsg.contains("FCM")) {
                // Proprietary receiver replies, for example battery or settings answers, are
                // handled by S5_Parser with this activity as context.
                s5Parser.PSIC(context, mmsg);
            }
        }
    };
    FileOutputStream fos = null;
    /**
     * Result of the exit dialog. A value of 1 first sends power-off commands for the selected
     * model; any other value of 0 or more only saves the settings and closes. The settings file is
     * written before finish so it is stored even when the power-off writes fail.
     */
    Handler handlerAppExit = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int nMsg = msg.what;
            if (nMsg > -1) {
                if (nMsg == 1) {

                    // Two command families are sent in turn: "#FCM" or the "S7" form first, then
                    // "#SIC" or "#sic". Which of them a model gets depends on these string checks,
                    // so "S1" only receives the second one.
                    String cmd = "";
                    if (variable.Setup.AT.Model.equals("S7")) {

                        cmd = "\"SET,DEVICE.POWER_OFF" + "\r\n";
                    } else if (variable.Setup.AT.Model.equals("S5")) {
                        cmd = "#FCM,,set,device.poweroff" + "\r\n";
                    } else if (variable.Setup.AT.Model.equals("S5N")) {
                        cmd = "#FCM,,set,device.poweroff" + "\r\n";
                    }
                    try {
                        byte[] msgg = cmd.getBytes();
                        var_stream.mOutputStream.write(msgg);
                        var_stream.mOutputStream.flush();
                    } catch (Exception ex) {
                        Log.i("BT send Command:", ex.toString());
                    }

                    if (variable.Setup.AT.Model.equals("S5")
                            || variable.Setup.AT.Model.equals("S1")) {
                        cmd = "#SIC,,set,device.poweroff" + "\r\n";
                    } else if (variable.Setup.AT.Model.equals("S5N")) {
                        cmd = "#sic,,set,device.poweroff" + "\r\n";
                    }
                    try {
                        byte[] msgg = cmd.getBytes();
                        var_stream.mOutputStream.write(msgg);
                        var_stream.mOutputStream.flush();
                    } catch (Exception ex) {
                        Log.i("BT send Command:", ex.toString());
                    }
                }
                fIO.makeIni();

                finish();
            }
        }
    };

    /**
     * History that mirrors what was shown in R.id.main. The fragment manager's own back stack is
     * not used, so every navigation method must keep this list in step with the container.
     */
    private ArrayList<Fragment> FragList = new ArrayList<Fragment>();
    /**
     * Runs the choice made in the share dialog for the job stored in mSelected_Job. Choices 1 and
     * 2 both rebuild the export first: drawing lines, points, a DXF file, a result CSV and a zip
     * of the job folder. Choice 3 asks for a file name and builds the DXF and CSV under that name
     * instead.
     */
    Handler handler_shereJob = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                case 2:
                    var_cur.Lines = con.Load_Drawing_List(mSelected_Job);

                    ArrayList<Data.PointClass> aResultList = con.Point_Load_List(mSelected_Job);

                    WriteDXF wDxf = new WriteDXF(context, getResources(), var_System.JobFolder_Path + "/" + mSelected_Job,
                            mSelected_Job);
                    wDxf.Make(aResultList);
                    String job_path = var_System.JobFolder_Path + "/" + mSelected_Job;
                    fIO.make_Result_csv(job_path, mSelected_Job, aResultList);

                    // The zip is rebuilt on every share, so it always reflects the current job
                    // files; it is then checked on disk and sharing stops with a toast when the
                    // archive was not created.
                    Zip.createZipFile(job_path, var_System.JabZip_Path, mSelected_Job + ".zip");

                    File f = new File(var_System.JabZip_Path + "/" + mSelected_Job + ".zip");
                    if (!f.exists()) {
                        Toast.makeText(A1_MainActivity.this, "파일이 없습니다.",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // FileProvider needs an authority matching the provider declared for the app,
                    // formed here as the package name plus ".provider"; a raw file URI cannot be
                    // handed to other apps.
                    Uri fileUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", f);

                    if (msg.what == 1) {
                        Intent it = new Intent(Intent.ACTION_SEND);
                        it.setType("plain/text");
                        it.putExtra(Intent.EXTRA_SUBJECT, mSelected_Job + "  공유");

                        it.putExtra(Intent.EXTRA_STREAM, fileUri);
                        startActivity(it);
                    } else if (msg.what == 2) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("application/*");
                            intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                            // The share goes to one fixed messaging package. If that app is
                            // missing, ActivityNotFoundException sends the user to its store page
                            // instead.
                            intent.setPackage("com.kakao.talk");
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri
                                    .parse("market://details?id=com.kakao.talk"));
                            startActivity(intent);
                        }
                    }
                    break;
                case 3:
                    inputfileName(mSelected_Job);
                    break;
            }
        }
    };
    /**
     * Builds DXF and CSV files under a user-chosen name in the job folder. An empty name only
     * shows a toast. A failed DXF build stops before the CSV is written, so the user never gets
     * only half of the pair.
     */
    Handler handler_make_file = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                String name = msg.obj.toString();

                if (name.equals("")) {

                    utill.showToast(A1_MainActivity.this, null, "저장할 파일명을 입력하세요.");
                } else {
                    var_cur.Lines = con.Load_Drawing_List(mSelected_Job);
                    ArrayList<Data.PointClass> aResultList = con.Point_Load_List(mSelected_Job);
                    String job_path = var_System.JobFolder_Path + "/" + mSelected_Job;
                    WriteDXF wDxf = new WriteDXF(context, getResources(), job_path,
                            name);
                    if (!wDxf.Make(aResultList)) {
                        utill.showToast(A1_MainActivity.this, null, "파일을 만들 수 없습니다.");
                        return;
                    }
                    fIO.make_Result_csv(job_path, name, aResultList);
                    utill.showToast(A1_MainActivity.this, null, "파일생성완료");
                }
            }
        }
    };

    /**
     * Every app folder hangs below "SURVEASY 3" in the public Downloads directory. JobFolder_Path
     * and Job_Path are the same folder. This must run before any file access, which is why
     * onCreate calls it before the database, ini and job are opened.
     */
    private void setPath() {
        String root_path = String.valueOf(Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));
        String folder_name = var_System.AppVer;

        var_System.AppPath = root_path + "/SURVEASY 3";
        var_System.JobFolder_Path = var_System.AppPath + "/Job";
        var_System.Job_Path = var_System.AppPath + "/Job";
        var_System.Setting_Path = var_System.AppPath + "/Setting";
        var_System.Calibration_Path = var_System.AppPath + "/Calibration";
        var_System.Road_Path = var_System.AppPath + "/Road";
        var_System.Backup_Path = var_System.AppPath + "/Backup";
        var_System.JabZip_Path = var_System.AppPath + "/Data_Transmission";
        var_System.CSV_Path = var_System.AppPath + "/CSV";
        var_System.DXF_Path = var_System.AppPath + "/DXF";
    }

    /**
     * The order of steps matters here. Paths first, then the database and FileIO, then preferences
     * and the ini file, and openJob last because it reads the job name that readIni loaded.
     * Services are not started here: that waits for the intro activity's result in
     * onActivityResult.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a0_main);
        setPath();
        getWindow().setFlags(1024, 1024);

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        context = this;
        con = new DataFile_Proc(this);
        changeDB();
        fIO = new FileIO(this);

        // "SETTING" holds the user choices read below; absent keys fall back to the second
        // argument, so on a first run every custom menu button is shown and the pole height is
        // "1.8".
        setting = getSharedPreferences("SETTING", 0);
        var_cur.sNO = setting.getString("SERNO", "");
        var_System.topLabel = setting.getBoolean("topLabel", true);
        var_System.bottomLabel = setting.getBoolean("bottomLabel", false);
        var_System.rightLabel = setting.getBoolean("rightLabel", false);
        elv_mask = setting.getInt("ELVMASK", 5);
        setting.getBoolean("blnShowbottomspace", false);
        readVer = setting.getFloat("READVER", 0);
        var_cur.InputPoleH = setting.getString("input_polH", "1.8");

        CustomMenu.show_code = setting.getBoolean("show_code", true);
        CustomMenu.show_new = setting.getBoolean("show_new", true);
        CustomMenu.show_draw = setting.getBoolean("show_draw", true);
        CustomMenu.show_eraser = setting.getBoolean("show_eraser", true);
        CustomMenu.show_calc = setting.getBoolean("show_calc", true);
        CustomMenu.show_result_list = setting.getBoolean("show_result_list", true);
        CustomMenu.show_result_select = setting.getBoolean("show_result_select", true);
        CustomMenu.show_select_stackout_pt = setting.getBoolean("show_select_stackout_pt", true);
        CustomMenu.show_lines_stakeout = setting.getBoolean("show_lines_stakeout", true);
        CustomMenu.show_add = setting.getBoolean("show_add", true);
        CustomMenu.show_list = setting.getBoolean("show_list", true);
        CustomMenu.show_divide = setting.getBoolean("show_divide", true);
        CustomMenu.show_line_stakeout = setting.getBoolean("show_line_stakeout", true);
        CustomMenu.show_s_select = setting.getBoolean("show_s_select", true);
        CustomMenu.show_slecet_sta = setting.getBoolean("show_slecet_sta", true);
        CustomMenu.show_stakeout_prop_ = setting.getBoolean("show_stakeout_prop_", true);
        CustomMenu.show_r_select = setting.getBoolean("show_r_select", true);
        CustomMenu.show_r_add_pt = setting.getBoolean("show_r_add_pt", true);
        CustomMenu.show_r_pt_list = setting.getBoolean("show_r_pt_list", true);
        CustomMenu.show_chain_list = setting.getBoolean("show_chain_list", true);
        CustomMenu.show_realtime_road = setting.getBoolean("show_realtime_road", true);
        CustomMenu.show_input_find_sta = setting.getBoolean("show_input_find_sta", true);
        CustomMenu.show_stakeout_prop = setting.getBoolean("show_stakeout_prop", true);
        CustomMenu.show_rs_slecet = setting.getBoolean("show_rs_slecet", true);
        try {
            var_System.AppVer = getPackageManager().getPackageInfo(
                    getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        title_ver = (TextView) findViewById(R.id.title_ver);
        var_System.useStoreConditon = setting.getBoolean("useCondition", true);
        var_System.useColorAlram = setting.getBoolean("useColorAlram", true);
        TopTitle_Solution = (TextView) findViewById(R.id.tv_solution);
        var_tmp.VRS = setting.getBoolean("VRS", true);

        var_cur.UID = setting.getString("UID", "");

        // A device UID is generated once and stored; later runs reuse the saved value.
        if (var_cur.UID.equals("")) {
            var_cur.UID = id();
            editor = setting.edit();
            editor.putString("UID", var_cur.UID);
            editor.commit();
        }
        fIO.readIni();
        openJob();

        // Common
        rRecever = (ImageView) findViewById(R.id.rRecever);
        rNTRIP = (ImageView) findViewById(R.id.rNTRIP);
        sat_state = (ImageView) findViewById(R.id.sat_state);

        rRecever_state = (TextView) findViewById(R.id.rRecever_state);
        tvNTRIPstate = (TextView) findViewById(R.id.tvNTRIPstate);
        tv_sv = (TextView) findViewById(R.id.tv_sv);

        findViewById(R.id.gps_state).setOnClickListener(TitleEvent);
        findViewById(R.id.title_ll_recever).setOnClickListener(TitleEvent);

        findViewById(R.id.title_ll_recever).setOnLongClickListener(
                ButtonLongEvent);
        findViewById(R.id.title_ll_ntrip).setOnLongClickListener(
                ButtonLongEvent);

        LinearLayout title_ll_ntrip = (LinearLayout) findViewById(R.id.title_ll_ntrip);
        // registerForContextMenu normally opens the menu on a long press, but ButtonLongEvent
        // returns true and consumes that press. The short-tap listener below therefore opens the
        // NTRIP/RTK menu instead.
        registerForContextMenu(title_ll_ntrip);
        title_ll_ntrip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.showContextMenu();
            }
        });


        TopTitle_Solution_ll = (LinearLayout) findViewById(R.id.title_c3_main_state_solution);
        TopTitle_Solution_ll.setOnClickListener(TitleEvent);

        tvJobName = (TextView) findViewById(R.id.title_name);
        tvJobName.setOnClickListener(ButtonEvent);

        btn_home = (LinearLayout) findViewById(R.id.btn_title);
        btn_home.setOnClickListener(ButtonEvent);

        title_mode = (TextView) findViewById(R.id.title_mode);
        title_mode.setOnClickListener(ButtonEvent);

        // mapview
        MapFrag = new C3_Main_View();

        // The first screen is added, not replaced, because the container is still empty; MapFrag
        // was created just above and is reused every time the map view is shown.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.add(R.id.main, new B_Job_Menu());
        fragmentTransaction.commit();

        // Start Handler Send Empty Handler
        State_Checker_Handler.sendEmptyMessage(0);
        // The status loop starts at once, while battery polling waits 5 seconds for a connection.
        Battery_Checker_Handler.sendEmptyMessageDelayed(0, 5000);

        getMarketVersionFast();

        // Request code 0 is what onActivityResult checks to run Init after the intro closes.
        Intent it = new Intent(context, A_Intro.class);
        startActivityForResult(it, 0);

        // FragList starts with its own B_Job_Menu instance, separate from the one added to the
        // container.
        FragList.add(new B_Job_Menu());

        setSound();
        // The device's own location, when available, seeds GPS_Service's latitude and longitude
        // before any receiver data has arrived.
        gps = new Gps_State_Info(context);
        if (gps.isGetLocation()) {
            GPS_Service.dblLat = gps.getLatitude();
            GPS_Service.dblLon = gps.getLongitude();
        }
    }

    // 최신버젼 확인
    public void getMarketVersionFast() {

        // Fetches the version page on a background thread and posts the result to verCheckHand on
        // the main thread. Network errors return without posting. A non-OK response leaves mData
        // empty, so null is posted and the handler ignores it.
        Thread thread = new Thread(new Runnable() {
            public void run() {
                String mData = "";
                try {
                    URL mUrl;
                    mUrl = new URL("http://vendor.example/8");
                    HttpURLConnection mConnection = (HttpURLConnection) mUrl
                            .openConnection();
                    if (mConnection == null) {
                        return;
                    }
                    mConnection.setConnectTimeout(5000);
                    mConnection.setUseCaches(false);
                    mConnection.setDoOutput(true);
                    if (mConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        BufferedReader mReader = new BufferedReader(
                                new InputStreamReader(
                                        mConnection.getInputStream()));
                        for (;;) {
                            String line = mReader.readLine();
                            if (line == null)
                                break;
                            mData += line;
                        }
                        mReader.close();
                    }
                    mConnection.disconnect();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return;
                }
                final String startToken = "Ver";
                final String endToken = "<";
                int index0;
                int index = mData.indexOf(startToken);
                String mVer;
                if (index == -1) {
                    mVer = null;
                } else {
                    // Up to 15 characters after "Ver" are kept and cut at the first "<", then
                    // trimmed. For "Ver 3.25</b>" that gives " 3.25</b>" and then "3.25". Without
                    // a "<" in that window the result is null.
                    mVer = mData.substring(index + startToken.length(), Math.min(mData.length(), index
                            + startToken.length() + 15));
                    index0 = mVer.indexOf(endToken);
                    mVer = index0 == -1 ? null : mVer.substring(0, index0).trim();
                }
                Message msg = new Message();
                msg.obj = mVer;
                verCheckHand.sendMessage(msg);

            }
        });
        thread.start();

    }

    /**
     * Builds the menu opened by tapping the NTRIP block; its two items are handled in
     * onContextItemSelected.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.vrs_rtk, menu);
    }

    /**
     * Opens the NTRIP settings unless they are already showing, and records the screen in
     * FragList.
     */
    private void showNtripSet() {
        Fragment fr = null;
        boolean blnShow = true;
        Fragment FragShow = getSupportFragmentManager().findFragmentById(
                R.id.main);

        if (FragShow instanceof C1_Set_Ntrip) {
            blnShow = false;
        } else {
            fr = new C1_Set_Ntrip();
        }
        if (blnShow) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.replace(R.id.main, fr);
            fragmentTransaction.commit();
            FragList.add(fr);
        }
    }

    /**
     * RTK settings exist only for the "S5", "S5N" and "S1" models; the fragment gets "FROM" =
     * false in its arguments, and any other model gets a toast.
     */
    private void showRTKSet() {
        if (variable.Setup.AT.Model.equals("S5")
                || variable.Setup.AT.Model.equals("S5N")
                || variable.Setup.AT.Model.equals("S1")) {
            Fragment fr = null;
            boolean blnShow = true;
            Fragment FragShow = getSupportFragmentManager().findFragmentById(
                    R.id.main);

            if (FragShow instanceof C1_Set_RTK) {
                blnShow = false;
            } else {
                fr = new C1_Set_RTK();
            }
            if (blnShow) {
                Bundle bundle = new Bundle(1);
                bundle.putBoolean("FROM", false);
                fr.setArguments(bundle);
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.replace(R.id.main, fr);
                fragmentTransaction.commit();
                FragList.add(fr);
            }
        } else {
            utill.showToast(getApplication(), null, "지원하지 않는 장비입니다.");
        }
    }

    /**
     * menu1 opens the NTRIP settings and menu2 the RTK settings; other items fall through to the
     * default handling.
     */
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu1:
                showNtripSet();
                break;
            case R.id.menu2:
                showRTKSet();
                break;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Runs the database conversion once per start, before FileIO and the job are opened.
     */
    private void changeDB() {
        con.replace_dat_to_data();
    }

    /**
     * Shares the current job's ".data" file, found at the job folder / job name / job name.data,
     * through the system send chooser; when the file is missing only a toast is shown.
     */
    void sendErrorEMail() {
        File f = new File(var_System.JobFolder_Path + "/" + variable.CurJob.Name + "/" + variable.CurJob.Name + ".data");
        if (!f.exists()) {
            Toast.makeText(this, "파일이 없습니다.",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        Uri fileUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", f);

        Intent it = new Intent(Intent.ACTION_SEND);
        it.setType("plain/text");
        it.putExtra(Intent.EXTRA_SUBJECT, variable.CurJob.Name + "  공유");
        it.putExtra(Intent.EXTRA_STREAM, fileUri);
        startActivity(it);
    }

    /**
     * Launches the remote support app when its package is installed; otherwise a dialog offers its
     * store page. getPackageList decides which branch runs.
     */
    void showQuickSupport() {
        if (getPackageList()) {
            Intent intent = getPackageManager().getLaunchIntentForPackage(
                    "com.teamviewer.quicksupport.market");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
            builder1.setMessage(R.string.instll_quicksupport);
            builder1.setPositiveButton(R.string.save,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.setData(Uri
                                    .parse("market://details?id=com.teamviewer.quicksupport.market"));
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    });
            builder1.show();
        }
    }

    /**
     * Scans the launcher activities for a package name starting with the remote support package;
     * any exception during the scan is treated as not installed.
     */
    public boolean getPackageList() {
        boolean isExist = false;

        PackageManager pkgMgr = getPackageManager();
        List<ResolveInfo> mApps;
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mApps = pkgMgr.queryIntentActivities(mainIntent, 0);

        try {
            for (int i = 0; i < mApps.size(); i++) {
                if (mApps.get(i).activityInfo.packageName
                        .startsWith("com.teamviewer.quicksupport.market")) {
                    isExist = true;
                    break;
                }
            }
        } catch (Exception e) {
            isExist = false;
        }
        return isExist;
    }

    public void setJobName(String JobName) {
        tvJobName.setText(JobName);
    }

    /**
     * Loads the current job's ini by name and rebuilds its coordinate system. The background
     * drawing is reset only when the job names a different DXF file, so switching back to the same
     * job keeps the loaded drawing. The four extent boxes are always reset, and the calibration
     * pairs for the job's local system are applied last.
     */
    void openJob() {
        variable.CurJob = fIO.readJobIni(var_System.Job_Path + "/" + variable.CurJob.Name + ".ini");
        variable.CurJob.coord.set_Coord();
        if (!var_cur.Doc.dxfFileName.equals(variable.CurJob.DXF_File_Name)) {
            var_cur.Doc = new BG();
        }
        Log.i("DXF", "1   " + var_cur.Doc.dxfFileName + "  +   " + variable.CurJob.DXF_File_Name );

        var_cur.pt_LBRT = new LBRT();
        var_cur.line_LBRT = new LBRT();
        var_cur.ref_LBRT = new LBRT();
        var_cur.road_LBRT =new LBRT();

        ArrayList<Data.CalibrationClass> lstPoint_local = con.Calibration_DataList(variable.CurJob.coord.Local_Name);
        variable.CurJob.coord.setCalib(lstPoint_local, getResources());
    }

    /**
     * Shows the general or road survey mode label according to Mode.IsRoad.
     */
    public void setTitleModeText_0() {
        if (Mode.IsRoad) {
            title_mode.setText("도로측량");
        } else {
            title_mode.setText("일반측량");
        }
    }

    /**
     * Shows the working mode label for SurveyMode 0 to 3; any other value leaves the label
     * unchanged.
     */
    public void setTitleModeText() {
        if (variable.SurveyMode == 0) {
            title_mode.setText("측량");
        } else if (variable.SurveyMode == 1) {
            title_mode.setText("측설");
        } else if (variable.SurveyMode == 2) {
            title_mode.setText("횡단측량");
        } else if (variable.SurveyMode == 3) {
            title_mode.setText("도로측설");
        }
    }

    // Initialize
    void Init() {
        // Runs once the intro succeeds. It selects the NTRIP entry at nSelectedNRTK; an index past
        // the list end throws and is reported in a toast. With no job name it opens job creation.
        // An out-of-range antenna index is reset to 0 and opens instrument setup without starting
        // services. Type "100" or a stored Bluetooth address starts the services, and a missing
        // address opens instrument setup.
        try {
            tvJobName.setText(variable.CurJob.Name);
            Recever AT = new Recever();
            lstNetworkRTK = con.Load_NetworkRTK_List();
            variable.Setup.nRTK = lstNetworkRTK.get(variable.Setup.nSelectedNRTK);
            variable.Setup.MP.set(variable.Setup.nRTK.MOUNTPOINT_NAME,
                    variable.Setup.nRTK.MOUNTPOINT_TYPE);

            if (variable.CurJob.Name.equals("")) {
                Bundle bundle = new Bundle(2);
                bundle.putBoolean("IsNew", true);
                bundle.putInt("LNo", 0);
                replaceFragment(new C4_Job_Manage(), bundle);
            } else {
                if (variable.Setup.ANT_Idx >= AT.Ant_List.size()) {
                    variable.Setup.ANT_Idx = 0;
                    replaceFragment(new C1_Set_Instrument());
                } else {
                    if (variable.Setup.AT.TypeNo.equals("100")) {
                        Start_Handler.sendEmptyMessageDelayed(0, 10);
                    } else {
                        if (variable.Setup.BT_Mac.equals("")) {
                            replaceFragment(new C1_Set_Instrument());
                        } else {

                            Start_Handler.sendEmptyMessageDelayed(0, 10);
                        }
                    }
                }
                // The job is reopened here because the intro may have changed settings after
                // onCreate's first openJob.
                openJob();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The one-second delay gives a stop issued elsewhere time to finish before the NTRIP service
     * is restarted.
     */
    public void reStartNtripService() {
        reStart_Handler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * Replaces any open connecting dialog with a new cancelable one, then starts the services; the
     * dialog is closed later by the status loop or a connection broadcast.
     */
    public void reStartService() {

        if (conntingDlg != null) {
            conntingDlg.dismiss();
            conntingDlg = null;
        }
        Log.i("Show", "reStartService");
        conntingDlg = ProgressDialog
                .show(this,
                        getString(R.string.equip_connecting),
                        variable.Setup.BT_Name
                                + getString(R.string.prog_msg_equip_connecting),
                        true, true);

        Start_Handler.sendEmptyMessageDelayed(0, 10);

    }

    /**
     * CurrentVolumn is read first so the first transition in GPS_Data_Handler has a value. The
     * pool plays on the voice call stream, with the audio mode set to in-call and the speakerphone
     * on. Four clips are loaded but only the fix and lost IDs are kept.
     */
    private void setSound() {
        setCurVolume();

        am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        am.setMode(AudioManager.MODE_IN_CALL);
        am.setSpeakerphoneOn(true);
        soundPool = new SoundPool(5, AudioManager.STREAM_VOICE_CALL, 0);
        nRTK_Fix = soundPool.load(context, R.raw.fix, 1);
        nRTK_Lost = soundPool.load(context, R.raw.lost, 1);
        soundPool.load(context, R.raw.complete, 1);
        soundPool.load(context, R.raw.ovending, 1);
    }

    /**
     * Returns a new session string, or null when makeSession throws IllegalArgumentException.
     */
    public synchronized String id() {
        String uid = null;
        try {
            uid = utill.makeSession();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        return uid;
    }

    /**
     * Sends the battery query commands on a background thread so the 100 ms pause between them
     * does not block the UI; the reply comes back as a broadcast line and goes to the parser.
     */
    void S5_Rover() {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                S5_Command S5 = new S5_Command(
                        S5_Command.Type.Get_Battery);
                variable.blnSendCommand = true;
                for (int i = 0; i < S5.lst.size(); i++) {
                    S5_Command.CMD cmd = S5.lst.get(i);
                    S5.CommandSender(var_stream.mOutputStream, cmd.Command);
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * Same as S5_Rover for the "S1" command set, but the commands are written back to back without
     * a pause.
     */
    void S1_Rover() {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                S1_Command S5 = new S1_Command(
                        S1_Command.Type.Get_Battery);
                variable.blnSendCommand = true;
                for (int i = 0; i < S5.lst.size(); i++) {
                    S1_Command.CMD cmd = S5.lst.get(i);
                    S5.CommandSender(var_stream.mOutputStream, cmd.Command);
                }
            }
        });
        thread.start();
    }

    /**
     * Same as S1_Rover for the "S5N" command set, again without a pause between commands.
     */
    void S5N_Rover() {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                S5N_Command S5N = new S5N_Command(
                        S5N_Command.Type.Get_Battery);
                variable.blnSendCommand = true;
                for (int i = 0; i < S5N.lst.size(); i++) {
                    S5N_Command.CMD cmd = S5N.lst.get(i);
                    S5N.CommandSender(var_stream.mOutputStream, cmd.Command);
                }
            }
        });
        thread.start();
    }

    // View Update
    void setState() {

        // Test mode (GPS_Maker 100) only paints fixed test icons. Otherwise the satellite display
        // is cleared while the latitude is below 1, and data flow is judged from
        // var_stream.outputLn, which is reset to 0 each tick. Any output in the last second marks
        // data as flowing.
        if ((var_System.GPS_Maker == 100)) {// Test
            rRecever.setBackground(getDrawable(R.drawable.receiver_test));
            rRecever_state.setText("TEST");

            sat_state.setBackground(getDrawable(R.drawable.sat_bad));

            rNTRIP.setBackground(getDrawable(R.drawable.top_vrs_none));
        } else {
            if (var_cur.recvData.Lat < 1) {
                tv_sv.setText("-/-");
                SetSolution(0);
                var_cur.curGSV.SVs_GPGL_complete.clear();
                var_cur.curGSV.SVs_GPGL_Tmp.clear();
            }
            long nowTime = System.currentTimeMillis();
            stateTime = nowTime;
            if (var_stream.outputLn == 0) {// data 없음.
                // Flow is marked lost only after more than 5 seconds without output, and only once
                // a longitude is known. Example: last output at 0 s; the tick at 6 s finds 6000 ms
                // > 5000, clears isdata and moves receivedTime to now, so the next such check is
                // again 5 s away.
                if ((variable.receivedTime > 0)) {
                    if ((nowTime - variable.receivedTime) > 5000) {
                        if (var_cur.recvData.Lon != 0) {
                            variable.receivedTime = nowTime;
                            var_stream.isdata = false;
                        }
                    }
                }
            } else {
                double t = (System.currentTimeMillis() - variable.receivedTime) / 1000.0;
                variable.receivedTime = stateTime;
                var_stream.isdata = true;
            }
            var_stream.outputLn = 0;
            if (var_state.doBTConn) {
                rRecever.setBackground(getDrawable(R.drawable.receiver_con));
                String smm = "연결";
                rRecever_state.setText(smm);

                sat_state.setBackground(getDrawable(R.drawable.sat_good));
                // "S1" reports two batteries and shows whichever values are present: "80" and ""
                // gives "80%", both gives "80%, 75%". For "S5"/"S5N" a value of "%" means no
                // reading and clears the label.
                if (variable.Setup.AT.Model.equals("S1")) {
                    if (var_System.GPS_Battery.equals("") && var_System.GPS_Battery2.equals("")) {
                        title_ver.setText("%");
                    } else if (var_System.GPS_Battery.equals("")) {
                        title_ver.setText(String.format("%s%%", var_System.GPS_Battery2));
                    } else if (var_System.GPS_Battery2.equals("")) {
                        title_ver.setText(String.format("%s%%", var_System.GPS_Battery));
                    } else {
                        title_ver.setText(
                                String.format("%s%%, %s%%", var_System.GPS_Battery, var_System.GPS_Battery2));
                    }
                } else if (variable.Setup.AT.Model.equals("S5")
                        || variable.Setup.AT.Model.equals("S5N")) {
                    if (var_System.GPS_Battery.equals("%")) {
                        title_ver.setText("");
                    } else {
                        title_ver.setText(String.format("%s%%", var_System.GPS_Battery));
                    }
                } else {
                    title_ver.setText("");
                }
                title_ver.setTextColor(Color.WHITE);
            } else {
                // On disconnect the shared position is replaced with a fresh point and the total
                // satellite count is zeroed, so every screen reading var_cur.recvData sees cleared
                // data until the receiver reconnects.
                rRecever.setBackground(getDrawable(R.drawable.receiver_discon));
                rRecever_state.setText("끊김");
                sat_state.setBackground(getDrawable(R.drawable.sat_bad));
                Data.PointClass pt = new Data().ResetPointClass();
                var_cur.recvData = pt;
                SetSolution(var_cur.recvData.Solution);
                var_cur.nTotal_Sat_Qty = 0;

                tv_sv.setText(String.format("(%d/%d)", var_cur.recvData.Sat_Qty, var_cur.nTotal_Sat_Qty));

            }
        }
        // The correction icon depends on the stored "VRS" preference. When it is set and a server
        // address exists, SerNo 0, 1 or 2 picks the VRS, FKP or GNSS-data icon, in its normal or
        // "none" form according to isdata. When it is off, the RTK icon is shown.
        if (var_tmp.VRS) {
            if (variable.Setup.nRTK.ADDR != null) {

                if (var_stream.isdata) {
                    if (variable.Setup != null) {
                        if (variable.Setup.nRTK.SerNo == 0)// vrs
                            rNTRIP.setBackground(getDrawable(R.drawable.top_vrs));
                        else if (variable.Setup.nRTK.SerNo == 1) // fkp
                            rNTRIP.setBackground(getDrawable(R.drawable.top_fkp));
                        else if (variable.Setup.nRTK.SerNo == 2) // gnssdata
                            rNTRIP.setBackground(getDrawable(R.drawable.top_gnssdata));

                        tvNTRIPstate.setText("정상");
                    }
                } else {

                    if (variable.Setup != null) {
                        if (variable.Setup.nRTK.SerNo == 0)// vrs
                            rNTRIP.setBackground(getDrawable(R.drawable.top_vrs_none));
                        else if (variable.Setup.nRTK.SerNo == 1) // fkp
                            rNTRIP.setBackground(getDrawable(R.drawable.top_fkp_none));
                        else if (variable.Setup.nRTK.SerNo == 2) // gnssdata
                            rNTRIP.setBackground(getDrawable(R.drawable.top_gnssdata_none));

                        tvNTRIPstate.setText("불량");
                    }
                }
            }
        } else {
            rNTRIP.setBackground(getDrawable(R.drawable.top_rtk));
        }
    }

    // ElevMask
    public void setMaskAngle() {
        // Opens an integer input prefilled with the current mask; the value comes back through
        // handlerInput_em.
        sDialog dlg = new sDialog();
        dlg.Dialog_Int_Input(handlerInput_em, this, "",
                getString(R.string.elevation_mask_ch), String.valueOf(elv_mask));
    }

    /**
     * The mask is sent only when GPS_Maker is 5; any other receiver gets an error dialog and
     * nothing is saved. Each supported model gets its FCM or S7 form first and then the sic form.
     * The value is saved as "ELVMASK" whether or not the writes succeed.
     */
    public void setMaskAngle(String maskAngle) {

        if (var_System.GPS_Maker == 5) {
            String comm = "";
            if (variable.Setup.AT.Model.equals("S7")) {
                comm = "\"SET,DEVICE.RECORD.CUTANGLE," + maskAngle + "\r\n";
            } else if (variable.Setup.AT.Model.equals("S5")) {
                comm = "#FCM,,set,gnss.cutangle," + maskAngle + "\n";
            } else if (variable.Setup.AT.Model.equals("S5N")) {
                comm = "#FCM,,set,gnss.cutangle," + maskAngle + "\r\n";
            }
            if (!comm.equals("")) {
                byte[] msg = comm.getBytes();
                try {
                    var_stream.mOutputStream.write(msg);
                    var_stream.mOutputStream.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (variable.Setup.AT.Model.equals("S5")) {
                comm = "#sic,,set,gnss.cutangle," + maskAngle + "\n";
            } else if (variable.Setup.AT.Model.equals("S5N")) {
                comm = "#sic,,set,gnss.cutangle," + maskAngle + "\r\n";
            }
            if (!comm.equals("")) {
                byte[] msg = comm.getBytes();
                try {
                    var_stream.mOutputStream.write(msg);
                    var_stream.mOutputStream.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            elv_mask = utill.intParser(maskAngle);
            editor = setting.edit();
            editor.putInt("ELVMASK", elv_mask);
            editor.commit();
        } else {
            sDialog dlg = new sDialog();
            dlg.Dialog_OK(this, "", "E_Mask 변경이 불가능한 수신기 입니다.");
        }
    }

    // solution
    public void SetSolution(int nSolution) {
        // The background shows the solution colour only while recording is allowed; otherwise it
        // uses the colour for solution 0. The text still names the actual solution, so a fixed but
        // rejected solution reads as fixed on a solution-0 background.
        if (var_state.CanRec) {
            TopTitle_Solution_ll.setBackground(getDrawable(Gps_Solution
                    .getSolutionBackground(nSolution)));
        } else {
            TopTitle_Solution_ll.setBackground(getDrawable(Gps_Solution
                    .getSolutionBackground(0)));

        }

        TopTitle_Solution.setText(Gps_Solution.getSolutionText(nSolution));
    }

    /**
     * Shows a fragment and makes it the only history entry, so back cannot return past it.
     */
    public void replaceFragmentInit(Fragment fr) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.main, fr);
        fragmentTransaction.commit();

        FragList.clear();
        FragList.add(fr);
    }

    /**
     * Shows a fragment and pushes it onto FragList.
     */
    public void replaceFragment(Fragment fr) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.main, fr);
        fragmentTransaction.commit();

        FragList.add(fr);
    }

    /**
     * Overwrites the newest history entry instead of pushing, so back skips the screen being
     * replaced.
     */
    public void replaceFragmentUpdateLastFragment(Fragment fr) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.main, fr);
        fragmentTransaction.commit();

        FragList.set(FragList.size() - 1, fr);
    }

    /**
     * Pops the newest entry and shows the one below it; FragList needs at least two entries here.
     */
    public void replacePrevFragment() {
        FragList.remove(FragList.size() - 1);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.main, FragList.get(FragList.size() - 1));
        fragmentTransaction.commit();
    }

    /**
     * Like replacePrevFragment but hands the bundle to the revealed fragment as its arguments
     * before showing it.
     */
    public void replacePrevFragment(Bundle b) {
        FragList.remove(FragList.size() - 1);
        Fragment fr = FragList.get(FragList.size() - 1);

        fr.setArguments(b);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.main, fr);
        fragmentTransaction.commit();
    }

    /**
     * Returns to the single reused map fragment and resets the history to just that entry.
     */
    public void replaceFragmentMapView() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.main, MapFrag);
        fragmentTransaction.commit();
        FragList.clear();
        FragList.add(MapFrag);
    }

    /**
     * The arguments are set before the transaction is committed, so the fragment can read them
     * when it is created.
     */
    public void replaceFragment(Fragment fr, Bundle bundle) {
        FragmentManager fm = getSupportFragmentManager();
        fr.setArguments(bundle);
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.main, fr);
        fragmentTransaction.commit();

        FragList.add(fr);
    }

    /**
     * Only the intro (request code 0) is handled. RESULT_OK (-1) lets the job menu refresh its
     * mode, runs Init with GPS reconnection enabled and saves the serial number; any other result
     * closes the app.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Fragment fr = null;
        switch (requestCode) {
            case 0:
                blnAfterIntro = true;
                if (resultCode == -1) {
                    // intro finish
                    fr = getSupportFragmentManager().findFragmentById(R.id.main);

                    if (fr instanceof B_Job_Menu) {
                        ((B_Job_Menu) fr).ReStartChangeMode();
                    }

                    blnReConGPS = true;
                    Init();
                    editor = setting.edit();
                    editor.putString("SERNO", var_cur.sNO);
                    editor.commit();
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The filter lists every action mBR reacts to, but registration happens only on the first
     * resume. The connecting dialog is shown on each resume until the intro result has arrived.
     */
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("VRS_Error");
        filter.addAction("VRS_IDPW_Error");
        filter.addAction("VRS_ServerIP_Error");
        filter.addAction("VRS_MountPoint_Error");
        filter.addAction("VRS_Unauthorized");
        filter.addAction("refresh");
        filter.addAction("VRS");
        filter.addAction("Read_BT_DATA");
        // 수신기와 접속 이후 받는 문자
        filter.addAction("connect_bt_device");
        filter.addAction("refresh");
        // 장치와 접속 실패.
        filter.addAction("error_connect_bt_device");
        if (!blnReceiverRegistered) {
            ContextCompat.registerReceiver(this, mBR, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
            blnReceiverRegistered = true;
        }
        Log.i("Show", "onResume");
        if (!blnAfterIntro) {
            conntingDlg = ProgressDialog
                    .show(this,
                            getString(R.string.equip_connecting),
                            variable.Setup.BT_Name
                                    + getString(R.string.prog_msg_equip_connecting),
                            true, true);

        }
    }

    /**
     * Writes one command to the shared receiver stream as the platform's default-charset bytes;
     * any failure, including a missing stream, is only logged.
     */
    public void CommandSender(String LCommand) {
        try {
            byte[] msg = LCommand.getBytes();

            var_stream.mOutputStream.write(msg);
            var_stream.mOutputStream.flush();
        } catch (Exception ex) {
            Log.i("BT send Command:", ex.toString());
        }
        Log.i("BT send Command:", "");
    }

    /**
     * Called on every usable position, but acts only for an IMU receiver with tilt on. Entering a
     * fixed solution (4) schedules sendTCMOn 10 seconds later, and leaving it sends the off
     * commands at once. nLastSolution is updated only in this branch, so transitions are measured
     * while tilt is on.
     */
    public void setOnTCM() {
        if (variable.Setup.AT.isIMU && var_System.Tilt_On) {
            if (var_cur.dTilt_Activate) {
                closeTiltCaliDlg();
            }
            if (var_cur.recvData.Solution == 4 && var_System.nLastSolution != 4) {// Fixed
                blnSendTCMOn = true;
                SendTCM_Handler.sendEmptyMessageDelayed(0, 10000);
            } else if (var_cur.recvData.Solution != 4 && var_System.nLastSolution == 4) {
                blnSendTCMOn = false;
                sendTCMOff();
            }
            var_System.nLastSolution = var_cur.recvData.Solution;
        }
    }

    /**
     * Checks for a fixed solution again at send time because the delay may have outlasted the fix.
     * The antenna height is sent in whole millimetres: 1.8 m becomes 1800, and 1.2345 m is
     * truncated to 1234.
     */
    public void sendTCMOn() {
        if (variable.Setup.AT.isIMU) {
            if (var_cur.recvData.Solution == 4) {// fix
                Dialog_Tilt_Cali();
                Utillity.showToast(context, null, "IMU ON");
                CommandSender("#SIC,,set,device.sic_version,sic_2.0\n");
                CommandSender("#sic,,set,antenna.measurement.height,"
                        + (int) (var_cur.recvData.Input_Pole_H * 1000) + "\n");
                CommandSender("#SIC,,set,gnss.psic.sicaat,OFF\n");


                CommandSender("#SIC,,SET,GNSS.PSIC.SICTCM,1\n");
            }
        }
    }

    /**
     * Closes the calibration dialog and sends the three tilt-off commands; onDestroy also calls
     * it, so an IMU receiver is left with tilt compensation off.
     */
    public void sendTCMOff() {
        if (variable.Setup.AT.isIMU) {
            closeTiltCaliDlg();
            Utillity.showToast(context, null, "IMU Off");

            CommandSender("#SIC,,set,device.sic_version,sic_2.0\n");
            CommandSender("#SIC,,set,gnss.psic.sicaat,onchanged\n");
            CommandSender("#SIC,,SET,GNSS.PSIC.SICTCM,OFF\n");
        }
    }

    /**
     * Shows at most one non-cancelable calibration dialog. It opens only with tilt on and a fixed
     * solution; when calibration is already active, or either condition fails, any open dialog is
     * closed. Its cancel button only turns tilt off in the map view; the dialog itself closes
     * through closeTiltCaliDlg.
     */
    public void Dialog_Tilt_Cali() {
        try {
            if (variable.Setup.AT.isIMU) {
                if ((var_System.Tilt_On) && (var_cur.recvData.Solution == 4)) {// Tilt ON, Fixed check
                    if (var_cur.dTilt_Activate) {
                        closeTiltCaliDlg();
                    } else {
                        if (tilt_cli_dialog != null) {
                            return;
                        }
                        LayoutInflater factory = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                        final View View_dialog = factory.inflate(R.layout.tilt_cali, null);
                        LinearLayout cancel = View_dialog.findViewById(R.id.cancel);

                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                var_System.Tilt_On = false;
                                ((C3_Main_View) MapFrag).tiltOnOff();
                            }
                        });

                        tilt_cli_dialog = new android.app.AlertDialog.Builder(this)
                                .setView(View_dialog).setCancelable(false).show();
                    }
                } else {
                    closeTiltCaliDlg();
                }
            }
        } catch (Exception ex) {
            Toast t = Toast.makeText(this, ex.toString(), Toast.LENGTH_LONG);
            t.show();
        }
    }

    /**
     * The completion toast shows only when a dialog was actually open, so repeated calls stay
     * silent.
     */
    void closeTiltCaliDlg() {
        if (tilt_cli_dialog != null) {
            tilt_cli_dialog.dismiss();
            tilt_cli_dialog = null;
            Toast t = Toast.makeText(this, "IMU 전자 세팅 완료", Toast.LENGTH_LONG);
            t.show();
        }
    }

    /**
     * Volume ratio of the music stream, for example 5 of 15 gives 0.333, used for both channels of
     * the fix/lost clips.
     */
    void setCurVolume() {
        AudioManager mVolCtrl = (AudioManager) getSystemService(AUDIO_SERVICE);

        int nCurrentVolumn0 = mVolCtrl.getStreamVolume(AudioManager.STREAM_MUSIC);
        int nMaxVolumn0 = mVolCtrl.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        CurrentVolumn = (float) nCurrentVolumn0 / (float) nMaxVolumn0;
    }

    public boolean releaseLog() {
        boolean blnRelease = false;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
        }
        return blnRelease;
    }

    /**
     * Turns tilt off and stops the services before unregistering; System.exit then ends the
     * process, so none of the static holder values carry over to the next launch.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        sendTCMOff();
        ps.Stop_All_Service(context);
        try {
            unregisterReceiver(mBR);
        } catch (Exception ex) {
            Log.e("", ex.toString());
        }
        releaseLog();
        finishAffinity();
        System.runFinalization();
        System.exit(0);
    }

    /**
     * Several screens go back to fixed parents instead of using the history. The job menu and an
     * empty history ask to exit. Any other screen steps back one entry and needs at least two
     * entries.
     */
    public void onBackPressed() {
        Fragment FragShow = getSupportFragmentManager().findFragmentById(R.id.main);
        if (FragList.size() == 0) {
            showDialog_AppExit();
        } else if (FragList.size() >= 1) {
            if (FragShow instanceof C3_Main_View) {
                replaceFragment(new B_Job_Menu());
            } else if (FragShow instanceof B_Job_Menu) {
                showDialog_AppExit();
            } else if (FragShow instanceof D9_RoadSpec) {
                replaceFragment(new C5_RoadList());
            } else if (FragShow instanceof C5_RoadList) {
                replaceFragment(new B_Job_Menu());
            } else if (FragShow instanceof E8_IP) {
                Bundle bundle = new Bundle(1);
                bundle.putBoolean("Hor", true);
                replaceFragment(new D9_RoadSpec(), bundle);
            } else if (FragShow instanceof E9_VIP) {
                Bundle bundle = new Bundle(1);
                bundle.putBoolean("Hor", false);
                replaceFragment(new D9_RoadSpec(), bundle);
            } else if (FragShow instanceof C2_Data_Manager_Point) {
                replaceFragment(new B_Job_Menu());
            } else if (FragShow instanceof C2_Data_Manager_Pcode) {
                replaceFragment(new B_Job_Menu());
            } else if (FragShow instanceof C2_Data_Manager_Rseult) {
                replaceFragment(new B_Job_Menu());
            } else {
                // Stepping back pushes the previous entry and then drops two: [A, B, C] showing C
                // becomes [A, B, C, B], then [A, B], with B shown.
                replaceFragment(FragList.get(FragList.size() - 2));
                FragList.remove(FragList.size() - 1);
                FragList.remove(FragList.size() - 1);
            }
        }
    }

    /**
     * The dialog reports its choice to handlerAppExit, which decides whether to send power-off
     * commands.
     */
    void showDialog_AppExit() {
        sDialog dlg = new sDialog();
        dlg.Dialog_Exit_OK_Cancel(handlerAppExit, this, "SURVEASY를 종료합니다.");
    }

    public void StopNtrip() {
        ps.Stop_Ntrip_Service(this);
    }

    /**
     * Clears the cached mount point list and restarts NTRIP in Mountpoint mode; the stop comes
     * first so the service starts fresh in the new mode.
     */
    public void MountPointReload() {
        ps.Stop_Ntrip_Service(this);
        var_System.MountPoints.clear();
        var_System.curVrsMode = Mode.VrsMode.Mountpoint;
        ps.Start_Ntrip_Service(this);
    }

    /**
     * Asks for a file name, suggesting the job name; the result goes to handler_make_file with
     * mSelected_Job already set.
     */
    private void inputfileName(String job_name) {
        sDialog sDlg = new sDialog();
        sDlg.Dialog_Result_File_name_Input(handler_make_file, this,
                "측량데이터를 저장합니다.", "SUVEASY 3 - Job - " + job_name + " " + "폴더", job_name);

    }

    /**
     * Stores the chosen job before the dialog opens because both share handlers read mSelected_Job
     * rather than a message field.
     */
    public void shereJob(final String Selected_JobName) {

        mSelected_Job = Selected_JobName;
        sDialog dlg = new sDialog();
        dlg.Dialog_Share_Job(handler_shereJob, this, Selected_JobName,
                "\n선택된 작업의 측량데이터를 전송합니다.");

    }

    /**
     * Logs raw touch coordinates on move and otherwise passes every event on unchanged.
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float Cur_Pos_X = event.getX();
            float Cur_Pos_Y = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            Log.i("viewTest", "RawX : " + event.getRawX() + " RawY : "
                    + event.getRawY());
        } else {
            event.getAction();
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * Recomputes stored points after a coordinate or calibration change and writes each one back
     * to the job's .data file. The loop walks var_cur.pts as it stands after
     * Point_complete_Load_List. Elevation is the stored height minus the geoid height: 45.30 -
     * 25.10 gives 20.20.
     */
    public void reCalc() {
        variable.CurJob.coord.set_Coord();

        ArrayList<Data.CalibrationClass> lstPoint_local = con.Calibration_DataList(variable.CurJob.coord.Local_Name);
        variable.CurJob.coord.setCalib(lstPoint_local, getResources());

        con.Point_complete_Load_List();
        String JobPath = var_System.JobFolder_Path + "/" + variable.CurJob.Name;
        FileDBQueryManager FDBManager = new FileDBQueryManager(JobPath + "/", variable.CurJob.Name + ".data");

        for (int i = 0; i < var_cur.pts.size(); i++) {
            var_cur.pts.get(i).calXY();
            var_cur.pts.get(i).Elev_Origin = var_cur.pts.get(i).H_origin - variable.CurJob.coord.geoid.getGeoidH(var_cur.pts.get(i));
            Log.i("Geoid", String.format("%f,   %f", var_cur.pts.get(i).H_origin, variable.CurJob.coord.geoid.getGeoidH(var_cur.pts.get(i))));
            // With tilt on, each point's stored tilt offsets are taken off north, east and
            // elevation, for example NX 1000.00 with Tilt_dx 0.03 becomes 999.97.
            if (var_System.Tilt_On) {
                var_cur.pts.get(i).NX = var_cur.pts.get(i).NX - var_cur.pts.get(i).Tilt_dx;
                var_cur.pts.get(i).EY = var_cur.pts.get(i).EY - var_cur.pts.get(i).Tilt_dy;
                var_cur.pts.get(i).Elev_Origin = var_cur.pts.get(i).Elev_Origin - var_cur.pts.get(i).Tilt_dz;
            }
            FDBManager.updateDataItem(context, var_cur.pts.get(i));
        }
    }

}
