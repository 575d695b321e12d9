/*
 * Fragment that runs the road calculation on var_tmp.Road and lists the resulting chains, one row
 * per LinearPoint with its name, formatted AS value and centre point coordinates. Each entry to
 * the result tab calls CalcRoad again and rebuilds the adapter over var_tmp.Road.chains, while the
 * map button only swaps the visible panel to calc_draw. Edit returns to D9_RoadSpec, and save
 * stores the road through DataFile_Proc and opens C5_RoadList.
 */
package com.brinenor.surveasy3.Main;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brinenor.surveasy3.R;

import java.util.Date;
import java.util.List;

import lib.DB.DataFile_Proc;
import lib.Road.LinearPoint;
import lib.Utill.Utillity;
import lib.var.var_tmp;

public class E10_Road_Calc_Result extends Fragment
{
	Utillity util = new Utillity();
	
	View v=null;
	Button btn_map,btn_res;
	LinearLayout calc_draw,calc_list;

	ListView lv_Chains;
	
	IPDataAdapter IpAdapter;
	
	
	public E10_Road_Calc_Result()
	{
		super();

		@SuppressWarnings("unused")
		Context mxt = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		v = inflater.inflate(R.layout.e10_road_calc_result, container, false);
		
		TextView sub_title = (TextView) v.findViewById(R.id.subtitle_title);
		sub_title.setText("도로 계산 결과");

		calc_list = (LinearLayout) v.findViewById(R.id.calc_list);
		calc_draw = (LinearLayout) v.findViewById(R.id.calc_draw);
		// Starts with the list panel shown and the drawing panel hidden, matching the result
		// button that set_Horizontal_Line highlights.
		calc_draw.setVisibility(View.GONE);
		btn_res =   (Button) v.findViewById(R.id.btn_horizontal_line_calc);
		btn_res.setOnClickListener(ButtonEvent);
		
		btn_map =   (Button) v.findViewById(R.id.btn_map);
		btn_map.setOnClickListener(ButtonEvent);
				
		v.findViewById(R.id.road_save).setOnClickListener(ButtonEvent);
		v.findViewById(R.id.road_edit).setOnClickListener(ButtonEvent);
		

        lv_Chains = (ListView) v.findViewById(R.id.lv_Chains);
        
        // Calculates and fills the list only after the ListView and both buttons have been found,
        // since set_Horizontal_Line uses them.
        set_Horizontal_Line();
        
		return v;
	}
	

	View.OnClickListener ButtonEvent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_horizontal_line_calc) {
				calc_draw.setVisibility(View.GONE);
				calc_list.setVisibility(View.VISIBLE);
				set_Horizontal_Line();
			} else if (v.getId() == R.id.road_edit) {
				((A1_MainActivity) getActivity()).replaceFragment(new D9_RoadSpec());
			} else if (v.getId() == R.id.btn_map) {
				btn_res.setBackground(getActivity().getDrawable(R.drawable.bt_job_menu_button));
				btn_map.setBackground(getActivity().getDrawable(R.drawable.datamana_btn_press));
				calc_draw.setVisibility(View.VISIBLE);
				calc_list.setVisibility(View.GONE);
			} else if (v.getId() == R.id.road_save) {
				DoSave();
			} 
			
		}
	};	
	
	
	/**
	 * CalcRoad must run before the adapter is built, because the adapter reads var_tmp.Road.chains
	 * as they stand after the calculation. Each press of the result button recalculates from the
	 * current road.
	 */
	void set_Horizontal_Line()
	{
		var_tmp.Road.CalcRoad();
		
		btn_res.setBackground(getActivity().getDrawable(R.drawable.datamana_btn_press));
		btn_map.setBackground(getActivity().getDrawable(R.drawable.bt_job_menu_button));
		
        IpAdapter = new IPDataAdapter(getActivity(), R.layout.item_road_calc_result_list, var_tmp.Road.chains);
        lv_Chains.setAdapter(IpAdapter);
		lv_Chains.setDivider(new ColorDrawable(Color.BLACK));
		lv_Chains.setDividerHeight(1);
		lv_Chains.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		
		
		lv_Chains.setSelection(0);
	}

	/**
	 * Unlike D9_RoadSpec.DoSave, this neither rereads a form nor checks for empty IP/VIP lists,
	 * and it always goes to the road list after inserting.
	 */
	public void DoSave()
	{
			DataFile_Proc con = new DataFile_Proc(getActivity());
			var_tmp.Road.RegDate = (new Date()).getTime();
			con.Insert_Road(var_tmp.Road);
			((A1_MainActivity) getActivity()).replaceFragment(new C5_RoadList());	
	}

	/**
	 * Display-only adapter over the calculated chains: getItem returns null and getItemId returns
	 * 0, so a row is identified only by its position.
	 */
	public class IPDataAdapter extends BaseAdapter 
	{
		List<LinearPoint> chains;
		int layout;
		LayoutInflater Inflater;

		public IPDataAdapter(Context context, int alayout, List<LinearPoint>  chains) 
		{
			Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.chains = chains;
			layout = alayout;
		}
		

		@Override
		public int getCount() {
			return chains.size();
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			if (convertView == null) {
				convertView = Inflater.inflate(layout, parent, false); // Activity inflate		
			}

			LinearPoint lp = chains.get(position);
			
			TextView tvName = (TextView) convertView.findViewById(R.id.road_result_name);
			tvName.setText(lp.ChainName);

			TextView tvX = (TextView) convertView.findViewById(R.id.road_result_chain_no);
			// Station text comes from util.staFormat applied to lp.AS; the coordinates below use
			// five decimals and the elevation three.
			tvX.setText(util.staFormat(lp.AS));

			TextView tvY = (TextView) convertView.findViewById(R.id.road_result_x);
			tvY.setText(String.format("%.5f",lp.CenterPoint.NX));

			TextView tvR1 = (TextView) convertView.findViewById(R.id.road_result_y);
			tvR1.setText(String.format("%.5f",lp.CenterPoint.EY));

			TextView tvA1 = (TextView) convertView.findViewById(R.id.road_result_z);
			tvA1.setText(String.format("%.3f",lp.CenterPoint.Elev));

			return convertView;
		}
	}
}
