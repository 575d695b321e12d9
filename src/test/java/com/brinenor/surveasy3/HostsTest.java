/*
 * Runs app screens and library calls against local test hosts that are started before each test
 * and stopped after it, with the version page set to 3.1. One test checks that a newer version
 * opens its download only once and that the version label links to an update page. Another walks
 * the help menu through web pages, remote support and the error report. A third reads cadastral
 * counts, parcel boundaries and control points for a box through CadastralAPI and GML_Parser.
 */
package com.brinenor.surveasy3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.brinenor.surveasy3.Main.A1_MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import hosts.Hosts;
import lib.Cs.Cadastral;
import lib.Cs.CadastralAPI;
import lib.Cs.CadastralCP;
import lib.Cs.GML_Parser;
import lib.Method.Data;
import lib.var.var_System;
import lib.var.var_tmp;
import lib.var.variable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 작업 5, 6 과 지적도 WFS: 바깥 호스트 대역 (버전 페이지는 3.1 을 알린다; 앱은 3.0). */
@RunWith(RobolectricTestRunner.class)
public class HostsTest {
    HttpServer hosts;

    @Before
    public void up() throws Exception {
        hosts = Hosts.startAndUse("3.1");
        // WebVer is static and outlives a test, so it is zeroed to make each test start as if no
        // web version had been read yet.
        var_tmp.WebVer = 0;
    }

    @After
    public void down() {
        Hosts.stop(hosts);
    }

    /** 지금까지 띄운 화면 중 ACTION_VIEW 의 주소들 */
    static List<String> viewed(Activity a) {
        List<String> urls = new ArrayList<>();
        // getNextStartedActivity removes each intent it returns, so a call sees only activities
        // started since the last call; that is why the poll at 604 collects results across calls.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_VIEW.equals(i.getAction())) urls.add(i.getDataString());
        }
        return urls;
    }

    @Test
    public void job5_newerVersionOpensDownloadOnceAndLabelLinksToIt() {
        A1_MainActivity a = JobSteps.openJob("j5");
        List<String> urls = new ArrayList<>();
        JobSteps.until(() -> {
            urls.addAll(viewed(a));
            return urls.contains("http://vendor.example/Download");
        });
        // The advertised version is stored as READVER, and after the relaunch at 616 no page may
        // open.
        assertEquals(3.1f, a.getSharedPreferences("SETTING", Context.MODE_PRIVATE).getFloat("READVER", 0), 0);

        TextView ver = a.findViewById(R.id.app_ver);
        JobSteps.until(() -> ver.getText().toString().equals("업데이트: 3.1"));
        // Once the label shows the new version, tapping it opens the update page, a different
        // address from the automatic download.
        ver.performClick();
        assertEquals(List.of("http://app-updates.example/Download"), viewed(a));

        // 다시 켜면 같은 판은 다시 열지 않는다
        var_tmp.WebVer = 0;
        A1_MainActivity again = Robolectric.buildActivity(A1_MainActivity.class).setup().get();
        // A positive WebVer shows the second activity has finished its version check, so an empty
        // result means it truly opened nothing.
        JobSteps.until(() -> var_tmp.WebVer > 0);
        assertTrue(viewed(again).isEmpty());
    }

    /** 제목을 눌러 목록의 pos 번째를 고르고, 그로 띄운 화면을 돌려준다. */
    static Intent pick(A1_MainActivity a, int pos) {
        a.findViewById(R.id.btn_title).performClick();
        // The title menu is an AlertDialog list, and clicking an item with a null view is enough
        // for its listener.
        ListView list = (ListView) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView();
        list.performItemClick(null, pos, pos);
        // Idling lets queued work run so the started intent is recorded; the helper returns null
        // if the chosen entry starts nothing.
        Device.idle(1);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void job6_helpRemoteSupportAndErrorReport() throws Exception {
        A1_MainActivity a = JobSteps.openJob("j6");
        assertEquals("https://vendor.example/service", pick(a, 2).getDataString());
        assertEquals("https://www.youtube.com/channel/CHANNEL_ID/videos", pick(a, 3).getDataString());
        assertEquals("http://vendor.example/download/", pick(a, 6).getDataString());

        // QuickSupport 가 없으면 설치를 권하고 마켓을 연다, 있으면 띄운다
        pick(a, 4);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Accepting the install suggestion leads to the store page for the support app.
        Device.idle(1);
        assertEquals("market://details?id=com.teamviewer.quicksupport.market",
                shadowOf(a).getNextStartedActivity().getDataString());
        String qs = "com.teamviewer.quicksupport.market";
        ShadowPackageManager pm = shadowOf(a.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = qs;
        // Installing the package with a MAIN/LAUNCHER activity makes it launchable, so the same
        // menu entry now starts that component instead of the store.
        pm.installPackage(info);
        ComponentName main = new ComponentName(qs, qs + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
        assertEquals(main, pick(a, 4).getComponent());

        // 오류 신고: 측점이 저장된 작업의 .data 를 FileProvider 로 붙여 보낸다 (없으면 알림만)
        pick(a, 5);
        // Before any point is saved the job has no .data file, so the report only shows a toast.
        assertEquals("파일이 없습니다.", ShadowToast.getTextOfLatestToast());
        JobSteps.savePoint(a, "P1", 544500, 200000, 30, "기본");
        Intent send = pick(a, 5);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("j6  공유", send.getStringExtra(Intent.EXTRA_SUBJECT));
        File data = new File(var_System.JobFolder_Path + "/j6/j6.data");
        // The attachment is read back through the content resolver and must match the job's .data
        // byte for byte.
        try (InputStream in = a.getContentResolver().openInputStream(send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class))) {
            assertArrayEquals(Files.readAllBytes(data.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void cadastralApiReadsParcelsCountAndControlPointsOfBox() throws Exception {
        // CurJob is static and shared with other tests, so a fresh job is set up before the
        // cadastral requests run.
        variable.CurJob = new Data().ResetJobClass();
        variable.CurJob.coord.coord_set.nGrs80_Utm_Bessel_Calib = 1;
        CadastralAPI api = new CadastralAPI();
        GML_Parser gml = new GML_Parser();
        // The box gives the first range, 199985 to 200075, and then the second, 544490 to 544560,
        // a 90 by 70 area; boundary X 544500 falls in the second range and Y 200030 in the first.
        int[] box = {199985, 544490, 200075, 544560};
        assertEquals(4, gml.GML_Parser_Count(api.DownloadCadastralCount("EPSG:5186", box)));
        List<String> names = new ArrayList<>();
        ArrayList<Cadastral> parcels = gml.GML_MapParser(api.DownloadCadastralMap("EPSG:5186", box));
        for (Cadastral c : parcels) names.add(c.mRegiseter);
        // Parcels keep the order of the response, each named by its mRegiseter value.
        assertEquals(List.of("101-1대", "101-2답", "102전", "103도"), names);
        // 경계점은 (X 북, Y 동)
        assertEquals(5, parcels.get(0).mBoundaries.get(0).size());
        assertEquals(544500, parcels.get(0).mBoundaries.get(0).get(1).X, 1e-6);
        assertEquals(200030, parcels.get(0).mBoundaries.get(0).get(1).Y, 1e-6);
        ArrayList<CadastralCP> cps = gml.GML_CPParser(api.DownloadCadastralCP("EPSG:5186", box));
        assertEquals(2, cps.size());
        assertEquals("도근2", cps.get(1).Name);
        // Control points come back the other way round: Pos.X 200070 lies in the box's first range
        // and Pos.Y 544550 in its second.
        assertEquals(200070, cps.get(1).Pos.X, 1e-6);
        assertEquals(544550, cps.get(1).Pos.Y, 1e-6);

        // A box away from every served parcel gives a zero count and an empty list rather than an
        // error.
        int[] empty = {300000, 300000, 300100, 300100};
        assertEquals(0, gml.GML_Parser_Count(api.DownloadCadastralCount("EPSG:5186", empty)));
        assertTrue(gml.GML_MapParser(api.DownloadCadastralMap("EPSG:5186", empty)).isEmpty());
    }
}
