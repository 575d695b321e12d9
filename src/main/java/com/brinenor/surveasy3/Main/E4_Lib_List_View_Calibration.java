/*
 * Lists the points of one library group, or of the result data, so the user can pick either the
 * known (field) point or the measured point of a calibration pair. onCreateView reads the KNOWPT
 * argument to choose the mode. Load_Show_Group then builds the group list, and LoadDataList reads
 * that group's points on a worker thread. LoadData_End_Handler fills the list view and rebuilds
 * var_cur.stakeoutPts and var_cur.ref_LBRT from the loaded points. Tapping a point writes it into
 * var_tmp.selectedCaliPt and opens the pair screen; the header opens a group chooser whose answer
 * comes back through handlerListSelect and reloads the list.
 */
package com.brinenor.surveasy3.Main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brinenor.surveasy3.R;

import java.util.ArrayList;
import java.util.List;

import lib.DB.DataFile_Proc;
import lib.Dialog.sDialog;
import lib.Draw.background.LBRT;
import lib.Geometry.Point3D;
import lib.Method.ConvertClass;
import lib.Method.Data.KPClass;
import lib.Utill.Utillity;
import lib.var.var_cur;
import lib.var.var_tmp;
import lib.var.variable;

public class E4_Lib_List_View_Calibration extends Fragment {

	TextView tvGroup,tvList;
	ListView 	lvKP;

    ProgressDialog progDlg;

	List<KPClass> lstKP = new ArrayList<KPClass>();

	DataFile_Proc	con;
	ArrayList<String> lstGroup = new ArrayList<String>();
	/**
	 * Set only in onAttach, and only when the host is an Activity; Show_Data hands it to
	 * DataAdapter to obtain the inflater.
	 */
	Context					context;

	/**
	 * Position in lstGroup, kept in step with SelectedGroup, which is the name actually used to
	 * load points.
	 */
	int			SelectedGroupIndex = 0;
	String		SelectedGroup = "";
	/**
	 * True means known-point mode. It chooses the labels, which var_cur group index is restored
	 * and saved, and whether Known_Pt or Meas_Pt is filled on a tap.
	 */
	boolean blnKnowPt = false;

	public E4_Lib_List_View_Calibration() {
		 new Utillity();
	}

	View v = null;
	
	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
	    if (activity instanceof Activity){
	    	context = (Activity) activity;
	    }
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		v = inflater.inflate(R.layout.e4_lib_list_view, container, false);

		TextView title = (TextView) v.findViewById(R.id.subtitle_title);
		title.setText("Point 관리");
		
		Bundle 		mybundle  = this.getArguments();
		// The fragment needs an arguments bundle; when KNOWPT is absent it defaults to false,
		// which selects measured-point mode.
		blnKnowPt  =  mybundle.getBoolean("KNOWPT", false);
		
		con = new DataFile_Proc(getActivity());
		
		lvKP			= (ListView)  v.findViewById(R.id.lib_view_lv_list);
		// tvGroup is the same view as title, so "Point 관리" and the label set below are both
		// replaced by the group name in Load_Show_Group.
		tvGroup			= (TextView)  v.findViewById(R.id.subtitle_title);
		tvList			= (TextView)  v.findViewById(R.id.lib_view_tv_list);

		lvKP.setOnItemClickListener(ItemClickListener);

		LinearLayout find = (LinearLayout) v.findViewById(R.id.lib_view_layout_find);
		find.setOnClickListener(ButtonEvent);
		v.findViewById(R.id.subtitle_list).setOnClickListener(ButtonEvent);

		if(blnKnowPt) {
			tvGroup.setText(getActivity().getResources().getString(R.string.field_coord_group));
			tvList.setText(getActivity().getResources().getString(R.string.field_coord_list));
		}
		else {
			tvGroup.setText(getActivity().getResources().getString(R.string.meas_coord_group));
			tvList.setText(getActivity().getResources().getString(R.string.meas_coord_list));
		}

		Load_Show_Group();
		
		return v;
	}

	AdapterView.OnItemClickListener ItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView arg0, View arg1, final int position,long arg3) {
			// position indexes lstKP, the same list the adapter shows, so the copied point is the
			// tapped row. The group index is saved per mode, so that Load_Show_Group reselects it
			// next time.
			variable.StakeoutGroup = SelectedGroup;
			var_cur.nSelectedStakeIndex = position;

			if(blnKnowPt) {
				var_cur.nSelectedKnownGroupIndex = SelectedGroupIndex;

				//기준점 최초 위치
				var_tmp.selectedCaliPt.Known_Pt.Name = lstKP.get(position).PointName;
				var_tmp.selectedCaliPt.Known_Pt.NX = lstKP.get(position).NX;
				var_tmp.selectedCaliPt.Known_Pt.EY = lstKP.get(position).EY;
				var_tmp.selectedCaliPt.Known_Pt.Elev = lstKP.get(position).Elev;
			}
			else {
				var_cur.nSelectedMeasGroupIndex = SelectedGroupIndex;

				var_tmp.selectedCaliPt.Meas_Pt.Name = lstKP.get(position).PointName;
				var_tmp.selectedCaliPt.Meas_Pt.NX = lstKP.get(position).NX;
				var_tmp.selectedCaliPt.Meas_Pt.EY = lstKP.get(position).EY;
				var_tmp.selectedCaliPt.Meas_Pt.Elev = lstKP.get(position).Elev;
			}
			((A1_MainActivity) getActivity()).replaceFragment(new E7_calibration_Pair_Point());
		}
	};

	Handler LoadData_End_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 읽는 동안 화면이 떠났으면(회전 등) 떨어진 조각이므로 아무것도 하지 않는다
			if (getActivity() == null) return;
			// Nulling the field keeps a second message from dismissing the dialog twice.
			if(progDlg != null) {
				progDlg.dismiss();
				progDlg = null;
			}

			// The list is refilled before the shared stakeout data is rebuilt. For a group of 3
			// points, stakeoutPts receives those same 3 KPClass objects and ref_LBRT receives 3
			// NX/EY pairs.
			Show_Data();
			var_cur.stakeoutPts = new ArrayList<KPClass>();
			var_cur.ref_LBRT 		= new LBRT();

			//점들의 Dimension
			int lsize = lstKP.size();
			for(int n = 0; n <lsize;n++) {
				KPClass kp = lstKP.get(n);

				Point3D pt = new Point3D(kp.PointName, kp.NX, kp.EY, kp.Elev);
				var_cur.stakeoutPts.add(kp);
				var_cur.ref_LBRT.setLBRT(pt.nx, pt.ey);
			}
		}
	};

    void Load_Show_Group()
	{
    	lstGroup = con.Load_Lib_Group_List();
    	
    	// The result-data entry is always appended last, so its index equals the number of library
    	// groups; with 2 groups it is index 2.
    	lstGroup.add(getResources().getString(R.string.result_data));
    	
		if(blnKnowPt) {
			// A saved index is used only when it is inside the list. With 4 entries, a saved 5 is
			// ignored and SelectedGroupIndex keeps its value, which is 0 on a fresh fragment.
			if(lstGroup.size() > var_cur.nSelectedKnownGroupIndex) SelectedGroupIndex = var_cur.nSelectedKnownGroupIndex;
		}
		else {
			if(lstGroup.size() > var_cur.nSelectedMeasGroupIndex) SelectedGroupIndex = var_cur.nSelectedMeasGroupIndex;
		}

    	SelectedGroup = lstGroup.get(SelectedGroupIndex);
		tvGroup.setText(SelectedGroup);
		
		LoadDataList();
	}

	class DataAdapter extends BaseAdapter
	{
		List<KPClass> 			arSrc;
		int 		 		layout;
		LayoutInflater 		Inflater;

		public DataAdapter(Context context, int alayout, List<KPClass> aarSrc)
		{
			// context must be non-null here, so this depends on onAttach having received an
			// Activity.
			Inflater=(LayoutInflater)context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			arSrc=aarSrc;
			layout=alayout;
		}

		@Override
		public int getCount() {
			return arSrc.size();
		}

		@Override
		public KPClass getItem(int position) {
			return arSrc.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Recycled rows are reused, and every field is rewritten below, so no stale text
			// remains.
			if (convertView==null)
			{
				convertView=Inflater.inflate(layout, parent, false);
			}

			KPClass pt = arSrc.get(position);

			TextView tvName = (TextView) convertView.findViewById(R.id.view_lib_view_tv_name);
			tvName.setText(pt.PointName);

			TextView tvNX = (TextView) convertView.findViewById(R.id.view_lib_view_tv_nx);
			tvNX.setText(getResources().getString(R.string.nx) + " "  + ConvertClass.DoubleToDoubleTypeForCoordinate(pt.NX));

			TextView tvEY = (TextView) convertView.findViewById(R.id.view_lib_view_tv_ey);
			tvEY.setText(getResources().getString(R.string.ey) + " "  + ConvertClass.DoubleToDoubleTypeForCoordinate(pt.EY));

			TextView tvElev = (TextView) convertView.findViewById(R.id.view_lib_view_tv_elev);
			tvElev.setText(getResources().getString(R.string.elev) + " "  + ConvertClass.DoubleToDoubleTypeForCoordinate(pt.Elev));

			return convertView;
		}
	}

	void LoadDataList()
	{
		String title = getString(R.string.kp_name);
		String msg  = getString(R.string.prog_msg_load_kp);
		// The dialog is indeterminate and cannot be cancelled; only LoadData_End_Handler dismisses
		// it.
		progDlg = ProgressDialog.show(getActivity(), title, msg, true, false);

		final String sResultData = getString(R.string.result_data);
		Thread thread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// The result-data entry is recognised by its localized name. A library group with
				// the same name would therefore also load as result data.
				if(SelectedGroup.equals(sResultData))
				{
					// Point_complete_Load_List runs first, then Point_Load_ForCalibration builds
					// the list from var_cur.pts.
					con.Point_complete_Load_List();
					lstKP 	= con.Point_Load_ForCalibration(var_cur.pts, SelectedGroup);

					// The run method is off the UI thread, so the list view is updated only after
					// the handler receives this message.
					LoadData_End_Handler.sendEmptyMessage(0);
				}
				else
				{
					lstKP = con.Load_Lib_Point_List(SelectedGroup);
					LoadData_End_Handler.sendEmptyMessage(0);

				}
			}
		});
		thread.start();
	}

	void Show_Data()
	{
		DataAdapter pAdapter = new DataAdapter(context, R.layout.item_lib_view, lstKP);
		lvKP.setAdapter(pAdapter);
		lvKP.setDivider(new ColorDrawable(Color.BLACK));
		lvKP.setDividerHeight(1);
		lvKP.setSelection(0);
	}
	
	View.OnClickListener ButtonEvent = new View.OnClickListener() {
		public void onClick(View v) {
			if (v.getId() == R.id.lib_view_layout_find) {
				find_file_list();
			}
			else if (v.getId() == R.id.subtitle_list) {
				showRefGroupDialog();
			}
		}
	};
	void find_file_list()
	{
		final int FIND_FILE_FROM = 1;

		// Opens the point file list with FROM set to 1 and mFROM set to 222.
		Bundle 	bundle = new Bundle(1);  // parameters are numof values to be passed
	 	bundle.putInt("FROM", FIND_FILE_FROM);
	 	bundle.putInt("mFROM",  222);

	 	((A1_MainActivity) getActivity()).replaceFragment(new D1_PointFileList(), bundle);

	}

	Handler handlerListSelect = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// A value of -1 means no choice was made. Any other value is taken as an index into
			// lstGroup and reloads the points.
			if(msg.what != -1) {
				SelectedGroupIndex = msg.what;
				SelectedGroup = lstGroup.get(SelectedGroupIndex);
				tvGroup.setText(SelectedGroup);
				LoadDataList();
			}
		}
	};

	private void showRefGroupDialog() {
		ArrayAdapter<String> arr = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_singlechoice);
		String[] list = new String[lstGroup.size()];

		// SelectedGroupIndex is re-derived from the group name, so the dialog opens with the
		// current group checked.
		for (int i = 0; i < lstGroup.size(); i++) {
			arr.add(lstGroup.get(i));
			list[i] = (String) lstGroup.get(i);

			if(lstGroup.get(i).equals(SelectedGroup))
			{
				SelectedGroupIndex = i;

			}
		}
		sDialog dlg = new sDialog();
		dlg.Dialog_List_OK_Cancel(handlerListSelect, getActivity(), "포인트목록", arr, SelectedGroupIndex);
	}

}
