/*
 * Lists the points of one library group, or of the result data, so the user can pick a point and
 * carry it to the RTK setup screen. onCreateView wires the views, and Load_Show_Group builds the
 * group list and starts LoadDataList. LoadDataList reads the points on a worker thread and posts
 * to LoadData_End_Handler. The handler fills the list view and rebuilds var_cur.stakeoutPts and
 * var_cur.ref_LBRT. The group header opens an AlertDialog that commits a new group only on Apply,
 * and then reloads.
 */
package com.brinenor.surveasy3.Main;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brinenor.surveasy3.R;

import java.util.ArrayList;
import java.util.List;

import lib.DB.DataFile_Proc;
import lib.Draw.background.LBRT;
import lib.Geometry.Point3D;
import lib.Method.ConvertClass;
import lib.Method.Data.KPClass;
import lib.Utill.Utillity;
import lib.var.var_cur;
import lib.var.variable;

public class E4_Lib_List_View_For_Base extends Fragment {

	TextView tvGroup,tvList;
	ListView 	lvKP;

    ProgressDialog progDlg;

	/**
	 * Replaced wholesale by the worker thread; the adapter and LoadData_End_Handler read it
	 * afterwards.
	 */
	List<KPClass> lstKP = new ArrayList<KPClass>();

	DataFile_Proc	con;
	ArrayList<String> lstGroup = new ArrayList<String>();

	/**
	 * Starts at 0 and is never restored from var_cur, so each new instance opens on the first
	 * entry.
	 */
	int			SelectedGroupIndex = 0;
	String		SelectedGroup = "";

	public E4_Lib_List_View_For_Base() {
		 new Utillity();
	}

	View v = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		v = inflater.inflate(R.layout.e4_lib_list_view, container, false);

		con = new DataFile_Proc(getActivity());

		TextView title = (TextView) v.findViewById(R.id.subtitle_title);
		title.setText("Point 관리");
		
		tvGroup			= (TextView)  v.findViewById(R.id.subtitle_title);
		tvList			= (TextView)  v.findViewById(R.id.lib_view_tv_list);
		
		lvKP			= (ListView)  v.findViewById(R.id.lib_view_lv_list);
		
		lvKP.setOnItemClickListener(ItemClickListener);

		v.findViewById(R.id.lib_view_layout_find).setOnClickListener(ButtonEvent);
		v.findViewById(R.id.subtitle_list).setOnClickListener(ButtonEvent);

		// tvGroup is the header view, so this label is overwritten by the group name in
		// Load_Show_Group.
		tvGroup.setText(getActivity().getResources().getString(R.string.kp_group));
		tvList.setText(getActivity().getResources().getString(R.string.kp_list));

		Load_Show_Group();
		
		return v;
	}

	AdapterView.OnItemClickListener ItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView arg0, View arg1, final int position,long arg3) {
			// position indexes lstKP, the list the adapter shows. var_cur.cur_stakeoutpt receives
			// pt.Clone() rather than pt, and C1_Set_RTK is opened with FROM set to true.
			variable.StakeoutGroup = SelectedGroup;
			var_cur.nSelectedStakeIndex = position;

			KPClass pt		= lstKP.get(position);
			var_cur.cur_stakeoutpt 			= pt.Clone();

				int nGroup = SelectedGroupIndex;
				String s = var_cur.InputPoleH;

				Bundle bundle = new Bundle(1);
				bundle.putBoolean("FROM", true);
				((A1_MainActivity) getActivity()).replaceFragment(new C1_Set_RTK(), bundle);
		}
	};

	Handler LoadData_End_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 읽는 동안 화면이 떠났으면(회전 등) 떨어진 조각이므로 아무것도 하지 않는다
			if (getActivity() == null) return;
			if(progDlg != null) {
				progDlg.dismiss();
				progDlg = null;
			}

			Show_Data();
			// Rebuilt after each load from the same KPClass objects; a group of 3 points yields 3
			// entries and feeds 3 NX/EY pairs into ref_LBRT.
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
		String groupnewpoint = getString(R.string.stake_group_survey_point);

		lstGroup = con.Load_Lib_Group_List();

		// Appended last, so the result-data entry always exists and its index equals the number of
		// library groups.
		lstGroup.add(getResources().getString(R.string.result_data));

		String[] grouparr = (String[])lstGroup.toArray(new String[0]);

		// With index 0 on a new instance, this is the first library group, or result data when
		// there are no library groups.
		SelectedGroup = lstGroup.get(SelectedGroupIndex);
		tvGroup.setText(SelectedGroup);

		LoadDataList();
	}
	
	class DataAdapter extends BaseAdapter {

		List<KPClass> 			arSrc;
		int 		 		layout;
		LayoutInflater 		Inflater;

		public DataAdapter(Context context, int alayout, List<KPClass> aarSrc) {
			Inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

			if (convertView==null) {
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
		progDlg = ProgressDialog.show(getActivity(), title, msg, true, false);

		final String sResultData = getString(R.string.result_data);
		Thread thread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				if(SelectedGroup.equals(sResultData))
				{
					// Result data is built by Point_Load_ForStakeout from var_cur.pts, with no
					// Point_complete_Load_List call first.
					lstKP = con.Point_Load_ForStakeout(var_cur.pts, SelectedGroup);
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

	View.OnClickListener ButtonEvent = new View.OnClickListener() {
		public void onClick(View v) {
			if (v.getId() == R.id.lib_view_layout_find) {
				Show_FindPoint_file();
			}
			else if (v.getId() == R.id.subtitle_list) {
				showRefGroupDialog();
			}
		}
	};
	/**
	 * Holds the tapped but uncommitted choice; only Apply copies it into SelectedGroupIndex.
	 */
	int nRefGroupIdex = 0;
	private void showRefGroupDialog() {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
		alertBuilder.setTitle(R.string.point_list);
		ArrayAdapter<String> arr = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_singlechoice);
		String[] list = new String[lstGroup.size()];

		// Both fields are set to the current group's index. That pre-checks it in the dialog, and
		// pressing Apply without tapping reloads the same group.
		for (int i = 0; i < lstGroup.size(); i++) {
			arr.add(lstGroup.get(i));
			list[i] = (String) lstGroup.get(i);

			if(lstGroup.get(i).equals(SelectedGroup))
			{
				SelectedGroupIndex = i;
				nRefGroupIdex = i;

			}
		}

		// Cancel closes the dialog and leaves the selection and the list unchanged.
		alertBuilder.setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alertBuilder.setPositiveButton(getResources().getString(R.string.apply), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// For example, with groups A, B and Result, the current group B and a tap on
				// Result, the index goes from 1 to 2 and the result data loads.
				SelectedGroupIndex = nRefGroupIdex;

				dialog.dismiss();

				SelectedGroup = lstGroup.get(SelectedGroupIndex);
				tvGroup.setText(SelectedGroup);
				LoadDataList();
			}
		});
		alertBuilder.setSingleChoiceItems(list, SelectedGroupIndex, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {

				nRefGroupIdex = item;

			}
		});
		alertBuilder.show();
	}

	void Show_Data() {
		DataAdapter pAdapter = new DataAdapter(getActivity(), R.layout.item_lib_view, lstKP);
		lvKP.setAdapter(pAdapter);
		lvKP.setDivider(new ColorDrawable(Color.BLACK));
		lvKP.setDividerHeight(1);
		lvKP.setSelection(0);
	}
	
	void Show_FindPoint_file()
	{
		final int FIND_FILE_FROM = 1;

		// Opens the point file list with FROM set to 1 and mFROM set to 333.
		Bundle 	bundle = new Bundle(2);  // parameters are numof values to be passed
	 	bundle.putInt("FROM", FIND_FILE_FROM);
	 	bundle.putInt("mFROM",  333);

		((A1_MainActivity) getActivity()).replaceFragment(new D1_PointFileList(), bundle);
	}

}
