/*
 * Lets the user mark a rectangle on a map with two taps, then downloads cadastral data for that
 * area and writes it to a DXF file in the job folder. Map taps fill LBRT with the corner
 * longitudes and latitudes and draw the outline. The download button checks and orders the
 * corners, opens a progress dialog, then an options dialog. Its OK button converts the corners to
 * projected integer coordinates using the current job's coordinate settings and starts a
 * CadastralDownload thread, which is given make_cadastral_dxf_handler; that handler writes the DXF
 * and shows a completion dialog that returns to D1_DXF.
 */
package com.brinenor.surveasy3.Main;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PointF;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.naver.maps.geometry.LatLng;
import com.naver.maps.map.CameraUpdate;
import com.naver.maps.map.MapView;
import com.naver.maps.map.NaverMap;
import com.naver.maps.map.OnMapReadyCallback;
import com.naver.maps.map.overlay.LocationOverlay;
import com.naver.maps.map.overlay.Marker;
import com.naver.maps.map.overlay.OverlayImage;
import com.naver.maps.map.overlay.PathOverlay;
import com.brinenor.surveasy3.R;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import lib.Cs.CadastralAPI;
import lib.Cs.FileIO;
import lib.Dialog.sDialog;
import lib.DxfWriter.WriteDXF;
import lib.Method.Coord_Sys.Coord;
import lib.Method.Coord_Sys.EPSG;
import lib.Thread.CadastralDownload;
import lib.Utill.Utillity;
import lib.var.var_System;
import lib.var.var_cur;
import lib.var.variable;

public class D2_DownLoad_Cadastral extends Fragment implements OnMapReadyCallback{
    View v = null;
    MapView mapView;
    NaverMap naverMap;
    private LocationOverlay locationOverlay;
    Marker marker = new Marker();
    PathOverlay path = new PathOverlay();
    /**
     * Name typed in the options dialog; the handler uses it as the DXF base name, so it must be
     * set before the thread starts, which the OK listener does.
     */
    String CadaName = "";

    CadastralAPI api = new CadastralAPI();
    ProgressDialog progDlg;

    /**
     * Corners as [0] longitude and [1] latitude of the first tap, [2] longitude and [3] latitude
     * of the second; after Download, [0],[1] are the minimums and [2],[3] the maximums.
     */
    double[] LBRT = new double[4];
    /**
     * True when the next map tap starts a new rectangle; each tap flips it.
     */
    boolean blnFirst = true;

    /**
     * Position of the first geocoder match from the last address search.
     */
    double Lat, Lon;

    @SuppressLint("HandlerLeak")
    Handler make_cadastral_dxf_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A fragment left during the download (for example on rotation) is detached, so it
            // writes nothing.
            if (getActivity() == null) return;
            // Runs once the download thread signals; the progress dialog is dismissed whether or
            // not the file was made.
            WriteDXF dxf = new WriteDXF(getActivity(),getResources(), var_System.Job_Path, CadaName);
            boolean blnMade = dxf.makeCadastral();
            if(progDlg != null) progDlg.dismiss();
            if (!blnMade) {
                Toast.makeText(getActivity(), "파일을 만들 수 없습니다.", Toast.LENGTH_LONG).show();
                return;
            }
            // Recorded only on success, e.g. a name "Lot12" is stored as "Lot12.dxf".
            variable.CurJob.DXF_File_Name = CadaName + ".dxf";
            showDialog_finish();
        }
    };

    /**
     * Fired from the completion dialog built in showDialog_finish and swaps back to the DXF
     * screen.
     */
    Handler finish_dxf_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ((A1_MainActivity)getActivity()).replaceFragment(new D1_DXF());
        }
    };

    public D2_DownLoad_Cadastral() {
        FileIO fileIO = new FileIO(getActivity());
    }
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle
            savedInstanceState) {
        // Only inflates and wires the three buttons to ButtonEvent; the map is set up in
        // onViewCreated.
        v = inflater.inflate(R.layout.d2_cadastral_download, container, false);
        TextView SubTitle_TextView;

        SubTitle_TextView = v.findViewById(R.id.subtitle_title);
        SubTitle_TextView.setText("연속지적도 다운로드");

        v.findViewById(R.id.cadastral_download).setOnClickListener(ButtonEvent);
        v.findViewById(R.id.cancel_cadastral).setOnClickListener(ButtonEvent);
        v.findViewById(R.id.cadastral_adrr_search).setOnClickListener(ButtonEvent);

        return v;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mapView = view.findViewById(R.id.cada_mapView);
        // The map view needs onCreate before getMapAsync, and every later lifecycle call forwarded
        // below; naverMap stays null until onMapReady runs.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        mapView.onStop();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        mapView.onDestroy();
        super.onDestroyView();
    }

    Handler search_addr_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The entered address text arrives as msg.obj; up to three geocoder matches are
            // requested but only the first moves the camera.
            String addr = msg.obj.toString();
            //Geocoder 객체 생성
            Geocoder geocoder = new Geocoder((A1_MainActivity)getActivity(), Locale.KOREA);

            List<Address> list = null;

            try {
                list = geocoder.getFromLocationName(addr, 3);
                StringBuffer sb = new StringBuffer();
                for(Address a : list){
                    sb.append(a.getLatitude() + "," + a.getLongitude() + "\n");
                }
                // No match shows a toast and leaves the camera where it was; an IOException is
                // only printed, with the same result.
                if(list.size() == 0) {
                    Utillity.showToast((A1_MainActivity) getActivity(), "잘못입력하셨습니다.");
                    return;
                }
                Lat = list.get(0).getLatitude();
                Lon = list.get(0).getLongitude();

                CameraUpdate cameraUpdate = CameraUpdate.scrollAndZoomTo(new LatLng(Lat, Lon), 20);
                naverMap.moveCamera(cameraUpdate);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener ButtonEvent = new View.OnClickListener() {
        public void onClick(View v) {
            if (v.getId() == R.id.cadastral_download) {
                Download();
            } else if (v.getId() == R.id.cancel_cadastral) {
                ((A1_MainActivity) getActivity()).replaceFragment(new D1_DXF());
            } else if (v.getId() == R.id.cadastral_adrr_search) {
                sDialog sD = new sDialog();
                sD.Dialog_Text_Input(search_addr_handler, getActivity(), "주소검색","검색할 주소를 입력하세요.","");
            }
        }
    };

    void Download() {
        // Rejects coincident corners and any non-positive longitude; this also catches a rectangle
        // with only one tap, since the first tap resets the array and leaves LBRT[2] at 0, e.g.
        // one tap at 127.0 gives the toast.
        if(Math.hypot(LBRT[0]-LBRT[2],LBRT[1]-LBRT[3]) <= 0 || LBRT[0] <= 0 || LBRT[2] <= 0 ){
            Toast.makeText(getActivity(), "영역을 설정하세요.", Toast.LENGTH_LONG).show();
            return;
        }

        // Indeterminate and not cancelable by the user; it stays up through the options dialog and
        // is closed by its cancel paths or by the DXF handler.
        progDlg = ProgressDialog.show(getActivity(), "연속지적도", "다운로드", true, false);

        // Taps at (127.2, 37.5) then (127.1, 37.4) become left-bottom (127.1, 37.4) and right-top
        // (127.2, 37.5).
        if(LBRT[0] > LBRT[2]){
            double Temp = LBRT[0];
            LBRT[0] = LBRT[2];
            LBRT[2] = Temp;
        }
        if(LBRT[1] > LBRT[3]){
            double Temp = LBRT[1];
            LBRT[1] = LBRT[3];
            LBRT[3] = Temp;
        }

        CadastralDownLoadOption();

    }

    void download(boolean cad_map, boolean cad_cp) {
        try {
            // Default code used when the calibration mode is neither 0 nor 2; rbLT then stays all
            // zeros.
            String EPSG = "EPSG:5186";
            // Projected box: [0] easting and [1] northing of left-bottom, [2] and [3] of
            // right-top; the int casts drop the fractions.
            int[] rbLT = new int[4];

            // Mode 0 builds its own Coord from the EPSG.KOR_OLD entry for the projection index at
            // a fixed ellipsoidal height of 20.0.
            if (variable.CurJob.coord.coord_set.nGrs80_Utm_Bessel_Calib==0){

                Coord coord = new Coord();

                EPSG epsg = new EPSG();
                int nProjIdx = variable.CurJob.coord.coord_set.nProjection_TM_Index;

                // Index 1 becomes 4 when the bottom latitude is below 33.7 (e.g. 33.5), which also
                // selects the index-4 code below.
                if (nProjIdx ==1 && LBRT[1]<33.7) nProjIdx = 4;
                String cs = epsg.KOR_OLD[nProjIdx];
                var_cur.besellto80epsg = cs;
                coord.set_Parameter(cs, 2);
                double ellh_height = 20.0;

                // Conversion takes latitude first, so LBRT[1] and LBRT[0] are passed in that
                // order.
                coord.DoConvertLatLonToPoint(LBRT[1], LBRT[0], ellh_height);
                double Y = coord.getEy();
                double X = coord.getNx();
                rbLT[0] = (int) Y;
                rbLT[1] = (int) X;

                coord.DoConvertLatLonToPoint(LBRT[3], LBRT[2], ellh_height);
                Y = coord.getEy();
                X = coord.getNx();
                rbLT[2] = (int) Y;
                rbLT[3] = (int) X;

                // An index outside 0 to 4 keeps the default code.
                if (nProjIdx == 0) {
                    EPSG = "EPSG:5173";
                } else if (nProjIdx == 1) {
                    EPSG = "EPSG:5174";
                } else if (nProjIdx == 2) {
                    EPSG = "EPSG:5176";
                } else if (nProjIdx == 3) {
                    EPSG = "EPSG:5177";
                } else if (nProjIdx == 4) {
                    EPSG = "EPSG:5175";
                }
            } else if (variable.CurJob.coord.coord_set.nGrs80_Utm_Bessel_Calib==2) {

                // Mode 2 reuses the job's own converter at height 0 and maps the index to the same
                // codes, without the latitude switch.
                int nProjIdx = variable.CurJob.coord.coord_set.nProjection_TM_Index;

                if(nProjIdx==0) EPSG = "EPSG:5173";
                else if(nProjIdx==1) EPSG ="EPSG:5174";
                else if(nProjIdx==2) EPSG ="EPSG:5176";
                else if(nProjIdx==3) EPSG ="EPSG:5177";
                else if(nProjIdx==4) EPSG ="EPSG:5175";

                variable.CurJob.coord.coord.DoConvertLatLonToPoint(LBRT[1],
                                                                    LBRT[0],
                                                                    0.0);

                rbLT[0] = (int)variable.CurJob.coord.coord.getEy();
                rbLT[1] = (int)variable.CurJob.coord.coord.getNx();

                variable.CurJob.coord.coord.DoConvertLatLonToPoint(LBRT[3],
                                                                    LBRT[2],
                                                                    0.0);
                rbLT[2] = (int)variable.CurJob.coord.coord.getEy();
                rbLT[3] = (int)variable.CurJob.coord.coord.getNx();
            }

            // The two flags come from the option checkboxes; any exception while preparing is only
            // logged.
            CadastralDownload cadastralThread = new CadastralDownload(getActivity(), EPSG, make_cadastral_dxf_handler, rbLT, cad_map, cad_cp);
            cadastralThread.start();
        } catch (Exception e) {
            Log.e("", e.toString());
        }
    }

    /**
     * The builder's own buttons are null, so the ok and cancel layouts inside the custom view act
     * as the buttons; the name starts as the job name.
     */
    void CadastralDownLoadOption(){
        LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View View_dialog = inflater.inflate(R.layout.input_cadastral_download_option, null);

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity() );
        builder.setView(View_dialog);

        builder.setMessage("저장할 연속지적도의 이름을 입력하세요.\n\n" +
                "단말기의 성능에 따라 다운로드 시간은 다릅니다.");
        builder.setPositiveButton(null, null);
        builder.setNeutralButton(null, null);

        final EditText et_text = (EditText)View_dialog.findViewById(R.id.et_name);
        et_text.setText(variable.CurJob.Name);

        final CheckBox chk_map = (CheckBox)View_dialog.findViewById(R.id.cada);
        final CheckBox chk_cp = (CheckBox)View_dialog.findViewById(R.id.cada_cp);

        final Dialog dlg = builder.create();
        // Back or a tap outside closes the progress dialog as the cancel view does.
        dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                progDlg.dismiss();
            }
        });
        dlg.show();

        LinearLayout _ok = (LinearLayout)View_dialog.findViewById(R.id.ok);
        LinearLayout _cancel = (LinearLayout)View_dialog.findViewById(R.id.cancel);


        final View.OnClickListener okListener;
        okListener = new View.OnClickListener() {
            public void onClick(View v) {
                // Only the options dialog closes here; the progress dialog stays until the DXF
                // handler dismisses it.
                dlg.dismiss();

                CadaName = et_text.getText().toString();
                download(chk_map.isChecked(), chk_cp.isChecked());

            }
        };
        _ok.setOnClickListener(okListener);
        _cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){
                // Cancel closes both dialogs and nothing is downloaded.
                dlg.dismiss();
                progDlg.dismiss();
            }
        });
    }

    void showDialog_finish(){
        sDialog sD = new sDialog();
        sD.Dialog_OK(finish_dxf_handler, getActivity(), "다운로드 완료", "");
    }

    /**
     * Has no effect before onMapReady because the overlay is still null.
     */
    public void setCurrentLocation(double lat, double lng) {
        if(locationOverlay != null){
            locationOverlay.setPosition(new LatLng(lat, lng));
        }
    }

    /**
     * One shared marker is moved and reattached for each first tap.
     */
    private void addMarker(double lat, double lng){
        marker.setPosition(new LatLng(lat, lng));
        marker.setMap(naverMap);
    }

    /**
     * Five points with the first repeated close the outline; it is detached before new coordinates
     * are set and reattached after, so only one rectangle shows.
     */
    public void drawRec(){
        path.setMap(null);
        path.setColor(Color.GREEN);
        path.setCoords(Arrays.asList(
                new LatLng(LBRT[1], LBRT[0]),
                new LatLng(LBRT[3], LBRT[0]),
                new LatLng(LBRT[3], LBRT[2]),
                new LatLng(LBRT[1], LBRT[2]),
                new LatLng(LBRT[1], LBRT[0])
        ));
        path.setMap(naverMap);
    }
    @Override
    public void onMapReady(NaverMap naverMap) {
        // Keeps the map for later overlays, then centres at zoom 20 on the position in
        // var_cur.recvData.
        this.naverMap = naverMap;
        locationOverlay = naverMap.getLocationOverlay();
        locationOverlay.setVisible(true);
        locationOverlay.setIcon(OverlayImage.fromResource(R.drawable.gps_pole));
        naverMap.getUiSettings().setRotateGesturesEnabled(false);    // 맵 회전 제스처 비활성화

        setCurrentLocation(var_cur.recvData.Lat, var_cur.recvData.Lon);
        CameraUpdate cameraUpdate = CameraUpdate.scrollAndZoomTo(new LatLng(var_cur.recvData.Lat, var_cur.recvData.Lon), 20);
        naverMap.moveCamera(cameraUpdate);
        // 첫 번째 클릭은 시작점, 두 번째 클릭은 끝점으로 다운로드 영역을 지정
        naverMap.setOnMapClickListener(new NaverMap.OnMapClickListener() {
            @Override
            public void onMapClick(PointF pointF, LatLng latLng) {
                // A first tap starts a fresh array, so the previous second corner reads as zero
                // until the next tap.
                if(blnFirst) {
                    blnFirst = false;
                    LBRT = new double[4];
                    LBRT[0] = latLng.longitude;
                    LBRT[1] = latLng.latitude;
                    addMarker(LBRT[1], LBRT[0]);
                }
                else {
                    // A second tap completes the rectangle, hides the start marker and draws the
                    // outline.
                    blnFirst = true;
                    LBRT[2] = latLng.longitude;
                    LBRT[3] = latLng.latitude;
                    marker.setMap(null);
                    drawRec();
                }
            }
        });
    }
}
