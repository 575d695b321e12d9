/*
 * Form for one VIP entry of var_tmp.Road.VIPS, holding a chain value, a plan height and a vertical
 * curve length. With EDIT set it loads and later overwrites the entry at IDX, which defaults to 0;
 * otherwise each commit appends. The add button commits and leaves edit mode, and save commits and
 * then opens D9_RoadSpec with Hor set to false. The read button opens F2_ReadVIP to load the list
 * from a CSV file.
 */
package com.brinenor.surveasy3.Main;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brinenor.surveasy3.R;

import lib.Road.VIP;
import lib.Utill.Utillity;
import lib.var.var_tmp;

public class E9_VIP extends Fragment {
	EditText road_vip_chainno, road_vip_h, road_vip_l;
	TextView road_vip_no;
    InputMethodManager mgr;
    Utillity util = new Utillity();
	boolean bEdit = false;
	int nIdx = -1;
	VIP vip = null;
	View v=null;

	public E9_VIP(){getActivity();	}

	/**
	 * The keyboard is requested 30 ms after focus via postDelayed. mgr is assigned in onCreateView
	 * before the first call.
	 */
	public void showSoftInput(final View view) {
		view.requestFocus();
		view.postDelayed(new Runnable() {
			public void run() {
				mgr.showSoftInput(view,0);
			}		}, 30);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		v=inflater.inflate(R.layout.e9_vip, container, false);
		mgr = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		((TextView) v.findViewById(R.id.subtitle_title)).setText("도로 종단선형 제원");
		bEdit = getArguments().getBoolean("EDIT", false);
		nIdx = getArguments().getInt("IDX", 0);
		
		v.findViewById(R.id.road_read_vip).setOnClickListener(ButtonEvent);
		v.findViewById(R.id.road_vip_add).setOnClickListener(ButtonEvent);
		v.findViewById(R.id.road_vip_save).setOnClickListener(ButtonEvent);
		
		road_vip_chainno = (EditText) v.findViewById(R.id.road_vip_chainno);
		road_vip_chainno.setSelectAllOnFocus(true);
		road_vip_chainno.selectAll();
		showSoftInput(road_vip_chainno);
		road_vip_h = (EditText) v.findViewById(R.id.road_vip_h);
		road_vip_h.setSelectAllOnFocus(true);
		road_vip_h.selectAll();
		road_vip_l = (EditText) v.findViewById(R.id.road_vip_l);
		road_vip_l.setSelectAllOnFocus(true);
		road_vip_l.selectAll();
		road_vip_no = (TextView) v.findViewById(R.id.road_vip_no);

		if(bEdit){
			// IDX must index an existing VIP entry here.
			vip = var_tmp.Road.VIPS.get(nIdx);
			setForm();
		}else {iniForm();}		
		return v;
	}
	
	View.OnClickListener ButtonEvent = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Add clears bEdit after committing, so an edited entry is written once and the
			// entries that follow are appended.
			if(view.getId()==R.id.road_read_vip){	readFile();}
			else if(view.getId()==R.id.road_vip_add){getForm();	bEdit = false;	iniForm();}
			else if(view.getId()==R.id.road_vip_save){
				getForm();
				Bundle arg = new Bundle(1);
				arg.putBoolean("Hor",false);
				((A1_MainActivity)getActivity()).replaceFragment(new D9_RoadSpec(), arg);
			}
		}
	};

	/**
	 * x, y and r carry the chain, plan height and curve length, passed in that order to EditVIP or
	 * AddVIP.
	 */
	void getForm(){
		double x = util.doubleParser(road_vip_chainno.getText().toString());
		double y = util.doubleParser(road_vip_h.getText().toString());
		double r = util.doubleParser(road_vip_l.getText().toString());
		if(bEdit){ var_tmp.Road.EditVIP(nIdx, x, y, r);
		}else{ var_tmp.Road.AddVIP(x, y, r);}
	}

	void setForm(){
		road_vip_no.setText(String.valueOf(vip.No));
		// Chain is shown with String.valueOf, unlike the five-decimal format of the other two
		// fields; e.g. a height of 35.2 shows as 35.20000.
		road_vip_chainno.setText(String.valueOf(vip.Chain));
		road_vip_h.setText(String.format("%.5f",vip.PlanHeight));
		road_vip_l.setText(String.format("%.5f",vip.VerticalCurveLength));
	}

	void iniForm(){
		// The number label shows VIPS.size(), the count before the next entry is added.
		road_vip_no.setText(String.valueOf(var_tmp.Road.VIPS.size()));
		road_vip_chainno.setText("");
		road_vip_chainno.requestFocus();
		showSoftInput(road_vip_chainno);
		road_vip_h.setText("");
		road_vip_l.setText("");
	}
	private void readFile(){
		((A1_MainActivity)getActivity()).replaceFragment(new F2_ReadVIP());
	}
}
