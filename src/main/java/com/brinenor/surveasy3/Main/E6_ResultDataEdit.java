/*
 * Edits one stored survey point's name, antenna pole height and code, saves it through
 * DataFile_Proc, then returns to the previous fragment with the point's index. The point comes
 * from var_cur.pts at the "No" argument, and the code first shown is looked up from the "CODE"
 * argument. Tapping the code row opens a type dialog, whose handler opens either the saved-code
 * list or the standard-layer list. Each list handler fills selectedcode and the code text, and
 * ok() reads both when it saves.
 */
package com.brinenor.surveasy3.Main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brinenor.surveasy3.R;

import java.util.ArrayList;

import lib.Cs.STDLayer;
import lib.DB.DataFile_Proc;
import lib.Dialog.sDialog;
import lib.Method.Data;
import lib.Utill.Utillity;
import lib.var.var_cur;
import lib.var.variable;

public class E6_ResultDataEdit extends Fragment {
	ArrayList<Data.PCodeClass> PCode_List;

	EditText et_ptName, et_AntH;
	TextView tv_Code;

	String Code = "";
	int pSerNo = 0;

	DataFile_Proc con;
	Utillity util = new Utillity();
	Data.PointClass pt = new Data().ResetPointClass();
	View v = null;
	/**
	 * Holds the comma-separated standard-layer entries from the last showStdLayerList call.
	 * STDlayer_handler indexes into it with arg2, so it must be filled before that handler runs.
	 */
	String[] CodeLysers = {};
	Data.PCodeClass selectedcode = null;

	public E6_ResultDataEdit() {
		this.getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.e6_result_data_edit, container, false);
		((TextView) v.findViewById(R.id.subtitle_title)).setText("측량데이터 수정");
		// pSerNo indexes var_cur.pts and is sent back as "No" on both save and cancel.
		pSerNo = getArguments().getInt("No", -1);
		Code = getArguments().getString("CODE", "");

		pt = var_cur.pts.get(pSerNo);

		et_ptName = (EditText) v.findViewById(R.id.point_properties_pt_name);
		tv_Code = (TextView) v.findViewById(R.id.point_properties_pcode);
		et_AntH = (EditText) v.findViewById(R.id.point_edit_ant_h);

		et_ptName.setText(pt.PointName);
		et_AntH.setText(String.valueOf(pt.Input_Pole_H));

		con = new DataFile_Proc(getActivity());

		v.findViewById(R.id.survey_point_layout_code).setOnClickListener(
				ButtonEvent);
		v.findViewById(R.id.cancel).setOnClickListener(ButtonEvent);
		v.findViewById(R.id.ok).setOnClickListener(ButtonEvent);

		Data.PCodeClass code = con.PCode_get(Code);
		tv_Code.setText(code.PCode);

		return v;
	}

	View.OnClickListener ButtonEvent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.survey_point_layout_code) {
				showCodeListType();

			} else if (v.getId() == R.id.ok) {
				ok();

			} else if (v.getId() == R.id.cancel) {
				Bundle bundle = new Bundle(1);
				bundle.putInt("No", pSerNo);
				((A1_MainActivity) getActivity())
						.replacePrevFragment(bundle);
			}
		}
	};
	
	void ok() {
		pt.PointName = et_ptName.getText().toString();
		pt.Input_Pole_H =util.doubleParser(et_AntH.getText().toString());
		// The code is taken from the displayed text, so it is either the code looked up at start
		// or the last list selection.
		pt.PCode = tv_Code.getText().toString();

		// If neither list was used, selectedcode is still null and the point keeps its
		// existing STDLayer.
		if (selectedcode != null) {
			pt.STDLayer = selectedcode.STDLayer;
		}
		String jobName = variable.CurJob.Name;
		con.Point_Update(pt);

		Bundle bundle = new Bundle(1);
		bundle.putInt("No", pSerNo);
		((A1_MainActivity) getActivity())
				.replacePrevFragment(bundle);
	}

	/**
	 * what == 0 opens the saved-code list; any other value opens the standard-layer list.
	 */
	Handler sel_code_type_handler = new Handler() {
		public void handleMessage(Message msg) {
			// 저장된 코드를 Show 하는 Method를 호출
			if (msg.what == 0)
				showNormalLayerList();
			// 표준레이어를 Show 하는 Method를 호출
			else
				showStdLayerList();
		}
	};

	Handler Normallayer_handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what > -1) { // 선택을 의미
				// arg2 indexes PCode_List as it was loaded by the last showNormalLayerList call.
				selectedcode = PCode_List.get(msg.arg2);
				tv_Code.setText(selectedcode.PCode);
			}
		}
	};

	Handler STDlayer_handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what > -1) { // 선택을 의미
				// Each entry is split as layer,color,code: field 0 becomes STDLayer, field 1 is
				// parsed as the colour and field 2 becomes the shown code.
				String[] codeLyser = CodeLysers[msg.arg2].split(",");
				selectedcode = new Data().ResetPCode();
				selectedcode.STDLayer = codeLyser[0];
				selectedcode.PCode = codeLyser[2];
				selectedcode.Color = util.intParser(codeLyser[1]);
				selectedcode.Memo = "";
				tv_Code.setText(selectedcode.PCode);
			}
		}
	};

	void showCodeListType() {
		sDialog dlg = new sDialog();
		dlg.Dialog_Sel_CodeType(sel_code_type_handler, getActivity());
	}

	// 표준 레이어를 Show
	void showStdLayerList() {
		sDialog sd = new sDialog();
		CodeLysers = STDLayer.getTDLayer();
		String[] TmpLayer = new String[CodeLysers.length];
		for (int i = 0;i< CodeLysers.length;i++) {
			String[] parts = CodeLysers[i].split(",");
			// Entries with fewer than three fields leave a null slot instead of being dropped, so
			// dialog positions stay aligned with CodeLysers indexes.
			if (parts.length > 2)
				TmpLayer[i] = parts[2];
		}
		sd.Dialog_Sellect_search_stdlayer_OK_Cancel(STDlayer_handler,
				getActivity(), "표준 심볼(레이어)을 선택하세요.", TmpLayer, 0);
	}

	// 사용자가 저장한 코드를 Show
	void showNormalLayerList() {
		// The list is reloaded on every call, so Normallayer_handler's arg2 matches what this
		// dialog shows.
		PCode_List = con.PCode_List();
		String[] TmpLayer = new String[PCode_List.size()];
		for (int i = 0; i < PCode_List.size(); i++) {
			TmpLayer[i] = PCode_List.get(i).PCode;
		}
		sDialog dlg = new sDialog();
		dlg.Dialog_Sellect_search_stdlayer_OK_Cancel(Normallayer_handler,
				getActivity(), "저장된 코드 목록", TmpLayer, 0);
	}
}
