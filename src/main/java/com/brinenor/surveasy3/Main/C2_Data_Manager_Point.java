/*
 * Shows the points of one point group in a list, where rows can be checked for deletion and the
 * last-clicked row opened for editing; the bar buttons switch to the other data-manager screens.
 * onCreateView wires the views, then Show_Ref_Group loads the group names, picks the group that
 * matches the current job's point file, and schedules LoadDataList_Ref. LoadDataList_Ref shows a
 * progress dialog and loads the group's points on a worker thread. Load_Ref_Data_End_Handler then
 * rebuilds the adapter. Deleting checked points goes through a confirmation dialog, a worker
 * thread and Proc_Group_Delete_Handler, which reloads the groups on success. lstGroup,
 * SelectedGroupIndex, lstKNPoint and refAdapter are shared by all these steps.
 */
package com.brinenor.surveasy3.Main;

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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brinenor.surveasy3.R;

import java.util.ArrayList;

import lib.Cs.FileIO;
import lib.DB.DataFile_Proc;
import lib.Dialog.sDialog;
import lib.Method.Data;
import lib.Utill.Utillity;
import lib.var.var_System;
import lib.var.var_cur;
import lib.var.variable;

public class C2_Data_Manager_Point extends Fragment implements AbsListView.OnScrollListener {
    View v = null;
    //ListView -----------------------------------------------------------
    ListView lvRefernce;
    //Controller -----------------------------------------------------------
    RefDataAdapter refAdapter;
    //DB -----------------------------------------------------------
    DataFile_Proc con;
    /**
     * Points of the selected group, replaced on a worker thread in LoadDataList_Ref; list
     * positions match adapter rows and the indices passed to deletion.
     */
    ArrayList<Data.KPClass> lstKNPoint;
    //Button -----------------------------------------------------------
    Button btn_result, btn_code, btn_ref;
    //variable -----------------------------------------------------------
    Utillity utill = new Utillity();
    //layout
    TextView group_name;
    //group
    int SelectedGroupIndex = 0;
    /**
     * Name of the group whose points are listed; set from lstGroupName in LoadDataList_Ref, and
     * emptied when no group exists or after a group file is deleted.
     */
    String SelectedGroup = null;
    ArrayList<String> lstGroupName = null;
    /**
     * Array copy of lstGroupName, read by Show_Ref_Point_Detail and both delete paths through
     * SelectedGroupIndex.
     */
    String[] lstGroup = null;
    //progress
    ProgressDialog progDlg;
    /**
     * A tap both toggles the row's check mark and makes it the current selection for editing;
     * notifyDataSetChanged then redraws the visible rows from the adapter's check array.
     */
    AdapterView.OnItemClickListener ItemClickListener_ref = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView parent, View view,int position, long id) {
            refAdapter.setChecked(position);
            refAdapter.notifyDataSetChanged();
        }
    };
    /**
     * Receives the worker thread's message only after lstKNPoint has been assigned, so
     * Show_Ref_Data sees the new list; the progress dialog is dismissed first.
     */
    Handler Load_Ref_Data_End_Handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (progDlg != null) {
                progDlg.dismiss();
                progDlg = null;
            }
            Show_Ref_Data();
        }
    };
    FileIO fio;
    View.OnClickListener ButtonEvent = new View.OnClickListener() {
        public void onClick(View v) {
            if(v.getId() == R.id.btn_home){
                ((A1_MainActivity)getActivity()).replaceFragment(new B_Job_Menu());
            }else if(v.getId() == R.id.lib_view_layout_edit){
                // Editing needs an adapter, a selection index of at least 0 and an index still
                // inside lstKNPoint; any failure shows the same "no point selected" toast.
                if(refAdapter != null) {
                    int position = refAdapter.getSelectedIndex();
                    if (position >= 0) {
                        // The group and row index go into shared globals before the detail screen
                        // opens, so that screen can find the point.
                        variable.StakeoutGroup = SelectedGroup;
                        var_cur.nSelectedStakeIndex = position;
                        if (lstKNPoint.size() > position) {
                            Data.KPClass kp = lstKNPoint.get(position);
                            // The detail screen is keyed by the point's serial number, not by its
                            // list position.
                            Show_Ref_Point_Detail(kp.SerNo);
                        } else {
                            utill.showToast(getActivity(), null, getString(R.string.no_selected_pt));
                        }
                    } else {
                        utill.showToast(getActivity(), null, getString(R.string.no_selected_pt));
                    }
                } else {
                    utill.showToast(getActivity(), null, getString(R.string.no_selected_pt));
                }
            }else if(v.getId() == R.id.subtitle_list) {
                // The group picker opens with FROM 0, while the search button below passes -1 to a
                // different list screen.
                showRefGroupDialog(0);
            }else if(v.getId() == R.id.btn_result){
                ((A1_MainActivity)getActivity()).replaceFragment(new C2_Data_Manager_Rseult());
            } else if(v.getId() == R.id.btn_code){
                ((A1_MainActivity)getActivity()).replaceFragment(new C2_Data_Manager_Pcode());
            }else if(v.getId() == R.id.btn_ref){
            }else if(v.getId() == R.id.lib_view_layout_group_delete){
                showDialog_delete_selected();
            }else if(v.getId() == R.id.lib_view_layout_group_search){
                showRefGroupDialogMulti(-1);
            }else if(v.getId() == R.id.lib_view_layout_new){
                // Serial number -1 opens the detail screen for a new point.
                Show_Ref_Point_Detail(-1);
            }
        }
    };
    /**
     * The OK/Cancel dialog posts here; only a message with what equal to 1 starts deleting the
     * checked points.
     */
    Handler handlerDeleteOne = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1) {
                deleteSelected();
            }
        }
    };
    sDialog dlg;
    ArrayList<Integer> selectedIdx = new ArrayList<>();
    /**
     * Shared by deleteSelected and deleteGroup, which put IsOK and MSG in the bundle; the message
     * is always shown, and the group list and points are reloaded only on success.
     */
    Handler Proc_Group_Delete_Handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (progDlg != null) {
                progDlg.dismiss();
                progDlg = null;
            }
            Bundle bl = msg.getData();
            boolean IsOK = bl.getBoolean("IsOK");
            String strMsg = bl.getString("MSG");
            utill.showToast(getActivity(), null, strMsg);
            if (IsOK) {
                Show_Ref_Group();
            }
        }
    };
    /**
     * A Fragment needs a public no-argument constructor so the system can recreate it.
     */
    public C2_Data_Manager_Point() {
        super();
        getActivity();
        fio = new FileIO(this.getActivity());
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        v = inflater.inflate(R.layout.b_data_mana_refrence, container, false);
        btn_result = v.findViewById(R.id.btn_result);btn_result.setOnClickListener(ButtonEvent);
        btn_code = v.findViewById(R.id.btn_code); btn_code.setOnClickListener(ButtonEvent);
        btn_ref = v.findViewById(R.id.btn_ref);  btn_ref.setOnClickListener(ButtonEvent);
        TextView result_count = v.findViewById(R.id.result_count);

        // con must exist before content2_Ref, because Show_Ref_Group queries it right away.
        con=new DataFile_Proc(getActivity());
        {
            content2_Ref();
            setBtnBag(2);
        }
        return v;
    }
    /**
     * Index 0, 1 and 2 mark result, code and ref as pressed; all three are reset first so only one
     * looks pressed. This screen passes 2.
     */
    void setBtnBag(int idx){
        btn_result.setBackground(getContext().getDrawable(R.drawable.datamana_btn_normal));
        btn_code.setBackground(getContext().getDrawable(R.drawable.datamana_btn_normal));
        btn_ref.setBackground(getContext().getDrawable(R.drawable.datamana_btn_normal));

        btn_result.setTextColor(Color.WHITE);
        btn_code.setTextColor(Color.WHITE);
        btn_ref.setTextColor(Color.WHITE);

        if(idx==0)btn_result.setBackground(getContext().getDrawable(R.drawable.datamana_btn_press));
        if(idx==1)btn_code.setBackground(getContext().getDrawable(R.drawable.datamana_btn_press));
        if(idx==2)btn_ref.setBackground(getContext().getDrawable(R.drawable.datamana_btn_press));
    }
    /**
     * Clears the group selection so Show_Ref_Group starts from a fresh list.
     */
    void initGroup(){
        SelectedGroupIndex =0;
        SelectedGroup = null;
        lstGroupName = null;
        lstGroup = null;
    }
    public void content2_Ref(){
        initGroup();
        lvRefernce = (ListView)v.findViewById(R.id.lib_view_lv_list);
        group_name = (TextView)v.findViewById(R.id.subtitle_title);
        v.findViewById(R.id.subtitle_list).setOnClickListener(ButtonEvent);
        v.findViewById(R.id.lib_view_layout_group_delete).setOnClickListener(ButtonEvent);
        v.findViewById(R.id.lib_view_layout_group_search).setOnClickListener(ButtonEvent);
        v.findViewById(R.id.lib_view_layout_new).setOnClickListener(ButtonEvent);
        v.findViewById(R.id.lib_view_layout_edit).setOnClickListener(ButtonEvent);
        lvRefernce.setOnItemClickListener(ItemClickListener_ref);
        // Wiring is done before the group load, because the load's callbacks use lvRefernce and
        // group_name.
        Show_Ref_Group();
    }


    /**
     * group stays empty when SelectedGroupIndex is past the end of lstGroup; the serial number and
     * group travel to the detail screen in a two-entry Bundle.
     */
    void Show_Ref_Point_Detail(int SerNo) {
        String group ="";
        if(lstGroup.length > SelectedGroupIndex){
            group = lstGroup[SelectedGroupIndex];
        }
        Bundle bundle = new Bundle(2);
        bundle.putInt("No",SerNo);
        bundle.putString("GROUP",group);
        ((A1_MainActivity)getActivity()).replaceFragment(new D1_Lib_Data_Detail(),bundle);
    }
    void Show_Ref_Group() {
        int intCnt = 0;
        // The names are copied into an array so later steps can index them directly.
        lstGroupName = con.Load_Lib_Group_List();
        intCnt = lstGroupName.size();
        lstGroup = new String[intCnt];
        for (int i = 0; i < intCnt; i++) {
            lstGroup[i] = lstGroupName.get(i);
        }
        // With no groups, any earlier point list is cleared and redrawn so old rows disappear.
        if(intCnt == 0) {
            if(lstKNPoint != null) {
                lstKNPoint.clear();
                Show_Ref_Data();
            }
        }

        // Picks the group equal to the job's point file, else index 0. For groups [A, B, C] with
        // file B: i=0 mismatches and sets 0, i=1 matches and sets 1, then the loop stops.
        if (lstGroup.length > 0) {
            for (int i = 0; i < lstGroup.length; i++) {
                if (lstGroup[i].equals(variable.CurJob.PointFileName)) {
                    SelectedGroupIndex = i;
                    break;
                }
                else {
                    SelectedGroupIndex = 0;
                }
            }
            group_name.setText(lstGroup[SelectedGroupIndex]);
            Load_Ref_Data_Begin_Handler();
        } else {
            SelectedGroup = "";
            group_name.setText("");
        }
    }
    /**
     * Loading is deferred by 100 ms through a Handler created on the calling thread, so
     * LoadDataList_Ref runs after this call returns.
     */
    void Load_Ref_Data_Begin_Handler(){
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                LoadDataList_Ref();
            }
        };
        handler.sendEmptyMessageDelayed(0, 100);
    }
    void LoadDataList_Ref(){
        String progTitle ="";
        try {
            // Checks the index against the list: an index past the end falls back to 0, or to -1
            // if there are no groups, and then nothing is loaded.
            if(lstGroupName.size() > SelectedGroupIndex) {
                SelectedGroup = lstGroupName.get(SelectedGroupIndex);
            }
            else{
                if(lstGroupName.size() > 0) {
                    SelectedGroupIndex = 0;
                    SelectedGroup = lstGroupName.get(SelectedGroupIndex);
                } else {
                    SelectedGroupIndex = -1;
                }
            }

            if(SelectedGroupIndex > -1) {
                group_name.setText(SelectedGroup);

                // Any earlier dialog is dismissed first, so the field tracks only one dialog; it
                // is shown as indeterminate and not cancelable.
                if (progDlg != null) {
                    progDlg.dismiss();
                    progDlg = null;
                }
                // The title is empty and the message is "".
                progDlg = ProgressDialog.show(getActivity(), progTitle, "", true, false);

                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {

                        // Runs off the main thread; the list is handed over through
                        // Load_Ref_Data_End_Handler, which runs on the handler's thread.
                        lstKNPoint = con.Load_Lib_Point_List(SelectedGroup);
                        Load_Ref_Data_End_Handler.sendEmptyMessage(0);
                    }
                });
                thread.start();
            }
        }
        catch (Exception e){
        }
    }

    /**
     * A new adapter is built each time, so earlier checks and the selection are dropped.
     */
    void Show_Ref_Data() {
        refAdapter = new RefDataAdapter(getActivity(), R.layout.item_stake_data, lstKNPoint);
        lvRefernce.setAdapter(refAdapter);
        lvRefernce.setDivider(new ColorDrawable(Color.BLACK));
        lvRefernce.setDividerHeight(1);
        lvRefernce.setSelection(0);
    }

    /**
     * Keeps one check flag per row in isCheckedConfrim and, in mSelected, the last row tapped (-1
     * before any tap).
     */
    class RefDataAdapter extends BaseAdapter{
        LayoutInflater Inflater;
        ArrayList<Data.KPClass> arSrc;
        int layout;
        /**
         * Set to the select image of the row getView handled most recently; setChecked writes to
         * this view directly.
         */
        ImageView imgSelect;
        private boolean[] isCheckedConfrim;
        int mSelected=-1;
        public RefDataAdapter(Context context, int alayout, ArrayList<Data.KPClass> aarSrc) {
            Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) ;
            arSrc = aarSrc ;
            layout = alayout ;
            // The check array is sized once from the source list, so it matches only as long as
            // that list keeps its size.
            int intCnt = aarSrc.size();
            isCheckedConfrim = new boolean[intCnt];

            // mSelected is -1 here, so mSelected == i never holds and every flag starts false.
            if (mSelected == -1) {
                for (int i = 0; i < intCnt; i++) {
                    if (mSelected == i) {
                        isCheckedConfrim[i] = true;
                        mSelected = i;
                    } else {
                        isCheckedConfrim[i] = false;
                    }
                }
            }
        }

        public int getSelectedIndex() {
            return mSelected;
        }

        /**
         * mSelected takes the position even when the tap unchecks the row, so edit still targets a
         * row that was unchecked.
         */
        public void setChecked(int position) {
            mSelected = position;
            if (isCheckedConfrim[position] == true) {
                isCheckedConfrim[position] = false;
            } else {
                isCheckedConfrim[position] = true;
            }
            boolean IsCheck = isCheckedConfrim[position];
            if (IsCheck == true) {
                imgSelect.setImageResource(R.drawable.bt_select);
            } else {
                imgSelect.setImageResource(R.drawable.bt_noselect);
            }
        }

        /**
         * Returns the checked positions in ascending order; for flags [F, T, F, T] it gives [1,
         * 3].
         */
        public ArrayList<Integer> getChecked() {
            int tempSize = isCheckedConfrim.length;
            ArrayList<Integer> mArrayList = new ArrayList<>();
            for (int i = 0; i < tempSize; i++) {
                if (isCheckedConfrim[i]) {
                    mArrayList.add(i);
                }
            }
            return mArrayList;
        }

        @Override
        public int getCount() {
            return arSrc.size() ;
        }

        @Override
        public Data.KPClass getItem(int position) {
            return arSrc.get(position) ;
        }

        @Override
        public long getItemId(int position) {
            return position ;
        }
        /**
         * Reuses the recycled row view when one is given; the check image is set from
         * isCheckedConfrim each time, so reused rows show the right state.
         */
        @Override
        public View getView(int position, View v, ViewGroup parent) {
            if (v == null) {
                v = Inflater.inflate(layout, parent, false);
            }

            imgSelect = (ImageView) v.findViewById(R.id.view_select_img);
            if (isCheckedConfrim[position]) {
                imgSelect.setImageResource(R.drawable.bt_select);
            } else {
                imgSelect.setImageResource(R.drawable.bt_noselect);
            }

            Data.KPClass pt = arSrc.get(position);
            TextView tvName = (TextView) v.findViewById(R.id.view_stake_data_tv_name);
            tvName.setText(pt.PointName);
            // is80 points show latitude, longitude and ellipsoidal height; the others show NX, EY
            // and elevation.
            if(pt.is80){
                TextView tvNX = (TextView) v.findViewById(R.id.view_stake_data_tv_nx);
                tvNX.setText(getResources().getString(R.string.lat) + ": " + pt.Lat);

                TextView tvEY = (TextView) v.findViewById(R.id.view_stake_data_tv_ey);
                tvEY.setText(getResources().getString(R.string.lon) + ": " + pt.Lon);

                TextView tvElev = (TextView) v.findViewById(R.id.view_stake_data_tv_elev);
                tvElev.setText(getResources().getString(R.string.ellh_) + ": " + pt.Ell);
            }
            else {
                TextView tvNX = (TextView) v.findViewById(R.id.view_stake_data_tv_nx);
                tvNX.setText(getResources().getString(R.string.nx) + " " + pt.NX);

                TextView tvEY = (TextView) v.findViewById(R.id.view_stake_data_tv_ey);
                tvEY.setText(getResources().getString(R.string.ey) +" " + pt.EY);

                TextView tvElev = (TextView) v.findViewById(R.id.view_stake_data_tv_elev);
                tvElev.setText(getResources().getString(R.string.elev) +" " + pt.Elev);
            }

            // The code line is the same in both cases.
            TextView tvCode = (TextView) v.findViewById(R.id.view_stake_data_tv_code);
            tvCode.setText((getResources().getString(R.string.code) + " : " + pt.Code));

            return v;
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
//========================================================Proc


    private void showRefGroupDialogMulti(int from) {
        // FROM -1 is passed on to the multi-group list screen.
        Bundle bundle = new Bundle(1);
        bundle.putInt("FROM",from);
        ((A1_MainActivity)getActivity()).replaceFragment(new D1_PointFileList2(),bundle);
    }


    private void showRefGroupDialog(int from) {
        Bundle bundle = new Bundle(1);
        bundle.putInt("FROM",from);
        ((A1_MainActivity)getActivity()).replaceFragment(new D1_PointFileList(),bundle);
    }

    /**
     * This local list is separate from the field of the same name; deleteSelected reads the checks
     * again after confirmation.
     */
    void showDialog_delete_selected() {
        boolean blnError = false;
        ArrayList<Integer> selectedIdx = new ArrayList<>();
        // An error dialog is shown when there is no adapter yet or no row is checked; otherwise
        // the confirmation goes to handlerDeleteOne.
        if(refAdapter == null) blnError = true;
        if(!blnError) {
            selectedIdx = refAdapter.getChecked();
            if(selectedIdx.size() == 0) blnError = true;
        }
        if(blnError){
            dlg = new sDialog();
            dlg.Dialog_OK(getActivity(), "", getString(R.string.no_selected_pt));
        } else {
            dlg = new sDialog();
            dlg.Dialog_OK_Cancel(handlerDeleteOne, getActivity(),"", getString(R.string.r_u_delete_selected));
        }
    }

    void deleteSelected(){
        // The checked indices are stored in the field before the worker starts, so the thread
        // works on a fixed set.
        selectedIdx = refAdapter.getChecked();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                Bundle bundle = new Bundle();
                // Delete_Lib_Selected gets the group name, the full point list and the checked
                // indices, which are positions in that list.
                if (con.Delete_Lib_Selected(lstGroup[SelectedGroupIndex], lstKNPoint, selectedIdx)) {
                    bundle.putBoolean("IsOK", true);
                    bundle.putString("MSG", getString(R.string.msg_delete_end));
                } else {
                    bundle.putBoolean("IsOK", false);
                    bundle.putString("MSG", getString(R.string.msg_error_delete));
                }
                msg.setData(bundle);
                Proc_Group_Delete_Handler.sendMessage(msg);
            }
        });
        thread.start();
    }

    /**
     * Only a message with what equal to 1 starts deleting the whole group file.
     */
    Handler handlerDeleteall = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1) {
                deleteGroup();
            }
        }
    };

    void deleteGroup(){
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                Bundle bundle = new Bundle();
                // The group file path is Job_Path, a slash, the group name and ".csv"; for group
                // P1 that gives Job_Path + "/P1.csv".
                if (fio.deletefile(var_System.Job_Path + "/" + lstGroup[SelectedGroupIndex] + ".csv")) {
                    // SelectedGroup is emptied only after the file has been removed, so the reload
                    // does not keep the deleted name.
                    SelectedGroup = "";
                    bundle.putBoolean("IsOK", true);
                    bundle.putString("MSG", getString(R.string.msg_delete_end));
                } else {
                    bundle.putBoolean("IsOK", false);
                    bundle.putString("MSG", getString(R.string.msg_error_delete));
                }
                msg.setData(bundle);
                Proc_Group_Delete_Handler.sendMessage(msg);
            }
        });
        thread.start();
    }
}
