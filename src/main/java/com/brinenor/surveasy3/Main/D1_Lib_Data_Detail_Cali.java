/*
 * Form for entering or editing one calibration known point: a name, north and east coordinates and
 * an elevation, kept in the fixed group "Calibration". onCreateView builds the view, reads the csv
 * group list from the job folder, fills the fields through Show_Point and proposes the next point
 * name. Saving is chained: the save button calls Proc_Handler, which after a short delay calls
 * Proc_Data, which shows a progress dialog and starts add_Data on a worker thread. That thread
 * fills the static pt and var_tmp.selectedCaliPt.Known_Pt, checks the input, stores the point and
 * reports to Proc_Data_End_Handler. The handler closes the dialog, shows a toast, and on success
 * goes back to the previous screen.
 */
package com.brinenor.surveasy3.Main;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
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

import lib.Cs.FileIO;
import lib.DB.DataFile_Proc;
import lib.Method.Data;
import lib.Utill.Utillity;
import lib.var.var_System;
import lib.var.var_tmp;
import lib.var.variable;

public class D1_Lib_Data_Detail_Cali extends Fragment {


    /**
     * Static, so every instance shares it and it outlives the fragment. add_Data reuses it when it
     * is not null and overwrites its fields, and Show_Point replaces it when an existing point is
     * edited.
     */
    public static Data.KPClass pt = null;

    DataFile_Proc con;
    InputMethodManager mgr;
    TextView tvCoordInfo,tv_group_name;
    EditText etPointName, etNX, etEY, etElev;
    CheckBox lib_data_chk_grs80;
    ProgressDialog progDlg;
    Utillity utill = new Utillity();
    String[] lstGroup;
    ArrayList<String> lstGroupName ;
    String GroupName ="";
    /**
     * A value above -1 makes Show_Point load the stored point with this serial from the current
     * group; -1 leaves the form blank.
     */
    int SerNo = -1; // edit : > -1

    double dblNx = 0.0, dblEy = 0.0;

    View v=null;
    FileIO fIO = null;


    /**
     * Public no-argument constructor, as Android requires to recreate a fragment.
     */
    public D1_Lib_Data_Detail_Cali() {


        getActivity();


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        this.v = inflater.inflate(R.layout.d1_lib_data_detail,container,false);

        TextView title = (TextView) v.findViewById(R.id.subtitle_title);
        title.setText("포인트");
        // Because GroupName is set here, set_Name_when_group_change later takes its non-empty
        // branch, and the group dialog is not opened on this path.
        GroupName = "Calibration";

        mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        TextView tv1 = (TextView) v.findViewById(R.id.lib_data_et_nx_title);
        TextView tv2 = (TextView) v.findViewById(R.id.lib_data_et_ey_title);
        // This is the same view as title, so the text set above is replaced at once by the group
        // name.
        tv_group_name = (TextView) v.findViewById(R.id.subtitle_title);
        TextView tv3 = (TextView) v.findViewById(R.id.lib_data_elev_title);
        tv_group_name.setText(GroupName);

        con = new DataFile_Proc(getActivity());
        fIO = new FileIO(getActivity());

        TextView Title = (TextView) v.findViewById(R.id.title_name);

        tvCoordInfo = (TextView) v.findViewById(R.id.lib_data_tv_info);

        etPointName = (EditText) v.findViewById(R.id.lib_data_et_pointname);

        etNX = (EditText) v.findViewById(R.id.lib_data_et_nx);
        etEY = (EditText) v.findViewById(R.id.lib_data_et_ey);

        etElev = (EditText) v.findViewById(R.id.lib_data_et_elev);

        lib_data_chk_grs80 = (CheckBox) v.findViewById(R.id.lib_data_chk_grs80);
        // The GRS80 option, the add button (hidden below) and the add-group button are not offered
        // on this calibration form.
        lib_data_chk_grs80.setVisibility(View.GONE);


        showSoftInput(etNX);

        LinearLayout sav_btn = (LinearLayout) v.findViewById(R.id.lib_data_layout_save);
        LinearLayout add_btn = (LinearLayout) v.findViewById(R.id.lib_data_layout_add);
        LinearLayout add_group_btn = (LinearLayout) v.findViewById(R.id.lib_data_layout_add_group);

        add_group_btn.setVisibility(View.GONE);

        View list_btn = v.findViewById(R.id.subtitle_list);
        list_btn.setOnClickListener(ButtonEvent);
        sav_btn.setOnClickListener(ButtonEvent);
        add_group_btn.setOnClickListener(ButtonEvent);

        tvCoordInfo.setText(R.string.kp_info);
        // Must run before set_Name_when_group_change, which reads lstGroupName.
        Load_Show_Group();
        Show_Point();
        add_btn.setVisibility(View.GONE);
        set_Name_when_group_change();

        return v;
    }


    /**
     * With no current group, the first listed group is used; if there are none, the user is asked
     * for a group and "001" is shown meanwhile. Otherwise the next name comes from
     * utill.increaseNo applied to the last calibration point name stored for the group.
     */
    void set_Name_when_group_change(){
        if (GroupName == null || GroupName.equals("")) {
            if(lstGroupName.size()==0){
                AddGroup();
                etPointName.setText("001");
            }else {
                GroupName = lstGroupName.get(0);
                String ptName = con.Load_Lib_Last_PointName_Cali(GroupName);
                etPointName.setText(utill.increaseNo(ptName));
                tv_group_name.setText(GroupName);
            }
        }else {
            String ptName = con.Load_Lib_Last_PointName_Cali(GroupName);

            etPointName.setText(utill.increaseNo(ptName));
            tv_group_name.setText(GroupName);
        }
    }



    /**
     * lstGroupName holds the csv file names under the job path, and lstGroup is an array copy of
     * it (three files give length 3). With no files, lstGroup gets one temporary name while
     * lstGroupName stays empty, and that empty list is the case set_Name_when_group_change tests.
     */
    void Load_Show_Group() {

        int intCnt = 0;

        lstGroupName = fIO.file_List(var_System.Job_Path, "csv");
        intCnt = lstGroupName.size();

        lstGroup = new String[intCnt];
        for (int i = 0; i < intCnt; i++) {
            String grp = lstGroupName.get(i);
            lstGroup[i] = String.format("%s", grp);
        }

        if (intCnt == 0) {
            lstGroup = new String[1];
            lstGroup[0] = utill.setTmpName();
        }
    }

    /**
     * Coordinates are shown with three decimals, so 123.45678 appears as "123.457".
     */
    void Show_Point() {
        if (SerNo > -1) {
            pt = con.Load_Lib_Point(GroupName, SerNo);
            etPointName.setText(pt.PointName);
            etNX.setText(String.format("%.3f", pt.NX));
            etEY.setText(String.format("%.3f", pt.EY));

            etElev.setText(String.format("%.3f", pt.Elev));
        } else {
            etNX.setText("");
            etEY.setText("");
            etElev.setText("");
        }

    }

    /**
     * Focus is requested now, and the keyboard is asked for 30 ms later through the view's message
     * queue, after the focus change has been processed.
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
     * The dialog is not cancelable, so only its own OK and cancel layouts close it. The input is
     * prefilled with the current job name.
     */
    void AddGroup() {

        LayoutInflater Inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View View_dialog = Inflater.inflate(R.layout.dialog_input_text, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(View_dialog).setMessage(R.string.input_group_name)
                .setCancelable(false).setPositiveButton(null, null).setNeutralButton(null, null);

        final Dialog dlg = builder.create();
        dlg.show();


        final EditText et_text = (EditText) View_dialog.findViewById(R.id.et_text);
        et_text.setText(variable.CurJob.Name);

        showSoftInput(et_text);

        LinearLayout _ok = (LinearLayout) View_dialog.findViewById(R.id.ok);
        LinearLayout _cancel = (LinearLayout) View_dialog.findViewById(R.id.cancel);

        _ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                setAddGroup(et_text.getText().toString());

            }
        });

        _cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling leaves the form for the job menu instead of continuing without a
                // group.
                dlg.dismiss();
                ((A1_MainActivity) getActivity()).replaceFragment(new B_Job_Menu());
            }
        });

    }



    /**
     * The name is added to lstGroupName only if an exact, case-sensitive match is absent. The
     * group then becomes current and the proposed point name is recomputed. An empty name becomes
     * the list's first entry if the list was empty; set_Name_when_group_change then takes that
     * first entry as the group.
     */
    void setAddGroup(String sName) {
        int intCnt = lstGroupName.size();
        boolean isSame = false;
        for (int i = 0; i < intCnt; i++) {
            if (sName.equals(lstGroupName.get(i))) {
                isSame = true;
                break;
            }
        }

        if (!isSame) {
            lstGroupName.add(sName);
        }

        GroupName = sName;
        tv_group_name.setText(GroupName);
        set_Name_when_group_change();
    }




    View.OnClickListener ButtonEvent = new View.OnClickListener() {
        public void onClick(View v) {

            if (v.getId() == R.id.lib_data_layout_save) {
                Proc_Handler();
            } else if (v.getId() == R.id.btn_home) {

                ((A1_MainActivity) getActivity()).replaceFragment(new B_Job_Menu());

            }

        }
    };

    /**
     * The handler is created on the UI thread, so Proc_Data runs there about 100 ms after the
     * click.
     */
    void Proc_Handler() {
        Handler handler = new Handler() {
            public void handleMessage(android.os.Message msg) {

                Proc_Data();
            }
        };

        handler.sendEmptyMessageDelayed(0, 100);
    }

    /**
     * Any leftover progress dialog is dismissed first, so only one is ever shown. The new one is
     * indeterminate and cannot be cancelled; it stays open until Proc_Data_End_Handler closes it.
     */
    void Proc_Data() {
        String progTitle = getString(R.string.kp_name);
        String progMsg = getString(R.string.prog_msg_save);
        if (progDlg != null) {
            progDlg.dismiss();
            progDlg = null;
        }



            progDlg = ProgressDialog.show(getActivity(), progTitle, progMsg,
                    true, false);
            add_Data();
        }




    /**
     * Created with the fragment on the main thread, so it can safely touch views and dialogs for
     * the worker thread in add_Data.
     */
    @SuppressLint("HandlerLeak")
    Handler Proc_Data_End_Handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (progDlg != null) {
                progDlg.dismiss();
                progDlg = null;
            }

            Bundle bl = msg.getData();
            boolean IsOK = bl.getBoolean("IsOK");
            final String strMsg = bl.getString("MSG");

            Utillity.showToast(getActivity(), null, strMsg);

            // Only a successful save leaves the screen; on failure the user stays and can correct
            // the input.
            if (IsOK) {
                ((A1_MainActivity) getActivity()).replacePrevFragment();
            }
        }
    };

    /**
     * Runs off the UI thread and reads the EditTexts from there. Every exit sends exactly one
     * message to Proc_Data_End_Handler.
     */
    void add_Data() {

        Thread thread = new Thread(new Runnable() {
            public void run() {
                Message msg = new Message();
                Bundle bl = new Bundle();

                if (GroupName.equals("")) {
                    GroupName = "Points";
                }



                if (pt == null) {
                    pt = new Data().ResetKP();
                }

                pt.PointName = etPointName.getText().toString();
                pt.GroupName = GroupName;
                pt.NX = utill.doubleParser(etNX.getText().toString());
                pt.EY = utill.doubleParser(etEY.getText().toString());
                pt.Elev = utill.doubleParser(etElev.getText().toString());

                // The shared known point is filled before validation, so it takes the typed values
                // even when the save is then rejected.
                var_tmp.selectedCaliPt.Known_Pt.Name = pt.PointName;
                var_tmp.selectedCaliPt.Known_Pt.NX = pt.NX;
                var_tmp.selectedCaliPt.Known_Pt.EY = pt.EY;
                var_tmp.selectedCaliPt.Known_Pt.Elev = pt.Elev;





                // Parsed values are checked, so "0.000" in north or east is rejected like an empty
                // field, while an elevation of zero is accepted.
                if (pt.PointName.equals("") || pt.GroupName.equals("") || pt.NX == 0 || pt.EY == 0) {
                    bl.putBoolean("IsOK", false);
                    bl.putString("MSG", getString(R.string.msg_error_empty_input));
                    msg.setData(bl);
                    Proc_Data_End_Handler.sendMessage(msg);
                    return;
                }





                // The result picks the message: 0 saves successfully, 1 is a save failure, and 2
                // means the point name already exists in the group.
                int nResult = con.Insert_Lib_Point(GroupName,pt);

                // 0 OR 1 OR 2
                if (nResult == 0) {
                    // Success

                    bl.putBoolean("IsOK", true);
                    bl.putString("MSG", getString(R.string.msg_success_save));
                    msg.setData(bl);

                } else if (nResult == 1) {

                    bl.putBoolean("IsOK", false);
                    bl.putString("MSG", getString(R.string.msg_fail_save));
                    msg.setData(bl);


                } else if (nResult == 2) {

                    bl.putBoolean("IsOK", false);
                    bl.putString("MSG", getString(R.string.msg_same_name));
                    msg.setData(bl);


                }


                Proc_Data_End_Handler.sendMessage(msg);
            }
        });

        thread.start();
    }

}
