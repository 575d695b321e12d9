/*
 * Lets the user pick a stored point as the stakeout target. Group names come from the point
 * library, with the result-data entry appended last. The chosen group's points load on a worker
 * thread. A handler then fills the list and rebuilds var_cur.stakeoutPts and the extent
 * var_cur.ref_LBRT. Tapping a row stores a clone of that point as the current stakeout point and
 * returns to the map view. The group dialog changes the group only on Apply, which starts a
 * reload.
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
import lib.Method.Data;
import lib.Utill.Utillity;
import lib.var.var_cur;
import lib.var.variable;

public class E4_Lib_List_View_For_Target extends Fragment {
	/**
	 * Created in onCreateView before Load_Show_Group, because every load depends on it.
	 */
	DataFile_Proc con;
	

	TextView	tvGroup;
	TextView	tvList;
	ListView	lvKP;

    /**
     * Replaced as a whole by the worker thread; row positions in the list view index into it.
     */
    List<Data.KPClass> lstKP = new ArrayList<Data.KPClass>();
    
    /**
     * The result-data entry is always last, since Load_Show_Group appends it after the library
     * groups.
     */
    ArrayList<String> lstGroup = new ArrayList<String>();
    /**
     * Starts at 0: the first library group, or the result-data entry when the library returns
     * none.
     */
    int     SelectedGroupIndex = 0;
    String SelectedGroup = "";
    ProgressDialog progDlg;
    
	Utillity	Utill = new Utillity();
	
    View v = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.e4_lib_list_view, container, false);
		
		con = new DataFile_Proc(getActivity()) ;
		
		((TextView)v.findViewById(R.id.subtitle_title)).setText("Point 관리");
		// Same view as the line above, so its text is overwritten here and later by the selected
		// group name.
		tvGroup = (TextView)v.findViewById(R.id.subtitle_title);
		tvList = (TextView)v.findViewById(R.id.lib_view_tv_list);
		lvKP = (ListView)v.findViewById(R.id.lib_view_lv_list);
	
		lvKP.setOnItemClickListener(ItemClickListener);
		v.findViewById(R.id.lib_view_layout_find).setOnClickListener(ButtonEvent);
		v.findViewById(R.id.subtitle_list).setOnClickListener(ButtonEvent);
		
		
		tvGroup.setText(getActivity().getResources().getString(R.string.kp_group));
		tvList.setText(getActivity().getResources().getString(R.string.kp_list));
		Load_Show_Group();
		
		return v;
	}
	public E4_Lib_List_View_For_Target() {
		getActivity();
	}
	
	AdapterView.OnItemClickListener ItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
	    public void onItemClick(AdapterView parent, View view, 
	                            int position, long id) {
	        
	    	// The index matches var_cur.stakeoutPts, which the handler fills in lstKP order.
	    	variable.StakeoutGroup = SelectedGroup;
	    	var_cur.nSelectedStakeIndex = position;
	        Data.KPClass kp = lstKP.get(position);
	    	// A clone is stored, so later changes to the stored target do not reach the entry in
	    	// lstKP.
	    	var_cur.cur_stakeoutpt = kp.Clone();
	    	
			int n = SelectedGroupIndex;
			String spoleheight = var_cur.InputPoleH;

  		  ((A1_MainActivity) getActivity()).replaceFragmentMapView();
	    }
	};
	
	/**
	 * Appends result data, selects the group at SelectedGroupIndex and loads it; library groups
	 * ["A","B"] give ["A","B",result-data], and index 0 selects "A".
	 */
	void Load_Show_Group() {
		String s = getString(R.string.stake_group_survey_point);
		lstGroup = con.Load_Lib_Group_List();
    		
		if(true) {
			lstGroup.add(getResources().getString(R.string.result_data));
		}
		
		String[] groups = lstGroup.toArray(new String[0]);
		 SelectedGroup = lstGroup.get(SelectedGroupIndex);
		tvGroup.setText(SelectedGroup);
		LoadDataList();
	}
	

	/**
	 * Shows a progress dialog the user cannot cancel, then loads on a new thread. Result data is
	 * read from var_cur.pts through Point_Load_ForStakeout, and other groups through
	 * Load_Lib_Point_List. Both branches send message 0 to the handler.
	 */
	void LoadDataList() {
        String progTitle = getString(R.string.kp_name);
        String progMsg = getString(R.string.prog_msg_load_kp);
        progDlg = ProgressDialog.show(getActivity(), progTitle, progMsg, true, false);
        final String sResultData = getString(R.string.result_data);
        Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				if(SelectedGroup.equals(sResultData)) {
					lstKP = con.Point_Load_ForStakeout(var_cur.pts, SelectedGroup);
					LoadData_End_Handler.sendEmptyMessage(0);
				}
				else {
					lstKP = con.Load_Lib_Point_List(SelectedGroup);
					LoadData_End_Handler.sendEmptyMessage(0);
				}
			}
		});
        thread.start();
	}
	/**
	 * A Handler built without a Looper binds to the thread that constructs the fragment, so list
	 * updates run there and not on the worker.
	 */
	Handler LoadData_End_Handler = new Handler() {
		public void handleMessage(Message msg) {
			// 읽는 동안 화면이 떠났으면(회전 등) 떨어진 조각이므로 아무것도 하지 않는다
			if (getActivity() == null) return;
			// Only this handler closes the non-cancelable dialog; clearing the field stops a
			// double dismiss.
			if (progDlg != null) {
				progDlg.dismiss();
				progDlg = null;
			}

			Show_Data();
		    // Rebuilt on every load: all points go into stakeoutPts, but only points with is80
		    // false widen ref_LBRT with nx and ey.
		    var_cur.stakeoutPts = new ArrayList<>();
			var_cur.ref_LBRT = new LBRT();
		    int lsize = lstKP.size();
		    for (int n = 0; n < lsize; n++) {
			    	Data.KPClass kp = lstKP.get(n);
		    		Point3D pt = new Point3D(kp.PointName, kp.NX, kp.EY, kp.Elev);
	    			var_cur.stakeoutPts.add(kp);
	    			if(!kp.is80)
	    				var_cur.ref_LBRT.setLBRT(pt.nx, pt.ey);
		    }
		}
	};

	int nRefGroupIdex = 0;
    /**
     * nRefGroupIdex holds the radio pick until Apply; Cancel leaves the group unchanged.
     */
    private void showRefGroupDialog() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
        alertBuilder.setTitle(R.string.point_list);

        // List Adapter 생성
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(
        		getActivity(),
                android.R.layout.select_dialog_singlechoice);
        
        final String[] list = new String[lstGroup.size()];
        // Syncs SelectedGroupIndex to where SelectedGroup now sits; if the name is gone, the old
        // index stays.
        for(int n = 0; n < lstGroup.size(); n++)
        {
        	adapter.add(lstGroup.get(n));
        	list[n] = lstGroup.get(n);
        	if(lstGroup.get(n).equals(SelectedGroup))
        		SelectedGroupIndex = n;
        }
        nRefGroupIdex = SelectedGroupIndex;

        alertBuilder.setNeutralButton(R.string.cancel,
        		new DialogInterface.OnClickListener(){
        		  @Override
        		  public void onClick(DialogInterface dialog, int which) {
        		    dialog.dismiss();
        		  }
        		});

        // 양수 버튼 제목/이벤트 등록
        alertBuilder.setPositiveButton(getResources().getString(R.string.apply),
        		new DialogInterface.OnClickListener() {
        		  @Override
        		  public void onClick(DialogInterface dialog, int which) {
        			  // Commit the pick, show its name, then reload; an unchanged pick reloads the
        			  // same group.
        			  SelectedGroupIndex = nRefGroupIdex;
        			  dialog.dismiss();
        			  SelectedGroup = lstGroup.get(SelectedGroupIndex);
        			  tvGroup.setText(SelectedGroup);
        			  LoadDataList();
        		  }
        		});

        // single 아이템을 선택했을 경우의 이벤트
        alertBuilder.setSingleChoiceItems(list, SelectedGroupIndex, new DialogInterface.OnClickListener() { 
        public void onClick(DialogInterface dialog, int which){
            nRefGroupIdex = which;
        }
        });

        alertBuilder.show();
	}
	
	/**
	 * Keeps the list reference given at construction, so a new adapter is made after each load.
	 */
	class DataAdapter extends BaseAdapter 	
	{
		LayoutInflater Inflater; 
		int layout;
		List<Data.KPClass> arSrc;
		public DataAdapter(Context context, int alayout, List<Data.KPClass> aarSrc) {
			Inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			arSrc = aarSrc; 
			layout = alayout;
		}
		public int getCount() {return arSrc.size();}
		public Data.KPClass getItem(int position) {return arSrc.get(position);}
		public long getItemId(int position) {return position;}
			
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			// Recycled rows are reused; every text field is reset below.
			if (convertView == null) {convertView = Inflater.inflate(layout, parent, false);} 
			final Data.KPClass pt = arSrc.get(position);
			
			TextView tv1 = (TextView)convertView.findViewById(R.id.view_lib_view_tv_name);
			tv1.setText(pt.PointName);
			
			tv1 = (TextView)convertView.findViewById(R.id.view_lib_view_tv_nx);
			TextView tv2 = (TextView)convertView.findViewById(R.id.view_lib_view_tv_ey);
			TextView tv3 = (TextView)convertView.findViewById(R.id.view_lib_view_tv_elev);
				// For is80 points the row shows Lat, Lon and Ell unformatted via String.valueOf.
				// Other points show NX, EY and Elev through the coordinate formatter.
				if(pt.is80) {
				tv1.setText(getResources().getString(R.string.lat) + " " + String.valueOf(pt.Lat));
				tv2.setText(getResources().getString(R.string.lon) + " " + String.valueOf(pt.Lon));
				tv3.setText(getResources().getString(R.string.ellh_) + " " + String.valueOf(pt.Ell));
			}
			else {
				tv1.setText(getResources().getString(R.string.nx) + " " + ConvertClass.DoubleToDoubleTypeForCoordinate(pt.NX));
				tv2.setText(getResources().getString(R.string.ey) + " " + ConvertClass.DoubleToDoubleTypeForCoordinate(pt.EY));
				tv3.setText(getResources().getString(R.string.elev) + " " + ConvertClass.DoubleToDoubleTypeForCoordinate(pt.Elev));
			}
			return convertView;
		}
	}
	
	/**
	 * Single listener for both clickable views, dispatched by view id.
	 */
	View.OnClickListener ButtonEvent = new View.OnClickListener() {
	    @Override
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
	 * Binds the new list, sets a one-pixel black divider and scrolls to the top.
	 */
	void Show_Data() {
		DataAdapter pAdapter = new DataAdapter(getActivity(), R.layout.item_lib_view, lstKP);
		lvKP.setAdapter(pAdapter);
		
		lvKP.setDivider(new ColorDrawable(Color.BLACK));
		lvKP.setDividerHeight(1);
		lvKP.setSelection(0);
	}
	 
	 /**
	  * Replaces this fragment with the point-file list, passing FROM and mFROM; the host must be
	  * A1_MainActivity or the cast throws.
	  */
	 void Show_FindPoint_file() {
		  Bundle args = new Bundle(2);
			  args.putInt("FROM", 1);
			  args.putInt("mFROM", 111);
		  ((A1_MainActivity) getActivity()).replaceFragment(new D1_PointFileList(), args);
   	}
}
