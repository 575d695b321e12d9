package com.brinenor.surveasy3.Main;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.naver.maps.geometry.LatLng;
import com.naver.maps.map.MapView;
import com.naver.maps.map.OnMapReadyCallback;
import com.naver.maps.map.overlay.LocationOverlay;
import com.brinenor.surveasy3.R;
import java.util.ArrayList;
import lib.Cs.DrawedLine;
import lib.DB.DataFile_Proc;
import lib.Dialog.sDialog;
import lib.Draw.DrawView;
import lib.Geometry.Point3D;
import lib.Method.Data;
import lib.Road.LinearPoint;
import lib.Utill.Utillity;
import lib.var.var_System;
import lib.var.var_cur;
import lib.var.variable;

@SuppressLint({"SimpleDateFormat", "HandlerLeak"})
public class C3_Main_View extends Fragment implements SensorEventListener,
		OnMapReadyCallback {

	DataFile_Proc con;
	TextView sta_menu_lcr;
	
	Utillity util = new Utillity();
	
	MapView mapView;
	DrawView drawMapView;
	LocationOverlay locationOverlay;
	
	SharedPreferences setting;
	SharedPreferences.Editor editor;
	
	protected Data.PCodeClass[] lstCode0 = new Data.PCodeClass[9];
	ArrayList<Data.PCodeClass> PCode_List = new ArrayList<Data.PCodeClass>();
	boolean blnInputStation = false;
	
	RadioButton rdo_Pt, rdo_last, rdo_lastlast, rdo_last_code, rdo_lastlast_code;
	
	// Rebuilds the start point of the drawn line from the stored points. Mode 1 takes the last
	// point and mode 2 the one before it. Every other mode, or too few points, leaves a fresh
	// Point3D with default coordinates.
	private void setLineFromPt() {
		var_cur.line_from_pt = new Point3D();
		new DrawedLine();
		int nPtCount = var_cur.pts.size();
		int nPT_Last_Last=var_System.nPT_Last_Last;
		// Mode 1 needs at least two points and mode 2 at least three; with fewer, the start point
		// stays at its default.
		if(nPT_Last_Last == 1){
	        if (nPtCount > 1) {
                var_cur.line_from_pt.nx = var_cur.pts.get(nPtCount - 1).NX;
                var_cur.line_from_pt.ey = var_cur.pts.get(nPtCount - 1).EY;
            }
        }else if(nPT_Last_Last == 2){
	        if (nPtCount > 2) {
                var_cur.line_from_pt.nx = var_cur.pts.get(nPtCount - 2).NX;
                var_cur.line_from_pt.ey = var_cur.pts.get(nPtCount - 2).EY;
            }
        }
    }	
	
	// Shows var_System.nPT_Last_Last on the five radios (0 pt, 1 last, 2 last-last, 3 last-code, 4
	// last-last-code), then recomputes the line start point.
	private void setRadio(){
		// All radios are cleared first, so a mode outside 0..4 leaves none checked.
		rdo_Pt.setChecked(false);
		rdo_last.setChecked(false);
		rdo_lastlast.setChecked(false);
		rdo_last_code.setChecked(false);
		rdo_lastlast_code.setChecked(false);
		int nPT_Last_Last=var_System.nPT_Last_Last;
		if(nPT_Last_Last == 0)//pt
        {
            rdo_Pt.setChecked(true);
        }else if(nPT_Last_Last == 1)//last
        {
            rdo_last.setChecked(true);
        }else if(nPT_Last_Last == 2)//last-last
        {
            rdo_lastlast.setChecked(true);
        }else if(nPT_Last_Last == 3)//last-code
        {
            rdo_last_code.setChecked(true);
        }else if(nPT_Last_Last == 4)//last-last-code
        {
            rdo_lastlast_code.setChecked(true);
        }
	    setLineFromPt();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The MapView gets onCreate before getMapAsync; onMapReady is then delivered to this
		// fragment.
		mapView = view.findViewById(R.id.mapView);
		mapView.onCreate(savedInstanceState);
		mapView.getMapAsync(this);
	}
	
	// Order matters: the coordinate system is set first, then its calibration points are loaded by
	// Local_Name and applied.
	void set_Coord(){
		variable.CurJob.coord.set_Coord();
		
		ArrayList<Data.CalibrationClass> lstPoint_local
		= con.Calibration_DataList(variable.CurJob.coord.Local_Name);
		
		variable.CurJob.coord.setCalib(lstPoint_local, this.getResources());
	}

	// Edits left/right offset and slope of the current road. The dialog's own buttons are null;
	// the layout's ok and cancel views close it.
	private void setRoadOffset()
	{
		final LayoutInflater inflater =(LayoutInflater) getActivity().getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View View_dialog = inflater.inflate(R.layout.dialog_road_offset_set, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(View_dialog)
				.setMessage(R.string.stakeout_prop)
				.setCancelable(false)
				.setPositiveButton(null, null)
				.setNeutralButton(null, null);		
		final Dialog dlg = builder.create();			
		dlg.show();

		final EditText et_OffsetL = (EditText) View_dialog.findViewById(R.id.road_offset_L);
		final EditText et_OffsetR = (EditText) View_dialog.findViewById(R.id.road_offset_R);
        final EditText et_SlopL = (EditText) View_dialog.findViewById(R.id.road_slop_left);
        final EditText et_SlopR = (EditText) View_dialog.findViewById(R.id.road_slop_right);

		et_OffsetL.setSelectAllOnFocus(true);
		et_OffsetR.setSelectAllOnFocus(true);
		et_SlopL.setSelectAllOnFocus(true);
		et_SlopR.setSelectAllOnFocus(true);

		et_OffsetL.setText(String.format("%.3f", variable.Road.L_Dist));
		et_OffsetR.setText(String.format("%.3f", variable.Road.R_Dist));
		et_SlopL.setText(String.format("%.3f", variable.Road.L_Slop));
		et_SlopR.setText(String.format("%.3f", variable.Road.R_Slop));

		LinearLayout _ok = (LinearLayout) View_dialog.findViewById(R.id.ok);
		LinearLayout _cancel = (LinearLayout) View_dialog.findViewById(R.id.cancel);
		OnClickListener okListener =
                new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dlg.dismiss();
                        // If any field is empty, only a toast is shown and the stored road values
                        // stay unchanged.
                        if(et_OffsetL.getText().toString().equals("")
                                ||et_OffsetR.getText().toString().equals("")
                                || et_SlopL.getText().toString().equals("")
                                || et_SlopR.getText().toString().equals(""))
                        {
                            showToast(getResources().getString(R.string.input_empty));
                        }else {
                            variable.Road.L_Dist = util.doubleParser(et_OffsetL.getText().toString().trim());
                            variable.Road.R_Dist = util.doubleParser(et_OffsetR.getText().toString().trim());
                            variable.Road.L_Slop = util.doubleParser(et_SlopL.getText().toString().trim());
                            variable.Road.R_Slop = util.doubleParser(et_SlopR.getText().toString().trim());

                            // The edited road is saved before CalcRoad recomputes its chains from
                            // the new offsets and slopes.
                            con.Insert_Road(variable.Road);
                            variable.Road.CalcRoad();

                            // The stake point is refreshed only when the recalculated road has
                            // chains.
                            if (variable.Road.chains.size() > 0) {
                                var_cur.nSelectedChain = variable.Road.chains.get(var_cur.nSelectedChainIdx);
                                setRoadStakePt();
                            }
                            editor = setting.edit();
                            editor.putString("ROAD", variable.Road.Name);
                            // commit() writes the road name synchronously under the "ROAD" key.
                            editor.commit();
                        }
                    }
                };
		
		_ok.setOnClickListener(okListener);
		_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dlg.dismiss();
			}
		});
	}
	
	// Lists stations as "station" or "station(name)", with the current chain index preselected.
	void showRoadChainList(){
		int intCnt = variable.Road.chains.size();
		
		String[] listPro = new String[intCnt];
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_singlechoice);
		for(int i=0; i < intCnt; i++)
		{
			LinearPoint JCs = variable.Road.chains.get(i);
			if(JCs.ChainName.isEmpty())
				listPro[i] = String.format("%s", util.staFormat(JCs.AS));
			else
				listPro[i] = String.format("%s(%s)", util.staFormat(JCs.AS), JCs.ChainName);
			
			adapter.add(listPro[i]);
		}
		
		sDialog dlg = new sDialog();
		dlg.Dialog_List_OK_Cancel(hanglerSelChain, getActivity(), getString(R.string.select_sta), 
				adapter, var_cur.nSelectedChainIdx);
	}
	
	// Station picker with L/C/R choice. Tapping a row only records the pending index; OK applies
	// it, recenters the map and zooms.
	void showRoadChainList_stack(){
		final int intCnt = variable.Road.chains.size();
		final String[] listPro = new String[intCnt];
		LinearPoint JCs;
		for(int i=0; i < intCnt; i++)
		{
			JCs = variable.Road.chains.get(i);
			if(JCs.ChainName.isEmpty())
				listPro[i] = String.format("%s", util.staFormat(JCs.AS));
			else
				listPro[i] = String.format("%s(%s)", util.staFormat(JCs.AS), JCs.ChainName);
		}
		
		// A one-element array lets the final-captured listeners change the pending index.
		final int[] nOriginIDx = new int[1];
		nOriginIDx[0] = var_cur.nSelectedChainIdx;
		
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.select_sta);
				
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.chain_list, null);
        builder.setView(view)
          .setPositiveButton(null, null)
          .setNeutralButton(null, null);        
		
		final Dialog dlg = builder.create();
		LinearLayout ok = (LinearLayout) view.findViewById(R.id.ok);
		
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				var_cur.nSelectedChainIdx=nOriginIDx[0];
				setRoadChain();
				var_System.svCenterMode = true;
				changeCenterMode();
				drawMapView.setZoom();
			}
		});
		ListView listview = (ListView)view.findViewById(R.id.lv_chain_list);
		final RadioButton rb_Left = (RadioButton)view.findViewById(R.id.chain_L);		
		final RadioButton rb_Cen = (RadioButton)view.findViewById(R.id.chain_C);
		final RadioButton rb_Right = (RadioButton)view.findViewById(R.id.chain_R);
		
		// The L/C/R radios take effect at once (0 left, 1 center, 2 right), not on OK.
		rb_Left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				var_cur.nSelectedChainCLRIdx = 0;
				sta_menu_lcr.setText("STA. 목록(L)");
			}
		});
		
		rb_Cen.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				var_cur.nSelectedChainCLRIdx = 1;
				sta_menu_lcr.setText("STA. 목록(C)");
			}
		});
		
		rb_Right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				var_cur.nSelectedChainCLRIdx = 2;
				sta_menu_lcr.setText("STA. 목록(R)");
			}
		});
		
		int nSelectedChainCLR=var_cur.nSelectedChainCLRIdx;
        if(nSelectedChainCLR == 0)//left
        {
        	rb_Left.setChecked(true);
        	sta_menu_lcr.setText("STA. 목록(L)");
        }else if(nSelectedChainCLR == 1)//center
        {
        	rb_Cen.setChecked(true);
        	sta_menu_lcr.setText("STA. 목록(C)");
        }else if(nSelectedChainCLR == 2)//right
        {
        	rb_Right.setChecked(true);
        	sta_menu_lcr.setText("STA. 목록(R)");
        }
        		
		ArrayAdapter adapter = 
				new ArrayAdapter<String>(getActivity(),
						android.R.layout.simple_list_item_single_choice, listPro);
		listview.setAdapter(adapter);
		listview.setItemChecked(var_cur.nSelectedChainIdx, true);
		listview.setSelection(var_cur.nSelectedChainIdx);
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list row position is also the index into variable.Road.chains, since listPro
				// is built in chain order.
				nOriginIDx[0] = position;
				Utillity.showToast(getActivity(), null, listPro[position]);
			}
		});
		
		dlg.show();
	}
	
	// Moves to the next chain. At the last chain it shows a toast and keeps the index.
	void nextChain(){
		// After a station is typed in, the index is first resynced to the last chain whose AS is
		// not past the selected AS. The loop stops before index 0, so with no match the index is
		// unchanged.
		if(blnInputStation){
			blnInputStation = false;
			for(int i = variable.Road.chains.size()-1; i > 0; i--){
				if(variable.Road.chains.get(i).AS <= var_cur.nSelectedChain.AS){
					var_cur.nSelectedChainIdx = i;
					break;
				}
			}
		}

		// In survey mode 3 the stake point is refreshed, even when already at the final chain.
		if(variable.SurveyMode == 3)
		{
			if(var_cur.nSelectedChainIdx < variable.Road.chains.size()-1)
			{
				var_cur.nSelectedChainIdx++;
				var_cur.nSelectedChain = variable.Road.chains.get(
						var_cur.nSelectedChainIdx);
			}
			else
			{
				Utillity.showToast(getActivity(), 
						null, getString(R.string.final_chain));
			}
			
			setRoadStakePt();
		}
		else
		{
			if(var_cur.nSelectedChainIdx < variable.Road.chains.size()-1)
			{
				var_cur.nSelectedChainIdx++;
				var_cur.nSelectedChain = variable.Road.chains.get(var_cur.nSelectedChainIdx);
			}
			else
			{
				Utillity.showToast(getActivity(), 
						null, getString(R.string.final_chain));
			}
		}
		
		setRoadIdx();
	}
	
	// Moves to the previous chain. At the first chain it shows a toast and keeps the index.
	void prevChain(){
		// After a typed station, the index is resynced to the first chain whose AS is at or past
		// the selected AS.
		if(blnInputStation){
			blnInputStation = false;
			for(int i = 0; i < variable.Road.chains.size(); i++){
				if(variable.Road.chains.get(i).AS >= var_cur.nSelectedChain.AS){
					var_cur.nSelectedChainIdx = i;
					break;
				}
			}
		}
		if(variable.SurveyMode == 3)
		{
			if(variable.Road.chains.size() > 0)
			{
				if(var_cur.nSelectedChainIdx > 0)
				{
					var_cur.nSelectedChainIdx--;
					var_cur.nSelectedChain = variable.Road.chains.get(var_cur.nSelectedChainIdx);
				}
				else
				{
					Utillity.showToast(getActivity(),
							null,
							getString(R.string.begin_chain));
				}
			}
			
			setRoadStakePt();
		}else
		{
			if(var_cur.nSelectedChainIdx > 0)
			{
				var_cur.nSelectedChainIdx--;
				var_cur.nSelectedChain = variable.Road.chains.get(var_cur.nSelectedChainIdx);
			}else
			{
				Utillity.showToast(getActivity(),
						null,
						getString(R.string.begin_chain));
			}
		}
		setRoadIdx();
	}
	
	// Copies the left, center or right point of the selected chain into the current stakeout
	// point. Any other CLR value leaves the previous point's coordinates, though the group is
	// still set to the road name.
	void setRoadStakePt(){
		// menus 1 and 2 do not use the road stakeout point
		if(var_cur.nSelectedMenuIdx == 1
				|| var_cur.nSelectedMenuIdx == 2) return;
		
		variable.StakeoutGroup = variable.Road.Name;

		if(var_cur.nSelectedChainCLRIdx ==1){
			var_cur.cur_stakeoutpt.PointName = "C";
			var_cur.cur_stakeoutpt.NX = var_cur.nSelectedChain.CenterPoint.NX;
			var_cur.cur_stakeoutpt.EY = var_cur.nSelectedChain.CenterPoint.EY;
			var_cur.cur_stakeoutpt.Elev = var_cur.nSelectedChain.CenterPoint.Elev;
		}else if(var_cur.nSelectedChainCLRIdx ==0){
			var_cur.cur_stakeoutpt.PointName = "L";
			var_cur.cur_stakeoutpt.NX = var_cur.nSelectedChain.LeftPoint.NX;
			var_cur.cur_stakeoutpt.EY = var_cur.nSelectedChain.LeftPoint.EY;
			var_cur.cur_stakeoutpt.Elev = var_cur.nSelectedChain.LeftPoint.Elev;
		}else if(var_cur.nSelectedChainCLRIdx ==2){
			var_cur.cur_stakeoutpt.PointName = "R";
			var_cur.cur_stakeoutpt.NX = var_cur.nSelectedChain.RightPoint.NX;
			var_cur.cur_stakeoutpt.EY = var_cur.nSelectedChain.RightPoint.EY;
			var_cur.cur_stakeoutpt.Elev = var_cur.nSelectedChain.RightPoint.Elev;
		}
	}
	
	void setRoadChain(){
		setRoadIdx();		
		// The index is only checked against the upper bound before the chain is read.
		if(variable.Road.chains.size() > var_cur.nSelectedChainIdx)
		{			
			var_cur.nSelectedChain = variable.Road.chains.get(var_cur.nSelectedChainIdx);
		}
		
		setRoadStakePt();
	}
	
	ArrayList<String> lstgp;
	void setPcodeGroup(){
		lstgp = con.PCodeGroup_List(PCode_List);
	}
	TextView tv_code_group, tv_code1_1, tv_code1_2, tv_code1_3, 
	tv_code2_1, tv_code2_2, tv_code2_3, tv_code3_1, tv_code3_2, tv_code3_3;
	// PCode_List must return at least nine codes. They fill a 3x3 grid row by row: index = row*3 +
	// column, so tv_code2_3 is 1*3 + 2 = 5.
	void setPcodes(String gp){		
		lstCode0 = con.PCode_List(PCode_List, gp);			
		
		tv_code_group.setText(gp);
		
		tv_code1_1.setText(lstCode0[0].PCode);
		tv_code1_2.setText(lstCode0[1].PCode);
		tv_code1_3.setText(lstCode0[2].PCode);
		
		tv_code2_1.setText(lstCode0[3].PCode);
		tv_code2_2.setText(lstCode0[4].PCode);
		tv_code2_3.setText(lstCode0[5].PCode);
		
		tv_code3_1.setText(lstCode0[6].PCode);
		tv_code3_2.setText(lstCode0[7].PCode);
		tv_code3_3.setText(lstCode0[8].PCode);
	}	
	
	public void setCurrentPos_google() {
		String pointName = var_cur.recvData.PointName;
		String pcode = var_cur.recvData.PCode;

		setCurrentLocation(var_cur.recvData.Lat,var_cur.recvData.Lon);
	}

	// Calls made before locationOverlay is assigned do nothing.
	public void setCurrentLocation(double lat, double lon){
		//지도에 현재 위치 표시

		if(locationOverlay != null){
			locationOverlay.setPosition(new LatLng(lat, lon));
		}
	}

}
