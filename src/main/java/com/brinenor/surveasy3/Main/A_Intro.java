/*
 * Startup screen that prepares storage access, shows the app version and an optional news dialog,
 * and gates entry to the survey on a 16-character serial number verified by a web service. Tapping
 * either start button records the mode in Mode.IsRoad and calls sTart. A serial of the right
 * length starts a background check whose result arrives on check_License_Handler, while any other
 * serial opens B2_License under request code 29. onActivityResult re-runs the check after a
 * successful license entry, and the SharedPreferences file SETTING keeps the saved serial and the
 * news choice across launches.
 */
package com.brinenor.surveasy3.Main;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.brinenor.surveasy3.R;

import lib.Cs.FileIO;
import lib.Cs.Mode;
import lib.Dialog.sDialog;
import lib.Service.WebService;
import lib.Utill.Utillity;
import lib.var.var_System;
import lib.var.var_cur;

public class A_Intro extends Activity {

    TextView intro_ver;
    WebService ws;
    SharedPreferences setting;
    SharedPreferences.Editor editor;
    boolean shownews = true;
    ProgressDialog progDlg;

    /**
     * Receives the news dialog's choice on the main thread. An arg1 of 1 keeps the dialog on for
     * later launches and any other value turns it off; the value is written under shownews so
     * onCreate reads it next time.
     */
    Handler news_Handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            shownews = msg.arg1 == 1 ? true : false;
            editor = setting.edit();
            editor.putBoolean("shownews", shownews);
            editor.commit();
        }

    };

    View.OnClickListener ButtonEvent = new View.OnClickListener() {
        public void onClick(View v) {
            // Both start buttons share sTart and differ only in the global Mode.IsRoad flag, which
            // is set before the license check begins.
            if (v.getId() == R.id.btn_start) {
                Mode.IsRoad = false;
                sTart();
            } else if (v.getId() == R.id.btn_road_start) {
                Mode.IsRoad = true;
                sTart();
            } else if (v.getId() == R.id.btn_key) {
                Intent it = new Intent(A_Intro.this, B2_License.class);
                startActivityForResult(it, 29);
            }
        }
    };

    @Override
    public void onCreate(Bundle ble) {
        super.onCreate(ble);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setting = getSharedPreferences("SETTING", 0);
        ws = new WebService();

        // Runs before the layout is set. On API 30 and higher it may launch the all-files access
        // settings screen straight away, and storage folders are created only once both storage
        // permissions are held.
        checkPremition();

        // Defaults to true, so the news dialog appears on a first launch until the user turns it
        // off.
        shownews = setting.getBoolean("shownews", true);

        setContentView(R.layout.a_intro);

        findViewById(R.id.btn_start).setOnClickListener(ButtonEvent);
        findViewById(R.id.btn_key).setOnClickListener(ButtonEvent);
        findViewById(R.id.btn_road_start).setOnClickListener(ButtonEvent);

        intro_ver = (TextView) findViewById(R.id.intro_ver);

        // Stays empty if the package lookup fails, which leaves the version label blank.
        String curVer = "";
        try {
            PackageInfo i = getPackageManager().getPackageInfo(getPackageName(), 0);
            curVer = i.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        intro_ver.setText(curVer);
        LoadDataList();

        if (shownews) {
            sDialog sDlg = new sDialog();
            sDlg.Dialog_News(this ,news_Handler);
        }


    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A denied or cancelled request, which gives empty results, stops the chain here, so
        // makeFolders is not reached in this session.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) return;
        // Each granted request re-enters checkPremition, which then asks for the next missing
        // permission. For example, READ granted under 3459 leads to a WRITE request under 3457,
        // and that grant leads to makeFolders.
        switch (requestCode) {
            case 3457:
                checkPremition();
                break;
            case 3458:
                checkPremition();
                break;
            case 3459:
                checkPremition();
                break;

            default:
                break;
        }
    }

    void checkPremition() {
        // On API 30 and higher, broad storage access needs the special all-files permission, which
        // the user can grant only from a system settings screen.
        if (android.os.Build.VERSION.SDK_INT >= 30){
            if (!Environment.isExternalStorageManager()){
                try {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                    intent.addCategory("android.intent.category.DEFAULT");
                    intent.setData(Uri.parse(var_System.AppPath));
                    startActivityForResult(intent, 123);
                } catch (Exception e) {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                    startActivityForResult(intent, 123);
                }
            }
        }

        // Only one runtime permission is requested per call, READ first and then WRITE; the chain
        // continues through onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    3459);
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    3457);
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            makeFolders();
        }


    }

    public void makeFolders() {
        FileIO fIO = new FileIO(this);
        fIO.iniFileSystem();
    }

    /**
     * A 16-character serial is verified in the background. Anything else, including an empty
     * serial, sends the user to B2_License to enter one.
     */
    void sTart() {
        if (!checkLS()) {
            Intent it = new Intent(A_Intro.this, B2_License.class);
            startActivityForResult(it, 29);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 29:
                // B2_License returns RESULT_OK only after storing a 16-character serial in
                // var_cur.sNO, so checkLS here starts the server check.
                if (resultCode == RESULT_OK) {
                    checkLS();
                } else if (resultCode == RESULT_CANCELED) {// 아뒤 삭제함
                    // A cancel that carries UNREGIST=true clears the saved serial in SETTING and
                    // closes this screen. A plain back press returns null data and leaves
                    // everything as it was.
                    if (data != null) {
                        boolean blnunRegist = data.getBooleanExtra("UNREGIST", false);
                        if (blnunRegist) {
                            var_cur.sNO = "";
                            editor = setting.edit();
                            editor.putString("SERNO", var_cur.sNO);
                            editor.commit();
                            finish();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Returns true as soon as the background check has started, not when the serial is accepted.
     * The verdict arrives later through check_License_Handler, and the progress dialog stays up
     * until then.
     */
    boolean checkLS() {
        if (var_cur.sNO.length() == 16) {
            progDlg = new ProgressDialog(this);
            progDlg.setMessage(getResources().getString(R.string.prog_msg_reg_license));
            progDlg.show();

            check_Serv_Reg_License_Thread cLT = new check_Serv_Reg_License_Thread(check_License_Handler, this, var_cur.sNO);
            cLT.start();

            return true;
        }
        return false;
    }

    /**
     * Turns the numeric reply of ws.Check_Regist for the device UID and serial into a string tag:
     * 0 becomes OK, 1 becomes NONE, 2 becomes USE, and any other code becomes an empty string,
     * which the handler shows as a connection problem.
     */
    class check_Serv_Reg_License_Thread extends Thread {
        Handler mHandler;
        String SN;

        check_Serv_Reg_License_Thread(Handler h, Context c, String sn) {
            mHandler = h;
            SN = sn;
        }

        public void run() {

            try {
                Message msg = new Message();

                int nRes = ws.Check_Regist(var_cur.UID, SN);
                if (nRes == 0) {
                    msg.obj = "OK";  // 앱실행
                } else if (nRes == 1) {
                    msg.obj = "NONE";//없는 시리얼번호
                } else if (nRes == 2) {
                    msg.obj = "USE";//사용중
                } else {
                    msg.obj = "";
                }
                mHandler.sendMessage(msg);
            } catch (Exception ex) {
                Log.i("check_License_Thread", ex.getMessage());
            }
        }
    }

    /**
     * Created on the main thread, so the dialog and toast work runs on the UI thread even though
     * the message comes from the worker thread.
     */
    final Handler check_License_Handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (progDlg != null) {
                progDlg.dismiss();
                progDlg = null;
            }
            if (msg.obj == null) {
                Utillity.showToast(A_Intro.this, null, "서버연결 확인");
                A_Intro.this.setResult(RESULT_OK);
                finish();
            } else {
                String sMsg = msg.obj.toString();
                // Only an OK reply saves the serial under SERNO and leaves the intro screen. NONE
                // and USE keep the user here with a toast so they can retry or change the key.
                if (sMsg.equals("OK")) {
                    editor = setting.edit();
                    editor.putString("SERNO", var_cur.sNO);
                    editor.commit();

                    A_Intro.this.setResult(RESULT_OK);
                    finish();
                } else if (sMsg.equals("NONE")) {
                    Utillity.showToast(A_Intro.this, null, "없는 시리얼번호입니다.");
                } else if (sMsg.equals("USE")) {
                    Utillity.showToast(A_Intro.this, null, "사용중 입니다.");
                } else {
                    Utillity.showToast(A_Intro.this, null, "서버연결 확인");
                }
            }
        }
    };

    void LoadDataList() {

        Thread thread = new Thread(new Runnable() {
            public void run() {
            }
        });

        thread.start();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_OK);
    }
}
