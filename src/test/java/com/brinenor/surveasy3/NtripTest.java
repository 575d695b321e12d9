package com.brinenor.surveasy3;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.brinenor.surveasy3.Main.A1_MainActivity;
import com.brinenor.surveasy3.Main.C1_Set_Ntrip;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import hosts.GnssReceiver;
import hosts.NtripCaster;
import lib.Cs.Mode;
import lib.Method.Data;
import lib.Protocol.NTRIP_Protocol;
import lib.Service.NTRIP_Service;
import lib.var.var_System;
import lib.var.variable;

import static com.brinenor.surveasy3.GnssDevice.*;
import static com.brinenor.surveasy3.JobSetup.file;
import static com.brinenor.surveasy3.JobSteps.current;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** NTRIP 설정과 마운트포인트 받기(작업 26), 보정 자료 흘려보내기(27), 그 바탕인 NTRIP 요청과 대답의 규칙. */
@RunWith(RobolectricTestRunner.class)
public class NtripTest {
    static final double LAT = 37.4889, LON = 126.8125;
    NtripCaster caster;
    GnssReceiver rx = new GnssReceiver(LAT, LON, 60);
    GnssDevice dev = new GnssDevice("GNSS-STAND-IN", "00:11:22:33:44:55", rx);

    @Before
    public void setUp() throws Exception {
        caster = new NtripCaster("surveyor", "secret",
                new NtripCaster.Mount("VRS-RTCM31", "RTCM 3.1", 11, LAT + 0.01, LON + 0.01, 50),
                new NtripCaster.Mount("VRS-CMR", "CMR+", 13, LAT, LON + 0.02, 52),
                new NtripCaster.Mount("RAW-OBS", "RAW", 14, LAT, LON, 52),
                new NtripCaster.Mount("FKP_V31", "RTCM 3.1", 12, LAT - 0.01, LON, 55));
    }

    @After
    public void tearDown() throws Exception {
        dev.close();
        caster.close();
    }

    static void server(String port) {
        type(R.id.et_addr_, "127.0.0.1");
        type(R.id.et_port_, port);
        type(R.id.et_pw_, "secret");
        dialog().findViewById(R.id.ok).performClick();
        idle(100);
    }

    // ---- 작업 26: NTRIP 설정과 마운트포인트 받기 (먼저 틀린 포트) ----
    @Test
    public void configureProfileAndDownloadMountpoints() throws Exception {
        A1_MainActivity a = gate(null, null);                           // 처음 켠 앱: 기본 NTRIP 설정
        ntripMenu(a, 0);
        assertTrue(current(a) instanceof C1_Set_Ntrip);
        a.findViewById(R.id.rdo_vrs).performClick();
        idle(300);
        int closed;
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closed = s.getLocalPort();
        }
        a.findViewById(R.id.nrtip_set).performClick();
        server(String.valueOf(closed));
        ((EditText) a.findViewById(R.id.set_vrs_id)).setText("surveyor");
        a.findViewById(R.id.btn_mp_download).performClick();
        until(10, () -> ShadowToast.showedToast("Error"));              // 접속 안 됨

        a.findViewById(R.id.nrtip_set).performClick();
        server(String.valueOf(caster.port()));
        a.findViewById(R.id.btn_mp_download).performClick();
        RadioGroup g = a.findViewById(R.id.vrs_set_mountpoint);
        until(10, () -> g.getChildCount() == 3);                       // RAW-OBS 는 RTCM 도 CMR 도 아니어서 빠졌다
        assertEquals("VRS-CMR", ((RadioButton) g.getChildAt(1)).getText().toString());
        assertEquals(List.of("VRS-RTCM31,RTCM 3.1,37.500000,126.820000", "VRS-CMR,CMR+,37.490000,126.830000",
                "FKP_V31,RTCM 3.1,37.480000,126.810000"), Files.readAllLines(file("Setting/VRS.mp").toPath()));

        ((RadioButton) g.getChildAt(1)).setChecked(true);
        a.findViewById(R.id.nrtip_ok).performClick();
        idle(300);
        List<String> nrtk = Files.readAllLines(file("Setting/NRTK.set").toPath());
        assertEquals("0,VRS,127.0.0.1,surveyor,secret," + caster.port() + ",VRS-CMR,CMR+", nrtk.get(0));
        assertEquals("1,FKP,rts2.ngii.go.kr,gnss,gnss,2101,FKP_V31,RTCM 3.1", nrtk.get(1));
        List<String> ini = Files.readAllLines(file("Setting/Ini.sys").toPath());
        assertEquals("0", ini.get(10));
        assertTrue(a.getSharedPreferences("SETTING", 0).getBoolean("VRS", false));
    }

    // ---- 작업 27: 캐스터의 보정 자료를 수신기로 ----
    @Test
    public void streamCorrectionsToReceiver() throws Exception {
        A1_MainActivity a = connect(caster, "secret", 1, dev);          // NOVAGEO : S5, 프로필 FKP
        until(20, () -> text(a, R.id.tv_solution).equals("FIXED") && text(a, R.id.tvNTRIPstate).equals("정상"));
        assertTrue(rx.frames() > 0);                                   // CRC 가 맞는 RTCM 프레임이 그대로 닿았다
        String gga = caster.lastGga();                                 // 앱이 올린 수신기의 GGA
        assertTrue(gga.startsWith("$GPGGA,"));
        assertEquals(LAT, new lib.Utill.Utillity().calcDDMM_MMMM_to_DD(gga.split(",")[2]), 1e-3);
    }

    @Test
    public void refusedOrSilentCasterShowsError() throws Exception {
        A1_MainActivity a = connect(caster, "wrong", 1, dev);
        until(15, () -> ShadowToast.showedToast(a.getString(R.string.vrs_unauthorized)));
        idle(2000);
        assertEquals("불량", text(a, R.id.tvNTRIPstate));
        assertEquals(0, rx.frames());
        assertEquals("SGPS", text(a, R.id.tv_solution));

        // 요청을 읽고 대답 없이 끊는 캐스터로 바꾸면, 서비스가 보내는 "응답없음" 이 그대로 보인다
        try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            Thread t = new Thread(() -> {
                try {
                    while (true) try (Socket s = silent.accept()) { request(s); }
                } catch (Exception e) { }                              // 닫히면 끝
            });
            t.setDaemon(true);
            t.start();
            ntripMenu(a, 0);
            a.findViewById(R.id.nrtip_set).performClick();
            server(String.valueOf(silent.getLocalPort()));
            a.findViewById(R.id.nrtip_ok).performClick();
            until(15, () -> ShadowToast.showedToast("응답없음"));
        }
    }

    // ---- 바탕 규칙: 앱이 캐스터에 보내는 요청 ----
    @Test
    public void ntripRequestLines() throws Exception {
        profile(0, "surveyor");
        try (ServerSocket ss = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            variable.Setup.nRTK.PORT = ss.getLocalPort();
            var_System.curVrsMode = Mode.VrsMode.Read;
            ServiceController<NTRIP_Service> c = Robolectric.buildService(NTRIP_Service.class).create().startCommand(0, 1);
            try (Socket s = ss.accept()) {
                assertEquals("GET /FKP_V31 HTTP/1.0\r\nUser-Agent: Surveasy3\r\nAccept: */*\r\nConnection: close\r\n"
                        + "Authorization: Basic c3VydmV5b3I6c2VjcmV0\r\n\r\n", request(s));
                s.getOutputStream().write("HTTP/1.1 200 OK\r\n\r\n".getBytes(StandardCharsets.US_ASCII));   // NTRIP 2 의 대답은 모른다
                until(5, () -> sent("VRS_Error"));
            }
            c.destroy();

            var_System.curVrsMode = Mode.VrsMode.Mountpoint;
            c = Robolectric.buildService(NTRIP_Service.class).create().startCommand(0, 1);
            try (Socket s = ss.accept()) {
                String r = request(s);
                assertEquals("GET / HTTP/1.0\r\nUser-Agent: NTRIP SVE/20200709\r\nAccept: */* Connection: close\r\n\r\n", r);
                assertEquals(new NTRIP_Protocol().Request_VRSMountPoint(), r);
            }
            c.destroy();
        }
    }

    // ---- 바탕 규칙: 캐스터의 대답과 빠진 설정은 오류 방송이 된다 ----
    @Test
    public void ntripAnswersBecomeErrors() {
        String[][] cases = { { "127.0.0.1", "surveyor", "NOPE", "VRS_MountPoint_Error" },
                { "127.0.0.1", "", "FKP_V31", "VRS_IDPW_Error" }, { "", "surveyor", "FKP_V31", "VRS_ServerIP_Error" } };
        for (String[] k : cases) {
            profile(0, k[1]);
            variable.Setup.nRTK.ADDR = k[0];
            variable.Setup.MP.set(k[2], "RTCM 3.1");
            var_System.curVrsMode = Mode.VrsMode.Read;
            ServiceController<NTRIP_Service> c = Robolectric.buildService(NTRIP_Service.class).create().startCommand(0, 1);
            until(5, () -> sent(k[3]));
            c.destroy();
        }
    }

    /** 앱이 NRTK.set 에서 읽어 두는 것과 같은 설정(캐스터, FKP_V31). */
    void profile(int port, String id) {
        variable.Setup = new Data().ResetSetupClass();
        variable.Setup.nRTK.SerNo = 1;
        variable.Setup.nRTK.ADDR = "127.0.0.1";
        variable.Setup.nRTK.PORT = port == 0 ? caster.port() : port;
        variable.Setup.nRTK.ID = id;
        variable.Setup.nRTK.PASSWORD = "secret";
        variable.Setup.MP.set("FKP_V31", "RTCM 3.1");
    }

    static boolean sent(String action) {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent i : shadowOf(app).getBroadcastIntents()) if (action.equals(i.getAction())) return true;
        return false;
    }

    /** 빈 줄까지 읽은 요청. */
    static String request(Socket s) throws Exception {
        s.setSoTimeout(10000);
        InputStream in = s.getInputStream();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        while (!b.toString(StandardCharsets.US_ASCII).endsWith("\r\n\r\n")) {
            int c = in.read();
            if (c < 0) break;
            b.write(c);
        }
        return b.toString(StandardCharsets.US_ASCII);
    }
}
