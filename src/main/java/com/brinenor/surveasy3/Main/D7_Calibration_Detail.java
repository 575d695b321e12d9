/*
 * A fragment screen for creating or editing a named calibration, which is a list of paired known
 * and measured points. For a new calibration it asks for a name, checks it against the database on
 * a worker thread and applies it through a handler. For an existing one it loads the points by the
 * selected name and runs showList, whose worker thread runs Calc_Calibration on the list and whose
 * handler rebuilds the list adapter. The screen, its threads and other screens share state through
 * static fields and var_tmp: the point list, the computed parameter string, the progress dialog,
 * the coordinate object and the selected point. Saving counts the horizontal and vertical points,
 * sets the calibration and geoid types, replaces the stored points in the database and in a file,
 * then returns to the calibration selection screen.
 */
package com.brinenor.surveasy3.Main;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brinenor.surveasy3.R;

import java.util.ArrayList;

import lib.Cs.FileIO;
import lib.Cs.ItemCalibration;
import lib.DB.DataFile_Proc;
import lib.Method.Calc_Calibration;
import lib.Method.Data;
import lib.Utill.Utillity;
import lib.var.var_coord;
import lib.var.var_cur;
import lib.var.var_tmp;
import lib.var.variable;

@SuppressWarnings("ConstantConditions")
public class D7_Calibration_Detail extends Fragment {
    /**
     * Root view inflated in onCreateView; the click listeners' own parameter named v hides it
     * inside onClick.
     */
    View v = null;
    /**
     * Static, so it is shared by every instance; onCreateView resets it from the IsNew argument
     * each time the screen opens.
     */
    static boolean isNew = false;
    /**
     * Set by inputName when the name is new or changed; savePts uses it to choose which stored
     * name's points to delete before writing.
     */
    boolean rename = false;
    /**
     * Name loaded in edit mode, kept so a renamed calibration's old records can be deleted on
     * save.
     */
    String originalName = "";

    /**
     * Parameter string written by the worker thread after each calculation and passed to
     * calibration.setParm on save; until the first calculation it holds this literal.
     */
    static String param = ",,,";
    static DataFile_Proc dataFileProc;

    /**
     * Shared by the UI thread, the worker thread (which replaces it with the calculated list) and
     * the adapter built from it.
     */
    static ArrayList<Data.CalibrationClass> lstPoint_Cali;

    /**
     * Static and holding at most one dialog, so every caller dismisses and nulls the old one
     * before replacing it.
     */
    static ProgressDialog progDlg;

    TextView tv_CaliName;
    ListView lvPairPts;
    DataAdapter pAdapter;
    InputMethodManager mgr;

    Utillity util = new Utillity();

    public D7_Calibration_Detail(){
        getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState){
        v = inflater.inflate(R.layout.d7_calibration_detail, container, false);
        TextView subTitleTextView = v.findViewById(R.id.subtitle_title);
        subTitleTextView.setText("변환좌표 (Calibration) 계산");
        // The caller must supply an arguments bundle; a missing IsNew flag defaults to false,
        // which selects edit mode.
        isNew = getArguments().getBoolean("IsNew", false);
        dataFileProc = new DataFile_Proc(getActivity());
        getResources();

        tv_CaliName = v.findViewById(R.id.cali_name);

        // Creates the shared coordinate object only if no earlier screen did, then calls set_Coord
        // on it each time.
        if(var_tmp.coord == null) { var_tmp.coord = new var_coord(); }
        var_tmp.coord.set_Coord();

        lvPairPts = v.findViewById(R.id.lv_new_local_pair_pts);
        lvPairPts.setOnItemClickListener(ItemClickListener);

        // A new calibration starts with an empty list and no adapter; rows appear only once a
        // later showList builds one.
        if(isNew) {
            lstPoint_Cali = new ArrayList<>();

            inputCaliName();
        } else {
            // Edit mode needs var_tmp.selectedLocal to have been set by the calling screen.
            var_tmp.coord.Local_Name = var_tmp.selectedLocal.LocalName;
            lstPoint_Cali = dataFileProc.Calibration_DataList(var_tmp.coord.Local_Name);

            tv_CaliName.setText(var_tmp.coord.Local_Name);
            originalName = var_tmp.coord.Local_Name;

            showList();
        }

        // With no index selected, the first tap in ItemClickListener selects a row instead of
        // toggling one off.
        var_tmp.CaliIdx = -1;

        v.findViewById(R.id.add).setOnClickListener(ButtonEvent);
        v.findViewById(R.id.save).setOnClickListener(ButtonEvent);
        v.findViewById(R.id.delete).setOnClickListener(ButtonEvent);
        v.findViewById(R.id.cali_name).setOnClickListener(ButtonEvent);

        LinearLayout btnEdit = v.findViewById(R.id.edit);
        btnEdit.setOnClickListener(ButtonEvent);
        return v;

    }

    /**
     * Starts the duplicate check only for a new calibration or a changed name; e.g. editing "A"
     * and entering "A" again does nothing and rename stays false.
     */
    void inputName(String text) {
        // 신규이거나 이름이 바뀐 경우 동일명 체크
        if(isNew || !var_tmp.coord.Local_Name.equals(text)) {
            rename = true;
            check_SameName(text);
        }
    }

    /**
     * The 30 ms delay lets the dialog window attach before the keyboard is requested; mgr must
     * already be set, as inputCaliName does first.
     */
    public void showSoftInput(final View editView){
        editView.requestFocus();
        editView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mgr.showSoftInput(editView,0);
            }
        },30);
    }

    /**
     * Builds a non-cancelable dialog whose own buttons are null, so only the OK and cancel layouts
     * inside the custom view close it.
     */
    private void inputCaliName() {
        mgr = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") final View View_dialog = inflater.inflate(R.layout.dialog_input_text, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(View_dialog)
                .setTitle("저장할 파일명을 입력하세요.")
                .setCancelable(false)
                .setPositiveButton(null, null)
                .setNeutralButton(null, null);
        final Dialog dlg = builder.create();
        dlg.show();

        final EditText et_Text = View_dialog.findViewById(R.id.et_text);
        // Prefilled with the current job's name in both new and edit mode; variable.CurJob must be
        // non-null.
        et_Text.setText(variable.CurJob.Name);
        showSoftInput(et_Text);

        LinearLayout _ok = View_dialog.findViewById(R.id.ok);
        LinearLayout _cancel = View_dialog.findViewById(R.id.cancel);

        _ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the check runs; a duplicate name makes
                // Check_Name_Handler open it again.
                dlg.dismiss();

                inputName(et_Text.getText().toString().trim());

            }
        });

        // Cancel leaves for B_Job_Menu whether the calibration is new or being edited.
        _cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
                ((A1_MainActivity) getActivity()).replaceFragment(new B_Job_Menu());
            }
        });
    }

    /**
     * Runs on the thread that created the fragment, so the list view can be touched here after the
     * worker finishes. A new adapter is built each time because the worker may have replaced
     * lstPoint_Cali and the adapter's flags are sized to the list.
     */
    @SuppressLint("HandlerLeak")
    final Handler showListEnd_Handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            pAdapter = new DataAdapter(getActivity(), R.layout.item_calibration_pair_pt, lstPoint_Cali);
            lvPairPts.setAdapter(pAdapter);
            lvPairPts.setDivider(new ColorDrawable(Color.BLACK));
            lvPairPts.setDividerHeight(1);
            lvPairPts.setOverScrollMode(View.OVER_SCROLL_NEVER);

            if (progDlg != null) {
                progDlg.dismiss();
                progDlg = null;
            }}};


    //데이터 리스트 내역을 로드하는 함수
    void showList(){
        if (progDlg != null) {
            progDlg.dismiss();
            progDlg = null;
        }

        progDlg = new ProgressDialog(getActivity());
        progDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDlg.setMessage(getResources().getString(R.string.processing));
        progDlg.setCancelable(false);
        progDlg.show();

        var_cur.geoidPtCount = 0;
        var_cur.localPtCount = 0;

        // The thread keeps only the handler; the context and adapter arguments are not stored.
        showList_thread showlistThread = new showList_thread(showListEnd_Handler, getActivity(), pAdapter);
        showlistThread.start();
    }

    public class showList_thread extends Thread {
        Handler mHandler;

        public showList_thread(Handler h, Context c,
                               DataAdapter pAdapter ) {
            mHandler = h;
        }

        @Override
        public void run() {
            //Calibration 계산하기
            Calc_Calibration cNL = new Calc_Calibration();
            // The local calculation runs first and sets cNL.param; its result is then passed to
            // the inclined-plane geoid step, and only after both does the handler get message 0.
            lstPoint_Cali = cNL.Calc_Data_local(lstPoint_Cali);
            param = cNL.param;
            lstPoint_Cali = cNL.Calc_Data_user_geoid_inclined_Plane(lstPoint_Cali);
            mHandler.sendEmptyMessage(0);
        }
    }

    View.OnClickListener ButtonEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.save) {
                DoSave();
            } else if (v.getId() == R.id.add) {
                // Adding clears the selection and supplies a fresh point, so the pair point screen
                // starts from an empty entry.
                var_tmp.CaliIdx = -1;
                var_tmp.selectedCaliPt = new Data().ResetCalibrationClass();
                ((A1_MainActivity) getActivity()).replaceFragment(new E7_calibration_Pair_Point());
            } else if (v.getId() == R.id.delete) {
                deleteItem();
            } else if (v.getId() == R.id.edit) {
                // Editing needs a selected point whose known point name is non-empty; otherwise
                // only a toast appears.
                if (var_tmp.selectedCaliPt != null && !"".equals(var_tmp.selectedCaliPt.Known_Pt.Name)) {
                    ((A1_MainActivity) getActivity()).replaceFragment(new E7_calibration_Pair_Point());
                } else {
                    Utillity.showToast(getActivity(), null, getString(R.string.no_selected));
                }

            } else if (v.getId() == R.id.cali_name) {
                inputCaliName();
            }
        }
    };

    /**
     * With no points left, saving deletes every stored point under the current name and leaves the
     * screen as cancel does.
     */
    public void DoSave(){
        if(lstPoint_Cali.size() > 0){
            send_ok();
        } else {
            dataFileProc.Calibration_all_Pt_Delete(var_tmp.coord.Local_Name);
            send_canceled();
        }
    }

    /**
     * New calibrations go back to B_Job_Menu and edited ones to D1_Calibration_Select.
     */
    private void send_canceled(){
        if(isNew) {
            ((A1_MainActivity) getActivity()).replaceFragment(new B_Job_Menu());
        } else {
            ((A1_MainActivity) getActivity()).replaceFragment(new D1_Calibration_Select());
        }
    }
    void send_ok(){

        // The label text is taken as the final name, so a name applied by Check_Name_Handler is
        // what gets saved.
        var_tmp.coord.Local_Name = tv_CaliName.getText().toString();

        // Recounts from the list itself, because the counters from getView grow each time a row is
        // redrawn.
        var_cur.localPtCount = 0;
        var_cur.geoidPtCount = 0;
        for (Data.CalibrationClass pt : lstPoint_Cali) {
            if (pt.isUseH) var_cur.localPtCount += 1;
            if (pt.isUseV) var_cur.geoidPtCount += 1;
        }

        // Three or more horizontal points give type 1 and exactly one gives type 3; exactly two or
        // zero leave the previous type unchanged.
        if(var_cur.localPtCount > 2) {
            var_tmp.coord.calibration.nType_1Helmert = 1;
        } else if(var_cur.localPtCount == 1) {
            var_tmp.coord.calibration.nType_1Helmert = 3;
        }

        // Any vertical point selects geoid type 3; otherwise type 2 is used.
        if(var_cur.geoidPtCount >= 1) {
            var_tmp.coord.geoid_type_index = 3;
        } else {
            var_tmp.coord.geoid_type_index = 2;
        }
        // Uses the parameter string from the most recent showList calculation.
        var_tmp.coord.calibration.setParm(param);

        int nLength = lstPoint_Cali.size();

        progDlg = new ProgressDialog(getActivity());
        progDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progDlg.setMessage(getResources().getString(R.string.prog_msg_local_save));
        // The maximum is the point count, but savePts runs synchronously on the UI thread and
        // dismisses the dialog without updating progress.
        progDlg.setMax(nLength);
        progDlg.setCancelable(false);
        progDlg.show();

        savePts();
    }

    void savePts(){
        // After a rename the points under originalName are deleted, so the old name leaves no
        // stored records; otherwise the current name's old points are replaced.
        if(rename) {
            dataFileProc.Calibration_all_Pt_Delete(originalName);
        } else {
            dataFileProc.Calibration_all_Pt_Delete(var_tmp.coord.Local_Name);
        }

        // The list is written to the database and then to a file under the same name before the
        // screen moves on.
        dataFileProc.Calibration_Add(var_tmp.coord.Local_Name, lstPoint_Cali);
        FileIO fileIO = new FileIO(getActivity());
        fileIO.writeCalibraionJobPath(var_tmp.coord.Local_Name, lstPoint_Cali);

        if (progDlg != null) {
            progDlg.dismiss();
            progDlg = null;
        }

        ((A1_MainActivity) getActivity()).replaceFragment(new D1_Calibration_Select());
    }



    /**
     * Removes the first point whose known point name matches the selected point's; with no match
     * the list is unchanged but still recalculated. var_tmp.selectedCaliPt must be non-null.
     */
    private void deleteItem() {
        if(lstPoint_Cali.size() > 0) {
            for(int i=0; i<lstPoint_Cali.size(); i++) {
                Data.CalibrationClass lc = lstPoint_Cali.get(i);
                if(lc.Known_Pt.Name.equals(var_tmp.selectedCaliPt.Known_Pt.Name)) {
                    lstPoint_Cali.remove(i);
                    break;
                }
            }
            showList();
            return;
        }
        // Reached only when the list is empty.
        Utillity.showToast(getActivity(), null, getString(R.string.no_selected));
    }

    AdapterView.OnItemClickListener ItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView parent, View v, int position, long id) {
            // Tapping the selected row again clears the selection and resets the shared point;
            // tapping another row selects it.
            if(var_tmp.CaliIdx == position){
                var_tmp.CaliIdx = -1;
                var_tmp.selectedCaliPt = new Data().ResetCalibrationClass();
            } else {
                var_tmp.CaliIdx = position;
                var_tmp.selectedCaliPt = lstPoint_Cali.get(position);
            }
            pAdapter.setChecked(position);
            pAdapter.notifyDataSetChanged();
        }
    };

/**
 * Adapter over the same list object it is given, with one selection flag per row.
 */
@SuppressWarnings("ConstantConditions")
    class DataAdapter extends BaseAdapter
    {
        LayoutInflater Inflater;
        ArrayList<Data.CalibrationClass> arSrc;
        int layout;
        /**
         * The image view bound last in getView; setChecked sets it directly and the
         * notifyDataSetChanged that follows redraws every row from isCheckedConfrim.
         */
        ImageView imgSelect;

        public DataAdapter(Context context, int alayout, ArrayList<Data.CalibrationClass> aarSrc) {

            Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            arSrc = aarSrc;
            layout = alayout;

            int intCnt = aarSrc.size();
            // One flag per row fixed at construction, so the adapter must be rebuilt when the list
            // length changes, as showListEnd_Handler does.
            isCheckedConfrim = new boolean[intCnt];

            if(mSelected == -1) {
                for (int i = 0; i< intCnt; i++) {
                    Data.CalibrationClass pro = arSrc.get(i);
                    if(pro.SerNo == var_tmp.selectedCaliPt.SerNo) {
                        isCheckedConfrim[i] = true;
                        mSelected = i;
                    } else {
                        isCheckedConfrim[i] = false;
                    }
                }
            }
        }

        int mSelected;
        private boolean[] isCheckedConfrim;

        /**
         * Clears every other flag, then toggles this one; e.g. flags [F,T,F] with position 1
         * become [F,F,F], and with position 2 become [F,F,T]. position must be below the flag
         * count.
         */
        public void setChecked(int position) {
            for(int i = 0 ; i < isCheckedConfrim.length ; i++ ) {
                if( i != position) isCheckedConfrim[i] = false;
            }

            if(isCheckedConfrim[position]) isCheckedConfrim[position] = false;
            else isCheckedConfrim[position] = true;

            boolean IsCheck = isCheckedConfrim[position];
            if(IsCheck) {
                imgSelect.setImageResource(R.drawable.bt_select);
            } else {
                imgSelect.setImageResource(R.drawable.bt_noselect);
            }
        }


        @Override
        public int getCount() {
            return arSrc.size();
        }

        @Override
        public Data.CalibrationClass getItem(int position) {
            return arSrc.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("DefaultLocale")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given, so every field is either set or cleared
            // below to avoid stale text.
            View view = convertView;
            final int pos = position;

            if (view == null) {
                view = Inflater.inflate(layout, parent, false);
            }

            // Any exception while filling the row is logged and the partly filled row is still
            // returned.
            try{
                Data.CalibrationClass pt = arSrc.get(position);

                imgSelect = view.findViewById(R.id.img_use);
                if(isCheckedConfrim[pos]) {
                    imgSelect.setImageResource(R.drawable.bt_select);
                } else {
                    imgSelect.setImageResource(R.drawable.bt_noselect);
                }

                TextView knownPt = view.findViewById(R.id.tv_knownPt_no);
                TextView knownPt_nx = view.findViewById(R.id.tv_knownPt_nx);
                TextView knownPt_ey = view.findViewById(R.id.tv_knownPt_ey);
                TextView knownPt_h = view.findViewById(R.id.tv_knownPt_h);

                TextView measPt = view.findViewById(R.id.tv_measPt_no);
                TextView measPt_nx = view.findViewById(R.id.tv_measPt_nx);
                TextView measPt_ey = view.findViewById(R.id.tv_measPt_ey);
                TextView measPt_H = view.findViewById(R.id.tv_measPt_h);

                TextView tv_error_nx = view.findViewById(R.id.tv_error_nx);
                TextView tv_error_ey = view.findViewById(R.id.tv_error_ey);
                TextView tv_error_h = view.findViewById(R.id.tv_error_v);

                TextView tv_error_xy = view.findViewById(R.id.tv_error_xy);

                // Horizontal rows show the N and E residuals, put rH in the combined XY field, and
                // show both points' coordinates to three decimals.
                if(pt.isUseH) {
                    tv_error_nx.setText(String.format("%.3f", pt.rN));
                    tv_error_ey.setText(String.format("%.3f", pt.rE));
                    tv_error_xy.setText(String.format("%.3f", pt.rH));
                    knownPt.setText(pt.Known_Pt.Name);
                    measPt.setText(pt.Meas_Pt.Name);
                    knownPt_nx.setText(String.format("%.3f", pt.Known_Pt.NX));
                    measPt_nx.setText(String.format("%.3f", pt.Meas_Pt.NX));
                    knownPt_ey.setText(String.format("%.3f", pt.Known_Pt.EY));
                    measPt_ey.setText(String.format("%.3f", pt.Meas_Pt.EY));
                    // Counts rows drawn, not distinct points: a row redrawn on scroll is counted
                    // again.
                    var_cur.localPtCount += 1;
                } else {
                    knownPt.setText("");
                    measPt.setText("");
                    tv_error_h.setText("");
                    tv_error_nx.setText("");
                    tv_error_ey.setText("");
                    tv_error_xy.setText("");
                    knownPt_nx.setText("");
                    measPt_nx.setText("");
                    knownPt_ey.setText("");
                    measPt_ey.setText("");
                }

                // Vertical rows show both elevations and the rV residual, and the known point's N
                // and E too; the measured N and E stay blank unless the horizontal branch set
                // them.
                if(pt.isUseV) {
                    knownPt.setText(pt.Known_Pt.Name);
                    measPt.setText(pt.Meas_Pt.Name);
                    knownPt_nx.setText(String.format("%.3f", pt.Known_Pt.NX));
                    knownPt_ey.setText(String.format("%.3f", pt.Known_Pt.EY));

                    knownPt_h.setText(String.format("%.3f", pt.Known_Pt.Elev));
                    measPt_H.setText(String.format("%.3f", pt.Meas_Pt.Elev));

                    tv_error_h.setText(String.format("%.3f", pt.rV));

                    if(!pt.isUseH) {
                        knownPt.setText(pt.Known_Pt.Name);
                        measPt.setText(pt.Meas_Pt.Name);
                    }

                    var_cur.geoidPtCount += 1;
                } else {
                    knownPt_h.setText("");
                    measPt_H.setText("");
                    tv_error_h.setText("");
                }

                // A point used in neither direction still shows both names so the row can be
                // identified.
                if(!pt.isUseH && !pt.isUseV) {
                    knownPt.setText(pt.Known_Pt.Name);
                    measPt.setText(pt.Meas_Pt.Name);
                }

            } catch (Exception ex){
                Log.i("", ex.toString());
            }
            return view;
        }

    }

    // Calibration Name의 중복 검사 스레드
    void check_SameName(String sName){
        Check_Name_thread Check_Name = new Check_Name_thread(Check_Name_Handler, getActivity(), sName);
        Check_Name.start();
    }

    public class Check_Name_thread extends Thread {
        Handler mHandler;
        String sName;

        public Check_Name_thread(Handler h, Context c, String sName) {
            this.mHandler = h;
            this.sName = sName;
        }

        @Override
        public void run(){
            // Sends what=1 with the name in the bundle when the name is free, or what=0 when it is
            // already taken.
            boolean Useable = true;

            if(check_SameName_db(sName)){
                Useable = false;
            }

            if(Useable){
                Message msg = new Message();
                msg.what = 1;
                Bundle bl = new Bundle();
                bl.putString("Name", sName);
                msg.setData(bl);
                mHandler.sendMessage(msg);
            } else {
                mHandler.sendEmptyMessage(0);
            }
        }
    }

    @SuppressLint("HandlerLeak")
    final Handler Check_Name_Handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // A taken name shows a toast and reopens the name dialog until a free name is entered
            // or the user cancels.
            if (msg.what == 0)
            {
                Utillity.showToast(getActivity(), null, getResources().getString(R.string.set_name_same));
                inputCaliName();
            }
            else
            { // 새로운 이름을 사용할 경우
                Bundle bl = new Bundle();
                bl = msg.getData();
                String Name = bl.getString("Name");

                // The free name goes to the label, a fresh selectedLocal and the shared coordinate
                // object, which send_ok and savePts read later.
                tv_CaliName.setText(Name.trim());

                var_tmp.selectedLocal = new ItemCalibration();
                var_tmp.selectedLocal.LocalName = Name.trim();

                // Coord 에 Name 설정
                var_tmp.coord.Local_Name = Name.trim();
            }
        }
    };

    // Database 내 파일명 검사
    boolean check_SameName_db(String sName) {
        // True means Calibration_NameCheck found the name already stored, which Check_Name_thread
        // treats as unusable.
        return dataFileProc.Calibration_NameCheck(sName);
    }


}
