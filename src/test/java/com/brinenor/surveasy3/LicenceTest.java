/*
 * Checks the licence flow at startup: the intro's start and key buttons, the key registration
 * screen B2_License, and WebService.Check_Regist. The HTTP server from Hosts is started before
 * each test and stopped after it, and the expected answer from it is the refusal text in REFUSED.
 * The launch method saves a serial under SERNO, builds A1, and then builds the intro from the
 * intent A1 started. The tests drive that flow and inspect toasts, results and ls.ini.
 */
package com.brinenor.surveasy3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.brinenor.surveasy3.Main.A1_MainActivity;
import com.brinenor.surveasy3.Main.A_Intro;
import com.brinenor.surveasy3.Main.B2_License;
import com.brinenor.surveasy3.Main.B_Job_Menu;
import com.brinenor.surveasy3.Main.C4_Job_Manage;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import hosts.Hosts;
import lib.Service.WebService;
import lib.var.var_System;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 작업 1, 2: 인트로의 라이선스 검사 (라이선스 서버 대역은 늘 거절한다). */
@RunWith(RobolectricTestRunner.class)
public class LicenceTest {
    /**
     * Each test that reaches the server waits for a toast carrying exactly this text.
     */
    static final String REFUSED = "없는 시리얼번호입니다.";
    HttpServer hosts;
    A1_MainActivity a1;
    Intent introIntent;
    A_Intro intro;

    @Before
    public void up() throws Exception {
        hosts = Hosts.startAndUse("3.0");
    }

    @After
    public void down() {
        // Runs after every test, including failed ones, so each test gets a server started by its
        // own up().
        Hosts.stop(hosts);
    }

    /** 저장된 시리얼(SERNO)로 앱을 켜고, A1 이 띄운 인트로를 띄운다. */
    void launch(String serial) {
        Device.prepare();
        // commit() writes synchronously, so the serial is stored before A1 and the intro read it.
        RuntimeEnvironment.getApplication().getSharedPreferences("SETTING", Context.MODE_PRIVATE)
                .edit().putString("SERNO", serial).commit();
        a1 = Robolectric.buildActivity(A1_MainActivity.class).setup().get();
        // The first for-result intent A1 starts is taken as the intro intent and kept, so results
        // can be delivered to A1 later.
        introIntent = shadowOf(a1).getNextStartedActivityForResult().intent;
        intro = Robolectric.buildActivity(A_Intro.class, introIntent).setup().get();
    }

    @Test
    public void job1_startWithStoredSerialIsRefusedAndStaysOnIntro() {
        launch("ABCD1234EFGH5678");
        intro.findViewById(R.id.btn_start).performClick();
        // The refusal arrives only after the looper runs, so the toast is polled for up to 10
        // seconds.
        JobSteps.until(() -> ShadowToast.showedToast(REFUSED));
        assertFalse(intro.isFinishing());
        // Before the intro returns, A1 already shows the job menu; a new-job screen replaces it
        // only once a result arrives.
        assertTrue(JobSteps.current(a1) instanceof B_Job_Menu);
        // 인트로가 RESULT_OK 로 돌아올 때만 Init 이 돈다 (작업이 없으면 새 작업 화면)
        shadowOf(a1).receiveResult(introIntent, Activity.RESULT_OK, null);
        Device.idle(1);
        assertTrue(JobSteps.current(a1) instanceof C4_Job_Manage);
    }

    @Test
    public void job1_startWithoutSerialOpensLicenceScreen() {
        launch("");
        intro.findViewById(R.id.btn_start).performClick();
        ShadowActivity.IntentForResult next = shadowOf(intro).getNextStartedActivityForResult();
        assertEquals(B2_License.class.getName(), next.intent.getComponent().getClassName());
        // 29 is the request code the intro uses for the licence screen, compared here as given.
        assertEquals(29, next.requestCode);
    }

    @Test
    public void job2_registerKeyWritesLsIniAndIsCheckedAtServer() throws Exception {
        launch("");
        intro.findViewById(R.id.btn_key).performClick();
        Intent keyIntent = shadowOf(intro).getNextStartedActivityForResult().intent;
        B2_License key = Robolectric.buildActivity(B2_License.class, keyIntent).setup().get();
        EditText sn = key.findViewById(R.id.sn);

        sn.setText("ABCD1234");
        key.findViewById(R.id.regist).performClick();
        // Eight characters are rejected with the format error, and the screen stays open.
        assertEquals(key.getString(R.string.serialNo_format_error), ShadowToast.getTextOfLatestToast());
        assertFalse(key.isFinishing());

        sn.setText("ABCD1234EFGH5678");
        // Typing sixteen characters shows them as four hyphen-separated groups of four, while
        // ls.ini stores them without hyphens.
        assertEquals("ABCD-1234-EFGH-5678", sn.getText().toString());
        key.findViewById(R.id.regist).performClick();
        assertTrue(key.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(key).getResultCode());
        File ls = new File(var_System.Setting_Path, "ls.ini");
        assertEquals("ABCD1234EFGH5678\r\n", new String(Files.readAllBytes(ls.toPath())));

        // 등록한 키는 인트로에서 곧 서버에 묻는다
        shadowOf(intro).receiveResult(keyIntent, Activity.RESULT_OK, null);
        // Returning RESULT_OK to the intro triggers the server check, and the server refuses, so
        // the intro stays open.
        JobSteps.until(() -> ShadowToast.showedToast(REFUSED));
        assertFalse(intro.isFinishing());

        // 다시 열어 찾기: ls.ini 의 키를 읽어 보인다
        B2_License again = Robolectric.buildActivity(B2_License.class, keyIntent).setup().get();
        ((EditText) again.findViewById(R.id.sn)).setText("");
        // The field is blanked first, so the key it shows can only have come from ls.ini.
        again.findViewById(R.id.search_license).performClick();
        assertEquals("ABCD-1234-EFGH-5678", ((EditText) again.findViewById(R.id.sn)).getText().toString());
    }

    @Test
    public void checkRegistSendsSoapToServiceAndReadsResult() {
        WebService ws = new WebService();
        // Against the running server, the call returns 1.
        assertEquals(1, ws.Check_Regist("uid-1", "ABCD1234EFGH5678"));
        // 서버에 닿지 못하면 -1 (인트로는 "서버연결 확인")
        System.clearProperty("http.proxyHost");
        // With http.proxyHost cleared, the second call no longer gets an answer, and Check_Regist
        // returns -1.
        assertEquals(-1, ws.Check_Regist("uid-1", "ABCD1234EFGH5678"));
    }
}
