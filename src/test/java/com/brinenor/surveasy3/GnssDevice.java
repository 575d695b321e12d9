package com.brinenor.surveasy3;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.widget.EditText;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.brinenor.surveasy3.Main.A1_MainActivity;
import com.brinenor.surveasy3.Main.B_Job_Menu;
import com.brinenor.surveasy3.Main.C1_Set_Instrument;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import hosts.GnssReceiver;
import hosts.NtripCaster;
import lib.Method.Data;
import lib.Protocol.GSV_Paser;
import lib.Service.Proc_Service;
import lib.var.var_System;
import lib.var.var_cur;
import lib.var.var_stream;
import lib.var.variable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 시험 도우미 (수신기·NTRIP 시험, ReceiverTest 와 NtripTest 가 쓴다): 전화기의 블루투스에 수신기 대역
 * (stubs/hosts/GnssReceiver)을 짝지어 두고, 앱이 연 RFCOMM 소켓(Robolectric 의 ShadowBluetoothSocket 파이프)에 잇는다.
 * 앱이 쓴 byte 는 수신기로, 수신기의 대답과 1초마다의 NMEA 는 앱으로 간다.
 * 또 Robolectric 이 하지 않는 일, 앱이 startService/stopService 로 부탁한 서비스를 안드로이드처럼 만들고 멈추는 일을 하고,
 * 사용자가 하듯 앱을 열고 수신기를 잇는 단계들을 둔다.
 */
public class GnssDevice implements AutoCloseable {
    final GnssReceiver rx;
    final String name, mac;
    volatile boolean closed;
    BluetoothSocket socket;
    OutputStream feeder;
    static final Map<Class<?>, ServiceController<? extends Service>> running = new HashMap<>();

    GnssDevice(String name, String mac, GnssReceiver rx) {
        this.name = name;
        this.mac = mac;
        this.rx = rx;
    }

    /** 블루투스를 켜고 수신기를 짝지어 둔다. 앱이 그 소켓을 열면 잇는다. */
    void pair() {
        BluetoothAdapter ad = BluetoothAdapter.getDefaultAdapter();
        shadowOf(ad).setEnabled(true);
        BluetoothDevice dev = ad.getRemoteDevice(mac);
        shadowOf(dev).setName(name);
        shadowOf(ad).setBondedDevices(Collections.singleton(dev));
        Thread t = new Thread(this::watch, "bt-watch");
        t.setDaemon(true);
        t.start();
    }

    void watch() {
        while (!closed) {
            BluetoothSocket s = variable.btSocket;
            if (s != null && s != socket) attach(s);
            sleep(20);
        }
    }

    void attach(BluetoothSocket s) {
        socket = s;
        ShadowBluetoothSocket sh = Shadow.extract(s);
        feeder = sh.getInputStreamFeeder();
        InputStream sink = sh.getOutputStreamSink();
        Thread in = new Thread(() -> {
            byte[] b = new byte[1024];
            while (!closed && socket == s) {
                try {
                    int n = sink.read(b);
                    if (n < 0) break;
                    send(s, rx.take(b, 0, n));
                } catch (IOException e) {
                    sleep(20);     // 앱 쪽 쓰던 스레드가 끝나면 파이프가 잠시 끊긴 것으로 본다
                }
            }
        }, "bt-rx");
        Thread out = new Thread(() -> {
            while (!closed && socket == s) {
                send(s, rx.epoch());
                sleep(1000);
            }
        }, "bt-nmea");
        in.setDaemon(true);
        out.setDaemon(true);
        in.start();
        out.start();
    }

    void send(BluetoothSocket s, List<String> lines) {
        synchronized (this) {
            if (socket != s) return;
            try {
                for (String l : lines) feeder.write((l + "\r\n").getBytes(StandardCharsets.US_ASCII));
                feeder.flush();
            } catch (IOException e) {
                // 앱이 소켓을 닫았다
            }
        }
    }

    /**
     * 앱의 서비스를 멈춘 뒤 수신기를 뗀다. 실제 소켓은 닫히면 막혀 있던 read() 가 바로 예외를 던지지만 Robolectric 의 파이프는
     * 쓰는 쪽 스레드가 죽고 2초 뒤에야 던진다(그때는 다음 연결의 doBTConn 을 꺼 버린다). 그래서 읽고 있던 앱의 스레드를 깨운다.
     */
    @Override
    public void close() throws Exception {
        stopServices();
        closed = true;
        if (socket != null) {
            Field f = PipedInputStream.class.getDeclaredField("readSide");
            f.setAccessible(true);
            Thread reader = (Thread) f.get(socket.getInputStream());
            if (reader != null) reader.interrupt();
        }
    }

    /** 앱이 하듯 모든 서비스를 멈추고, 안드로이드처럼 그 서비스들을 없앤다. */
    static void stopServices() {
        new Proc_Service().Stop_All_Service(RuntimeEnvironment.getApplication());
        runServices();
        for (ServiceController<? extends Service> c : running.values()) c.destroy();
        running.clear();
    }

    /** 앱이 멈추라 한 서비스는 없애고, 시작하라 한 서비스는 만들어(이미 있으면 그대로) onStartCommand 를 부른다. */
    static void runServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent it;
        while ((it = shadowOf(app).getNextStoppedService()) != null) {
            ServiceController<? extends Service> c = running.remove(cls(it));
            if (c != null) c.destroy();
        }
        while ((it = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> k = cls(it);
            ServiceController<? extends Service> c = running.get(k);
            if (c == null) {
                c = Robolectric.buildService(k, it).create();
                running.put(k, c);
            }
            c.withIntent(it).startCommand(0, 1);
        }
    }

    static Class<? extends Service> cls(Intent it) {
        try {
            return Class.forName(it.getComponent().getClassName()).asSubclass(Service.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 메인 루퍼와 서비스를 돌리며 done 이 될 때까지 (실제 시간 seconds 초까지) 기다린다. */
    static void until(int seconds, BooleanSupplier done) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (true) {
            runServices();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            runServices();
            if (done.getAsBoolean()) return;
            assertTrue("결과를 기다리다 시간이 다 됨", System.currentTimeMillis() < end);
            sleep(50);
        }
    }

    /** 메인 루퍼와 서비스를 ms 만큼(가상 시간) 돌린다. */
    static void idle(int ms) {
        for (int t = 0; t < ms; t += 100) {
            runServices();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        runServices();
    }

    // ---- 사용자처럼 ----

    /**
     * 라이선스 뒤에서 앱을 연다. 인트로가 첫 실행 폴더를 만든다. caster 가 있으면 사용자가 앞서 NTRIP 설정을 이 기기의
     * 캐스터로 해 두었다(Setting/NRTK.set, 세 항목 모두 127.0.0.1).
     */
    static A1_MainActivity gate(NtripCaster caster, String password) throws Exception {
        // 새로 켠 앱처럼: 앞 시험이 이 JVM 에 남긴 수신 상태를 앱이 처음 가지는 값으로
        var_cur.recvData = new Data().ResetPointClass();
        var_cur.curGSV = new GSV_Paser();
        var_cur.nTotal_Sat_Qty = 0;
        var_cur.sIMU = "";
        var_cur.dTilt_Activate = false;
        var_System.GPS_GGA = var_System.GPS_Battery = var_System.GPS_Battery2 = "";
        var_System.Tilt_On = false;
        var_System.nLastSolution = 0;
        var_stream.isdata = false;
        var_stream.outputLn = 0;
        variable.receivedTime = 0;
        if (caster != null) {
            String p = "127.0.0.1,surveyor," + password + "," + caster.port();
            JobSetup.write("Setting/NRTK.set", "0,VRS," + p + ",VRS-RTCM31,RTCM 3.1\r\n1,FKP," + p + ",FKP_V31,RTCM 3.1\r\n2,GNSSDATA," + p + ", , \r\n",
                    StandardCharsets.US_ASCII);
        }
        A1_MainActivity a = Device.behindGate();
        idle(500);
        return a;
    }

    /** 새 작업 J1 을 만들고, 수신기 아이콘 → 수신기 모델(목록의 model 번째)과 짝지은 수신기를 고르고 → 연결, 첫 위치까지. */
    static A1_MainActivity connect(NtripCaster caster, String password, int model, GnssDevice dev) throws Exception {
        A1_MainActivity a = instrumentScreen(caster, password);
        dev.pair();
        choose(a, model);
        return a;
    }

    /** 앱을 열어 새 작업 J1 을 만들고, 수신기 아이콘으로 수신기 설정 화면을 연다. */
    static A1_MainActivity instrumentScreen(NtripCaster caster, String password) throws Exception {
        A1_MainActivity a = gate(caster, password);
        JobSteps.type(a, R.id.job_manage_et_name, "J1");
        a.findViewById(R.id.job_manage_layout_save).performClick();
        until(10, () -> JobSteps.current(a) instanceof B_Job_Menu);
        a.findViewById(R.id.title_ll_recever).performClick();
        until(10, () -> JobSteps.current(a) instanceof C1_Set_Instrument);
        return a;
    }

    /** 수신기 설정 화면에서 모델과 짝지은 첫 기기를 고르고 연결, 첫 위치까지. */
    static void choose(A1_MainActivity a, int model) {
        a.findViewById(R.id.btn_set_gnss).performClick();
        pick(model);
        a.findViewById(R.id.btn_set_bt).performClick();
        until(10, () -> dialog().isShowing() && dialog().findViewById(R.id.bt_list) != null);
        pick(0);
        a.findViewById(R.id.bt_con).performClick();
        until(20, () -> var_cur.recvData.Lat > 1);
    }

    /** NTRIP 아이콘을 누르면 뜨는 메뉴에서 n 번째(0: NTRIP 설정, 1: RTK 설정)를 고른다. */
    static void ntripMenu(A1_MainActivity a, int n) {
        a.findViewById(R.id.title_ll_ntrip).performClick();
        shadowOf((AlertDialog) dialog()).clickOnItem(n);
        idle(300);
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** 가장 최근 대화상자의 입력칸에 쓴다. */
    static void type(int id, String s) {
        ((EditText) dialog().findViewById(id)).setText(s);
    }

    /** 목록 대화상자에서 position 번째를 누르고 확인. */
    static void pick(int position) {
        ListView l = dialog().findViewById(R.id.bt_list);
        shadowOf(l).performItemClick(position);
        dialog().findViewById(R.id.ok).performClick();
        idle(100);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
