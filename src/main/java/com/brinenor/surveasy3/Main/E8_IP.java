/*
 * Form for entering or editing one IP entry of the shared var_tmp.Road.IPS list through five
 * numeric fields. The EDIT and IDX arguments pick the mode: edit the entry at IDX, insert at IDX,
 * or append when IDX is -1. getForm parses the fields and writes them through var_tmp.Road. The
 * add button then clears the form for another entry, and the save button opens D9_RoadSpec with
 * Hor set to true. The read button opens F1_ReadIP to load the list from a CSV file.
 */
package com.brinenor.surveasy3.Main;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brinenor.surveasy3.R;

import lib.Road.IP;
import lib.Utill.Utillity;
import lib.var.var_tmp;

public class E8_IP extends Fragment {
	TextView road_ip_no;
	EditText road_ip_x, road_ip_y, road_ip_r, road_ip_a1, road_ip_a2;
    InputMethodManager mgr;
    Utillity util = new Utillity();
	boolean bEdit = false;
	int nIdx = -1;
	IP ip = null;
	View v=null;
	public E8_IP(){getActivity();	}

	/**
	 * Focuses the view at once but asks for the keyboard 30 ms later through postDelayed. mgr must
	 * already be set, so onCreateView assigns it before the first call.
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
		v=inflater.inflate(R.layout.e8_ip, container, false);
		mgr = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		((TextView) v.findViewById(R.id.subtitle_title)).setText("도로 중심선형 제원");
		// getArguments() must not be null, so the caller has to pass a Bundle, even an empty one,
		// or this line throws.
		bEdit = getArguments().getBoolean("EDIT", false);
		nIdx = getArguments().getInt("IDX", -1);
		
		v.findViewById(R.id.road_read_ip).setOnClickListener(ButtonEvent);
		LinearLayout btn_add = (LinearLayout) v.findViewById(R.id.road_ip_add);
		btn_add.setOnClickListener(ButtonEvent);
		v.findViewById(R.id.road_ip_save).setOnClickListener(ButtonEvent);
		road_ip_no = (TextView) v.findViewById(R.id.road_ip_no);

		road_ip_x = (EditText) v.findViewById(R.id.road_ip_x);
		road_ip_x.setSelectAllOnFocus(true);
		road_ip_x.selectAll();
		showSoftInput(road_ip_x);
		road_ip_y = (EditText) v.findViewById(R.id.road_ip_y);
		road_ip_y.setSelectAllOnFocus(true);
		road_ip_y.selectAll();
		road_ip_r = (EditText) v.findViewById(R.id.road_ip_r);
		road_ip_r.setSelectAllOnFocus(true);
		road_ip_r.selectAll();
		road_ip_a1 = (EditText) v.findViewById(R.id.road_ip_a1);
		road_ip_a1.setSelectAllOnFocus(true);
		road_ip_a1.selectAll();
		road_ip_a2 = (EditText) v.findViewById(R.id.road_ip_a2);
		road_ip_a2.setSelectAllOnFocus(true);
		road_ip_a2.selectAll();
		// In edit mode IDX must index an existing IP. Outside edit mode, an IDX above -1 means
		// insert at that position, so the add-another button is hidden and only save remains.
		if(bEdit){
			ip = var_tmp.Road.IPS.get(nIdx);
			setForm();
		}else{
			if(nIdx > -1) btn_add.setVisibility(View.GONE);
			iniForm();
		}

		return v;
	}
	
	View.OnClickListener ButtonEvent = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if(view.getId()==R.id.road_read_ip){	readFile();
			} else if(view.getId()==R.id.road_ip_add){
				// Commits the current values before clearing, so each tap of add stores one entry.
				getForm();
				iniForm();
			} else if(view.getId()==R.id.road_ip_save){
				getForm();
				Bundle arg = new Bundle(1);
				arg.putBoolean("Hor",true);
				((A1_MainActivity)getActivity()).replaceFragment(new D9_RoadSpec(), arg);
			}
		}
	};


	/**
	 * Each field goes through util.doubleParser, and the last argument is always 0. Edit replaces
	 * entry nIdx; a non-edit call inserts at nIdx, or appends when nIdx is -1.
	 */
	void getForm(){
		double x = util.doubleParser(road_ip_x.getText().toString());
		double y = util.doubleParser(road_ip_y.getText().toString());
		double r = util.doubleParser(road_ip_r.getText().toString());
		double a1 = util.doubleParser(road_ip_a1.getText().toString());
		double a2 = util.doubleParser(road_ip_a2.getText().toString());
		if(bEdit){
			var_tmp.Road.EditIP(nIdx, x, y, r, a1, a2, 0);
		}else{
			if(nIdx > -1)	var_tmp.Road.AddIP(nIdx, x, y, r, a1, a2, 0);
			else	var_tmp.Road.AddIP(x, y, r, a1, a2, 0);
		}
	}

	void setForm(){
		road_ip_no.setText(String.valueOf(ip.No));
		// Shows five decimals, e.g. an NX of 12.3 appears as 12.30000.
		road_ip_x.setText(String.format("%.5f",ip.NX));
		road_ip_y.setText(String.format("%.5f",ip.EY));
		road_ip_r.setText(String.format("%.5f",ip.R1));
		road_ip_a1.setText(String.format("%.5f",ip.A1));
		road_ip_a2.setText(String.format("%.5f",ip.A2));
	}

	void iniForm(){
		// The number label shows IPS.size(), e.g. 3 when the list holds three entries.
		road_ip_no.setText(String.valueOf(var_tmp.Road.IPS.size()));
		road_ip_x.setText("");
		road_ip_x.requestFocus();
		showSoftInput(road_ip_x);
		road_ip_y.setText("");
		road_ip_r.setText("");
		road_ip_a1.setText("");
		road_ip_a2.setText("");
	}
	private void readFile(){
		((A1_MainActivity)getActivity()).replaceFragment(new F1_ReadIP());
	}
}
