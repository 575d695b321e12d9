/*
 * Covers background drawings from three sides. One test imports a CP949 DXF without a code page
 * and chooses it as the job's background. Another checks the layers of the DXF the app writes for
 * points and lines. A third downloads a cadastral map from the Hosts WFS server into a new DXF.
 * Results are read back with the kabeja parser, either from var_cur.Doc.bgDxf after the job menu
 * loads the chosen file or by parsing the written file, and compared layer by layer.
 */
package com.brinenor.surveasy3;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brinenor.surveasy3.Main.A1_MainActivity;
import com.brinenor.surveasy3.Main.B_Job_Menu;
import com.naver.maps.geometry.LatLng;
import com.naver.maps.map.MapView;
import com.naver.maps.map.NaverMap;
import com.sun.net.httpserver.HttpServer;

import hosts.Hosts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.kabeja.DraftDocument;
import org.kabeja.common.Layer;
import org.kabeja.dxf.parser.DXFParser;
import org.kabeja.common.Type;
import org.kabeja.entities.Line;
import org.kabeja.entities.Text;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lib.Cs.DrawedLine;
import lib.DxfWriter.WriteDXF;
import lib.Method.Data;

import lib.var.var_System;
import lib.var.var_cur;
import lib.var.variable;

import static com.brinenor.surveasy3.JobSteps.*;
import static org.junit.Assert.*;

/** 배경 도면 가져오기·고르기(17), 연속지적도 내려받기(18). */
@RunWith(RobolectricTestRunner.class)
public class DxfTest {

    /** 머리말에 코드 페이지가 없는 CP949 도면 (한글 레이어와 글자). */
    static final String KOREAN_DXF = "  0\r\nSECTION\r\n  2\r\nENTITIES\r\n"
            + "  0\r\nLINE\r\n  8\r\n담장\r\n 10\r\n200000.0\r\n 20\r\n500000.0\r\n 30\r\n0.0\r\n 11\r\n200010.0\r\n 21\r\n500010.0\r\n 31\r\n0.0\r\n"
            + "  0\r\nTEXT\r\n  8\r\n담장\r\n 10\r\n200000.0\r\n 20\r\n500000.0\r\n 40\r\n1.0\r\n  1\r\n서울특별시 중구 세종대로 기준점\r\n"
            + "  0\r\nENDSEC\r\n  0\r\nEOF\r\n";

    /**
     * The screens below act on whichever row is checked.
     */
    static void choose(A1_MainActivity a, int row) {
        ((RadioButton) ((RadioGroup) a.findViewById(R.id.rg_dxf)).getChildAt(row)).setChecked(true);
    }

    /** 도면 → 찾기(DXF/ 목록) → 고르고 다시 찾기(작업 폴더로 복사) → 확인: 작업 메뉴가 도면을 읽어 배경에 둔다. */
    @Test
    public void importAndSelectBackgroundDxf() throws Exception {
        A1_MainActivity a = openJob("D1");
        File src = new File(var_System.DXF_Path, "site/map.dxf");
        src.getParentFile().mkdirs();
        Files.write(src.toPath(), KOREAN_DXF.getBytes("MS949"));
        tap(a, R.id.btn_dxf_list);
        // The first find lists the DXF folder; with map.dxf checked, the second find copies it
        // into the job folder.
        tap(a, R.id.find_dxf);
        choose(a, 0);
        tap(a, R.id.find_dxf);
        assertTrue(new File(var_System.Job_Path, "map.dxf").exists());
        choose(a, 0);
        tap(a, R.id.dxf_ok);
        // The job menu loads the drawing after ok, so the test waits for its layers. The Korean
        // layer and text read back intact show the file was decoded as CP949.
        until(() -> var_cur.Doc.bgDxf.getLayers().size() > 0);

        assertEquals("map.dxf", ((TextView) a.findViewById(R.id.tv_dxf_name)).getText().toString());
        Layer layer = var_cur.Doc.bgDxf.getLayer("담장");
        assertNotNull(layer);
        assertEquals("서울특별시 중구 세종대로 기준점", ((Text) layer.getEntitiesByType(Type.TYPE_TEXT).get(0)).getText());
        assertEquals(200010.0, ((Line) layer.getEntitiesByType(Type.TYPE_LINE).get(0)).getEndPoint().getX(), 1e-9);

        // 지우기를 취소하면 작업의 도면은 그대로다
        tap(a, R.id.btn_dxf_list);
        choose(a, 0);
        // Cancelling the delete prompt must leave DXF_File_Name unchanged.
        tap(a, R.id.dxf_delete);
        tapDialog(R.id.cancel);
        assertEquals("map.dxf", variable.CurJob.DXF_File_Name);
    }

    static List<String> texts(Layer layer) {
        List<String> out = new ArrayList<>();
        // A missing layer yields an empty list rather than an exception.
        if (layer != null) for (Object t : layer.getEntitiesByType(Type.TYPE_TEXT)) out.add(((Text) t).getText());
        return out;
    }

    /**
     * 결과 DXF 의 규칙: 코드의 빈칸은 _ 로 바뀐 레이어, 빈 코드는 레이어 "0" 에 두고 코드 글자를 쓰지 않는다. EY 가 0 이하인
     * 점은 POINT 없이 이름·높이 글자만 남는다. 높이 글자는 지반고 - 폴 높이 - 안테나 오프셋이다. 코드 없는 선은 레이어 "0".
     */
    @Test
    public void resultDxfLayersAndSkippedPoints() throws Exception {
        A1_MainActivity a = openJob("D2");
        // From the heights: 51.5 - 49.9 = 1.6, of which 0.1 is AntOffset. That leaves a pole
        // height of 1.5, which also gives 10 - 1.5 = 8.500 for P2 and P3.
        Data.PointClass p1 = point("P1", 100, 200, 51.5, "담 장");
        p1.AntOffset = 0.1;
        var_cur.Lines = new ArrayList<>();
        DrawedLine ln = new DrawedLine();
        ln.add(100, 200, 0, 110, 210, 0, "");
        var_cur.Lines.add(ln);
        // P3 has EY 0, so it gets name and height texts but no POINT. P2's empty code puts its
        // point on layer 0 and writes no code text.
        new WriteDXF(a, a.getResources(), var_System.Job_Path, "t").Make(new ArrayList<>(Arrays.asList(
                p1, point("P2", 110, 210, 10, ""), point("P3", 120, 0, 10, "X"))));

        DraftDocument doc;
        try (FileInputStream in = new FileInputStream(new File(var_System.Job_Path, "t.dxf"))) {
            doc = new DXFParser().parse(in, null);
        }
        assertEquals(1, doc.getLayer("담_장").getEntitiesByType(Type.TYPE_POINT).size());
        assertEquals(1, doc.getLayer("0").getEntitiesByType(Type.TYPE_POINT).size());
        assertEquals(1, doc.getLayer("0").getEntitiesByType(Type.TYPE_LINE).size());
        assertTrue(doc.getLayer("X").getEntitiesByType(Type.TYPE_POINT).isEmpty());
        assertEquals(Arrays.asList("P1", "P2", "P3"), texts(doc.getLayer("Point_Name")));
        assertEquals(Arrays.asList("49.900", "8.500", "8.500"), texts(doc.getLayer("Point_H")));
        assertEquals(Arrays.asList("담_장", "X"), texts(doc.getLayer("Point_Code")));
    }

    /** 도면 화면의 실수: 아무 파일도 없이 확인하면 묻고 메뉴로 돌아간다. DXF 가 아닌 파일을 고르면 읽기 실패를 알린다. */
    @Test
    public void dxfScreenMistakes() throws Exception {
        A1_MainActivity a = openJob("D3");
        tap(a, R.id.btn_dxf_list);
        // Pressing ok with no file checked asks first, and confirming returns to the job menu.
        tap(a, R.id.dxf_ok);
        tapDialog(R.id.ok);
        assertTrue(current(a) instanceof B_Job_Menu);

        Files.write(new File(var_System.Job_Path, "bad.dxf").toPath(), "hello\r\nworld\r\n".getBytes());
        tap(a, R.id.btn_dxf_list);
        choose(a, 0);
        tap(a, R.id.dxf_ok);
        until(() -> "DXF 읽기 실패".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(var_cur.Doc.bgDxf.getLayers().isEmpty());

        // 고친 같은 파일을 다시 고르면 다시 읽는다
        Files.write(new File(var_System.Job_Path, "bad.dxf").toPath(), KOREAN_DXF.getBytes("MS949"));
        tap(a, R.id.btn_dxf_list);
        choose(a, 0);
        tap(a, R.id.dxf_ok);
        until(() -> var_cur.Doc.bgDxf.getLayer("담장") != null);
    }

    /** 내려받기를 누르면 진행 창이 먼저, 그 위에 이름 창이 뜬다. */
    static Dialog progressUnderOptions() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Returns the dialog shown just before the latest one, which is the progress dialog under
        // the name dialog.
        return shown.get(shown.size() - 2);
    }

    /**
     * 도면 → 연속지적도: 지도를 두 번 눌러 상자를 잡고 내려받으면 (지적 WFS 대역 서버, stubs/hosts) 작업 폴더에 지적선·지번·
     * 기준점이 든 DXF 가 생기고 작업의 도면이 된다.
     */
    @Test
    public void downloadCadastralMap() throws Exception {
        HttpServer wfs = Hosts.startAndUse("3.0");
        try {
            A1_MainActivity a = openJob("D4");
            tap(a, R.id.btn_dxf_list);
            tap(a, R.id.dxf_cadastral_download);
            // getMapAsync hands the map to the callback, so the array holds the map once the
            // looper has idled.
            NaverMap[] map = new NaverMap[1];
            ((MapView) a.findViewById(R.id.cada_mapView)).getMapAsync(m -> map[0] = m);
            Device.idle(1);
            // The two clicks mark opposite corners of the download box.
            map[0].getOnMapClickListener().onMapClick(null, new LatLng(37.49, 126.99));
            map[0].getOnMapClickListener().onMapClick(null, new LatLng(37.51, 127.01));
            // 이름 창을 뒤로 가기로 닫으면 진행 창도 닫힌다
            tap(a, R.id.cadastral_download);
            Dialog progress = progressUnderOptions();
            ShadowDialog.getLatestDialog().cancel();
            Device.idle(1);
            assertFalse(progress.isShowing());
            // 만들 수 없는 파일 이름이면 알리고 이 화면에 남는다
            tap(a, R.id.cadastral_download);
            progress = progressUnderOptions();
            ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_name)).setText("없는/폴더");
            tapDialog(R.id.ok);
            until(() -> "파일을 만들 수 없습니다.".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(progress.isShowing());

            tap(a, R.id.cadastral_download);
            // Requests both cadastral lines and control points. After ok the file becomes the
            // job's drawing, and dxf_ok then loads it.
            Dialog options = ShadowDialog.getLatestDialog();
            ((EditText) options.findViewById(R.id.et_name)).setText("cad");
            ((CheckBox) options.findViewById(R.id.cada)).setChecked(true);
            ((CheckBox) options.findViewById(R.id.cada_cp)).setChecked(true);
            tapDialog(R.id.ok);
            until(() -> "cad.dxf".equals(variable.CurJob.DXF_File_Name));
            tapDialog(R.id.ok);
            tap(a, R.id.dxf_ok);
            until(() -> var_cur.Doc.bgDxf.getLayer("Cadastral") != null);

            DraftDocument doc = var_cur.Doc.bgDxf;
            assertEquals(Arrays.asList("101-1대", "101-2답", "102전", "103도", "104임"), texts(doc.getLayer("Address")));
            assertEquals(Arrays.asList("도근1", "도근2", "도근3"), texts(doc.getLayer("CP_Name")));
            // Expects three control points with six CP lines and 20 cadastral edges. The first
            // edge starts at X 200000, Y 544500 and runs 30 m in X.
            assertEquals(6, doc.getLayer("CP").getEntitiesByType(Type.TYPE_LINE).size());
            List<?> edges = doc.getLayer("Cadastral").getEntitiesByType(Type.TYPE_LINE);
            assertEquals(20, edges.size());
            Line first = (Line) edges.get(0);
            assertEquals(30.0, first.getEndPoint().getX() - first.getStartPoint().getX(), 0.01);
            assertEquals(200000, first.getStartPoint().getX(), 0.1);
            assertEquals(544500, first.getStartPoint().getY(), 0.1);
        } finally {
            // Stopped in finally so that a failed assertion does not leave the server running.
            Hosts.stop(wfs);
        }
    }
}
