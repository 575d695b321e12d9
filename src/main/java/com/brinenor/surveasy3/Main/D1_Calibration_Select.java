/*
 * Lists calibration sets, either those tied to the current job or every set in the store, and lets
 * the user apply, edit, delete or release one. Each load runs on a worker thread that queries
 * DataFile_Proc. It then sends LoadCalibrationData_Handler a message, and the handler dismisses
 * the progress dialog and rebuilds the list through Show_Local_List. The choice lives in both
 * intSelectedIndex and var_tmp.selectedLocal, and the ListViewBtnAdapter keeps its own checked
 * flags. Applying a set writes its name and geoid type into variable.CurJob.coord, loads its
 * points through FileIO, runs the activity's recalculation, and copies the set into the job path.
 */
package com.brinenor.surveasy3.Main;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brinenor.surveasy3.R;

import java.util.ArrayList;

import lib.Cs.FileIO;
import lib.Cs.ItemCalibration;
import lib.Cs.ListViewBtnAdapter;
import lib.DB.DataFile_Proc;
import lib.Dialog.sDialog;
import lib.Method.Data;
import lib.Utill.Utillity;
import lib.var.var_System;
import lib.var.var_coord;
import lib.var.var_cur;
import lib.var.var_tmp;
import lib.var.variable;

public class D1_Calibration_Select extends Fragment implements ListViewBtnAdapter.ListBtnClickListener {
    DataFile_Proc con;                              //디비처리용 변수
    ArrayList<Data.CalibrationClass> lstCalibration;     //디비전용 변수     디비 처리용 변수들
    ListView lv_Calibration;                        //리스트 뷰
    ListViewBtnAdapter pAdapter;                    //리스트 어댑터뷰
    ProgressDialog progDlg;                         //프로그레스 다이얼로그
    ItemCalibration iNL = new ItemCalibration();    //로컬리제이션 적용 클래스
    int intSelectedIndex = -1;                      //선택된 항목 Index
    Utillity utill = new Utillity();
    View v = null;

    public D1_Calibration_Select() {
        getActivity();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.d1_calibration, container, false);
        TextView tv_ActivityTitle = v.findViewById(R.id.subtitle_title);
        tv_ActivityTitle.setText("현장좌표변환 파일목록 (Calibration)");

        con = new DataFile_Proc(getActivity());
        lstCalibration = new ArrayList<>();


        // Creates the job's coordinate settings on first use, because the apply and release
        // handlers write into them.
        if (variable.CurJob.coord == null) {
            variable.CurJob.coord = new var_coord();
        }
        lv_Calibration = v.findViewById(R.id.lv_local);
        lv_Calibration.setOnItemClickListener(ItemClickListener_calibration);     //리스트 클릭 이벤트 적용

        v.findViewById(R.id.find_calib).setOnClickListener(ButtonEvent);
        v.findViewById(R.id.delete_calib).setOnClickListener(ButtonEvent);
        v.findViewById(R.id.apply_calib).setOnClickListener(ButtonEvent);
        v.findViewById(R.id.release).setOnClickListener(ButtonEvent);

        // The first load shows only the sets tied to the current job; the find button widens the
        // list to every stored set.
        LoadCalibrationDataList_InJob();

        return v;
    }

    View.OnClickListener ButtonEvent = new View.OnClickListener() {
        public void onClick(View v) {

            if (v.getId() == R.id.delete_calib) {
                ask_deleteCalibration();
            } else if (v.getId() == R.id.find_calib) {
                LoadCalibrationDataList();      //local사용 현장좌표변환(calibration) 파일 목록에 표시하기
            } else if (v.getId() == R.id.apply_calib) {
                SelectCalibration();            //현장좌표변환(Calibration)을 적용
            } else if(v.getId() == R.id.release){
                //좌표계 설정을 초기화를 한다.
                variable.CurJob.coord.Local_Name = "";
                // Release resets the job to no local name, geoid type 2 and nType_1Helmert -1.
                // Show_Local_List writes the same values when no sets remain.
                variable.CurJob.coord.geoid_type_index = 2;
                variable.CurJob.coord.calibration.nType_1Helmert = -1;

                ((A1_MainActivity)getActivity()).replaceFragment(new B_Job_Menu());

            }
        }
    };

    //리스트 선택 클릭 이벤트 처리 로직
    AdapterView.OnItemClickListener ItemClickListener_calibration = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView parent, View view, int position, long id) {

            // Tapping a checked row clears the choice, and tapping any other row chooses it.
            // setChecked then updates the adapter's flags to match.
            if (pAdapter.getChecked(position)) {
                intSelectedIndex = -1;
                var_tmp.selectedLocal = null;
            } else {
                intSelectedIndex = position;
                var_tmp.selectedLocal = iNL.NewLocals.get(position);
            }
            pAdapter.setChecked(position);
            pAdapter.notifyDataSetChanged();
        }
    };

    //region 함수
    private void ask_deleteCalibration() {
        // Deleting needs var_tmp.selectedLocal. sDialog reports the answer to handlerDelete, which
        // deletes only when what is 1.
        if (var_tmp.selectedLocal != null) {
            sDialog dlg = new sDialog();
            dlg.Dialog_OK_Cancel(handlerDelete, getActivity(), "", getString(R.string.rudeleteclai));
        } else {
            Utillity.showToast(getActivity(), null,getString(R.string.no_selected));
        }
    }

    /**
     * Created without a Looper, so it handles messages on the looper of the thread that builds the
     * fragment.
     */
    Handler handlerDelete = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                deleteCalibration();
            }
        }
    };

    private void deleteCalibration() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (var_tmp.selectedLocal != null) {
                    // The store delete runs on the worker thread, while the removal from iNL is
                    // posted so that it touches the list on the handler's thread.
                    con.Calibration_all_Pt_Delete(var_tmp.selectedLocal.LocalName);
                    LoadCalibrationData_Handler.post(new Runnable() {
                        @Override
                        public void run() {
                            iNL.NewLocals.remove(var_tmp.selectedLocal);
                        }
                    });
                    if (iNL.NewLocals.size() == 0) {

                    }
                    // Sent after the post above, so the queued removal runs before Show_Local_List
                    // redraws the list.
                    LoadCalibrationData_Handler.sendEmptyMessage(0);
                }
            }
        });
        thread.start();
    }

    //현장좌표변환(Calibration) 파일 선택 로직
    private void SelectCalibration(){
        // Applies only when a row is chosen and var_tmp.selectedLocal is also set.
        if(var_tmp.selectedLocal != null && intSelectedIndex > -1){

            variable.CurJob.coord.Local_Name = var_tmp.selectedLocal.LocalName;
            // Geoid type 3 is used when the set's VCount is above zero; otherwise type 2 is used.
            if(var_tmp.selectedLocal.VCount > 0) {
                variable.CurJob.coord.geoid_type_index = 3;
            }
            else{ variable.CurJob.coord.geoid_type_index = 2; }
            FileIO fIO = new FileIO(getActivity());
            ArrayList<Data.CalibrationClass> lst = fIO.readCalibration(variable.CurJob.coord.Local_Name);
            // setCalib receives the loaded points before reCalc runs, so the recalculation uses
            // the newly applied set.
            variable.CurJob.coord.setCalib(lst, getResources());
            ((A1_MainActivity)getActivity()).reCalc();
            ((A1_MainActivity)getActivity()).replaceFragment(new B_Job_Menu());


            // Clears the files matched by "cal" in the job path, then writes the chosen set there
            // under its local name.
            fIO.deleteFiles(var_System.Job_Path, "cal");
            fIO.writeCalibraionJobPath(variable.CurJob.coord.Local_Name, lst);
        } else {
            Utillity.showToast(getActivity(), null,"현장좌표변환 (Calibration) 파일이 선택되지 않았습니다.");
        }
    }

    @Override
    public void onListBtnClick(int position) {
        // Selects the pressed row, keeping it checked if it already was, then opens the edit page.
        if (!pAdapter.getChecked(position)) {
            pAdapter.setChecked(position);
        }
        intSelectedIndex = position;
        var_tmp.selectedLocal = iNL.NewLocals.get(position);
        pAdapter.notifyDataSetChanged();
        EditCalibration();      //수정 페이지로 넘어가기.
    }
    private void EditCalibration(){
        if(var_tmp.selectedLocal != null){
            // The detail page opens at the first known group and the first measured group.
            var_cur.nSelectedKnownGroupIndex = 0;
            var_cur.nSelectedMeasGroupIndex = 0;

            // Tells D7_Calibration_Detail that this is an existing set (IsNew false), and gives
            // its row as No.
            Bundle b = new Bundle(2);
            b.putBoolean("IsNew", false);
            b.putInt("No", intSelectedIndex);
            ((A1_MainActivity)getActivity()).replaceFragment(new D7_Calibration_Detail(),b);

        }else {
            Utillity.showToast(getActivity(), null,getString(R.string.no_selected));
        }
    }

    // LoadCalibrationData_Handler가 선언됨
    Handler LoadCalibrationData_Handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Dismisses the dialog shown by either loader. The field is nulled so a message with
            // no dialog open, such as after a delete, skips this step.
            if(progDlg != null){
                progDlg.dismiss();
                progDlg = null;
            }
            Show_Local_List();
        }
    };
    void LoadCalibrationDataList_InJob(){
        progDlg = ProgressDialog.show(getActivity(), getString(R.string.mnu_local_list), getString(R.string.prog_msg_load_list_begin) , true , false );

        Thread thread = new Thread(new Runnable(){
            @Override
            public void run() {
                ArrayList<Data.CalibrationClass> lstTemp;
                // Here iNL is reset and filled on the worker thread, whereas
                // LoadCalibrationDataList posts that work to the handler.
                iNL.init();
                ArrayList<String> lst = con.Calibration_NameListInJob();
                for(int i=0; i< lst.size(); i++){
                    lstTemp = con.Calibration_DataList(lst.get(i));
                    // Names with no data rows are skipped, so empty sets never appear in the list.
                    if(lstTemp.size() > 0) { iNL.addLocal(lstTemp); }
                }

                if(iNL.NewLocals.size() == 0) {  }

                LoadCalibrationData_Handler.sendEmptyMessage(0);

            }
        });
        thread.start();
    }
    // LoadCalibrationDataList함수가 선언됨
    void LoadCalibrationDataList(){
        progDlg = ProgressDialog.show(getActivity(), getString(R.string.mnu_local_list), getString(R.string.prog_msg_load_list_begin) , true , false );

        Thread thread = new Thread(new Runnable(){
            @Override
            public void run() {
                ArrayList<Data.CalibrationClass> lstTemp;
                // Results go into a local list first. iNL is rebuilt in the posted runnable, and
                // the message sent after it then draws the list, because the handler runs queued
                // work in order.
                final ArrayList<ArrayList<Data.CalibrationClass>> lstFound = new ArrayList<>();
                ArrayList<String> lst = con.Calibration_NameList();
                for(int i=0; i< lst.size(); i++){
                    lstTemp = con.Calibration_DataList(lst.get(i));
                    if(lstTemp.size() > 0) { lstFound.add(lstTemp); }
                }

                if(iNL.NewLocals.size() == 0) {  }

                LoadCalibrationData_Handler.post(new Runnable() {
                    @Override
                    public void run() {
                        iNL.init();
                        for (ArrayList<Data.CalibrationClass> l : lstFound) { iNL.addLocal(l); }
                    }
                });
                LoadCalibrationData_Handler.sendEmptyMessage(0);

            }
        });
        thread.start();
    }

    private void Show_Local_List() {
        if (iNL.NewLocals.size() > 0) {
            // The adapter is built with the current intSelectedIndex and this fragment as the
            // listener for row buttons.
            pAdapter = new ListViewBtnAdapter(getActivity(), R.layout.item_calibration_list, iNL, intSelectedIndex, this);  // 지역화 파일 관리 및 선택 리스트 만듬
            lv_Calibration.setAdapter(pAdapter);
            lv_Calibration.setDivider(new ColorDrawable(Color.BLACK));            //리스트 구분선 색상 적용
            lv_Calibration.setDividerHeight(1);                                   //리스트 구분선 두께 적용
            lv_Calibration.setOverScrollMode(View.OVER_SCROLL_NEVER);                 //리스트 스크롤 방지용

            intSelectedIndex = -1;
            // After every reload, the first row becomes the choice in both intSelectedIndex and
            // var_tmp.selectedLocal, and it is checked in the adapter.
            intSelectedIndex = 0;
            var_tmp.selectedLocal = iNL.NewLocals.get(intSelectedIndex);
            if (iNL.NewLocals.size() > intSelectedIndex) {
                pAdapter.setChecked(intSelectedIndex);
                pAdapter.notifyDataSetChanged();
            }

        } else {
            // With no sets left, a job that still names a calibration is reset to the same values
            // the release button writes.
            if(variable.CurJob.coord.Local_Name.equals("") == false) {
                variable.CurJob.coord.Local_Name = "";
                variable.CurJob.coord.geoid_type_index = 2;
                variable.CurJob.coord.calibration.nType_1Helmert = -1;
            }
            // The old adapter is kept and only told to refresh when no sets are found.
            intSelectedIndex = -1;
            lstCalibration.clear();
            if (pAdapter != null) {
                pAdapter.notifyDataSetChanged();
            }
        }
    }

    //endregion




}
