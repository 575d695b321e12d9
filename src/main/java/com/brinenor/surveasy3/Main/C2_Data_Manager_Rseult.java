/*
 * Shows the current job's surveyed points in a paged list, with tab buttons, delete-all,
 * delete-selected and a detail view. onResume schedules a load in stages. A worker thread first
 * rebuilds the shared var_cur.pts list and its extent box from every job point. A second worker
 * thread then loads the first 50 points into lstPoint, and Show_Result binds them to the adapter.
 * Each worker reports back through a Handler message that dismisses the progress dialog and starts
 * the next stage. Scrolling to the end appends further pages of 50 from StartSN, and PT_Adapter
 * only exists once the chain has reached Show_Result.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brinenor.surveasy3.R;

import java.util.ArrayList;
import java.util.List;

import lib.Cs.FileIO;
import lib.Cs.calc_properties;
import lib.DB.DataFile_Proc;
import lib.Dialog.sDialog;
import lib.Draw.background.LBRT;
import lib.Method.Data;
import lib.Utill.Utillity;
import lib.var.var_cur;
import lib.var.variable;

/**
 * Registers itself as the list's scroll listener so that reaching the bottom and stopping triggers
 * the next page load.
 */
public class C2_Data_Manager_Rseult extends Fragment implements AbsListView.OnScrollListener {
    /**
     * Position of the last tapped row, passed to the detail screen as "No" and reset to 0 by
     * Show_Result when a reload leaves fewer rows.
     */
    int SelectedItemIndex = 0;

    Button btn_result;
    Button btn_code;
    Button btn_ref;

    TextView result_count;
    ListView lvResult;
    DataFile_Proc con;

    ProgressDialog progDlg;
    /**
     * Code table loaded once in onCreateView, which PCode_get scans to resolve each point's code
     * and memo.
     */
    ArrayList<Data.PCodeClass> PCode_List;
    /**
     * Rows shown in the list; LoadDataListAll and LoadDataList replace the instance, while getItem
     * appends to it in place so the adapter sees the new rows.
     */
    ArrayList<Data.PointClass> lstPoint;
    ResultAdapter.Survey_Point_Adapter PT_Adapter;
    /**
     * Held in a field because the confirmation dialog answers later, through
     * handlerDeleteSelected, which consumes these indices.
     */
    ArrayList<Integer> selected_idxs;

    View.OnClickListener ButtonEvent;
    AdapterView.OnItemClickListener ItemClickListener_cont0;
    Handler LoadData_Handler;
    Handler LoadDataAll_Handler;
    Handler handlerDeleteAll;
    Handler handlerDeleteSelected;

    sDialog dlg;

    /**
     * Builds every listener and handler up front so onCreateView can attach them; a no-argument
     * Handler binds to the looper of the thread that constructs the fragment.
     */
    public C2_Data_Manager_Rseult() {
        new Utillity();
        CreateEvent();
        FileIO fio = new FileIO(getActivity());
    }

    View v=null;
    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        v = inflater.inflate( R.layout.b_data_mana_result, container, false);

        btn_result              = v.findViewById(R.id.btn_result);      btn_result.setOnClickListener(ButtonEvent);
        btn_code                = v.findViewById(R.id.btn_code);        btn_code.setOnClickListener(ButtonEvent);
        btn_ref                 = v.findViewById(R.id.btn_ref);         btn_ref.setOnClickListener(ButtonEvent);

        result_count            = v.findViewById(R.id.result_count);
        // One database helper per created view, shared by the loads, paging and both delete paths.
        con                     = new DataFile_Proc(getActivity());
//        pt_count 정보 update

        Data.JobClass pro=con.ProInfo(variable.CurJob.Name);
        PCode_List              = con.PCode_List();
        // Copies the counts fresh from the database into the shared CurJob, so the label and other
        // screens agree on them.
        variable.CurJob.pointCount  = pro.pointCount;
        variable.CurJob.stakeCount  = pro.stakeCount;

        result_count.setText(String.format("측량데이터：%d  /  측설데이터：%d", pro.pointCount, variable.CurJob.stakeCount));

        lvResult    = v.findViewById( R.id.data_view_lv_lst );

        v.findViewById(R.id.delete_all).setOnClickListener(ButtonEvent);
        v.findViewById(R.id.delete_result).setOnClickListener(ButtonEvent);
        v.findViewById(R.id.edit).setOnClickListener(ButtonEvent);

        lvResult.setOnItemClickListener(ItemClickListener_cont0);
        lvResult.setOnScrollListener(this);
        return v;
    }

    /**
     * Resets all three tabs to the normal drawable with white text, then marks only idx as
     * pressed; an idx outside 0 to 2 leaves no tab highlighted.
     */
    void setBtnBag(int idx){
        btn_result.setBackground(getContext().getDrawable(R.drawable.bt_job_menu_button));
        btn_code.setBackground  (getContext().getDrawable(R.drawable.bt_job_menu_button));
        btn_ref.setBackground   (getContext().getDrawable(R.drawable.bt_job_menu_button));

        btn_result.setTextColor(Color.WHITE);
        btn_code.setTextColor(Color.WHITE);
        btn_ref.setTextColor(Color.WHITE);

        if( idx==0 ) btn_result.setBackground(getContext().getDrawable(R.drawable.datamana_btn_press));
        if( idx==1 ) btn_code.setBackground (getContext().getDrawable(R.drawable.datamana_btn_press));
        if( idx==2 ) btn_ref.setBackground  (getContext().getDrawable(R.drawable.datamana_btn_press));
    }

    /**
     * Offset of the next page to request: LoadDataList sets it after the first page, getItem
     * advances it, and setList resets it to 0.
     */
    int StartSN =0;
    /**
     * Set while a page load is pending and cleared only by the delayed runnable in getItem, so
     * repeated idle events can't stack loads.
     */
    private boolean mLockListView=false;
    private boolean lastItemVisibleFlag=false;
    private int page=0;
    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
            // Loads only when the scroll has settled with the last row showing and no page already
            // in flight.
            if(lastItemVisibleFlag && !mLockListView) {
                progDlg = ProgressDialog.show(getActivity(),
                        getString(R.string.mnu_result_data), getString(R.string.prog_msg_load_result),
                        true, false);
                getItem();
            }
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, 50 rows with row 42 first and 8 visible gives 50 >= 50, so the flag is set;
        // the totalItemCount check stops an empty list (0+0 >= 0) from counting as the end.
        lastItemVisibleFlag=(totalItemCount>0) && (firstVisibleItem+visibleItemCount>=totalItemCount);
    }

    private void getItem() {
        mLockListView=true;
        // 50씩 목록으로 읽어 추가
        ArrayList<Data.PointClass> items = new ArrayList<Data.PointClass>();
        // Runs synchronously on the calling thread and asks for up to 50 rows starting at StartSN,
        // for example rows from offset 50 after the first page.
        items = con.Point_Load_List(StartSN,50);
        // An empty page leaves StartSN unchanged, so a later scroll to the bottom retries the same
        // offset.
        if (items.size() > 0) {
            StartSN +=items.size();
            lstPoint.addAll(items);
        }
        // The adapter refresh, dialog dismissal and unlock wait 1000 ms, and the lock stays set
        // for that whole time.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                page++;
                PT_Adapter.notifyDataSetChanged();
                if (progDlg != null) {
                    progDlg.dismiss();
                    progDlg = null;
                }
                mLockListView=false;
            }
        },1000);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Every resume reloads from scratch, including after returning from the code, reference or
        // detail screens.
        LoadDataHandler();
        setBtnBag(0);
    }

    void    CreateEvent(){
        ButtonEvent = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( v.getId() == R.id.btn_home){
                    ((A1_MainActivity)getActivity()).replaceFragment(new B_Job_Menu());
                }
                else if( v.getId() == R.id.btn_code)
                    ((A1_MainActivity)getActivity()).replaceFragment(new C2_Data_Manager_Pcode());
                else if( v.getId() == R.id.btn_ref)
                    ((A1_MainActivity)getActivity()).replaceFragment(new C2_Data_Manager_Point());
                else if( v.getId() == R.id.delete_all) { // 전체삭제
                    // Prompts only when the shared list holds points; the dialog reports the
                    // user's choice to handlerDeleteAll.
                    if(var_cur.pts.size() > 0) {
                        dlg = new sDialog();
                        dlg.Dialog_OK_Cancel(handlerDeleteAll, getActivity(), "", "전체 측량데이터를 삭제하시겠습니까?\n\n삭제된 측량데이터는 복구가 불가능합니다.");
                    }
                }
                else if( v.getId() == R.id.delete_result){ //선택삭제 Item
                    // Captures the checked row indices now, because the adapter's checks could
                    // change before the dialog is answered.
                    selected_idxs=PT_Adapter.getChecked();
                    if(selected_idxs.size()>0) {
                        dlg = new sDialog();
                        dlg.Dialog_OK_Cancel(handlerDeleteSelected, getActivity(), "", "선택한 측량데이터를 삭제하시겠습니까?");
                    }
                }
                else if( v.getId() == R.id.edit) {// 상세보기
                    // Opens the detail screen only for a position inside the loaded rows.
                    if(SelectedItemIndex > -1 && lstPoint.size() > SelectedItemIndex) {
                        Bundle args0 = new Bundle(1);
                        args0.putInt("No", SelectedItemIndex);
                        ((A1_MainActivity)getActivity()).replaceFragment(new D2_Result_Detail(), args0);
                    }
                }
            }};
        ItemClickListener_cont0 = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick( AdapterView parent, View view, int position, long id) {
                // A tap both checks the row in the adapter and remembers it as the target of the
                // detail button.
                SelectedItemIndex = position;
                PT_Adapter.setChecked(position);
                PT_Adapter.notifyDataSetChanged();
                Show_Detail(position);
            }
        };
        LoadDataAll_Handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // 읽는 동안 화면이 떠났으면(회전 등) 떨어진 조각이므로 아무것도 하지 않는다
                if (getActivity() == null) return;
                if (progDlg != null) {
                    progDlg.dismiss(); progDlg = null;
                }
                // 데이터 표시
                if(var_cur.pts.size() > 0) Utillity.showToast(getActivity(),null,getString(R.string.msg_success_load_point));
                else                       Utillity.showToast(getActivity(),null,getString(R.string.msg_no_load_data));
                // With the shared list rebuilt, starts the second stage, which loads the first
                // page into lstPoint.
                LoadDataList();
                return;
            }
        };
        LoadData_Handler = new Handler(){
            @Override
            public void handleMessage(Message msg){
                if (getActivity() == null) return;
                if (progDlg != null) { progDlg.dismiss(); progDlg = null; }
                // The toast here reflects the first page in lstPoint, not the whole job.
                if(lstPoint.size() > 0 ) Utillity.showToast(getActivity(),null,getString(R.string.msg_success_load_point));
                else                     Utillity.showToast(getActivity(),null,getString(R.string.msg_no_load_data));
                Show_Result(); // 데이터 표시
            }  };

        handlerDeleteAll=new Handler(){
            @Override
            public void handleMessage(Message msg){
                // Only a message with what 1 deletes; any other value leaves the data untouched.
                if(msg.what==1){
                    con.All_Point_Delete();
                    var_cur.pts.clear();
                    // A fresh LBRT clears the extent box that setList built from the deleted
                    // points.
                    var_cur.pt_LBRT=new LBRT();
                    result_count.setText("측량데이터:0" + " / 측설데이터:0");
                    // Clears lstPoint in place, because the adapter holds this same instance, so
                    // notifyDataSetChanged then shows an empty list.
                    lstPoint.clear();
                    PT_Adapter.notifyDataSetChanged();
                    setBtnBag(0);
                }
            }
        };
        handlerDeleteSelected=new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if(msg.what==1){
                    // Deletes the captured indices, then runs the full reload chain so the shared
                    // list, the extent box and the first page all match the database.
                    con.Point_Delete(variable.CurJob.Name,selected_idxs);
                    LoadDataHandler();
                }
            }
        };
    }

    void LoadDataHandler() {
        // Defers the reload by 100 ms through a message, so LoadDataListAll runs from the
        // handler's looper rather than inside the caller.
        Handler hLoad = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                LoadDataListAll();
            }
        };
        hLoad.sendEmptyMessageDelayed(0, 100);
    }

    void LoadDataListAll(){
        // A new instance, so the adapter keeps showing the old rows until Show_Result builds a new
        // adapter.
        lstPoint = new ArrayList<Data.PointClass>();
        if (progDlg != null)  { progDlg.dismiss(); progDlg = null; }
        progDlg = ProgressDialog.show(getActivity(),
                getString(R.string.mnu_result_data), getString(R.string.prog_msg_load_result), true, false);
        Thread thread =new Thread(new Runnable() {
            @Override
            public void run() {
                // The heavy rebuild runs off the UI thread; only the handler touches views
                // afterwards.
                setList();
                LoadDataAll_Handler.sendEmptyMessage(0);
            }
        });
        thread.start();
    }

    void LoadDataList(){
        lstPoint = new ArrayList<Data.PointClass>();

        if (progDlg != null)  { progDlg.dismiss(); progDlg = null; }
        progDlg = ProgressDialog.show(getActivity(),
                getString(R.string.mnu_result_data), getString(R.string.prog_msg_load_result), true, false);
        Thread thread =new Thread(new Runnable() {
            @Override
            public void run() {
                // Loads the first page off the UI thread; for example 12 rows set StartSN to 12
                // and 50 rows set it to 50, so scrolling continues after them.
                lstPoint = con.Point_Load_List(StartSN,50);
                // An empty result keeps StartSN at the 0 that setList set.
                if(lstPoint.size() > 0) StartSN=lstPoint.size();
                LoadData_Handler.sendEmptyMessage(0);
            }
        });
        thread.start();
    }

    /**
     * Clears var_cur.pts and resets the extent box first, so repeated reloads never duplicate
     * points. It then copies each stored point field by field into a fresh PointClass, swaps in
     * the resolved code and its memo, and feeds the point's NX/EY into the extent box.
     */
    void setList() {
        calc_properties calcprop=new calc_properties();
        ArrayList<Data.PointClass> items = new ArrayList<Data.PointClass>();

        var_cur.pts.clear(); //Current Points
        StartSN=0;
        Data.PointClass	pt0	= new Data().ResetPointClass();
        new Data().ResetPointClass();
        var_cur.pt_LBRT=new LBRT();
        var_cur.pts.clear();

        List<Data.PointClass> pts=con.Point_Load_List(variable.CurJob.Name);

        for (int i = 0; i < pts.size(); i++)
        {
            pt0 = new Data().ResetPointClass();
            Data.PointClass pt = pts.get(i);
            Data.PointClass pt_o = new Data().ResetPointClass();

            pt_o.PointName = pt.PointName;

            pt_o.NX				= pt.NX;
            pt_o.EY				= pt.EY;
            pt_o.Elev_Origin 	= pt.Elev_Origin;
            pt_o.H_origin		= pt.H_origin;
            pt_o.AntOffset 		= pt.AntOffset;
            pt_o.Input_Pole_H 	= pt.Input_Pole_H;
            pt_o.PCode 			= pt.PCode;
            pt_o.SurType 		= pt.SurType;

            //Code
            String code=pt.PCode;
            // When no code matches, this returns a reset entry carrying the same code text, so
            // CodeMemo takes that entry's default memo.
            Data.PCodeClass pc=PCode_get(code);
            int IdxColor		= pc.get_IdxColor();
            pt_o.PCode			= pc.PCode;
            pt_o.CodeMemo 		= pc.Memo;

            pt_o.STDLayer 		= pt.STDLayer;

            pt_o.SerNo			= pt.SerNo;
            pt_o.Epoch = pt.Epoch;
            pt_o.Solution = pt.Solution;
            pt_o.Lat = pt.Lat;
            pt_o.Lon = pt.Lon;
            pt_o.RegDate = pt.RegDate;
            pt_o.RefName = pt.RefName;
            pt_o.RefEY = pt.RefEY;
            pt_o.RefNX = pt.RefNX;
            pt_o.RefElev			= pt.RefElev;
            pt_o.PDOP               = pt.PDOP;
            pt_o.HDOP               = pt.HDOP;
            pt_o.RMS                = pt.RMS;
            pt_o.RMS_V              = pt.RMS_V;
            pt_o.RMS_EY             = pt.RMS_EY;
            pt_o.RMS_NX             = pt.RMS_NX;
            pt_o.Sat_Qty            = pt.Sat_Qty;
            pt_o.Tilt_dx			= pt.Tilt_dx;
            pt_o.Tilt_dy			= pt.Tilt_dy;
            pt_o.Tilt_dz			= pt.Tilt_dz;
            var_cur.pts.add(pt_o);
            var_cur.pt_LBRT.setLBRT(pt_o.NX, pt_o.EY);
        }
    }

    /**
     * Linear scan by exact, case-sensitive string equality, where the first match wins if codes
     * repeat. With no match it returns a reset PCodeClass whose PCode is the searched code.
     */
    public Data.PCodeClass PCode_get(String code) {
        Data pdata = new Data();
        Data.PCodeClass pc = pdata.ResetPCode();
        for (int i = 0; i < PCode_List.size(); i++) {
            Data pdata_0 = new Data();
            Data.PCodeClass pc0 = pdata_0.ResetPCode();
            pc0 = (Data.PCodeClass) PCode_List.get(i);
            if (pc0.PCode.equals(code))
                return pc0;
        }
        pc.PCode = code;
        return pc;
    }

    void Show_Result() {
        // Binds the adapter to whichever lstPoint instance exists now; later pages append to this
        // same list.
        PT_Adapter = new ResultAdapter().new Survey_Point_Adapter(getActivity(), R.layout.item_result_survey_point, lstPoint, getResources());
        lvResult.setAdapter(PT_Adapter);
        int nItemCount = PT_Adapter.getCount();

        lvResult.setDivider(new ColorDrawable(Color.WHITE));
        lvResult.setDivider(new ColorDrawable(Color.BLACK));
        lvResult.setDividerHeight(1);

        // For example, a previous selection of 60 after a reload of 50 rows falls back to 0, so
        // setSelection never receives a position beyond the list.
        if (SelectedItemIndex >= nItemCount )  {
            SelectedItemIndex = 0;
        }

        lvResult.setSelection(SelectedItemIndex);
    }

    void Show_Detail(int intIndex) {
        int	intID = lstPoint.get(intIndex).SerNo;
    }
}
