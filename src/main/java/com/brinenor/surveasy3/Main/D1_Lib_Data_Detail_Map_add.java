/*
 * Collects one survey point (name, coordinates and code) from a form and stores it in a named
 * group through DataFile_Proc, then either readies the form for the next point or rebuilds the
 * shared stakeout list and returns to the previous screen. onCreateView wires the views and
 * pre-fills a name. A save or add click goes through Proc_Handler, Proc_Data and add_Data, which
 * inserts on a worker thread and posts the outcome to Proc_Data_End_Handler on the main thread.
 * The static pt, variable.StakeoutGroup and the var_cur fields are state that the end handler
 * reads back.
 */
package com.brinenor.surveasy3.Main;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brinenor.surveasy3.R;

import java.util.ArrayList;
import java.util.List;

import lib.Cs.FileIO;
import lib.DB.DataFile_Proc;
import lib.Draw.background.LBRT;
import lib.Method.Data;
import lib.Utill.Utillity;
import lib.var.var_cur;
import lib.var.variable;

public class D1_Lib_Data_Detail_Map_add extends Fragment {
    TextView tv_group_name,tvCoordInfo ;
    /**
     * Static and only created when null, so it is shared by every instance of this screen, and any
     * field add_Data does not assign carries over from the previous save.
     */
    public static Data.KPClass pt = null;


    TextView tv_nx_title,tv_ey_title,tv_elev_title;
    Utillity utill = new Utillity();
    EditText etPointName,etNX,etEY,etElev,etCode;
    CheckBox lib_data_chk_grs80;

    InputMethodManager mgr;
    String GroupName = "";

    /**
     * Both flags are reset on every click; IsSave then stays true, while IsAdd decides whether a
     * successful save clears the form or leaves the screen.
     */
    boolean IsSave = true;
    boolean IsAdd = false;
    View v = null;
    DataFile_Proc con;
    ProgressDialog progDlg;

    public D1_Lib_Data_Detail_Map_add() {
        super();
        getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.d1_lib_data_detail, container, false);
        mgr  = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        Bundle extras = getArguments();
        // The arguments must carry a "GROUP" entry; a null or empty value falls back to the
        // "Points" group below.
        GroupName = extras.getString("GROUP");

        TextView sub_title = (TextView)v.findViewById(R.id.subtitle_title);
        sub_title.setText("포인트");

        tv_nx_title = (TextView)v.findViewById(R.id.lib_data_et_nx_title);
        tv_ey_title = (TextView)v.findViewById(R.id.lib_data_et_ey_title);
        tv_elev_title = (TextView)v.findViewById(R.id.lib_data_elev_title);
        // This is the same view as sub_title, so the group name written below replaces the title
        // set above.
        tv_group_name = (TextView)v.findViewById(R.id.subtitle_title);

        lib_data_chk_grs80 = (CheckBox)v.findViewById(R.id.lib_data_chk_grs80);
        lib_data_chk_grs80.setOnClickListener(ButtonEvent);



        con = new DataFile_Proc(getActivity());

        FileIO fileIO = new FileIO(getActivity());
        tvCoordInfo = (TextView)v.findViewById(R.id.lib_data_tv_info);

        etPointName = (EditText) v.findViewById(R.id.lib_data_et_pointname);

        etNX = (EditText) v.findViewById(R.id.lib_data_et_nx);
        etNX.requestFocus();
        showSoftInput(etNX);

        etEY = (EditText) v.findViewById(R.id.lib_data_et_ey);
        etElev = (EditText) v.findViewById(R.id.lib_data_et_elev);
        etCode = (EditText) v.findViewById(R.id.lib_data_et_code);

        // With no group, the form suggests "C001" in "Points"; otherwise the last stored name of
        // the group is passed through increaseNo to suggest the next one.
        if (GroupName == null || GroupName.isEmpty()) {
            GroupName = "Points";
            tv_group_name.setText("Points");
            etPointName.setText("C001");
        } else {
            String ptName = con.Load_Lib_Last_PointName(GroupName);
            etPointName.setText(utill.increaseNo(ptName));
            tv_group_name.setText(GroupName);
        }

        LinearLayout sav_btn = (LinearLayout) v.findViewById(R.id.lib_data_layout_save);
        LinearLayout add_btn = (LinearLayout) v.findViewById(R.id.lib_data_layout_add);
        View add_group = v.findViewById(R.id.lib_data_layout_add_group);

        // The group comes only from the arguments, so the add-group section stays hidden.
        add_group.setVisibility(View.GONE);

        sav_btn.setOnClickListener(ButtonEvent);
        add_btn.setOnClickListener(ButtonEvent);

        tvCoordInfo.setText(R.string.kp_info);

        return v;
    }

    /**
     * Focuses the view at once but posts the keyboard request 30 ms later on the view's queue,
     * using mgr set in onCreateView.
     */
    public void showSoftInput(final View view) {
        view.requestFocus();
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                mgr.showSoftInput(view, 0);
            }
        }, 30);
    }

    /**
     * Relabels the three input fields as latitude, longitude and ellipsoid height, or as X, Y, Z;
     * add_Data reads the same fields as Lat/Lon/Ell or NX/EY/Elev by the same checkbox state.
     */
    void setGRS80(boolean is80){
        lib_data_chk_grs80.setChecked(is80);
        if(is80){
            tv_nx_title.setText("위도");
            tv_ey_title.setText("경도");
            tv_elev_title.setText("타원체고");
        }else{
            tv_nx_title.setText("X");
            tv_ey_title.setText("Y");
            tv_elev_title.setText("Z");
        }
    }

    View.OnClickListener ButtonEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            IsAdd = false;
            IsSave = true;

            if (v.getId() == R.id.lib_data_layout_add) {
                IsAdd = true;
                Proc_Handler();

            } else if (v.getId() == R.id.lib_data_layout_save) {
                Proc_Handler();
            } else if (v.getId() == R.id.btn_home) {
                A1_MainActivity ma = (A1_MainActivity) getActivity();
                ma.replaceFragment(new B_Job_Menu());
            }else if(v.getId() == R.id.lib_data_chk_grs80){
                setGRS80(lib_data_chk_grs80.isChecked());
            }

        }
    };


    /**
     * The Handler binds to the calling thread's looper, so Proc_Data runs 100 ms later on the main
     * thread, where the progress dialog can be shown.
     */
    void Proc_Handler() {
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                Proc_Data();
            }
        };
        handler.sendEmptyMessageDelayed(0, 100);

    }

    /**
     * Any earlier dialog is dismissed first so only one is open; the new one is indeterminate and
     * not cancelable, and only Proc_Data_End_Handler dismisses it.
     */
    void Proc_Data() {
        final String progTitle = getString(R.string.kp_name);
        String progMsg = null;
        if (IsSave) {
            progMsg = getString(R.string.prog_msg_save);
        } else {
            progMsg = getString(R.string.prog_msg_delete);
        }
        if (progDlg != null) {
            progDlg.dismiss();
            progDlg = null;
        }
        progDlg = ProgressDialog.show(getActivity(), progTitle, progMsg,
                true, false);

       add_Data();
    }

    /**
     * Reads the form, builds pt and inserts it on a new thread, then hands a Bundle with "IsOK"
     * and "MSG" to Proc_Data_End_Handler.
     */
    void add_Data() {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                Message msg = new Message();
                Bundle bl = new Bundle();

                if(GroupName.equals(""))
                    GroupName = "Points";

                if (pt == null)
                    pt = new Data().ResetKP();

                pt.PointName = etPointName.getText().toString();
                pt.GroupName = GroupName;
                pt.is80 = lib_data_chk_grs80.isChecked();

                // In GRS80 mode the typed values go to Lat/Lon/Ell and calXYZ is called on them;
                // otherwise they are stored directly as NX, EY and Elev.
                if(pt.is80){
                    pt.Lat =  utill.doubleParser(etNX.getText().toString());
                    pt.Lon =  utill.doubleParser(etEY.getText().toString());
                    pt.Ell = utill.doubleParser(etElev.getText().toString());

                    pt.calXYZ();
                }else {
                    pt.NX = utill.doubleParser(etNX.getText().toString());
                    pt.EY = utill.doubleParser(etEY.getText().toString());
                    pt.Elev = utill.doubleParser(etElev.getText().toString());
                }

                pt.Code = etCode.getText().toString();

                // Result 0 means saved, 1 a failed save and 2 a duplicate name in the group; only
                // on 0 do the group and a clone of pt become the current stakeout target.
                int nResult = con.Insert_Lib_Point(GroupName,pt);
                if (nResult == 0) {
                    variable.StakeoutGroup = GroupName;
                    var_cur.cur_stakeoutpt = pt.Clone();

                    bl.putBoolean("IsOK", true);
                    bl.putString("MSG", getString(R.string.msg_success_save));
                    msg.setData(bl);
                } else if (nResult == 1) {
                    bl.putBoolean("IsOK", false);
                    bl.putString("MSG", getString(R.string.msg_fail_save));
                    msg.setData(bl);
                } else if (nResult == 2) {
                    bl.putBoolean("IsOK", false);
                    bl.putString("MSG", getString(R.string.msg_same_name_in_grpup));
                    msg.setData(bl);
                }
                // For any other result msg has no data, so the handler reads an empty Bundle: IsOK
                // false and a null message.
                Proc_Data_End_Handler.sendMessage(msg);
            }
        });
        thread.start();
    }

    /**
     * After a successful add, suggests the next name from the one just saved and clears the
     * coordinates; the code field and the GRS80 checkbox keep their values.
     */
    void iniSet() {
        etPointName.setText(utill.increaseNo(pt.PointName));
        etNX.setText("");
        etEY.setText("");
        etElev.setText("");
        etNX.requestFocus();
        showSoftInput(etNX);

    }

    @SuppressLint("HandlerLeak")
    Handler Proc_Data_End_Handler = new Handler(){
        public void handleMessage(Message msg) {
            if(progDlg != null){
                progDlg.dismiss();
                progDlg = null;
            }

            Bundle bl = msg.getData();
            boolean IsOK = bl.getBoolean("IsOK");
            String strMsg = bl.getString("MSG");
            Utillity.showToast(getActivity(), null, strMsg);

            if(IsOK){
                if(IsAdd){
                    iniSet();
                }else{
                    /***
                     * Stakeout 화면에서 리스트 변경
                     * ***/
                    var_cur.stakeoutPts = new ArrayList();
                    // Rebuilt from scratch so the bounds cover only the points reloaded below.
                    var_cur.ref_LBRT = new LBRT();

                    ArrayList<Data.KPClass> stkList = new ArrayList<>();

                    // Reloads the whole group saved as the stakeout group, so the new point
                    // appears in the list.
                    List<Data.KPClass> lstKP = con.Load_Lib_Point_List(variable.StakeoutGroup);

                    int lsize = lstKP.size();

                    for (int n = 0; n < lsize; n++) {
                        Data.KPClass kp = lstKP.get(n);
                        var_cur.stakeoutPts.add(kp);
                        var_cur.ref_LBRT.setLBRT(kp.NX,kp.EY);

                        // A point matches on name and on NX and EY within 0.001, e.g. a stored NX
                        // of 100.0004 matches 100.0; a later match overwrites an earlier one, and
                        // with no match the previous index stays.
                        if(kp.PointName.equals(var_cur.cur_stakeoutpt.PointName) &&
                                Math.abs(kp.NX-var_cur.cur_stakeoutpt.NX)<0.001 &&  Math.abs(kp.EY-var_cur.cur_stakeoutpt.EY)<0.001)
                            var_cur.nSelectedStakeIndex = n;
                    }

                    A1_MainActivity ma = (A1_MainActivity) getActivity();
                    ma.replacePrevFragment();
                }
            }

        };
    };
}
