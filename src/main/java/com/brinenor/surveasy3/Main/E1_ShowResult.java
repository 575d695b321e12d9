/*
 * Lists stored survey points page by page, fetching 50 at a time from DataFile_Proc and starting
 * each fetch at the serial number held in StartSN. The first page is loaded off the main thread:
 * LoadDataHandler waits 100 ms, LoadDataList fetches on a worker thread, and LoadData_Handler
 * builds the adapter through Show_Result. Later pages come from getItem when scrolling stops with
 * the last row visible; it appends to lstPoint and refreshes the adapter after one second.
 * mLockListView keeps these page loads from overlapping, and tapping a row opens the detail
 * fragment.
 */
package com.brinenor.surveasy3.Main;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brinenor.surveasy3.R;

import java.util.ArrayList;

import lib.DB.DataFile_Proc;
import lib.Method.Data;
import lib.Utill.Utillity;

public class E1_ShowResult extends Fragment implements AbsListView.OnScrollListener {
	/**
	 * Set at the start of getItem and cleared only in its delayed runnable, so a second stop at
	 * the bottom within that window starts no new fetch.
	 */
	private boolean mLockListView = false;
	private boolean lastItemVisibleFlag = false;
	/**
	 * Incremented once for each getItem refresh.
	 */
	private int page = 0;

	ProgressDialog progDlg;
	DataFile_Proc con;

	// 부분로딩
	ArrayList<Data.PointClass> lstPoint;

	ListView lvResult;
	ResultAdapter.Survey_Point_Adapter PT_Adapter;

	int SelectedItemIndex = 0;
	/**
	 * Serial number of the last point loaded, used as the start of the next fetch; reset to 0
	 * before a full reload.
	 */
	int StartSN = 0;

	public E1_ShowResult() {
		getActivity();
	}

	View rootView = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.e1_show_result, container, false);
		TextView mTitle = (TextView) rootView
				.findViewById(R.id.subtitle_title);
		mTitle.setText("측량데이터");
		rootView.findViewById(R.id.result_ok).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						((A1_MainActivity) getActivity())
								.replacePrevFragment();
					}
				});

		con = new DataFile_Proc(getActivity());
		lvResult = (ListView) rootView.findViewById(R.id.data_view_lv_lst);
		lvResult.setOnItemClickListener(itemClickListener);
		lvResult.setOnScrollListener(this);
		StartSN = 0;
		LoadDataHandler();
		return rootView;
	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int scrollState) {
		// 0 is SCROLL_STATE_IDLE, so a page is fetched only once scrolling has stopped, not on
		// every scroll event.
		if (scrollState == 0) {
			if (lastItemVisibleFlag && !mLockListView) {
				progDlg = ProgressDialog.show(getActivity(),
						getResources().getString(R.string.mnu_result_data),
						getResources().getString(
								R.string.prog_msg_load_result), true, false);
				getItem();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// For example, 50 rows with row 42 first and 8 visible gives 42 + 8 >= 50, so the flag is
		// set.
		lastItemVisibleFlag = (totalItemCount > 0)
				&& (firstVisibleItem + visibleItemCount >= totalItemCount);
	}

	private void getItem() {
		mLockListView = true;

		ArrayList<Data.PointClass> mArrayResult = new ArrayList<Data.PointClass>();
		mArrayResult = con.Point_Load_List(StartSN, 50);

		if (mArrayResult.size() > 0) {
			// The cursor moves only when rows came back, so an empty result leaves StartSN as it
			// was and the next scroll asks from the same point.
			StartSN = mArrayResult.get(mArrayResult.size() - 1).SerNo;
			lstPoint.addAll(mArrayResult);
		}

		Handler handler = new Handler();
		// The lock is released only after the adapter refresh and dialog dismissal run, one second
		// after the fetch.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				page++;

				PT_Adapter.notifyDataSetChanged();
				if (progDlg != null) {
					progDlg.dismiss();
					progDlg = null;
				}
				mLockListView = false;
			}
		}, 1000);
	}

	void LoadDataHandler() {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				LoadDataList();
			}
		};
		// Message 0 is delivered 100 ms later on the thread that created this handler.
		handler.sendEmptyMessageDelayed(0, 100);
	}

	void LoadDataList() {
		lstPoint = new ArrayList<Data.PointClass>();

		// Any dialog left from an earlier load is closed before a new one is shown.
		if (progDlg != null) {
			progDlg.dismiss();
			progDlg = null;
		}
		progDlg = ProgressDialog.show(getActivity(),
				getResources().getString(R.string.mnu_result_data),
				getResources().getString(R.string.prog_msg_load_result), true,
				false);
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs on the worker thread and replaces the empty list set above; the UI is
				// touched only after the message reaches LoadData_Handler.
				lstPoint = con.Point_Load_List(StartSN, 50);
				if (lstPoint.size() > 0)
					StartSN = lstPoint.get(lstPoint.size() - 1).SerNo;
				LoadData_Handler.sendEmptyMessage(0);
			}
		});
		t.start();
	}

	Handler LoadData_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (progDlg != null) {
				progDlg.dismiss();
				progDlg = null;
			}

			// An empty first page still builds an empty adapter, after the no-data toast.
			if (lstPoint.size() > 0)
				Utillity.showToast(getActivity(), null,
						getResources().getString(R.string.msg_success_load_point));
			else
				Utillity.showToast(getActivity(), null,
						getResources().getString(R.string.msg_no_load_data));
			Show_Result();
		}
	};

	void Show_Result() {
		PT_Adapter = new ResultAdapter().new Survey_Point_Adapter(getActivity(),
				R.layout.item_result_survey_point, lstPoint, getResources());
		lvResult.setAdapter(PT_Adapter);

		int nItemCount = PT_Adapter.getCount();
		lvResult.setDivider(new ColorDrawable(0xFF000000));
		lvResult.setDividerHeight(1);
		// Keeps the restored selection in range, e.g. index 60 with 50 rows falls back to 0.
		if (SelectedItemIndex >= nItemCount)
			SelectedItemIndex = 0;
		lvResult.setSelection(SelectedItemIndex);
	}

	// ********************** ListView 처리용 Class **********************

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapter, View v, int position,
				long id) {
			SelectedItemIndex = position;
			Show_Detail(position);
		}
	};

	void Show_Detail(int intIndex) {
		int nSerNo = lstPoint.get(intIndex).SerNo;

		Bundle bundle = new Bundle(1);
		// The detail fragment gets the list position under key "No", not the point's serial
		// number.
		bundle.putInt("No", SelectedItemIndex);

		((A1_MainActivity) getActivity())
				.replaceFragment(new D2_Result_Detail(), bundle);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 restarts paging from the beginning and rebuilds the list.
		switch (requestCode) {
		case 0:
			StartSN = 0;
			LoadDataHandler();
			break;
		}
	}

}
