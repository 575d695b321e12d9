/*
 * Fragment screen that edits the road held in the static var_tmp.Road. It fills three numeric
 * fields from the road and shows either its IPS or its VIPS entries in one ListView. It writes the
 * fields back before calculating or saving. blnHorizontalLine picks which list is shown, and
 * intSelectedIndex holds the tapped row; together they decide what add, edit and delete act on.
 * Add and edit pass an EDIT flag and an IDX index to E8_IP or E9_VIP, calculate opens
 * E10_Road_Calc_Result, and save stores the road through DataFile_Proc.
 */
package com.brinenor.surveasy3.Main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brinenor.surveasy3.R;

import java.util.Date;

import lib.DB.DataFile_Proc;
import lib.Road.IP;
import lib.Road.ROAD;
import lib.Road.VIP;
import lib.Utill.Utillity;
import lib.var.var_cur;
import lib.var.var_tmp;
import lib.var.variable;

public class D9_RoadSpec	extends Fragment
{

	Utillity util = new Utillity();
	
	View v=null;
	EditText et_StartChain, et_Chain_Dist, et_Road_W;
	Button btn_ip,btn_vip;
	LinearLayout vip_title,ip_title;
	ListView lv_IPs;
	
	/**
	 * -1 means no row is selected. It is reset to -1 on form reload, list switch and calculation,
	 * and is passed as IDX to the IP/VIP editors, so adding with nothing selected sends -1.
	 */
	int			intSelectedIndex =-1;
	/**
	 * true shows the IPS list and false the VIPS list; add, edit, delete and row taps all act on
	 * the list this flag selects.
	 */
	boolean		blnHorizontalLine = true;
	IPDataAdapter IpAdapter;
	VIPDataAdapter VIpAdapter;
	
	
	public D9_RoadSpec()
	{
		super();

		@SuppressWarnings("unused")
		Context mxt = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		v = inflater.inflate(R.layout.d9_road_spec, container, false);
		
		try {
			// When no arguments were set, getArguments() returns null and the call throws, so the
			// catch falls back to the IPS list.
			blnHorizontalLine = (boolean) getArguments().getBoolean("Hor", true);
		} catch (NullPointerException e) { blnHorizontalLine = true;}
		
		TextView sub_title = (TextView) v.findViewById(R.id.subtitle_title);
		sub_title.setText("도로 제원 관리");

		TextView title  = (TextView) v.findViewById(R.id.title_name);
		
		vip_title = (LinearLayout) v.findViewById(R.id.vip_title);
		ip_title = (LinearLayout) v.findViewById(R.id.ip_title);
		
		
		et_StartChain =   (EditText) v.findViewById(R.id.start_chain);
		// Selecting all on focus lets the user type over the whole formatted value instead of
		// inserting into it.
		et_StartChain.setSelectAllOnFocus(true);
		et_StartChain.selectAll();
		
		et_Chain_Dist =   (EditText) v.findViewById(R.id.chain_dist);
		et_Chain_Dist.setSelectAllOnFocus(true);
		et_Chain_Dist.selectAll();

		et_Road_W =   (EditText) v.findViewById(R.id.road_width);
		et_Road_W.setSelectAllOnFocus(true);
		et_Road_W.selectAll();
		
		v.findViewById(R.id.add_ip).setOnClickListener(ButtonEvent);
		v.findViewById(R.id.calc_road).setOnClickListener(ButtonEvent);
		v.findViewById(R.id.delete_ip).setOnClickListener(ButtonEvent);
		v.findViewById(R.id.edit_ip).setOnClickListener(ButtonEvent);
		v.findViewById(R.id.save_road).setOnClickListener(ButtonEvent);
		
		btn_ip = (Button) v.findViewById(R.id.btn_horizontal_line);
		btn_ip.setOnClickListener(ButtonEvent);
		btn_vip = (Button) v.findViewById(R.id.btn_vertical_line);
		btn_vip.setOnClickListener(ButtonEvent);
		
        lv_IPs = (ListView) v.findViewById(R.id.lv_IPs);
        lv_IPs.setOnLongClickListener(ButtonLongEvent);
        lv_IPs.setOnItemClickListener(ItemClickListener_Road);
        
        // setForm writes into the EditTexts and the ListView, so it must run only after every view
        // above has been found.
        setForm();
        
		return v;
	}
	
	/**
	 * Loads the three fields from var_tmp.Road with five decimals and rebuilds the current list
	 * with no selection. The width field shows L_Dist doubled, the inverse of getForm, which
	 * splits the width equally into L_Dist and R_Dist; for example, L_Dist 3.5 shows 7.00000.
	 */
	void setForm()
	{
		intSelectedIndex =-1;
		
		et_StartChain.setText(String.format("%.5f",var_tmp.Road.Start_Chain));
		et_Chain_Dist.setText(String.format("%.5f",var_tmp.Road.Chain_Dist));
		et_Road_W.setText(String.format("%.5f",var_tmp.Road.L_Dist * 2.0));
		
		if (blnHorizontalLine) {
			set_Horizontal_Line();
		} else {
			set_Vertical_Line();
		}
	}
	
	View.OnLongClickListener ButtonLongEvent = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			switch (v.getId()) {

			}
			return true;
		}
	};

	View.OnClickListener ButtonEvent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// getForm copies the edited fields into var_tmp.Road first, so the calculation screen
			// works on what is typed, not on the values loaded earlier.
			if (v.getId() == R.id.calc_road) {
				intSelectedIndex =-1;
				getForm();				
				((A1_MainActivity) getActivity()).replaceFragment(new E10_Road_Calc_Result());
			} else if (v.getId() == R.id.add_ip) {
				// EDIT false tells the editor to add an entry; IDX carries the selected row, or -1
				// when none is selected.
				Bundle fArgs = new Bundle(2);
				fArgs.putBoolean("EDIT", false);
				fArgs.putInt("IDX", intSelectedIndex);
				if (blnHorizontalLine) {
					((A1_MainActivity) getActivity()).replaceFragment(new E8_IP(), fArgs);
				} else {
					((A1_MainActivity) getActivity()).replaceFragment(new E9_VIP(), fArgs);
				}
			} else if (v.getId() == R.id.save_road) {
				DoSave();
			} else if (v.getId() == R.id.delete_ip) {
				delete();
			} else if (v.getId() == R.id.edit_ip) {
				// Editing needs a selected row; with none, only a toast is shown and the screen
				// stays.
				if (intSelectedIndex >= 0) {
					Bundle fArgs = new Bundle(2);
					fArgs.putBoolean("EDIT", true);
					fArgs.putInt("IDX", intSelectedIndex);
					if (blnHorizontalLine) {
						((A1_MainActivity) getActivity()).replaceFragment(new E8_IP(), fArgs);
					} else {
						((A1_MainActivity) getActivity()).replaceFragment(new E9_VIP(), fArgs);
					}
					// The selection is cleared after the editor is opened, so the index does not
					// carry over into later actions on this fragment.
					intSelectedIndex =-1;		
				} else {
					Utillity.showToast(getActivity(), null, getString(R.string.no_selected));
				}
			} else if (v.getId() == R.id.btn_horizontal_line) {
				intSelectedIndex =-1;		
				set_Horizontal_Line();
			} else if (v.getId() == R.id.btn_vertical_line) {
				intSelectedIndex =-1;				
				set_Vertical_Line();
			}
			
		}
	};	
	
	
	/**
	 * Switches the screen to the IPS list: it shows the IP header, highlights the IP button and
	 * builds a fresh IPDataAdapter over var_tmp.Road. The adapter's getSelectedIndex returns the
	 * index it was built with, so intSelectedIndex ends as it began. All callers except
	 * onActivityResult set it to -1 first.
	 */
	void set_Horizontal_Line()
	{
		ip_title.setVisibility(View.VISIBLE);
		vip_title.setVisibility(View.GONE);
		
		btn_ip.setBackground(getActivity().getDrawable(R.drawable.datamana_btn_press));
		btn_vip.setBackground(getActivity().getDrawable(R.drawable.bt_job_menu_button));
		
		// The flag is set here as well as by the buttons, so a call from onActivityResult or
		// setForm leaves it matching the list on screen.
		blnHorizontalLine = true;

		
        IpAdapter = new IPDataAdapter(getActivity(), R.layout.item_road_ip_list, var_tmp.Road, intSelectedIndex);
        lv_IPs.setAdapter(IpAdapter);
		lv_IPs.setDivider(new ColorDrawable(Color.BLACK));
		lv_IPs.setDividerHeight(2);
		lv_IPs.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		
		
		// Scrolls back to the first row after the adapter is replaced.
		lv_IPs.setSelection(0);
	    intSelectedIndex = IpAdapter.getSelectedIndex();
	}

	/**
	 * Does the same as set_Horizontal_Line for the VIPS list, with the VIP header shown and the
	 * VIP button highlighted.
	 */
	void set_Vertical_Line()
	{
		ip_title.setVisibility(View.GONE);
		vip_title.setVisibility(View.VISIBLE);
		
		blnHorizontalLine = false;
		btn_ip.setBackground(getActivity().getDrawable(R.drawable.bt_job_menu_button));
		btn_vip.setBackground(getActivity().getDrawable(R.drawable.datamana_btn_press));		
		
        VIpAdapter = new VIPDataAdapter(getActivity(), R.layout.item_road_vip_list, var_tmp.Road, intSelectedIndex);
        lv_IPs.setAdapter(VIpAdapter);
		lv_IPs.setDivider(new ColorDrawable(Color.BLACK));
		lv_IPs.setDividerHeight(2);
		lv_IPs.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		
		lv_IPs.setSelection(0);
		intSelectedIndex = VIpAdapter.getSelectedIndex();
	}
	
	/**
	 * Asks for confirmation with an IP- or VIP-specific message; only the Delete button calls
	 * DoDelete, and Cancel just closes the dialog. With no row selected, it shows a toast instead.
	 */
	private void delete() 
	{
		String msg;
		if ( blnHorizontalLine ) {
			msg = getString(R.string.r_u_delete_ip); 
		} else {
			msg = getString(R.string.r_u_delete_vip);
		}
		
		if (intSelectedIndex >= 0) {
			new AlertDialog.Builder(getActivity())
					.setTitle(msg)
					.setPositiveButton(R.string.delete,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									DoDelete();
								}
							})
					.setNeutralButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).show();
		} else {
			Utillity.showToast(getActivity(), null, getString(R.string.no_selected));
		}
	}
	
	/**
	 * Removes the selected entry by index from IPS or VIPS; for example, with three IPs and row 1
	 * selected, the former row 2 becomes row 1. setForm then reloads the three fields from
	 * var_tmp.Road, which replaces any text typed since the last getForm, and rebuilds the list
	 * with no selection.
	 */
	void DoDelete()
	{
		if ( blnHorizontalLine) {
			var_tmp.Road.IPS.remove(intSelectedIndex);
		} else {
			var_tmp.Road.VIPS.remove(intSelectedIndex);
		}
		
		setForm();
	}
	
	
	/**
	 * Rebuilds whichever list is current when a result arrives, leaving intSelectedIndex as it is.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);

		if (blnHorizontalLine) {
			set_Horizontal_Line();
		} else {
			set_Vertical_Line();
		}
		
	}
	
	/**
	 * ListView adapter over roads.VIPS that keeps at most one checked row in isCheckedConfrim and
	 * draws it with the select or noselect image. Each row shows chain, plan height and vertical
	 * curve length with four decimals.
	 */
	public class VIPDataAdapter extends BaseAdapter 
	{
		ROAD roads;
		int layout,mSelected;
		LayoutInflater Inflater;
		ImageView imgSelect;

		/**
		 * Holds one flag per VIP and is sized at construction; a new boolean array starts all
		 * false.
		 */
		private boolean[] isCheckedConfrim;

		@Override
		public Object getItem(int position) {
			getItem();
			return "";
		}

		public VIPDataAdapter(Context context, int alayout, ROAD roads,int intSelected) 
		{
			Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.roads = roads;
			layout = alayout;
			mSelected = intSelected;
			
			int intCnt = roads.VIPS.size();
			isCheckedConfrim = new boolean[intCnt];

			if (mSelected == -1) {
				for(int i = 0; i < intCnt; i++) {
					isCheckedConfrim[i] = false;
				}
			}
			
		}
		
		public int getSelectedIndex()
		{
			return mSelected;
		}

		/**
		 * Clears every other flag, then toggles the tapped one, so at most one row stays checked.
		 * For example, if row 2 is checked, tapping row 2 leaves none checked and also sets
		 * var_tmp.selectedLocal to null, while tapping row 0 leaves only row 0 checked. The image
		 * is set on imgSelect, the row last bound in getView; the caller's notifyDataSetChanged
		 * then redraws every row from the flags.
		 */
		public void setChecked(int position)
		{
			for(int i = 0; i < isCheckedConfrim.length; i++) {
				if(i != position) {
					isCheckedConfrim[i] = false;
				}
			}
			
			if (isCheckedConfrim[position]) {
				var_tmp.selectedLocal = null;
				isCheckedConfrim[position] = false; 
			} else {
				isCheckedConfrim[position] = true;
			}
			
			boolean IsCheck = isCheckedConfrim[position];
			
			if(IsCheck) {
				imgSelect.setImageResource(R.drawable.bt_select);
			} else {
				imgSelect.setImageResource(R.drawable.bt_noselect);
			}
		}

		@Override
		public int getCount() {
			return roads.VIPS.size();
		}

		public String getItem() {
			return "";
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView when one is passed and rebinds the image and all three texts, so a
		 * recycled row shows the current VIP's values and its check state.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			if (convertView == null) {
				convertView = Inflater.inflate(layout, parent, false); // Activity inflate		
			}

			VIP vip;
			vip = roads.VIPS.get(position);
			
			imgSelect = (ImageView) convertView.findViewById(R.id.view_vip_list_img_use);
			if(isCheckedConfrim[position]) {
				imgSelect.setImageResource(R.drawable.bt_select);
			} else {
				imgSelect.setImageResource(R.drawable.bt_noselect);
			}
			
			TextView tvX = (TextView) convertView.findViewById(R.id.vip_chain);
			tvX.setText(String.format("%.4f",vip.Chain));
			
			TextView tvY = (TextView) convertView.findViewById(R.id.vip_h);
			tvY.setText(String.format("%.4f",vip.PlanHeight));

			TextView tvR1 = (TextView) convertView.findViewById(R.id.vip_l);
			tvR1.setText(String.format("%.4f",vip.VerticalCurveLength));
			
			return convertView;
		}
	}
	
	/**
	 * Uses the same single-check logic as VIPDataAdapter, over roads.IPS; rows show NX and EY with
	 * five decimals and R1, A1 and A2 with one.
	 */
	public class IPDataAdapter extends BaseAdapter 
	{
		ROAD roads;
		int layout,mSelected;
		LayoutInflater Inflater;
		ImageView imgSelect;

		private boolean[] isCheckedConfrim;

		@Override
		public Object getItem(int position) {
			getItem();
			return "";
		}

		public IPDataAdapter(Context context, int alayout, ROAD roads,int intSelected) 
		{
			Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.roads = roads;
			layout = alayout;
			mSelected = intSelected;
			
			int intCnt = roads.IPS.size();
			isCheckedConfrim = new boolean[intCnt];

			if (mSelected == -1) {
				for(int i = 0; i < intCnt; i++) {
					isCheckedConfrim[i] = false;
				}
			}
			
		}
		
		public int getSelectedIndex()
		{
			return mSelected;
		}

		/**
		 * Uses the same toggle as VIPDataAdapter.setChecked: other rows are cleared, and a second
		 * tap on the checked row unchecks it and sets var_tmp.selectedLocal to null.
		 */
		public void setChecked(int position)
		{
			for(int i = 0; i < isCheckedConfrim.length; i++) {
				if(i != position) {
					isCheckedConfrim[i] = false;
				}
			}
			
			if (isCheckedConfrim[position]) {
				var_tmp.selectedLocal = null;
				isCheckedConfrim[position] = false; 
			} else {
				isCheckedConfrim[position] = true;
			}
			
			boolean IsCheck = isCheckedConfrim[position];
			
			if(IsCheck) {
				imgSelect.setImageResource(R.drawable.bt_select);
			} else {
				imgSelect.setImageResource(R.drawable.bt_noselect);
			}
		}

		@Override
		public int getCount() {
			return roads.IPS.size();
		}

		public String getItem() {
			return "";
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			if (convertView == null) {
				convertView = Inflater.inflate(layout, parent, false); // Activity inflate		
			}

			IP ip;
			ip = roads.IPS.get(position);
			
			imgSelect = (ImageView) convertView.findViewById(R.id.view_ip_list_img_use);
			if(isCheckedConfrim[position]) {
				imgSelect.setImageResource(R.drawable.bt_select);
			} else {
				imgSelect.setImageResource(R.drawable.bt_noselect);
			}
			
			TextView tvX = (TextView) convertView.findViewById(R.id.road_x);
			tvX.setText(String.format("%.5f",ip.NX));
			
			TextView tvY = (TextView) convertView.findViewById(R.id.road_y);
			tvY.setText(String.format("%.5f",ip.EY));

			TextView tvR1 = (TextView) convertView.findViewById(R.id.road_r);
			tvR1.setText(String.format("%.1f",ip.R1));

			TextView tvA1 = (TextView) convertView.findViewById(R.id.road_a1);
			tvA1.setText(String.format("%.1f",ip.A1));

			TextView tvA2 = (TextView) convertView.findViewById(R.id.road_a2);
			tvA2.setText(String.format("%.1f",ip.A2));
			
			return convertView;
		}
	}

	/**
	 * Tapping the selected row again resets intSelectedIndex to -1, and any other row becomes the
	 * selection. setChecked then applies the matching toggle to the current adapter's flags, and
	 * notifyDataSetChanged redraws the rows.
	 */
	AdapterView.OnItemClickListener ItemClickListener_Road = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// ListView 에서 클릭된 포지션값.

			if (intSelectedIndex == position) {
				intSelectedIndex = -1;
			} else {
				intSelectedIndex = position;
			}
			
			if (blnHorizontalLine) {
				IpAdapter.setChecked(position);
				IpAdapter.notifyDataSetChanged();
			} else {
				VIpAdapter.setChecked(position);
				VIpAdapter.notifyDataSetChanged();
			}
		}
	};
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
	}

	/**
	 * Parses the three fields with util.doubleParser into var_tmp.Road. The width is split in half
	 * to both sides; for example, 7.0 gives L_Dist 3.5 and R_Dist 3.5.
	 */
	public void getForm()
	{
		var_tmp.Road.Start_Chain = util.doubleParser(et_StartChain.getText().toString());
		var_tmp.Road.Chain_Dist= util.doubleParser(et_Chain_Dist.getText().toString());
		
		double dWidth = util.doubleParser(et_Road_W.getText().toString());
		
		var_tmp.Road.L_Dist = dWidth / 2.;
		var_tmp.Road.R_Dist = dWidth / 2.;
		
	}
	
	/**
	 * Copies the fields in first, then refuses with a toast when both IPS and VIPS are empty.
	 * Otherwise it stamps RegDate with the current time in milliseconds and inserts the road. A
	 * new road (var_cur.new_Road) also sets variable.CurJob.RoadName and goes to the job menu; an
	 * existing road returns to the road list.
	 */
	public void DoSave()
	{
		getForm();
		if ( var_tmp.Road.IPS.size() <= 0 && var_tmp.Road.VIPS.size() <= 0 ) {
			Utillity.showToast(getActivity(), null, getString(R.string.input_empty));
		} else {
			DataFile_Proc con = new DataFile_Proc(getActivity());
			var_tmp.Road.RegDate = (new Date()).getTime();
			con.Insert_Road(var_tmp.Road);
			if (var_cur.new_Road) {
				variable.CurJob.RoadName = var_tmp.Road.Name;
				((A1_MainActivity) getActivity()).replaceFragment(new B_Job_Menu());	// 신규일때는 Job Menu로 
			} else {
				((A1_MainActivity) getActivity()).replaceFragment(new C5_RoadList());	
			}
		}
	}
	
}
