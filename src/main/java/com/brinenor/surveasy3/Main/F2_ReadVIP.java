/*
 * Shows the CSV files in var_System.CSV_Path as a single-choice list and loads the selected one
 * into var_tmp.Road.VIPS, replacing the previous list. Selecting a row only records its name. OK
 * parses the file on a worker thread with FileIO.readVIP_CSV, and Read_File_Handler then dismisses
 * the progress dialog and shows D9_RoadSpec with Hor set to false. Cancel goes back to the
 * previous fragment.
 */
package com.brinenor.surveasy3.Main;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brinenor.surveasy3.R;

import java.util.ArrayList;

import lib.Cs.FileIO;
import lib.Utill.Utillity;
import lib.var.var_System;
import lib.var.var_tmp;

public class F2_ReadVIP extends Fragment {
    ProgressDialog progDlg;
	ArrayAdapter<String> adapter;
	String file_name = "";
	ListView listview;
    ArrayList<String> files;
	View v = null;
	public F2_ReadVIP(){getActivity();	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		v=inflater.inflate(R.layout.f2_read_vip, container, false);
		((TextView) v.findViewById(R.id.subtitle_title)).setText("검색된 CSV 파일 목록");
		v.findViewById(R.id.ok).setOnClickListener(ButtonEvent);
		v.findViewById(R.id.cancel).setOnClickListener(ButtonEvent);
		// listview is assigned only inside setList, hence the call before setOnItemClickListener.
		setList();
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            	file_name = adapter.getItem(position);
            }
        });
		return v;
	}
	
	View.OnClickListener ButtonEvent = new View.OnClickListener() {
		@Override public void onClick(View view) {
			if(view.getId()==R.id.ok){
					// An empty file_name means no row has been tapped yet, so a toast is shown
					// instead of reading.
					if(!file_name.equals(""))	Read_File();
					else{Utillity.showToast(getActivity(), null, getString(R.string.none_file));}
			} else if(view.getId()==R.id.cancel){
				((A1_MainActivity)getActivity()).replacePrevFragment();
			}
		}
	};

	ArrayList<String> file_List(){
    	FileIO fIO = new FileIO(getActivity());
    	files = fIO.getFileList("csv", var_System.CSV_Path);
    	ArrayList<String> file = new ArrayList<>();
    	for(int i = 0; i < files.size(); i++){
    		String mm = files.get(i).replace(".csv", "");
    		file.add(mm);
    	}
    	return files;
	}
	
	private void setList(){
		ArrayList<String> file = file_List();
		adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_single_choice, file);
		listview = (ListView) v.findViewById(R.id.lst_file);
		listview.setAdapter(adapter);
		listview.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);	
	}
	
	void Read_File(){
        // The dialog is indeterminate and non-cancelable, so it stays up until Read_File_Handler
        // dismisses it.
        progDlg = ProgressDialog.show(getActivity(), getString(R.string.read_vip_file), getString(R.string.read_vip_file), true, false);
		Thread thread = new Thread(new Runnable(){
			@Override	public void run() {
		    	FileIO fo = new FileIO(getActivity());
		    	// Adds .csv only if the name lacks it, e.g. vip_a becomes vip_a.csv.
		    	if(!file_name.contains(".csv")) file_name += ".csv";
		    	String source = var_System.CSV_Path + file_name;
				var_tmp.Road.VIPS = fo.readVIP_CSV(source);
				// UI work cannot run on this thread, so dismissing the dialog and navigating are
				// posted to the handler with an empty message.
				Read_File_Handler.sendEmptyMessage(0);
			} });
		thread.start(); 	
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that built the fragment. The
	 * message's what value is not used.
	 */
	Handler Read_File_Handler = new Handler() {
        @Override public void handleMessage(Message msg){
		    // The null check and reset keep a second dismiss from running once the dialog is gone.
		    if (progDlg!= null) {
		        progDlg.dismiss();
		        progDlg = null;
		    }
			Bundle arg = new Bundle(1);
			arg.putBoolean("Hor",false);
			((A1_MainActivity)getActivity()).replaceFragment(new D9_RoadSpec(), arg);
        }        
    };

}
