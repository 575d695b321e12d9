/*
 * Lists the point-code groups as radio buttons and lets the user pick one as the current job's
 * PCODE_Group and open the code manager, delete a group after confirmation, or go back. setItems
 * rebuilds sPcodeGroupItem and the buttons from DataFile_Proc in the same order. ButtonEvent
 * derives nSelectedIDx from the checked button's position, and deletion runs through sDialog into
 * handler_deleteFile, which relies on that index.
 */
package com.brinenor.surveasy3.Main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brinenor.surveasy3.R;

import java.util.ArrayList;

import lib.Cs.FileIO;
import lib.DB.DataFile_Proc;
import lib.Dialog.sDialog;
import lib.Method.Data;
import lib.var.variable;

public class D1_PCodeGroupList extends Fragment {

    RadioGroup rg_Origin;
    ArrayList<RadioButton> rdo_pcode_files = new ArrayList<RadioButton>();

    DataFile_Proc con;
    String[] sPcodeGroupItem = {};
    /**
     * -1 means nothing chosen yet; otherwise it indexes both sPcodeGroupItem and rdo_pcode_files.
     */
    int nSelectedIDx = -1;

    View v = null;

    ArrayList<Data.PCodeClass> PCode_List = new ArrayList<>();
    public D1_PCodeGroupList() {
        getActivity();
        new FileIO(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.d1_pcode_file_list, container, false);
        con = new DataFile_Proc(getActivity());
        TextView sub_title = (TextView)v.findViewById(R.id.subtitle_title);
        sub_title.setText("Code 목록");

        rg_Origin = (RadioGroup) v.findViewById(R.id.rg_point);
        View add = v.findViewById(R.id.point_ok);
        View del = v.findViewById(R.id.delete_point);
        View cancel = v.findViewById(R.id.cancel);
        add.setOnClickListener(ButtonEvent);
        del.setOnClickListener(ButtonEvent);
        cancel.setOnClickListener(ButtonEvent);

        setItems();

        return v;
    }


    View.OnClickListener ButtonEvent = new View.OnClickListener() {
        public void onClick(View v) {
            // Rescanned on every click; if no button is checked, the index keeps its previous
            // value.
            for (int i = 0; i < rdo_pcode_files.size(); i++) {
            if (((RadioButton) rdo_pcode_files.get(i)).isChecked()) {
                nSelectedIDx = i;
                break;
            }
        }

            if (v.getId() == R.id.point_ok) {
                // With no groups or no selection, the job's group is cleared to an empty string.
                if(sPcodeGroupItem.length >0 && nSelectedIDx >-1)
                    variable.CurJob.PCODE_Group = sPcodeGroupItem[nSelectedIDx];
                else {
                    variable.CurJob.PCODE_Group = "";
                }
                A1_MainActivity ma = (A1_MainActivity) getActivity();
                ma.replaceFragment(new C2_Data_Manager_Pcode());
            } else if (v.getId() == R.id.delete_point) {
                deletCodeGroup();
            } else if (v.getId() == R.id.cancel) {
                A1_MainActivity ma0 = (A1_MainActivity) getActivity();
                ma0.replacePrevFragment();
            }

        }

    };



    void deletCodeGroup() {
        // Asks for confirmation only when the index points inside the current array.
        if(sPcodeGroupItem.length>nSelectedIDx && nSelectedIDx>-1){
            String msg = String.format("%s 그룹을 삭제하시겠습니까?",sPcodeGroupItem[nSelectedIDx]);
            sDialog sDlg = new sDialog();
            sDlg.Dialog_OK_Cancel(handler_deleteFile, getActivity(), "", msg);
        }

    }

    Handler handler_deleteFile = new Handler() {
        public void handleMessage(Message msg) {
            // Only a what of 1 from the dialog deletes the group.
            if(msg.what==1) {
                con.PCode_DeleteByGpname(sPcodeGroupItem[nSelectedIDx]);

                // The index steps back to the previous group, e.g. deleting index 2 makes index 1
                // current; deleting index 0 leaves PCODE_Group on the deleted name, so no button
                // is checked after the rebuild.
                if(nSelectedIDx>0){
                    nSelectedIDx--;
                    variable.CurJob.PCODE_Group =  sPcodeGroupItem[nSelectedIDx];
                }
                setItems();
            }
        }};


    void setItems() {
        PCode_List = con.PCode_List();
        ArrayList<String> group_list = con.PCodeGroup_List(PCode_List);
        sPcodeGroupItem = group_list.toArray(new String[0]);

        // The list and the radio group are emptied first so a rebuild after deletion does not
        // duplicate buttons.
        rdo_pcode_files = new ArrayList();
        if(rg_Origin.getChildCount()>0){
                rg_Origin.removeAllViews();
        }
        rg_Origin=null;
        rg_Origin = (RadioGroup) v.findViewById(R.id.rg_point);

        for (int i = 0; i < sPcodeGroupItem.length; i++) {
            RadioButton chkBox = new RadioButton(getActivity());
            // Button ids are set to the index, but ButtonEvent finds the selection by list
            // position.
            chkBox.setId(i);
            chkBox.setText("\n" + sPcodeGroupItem[i] + "\n");

            // Pre-checks the button whose name equals the job's current group.
            if(variable.CurJob.PCODE_Group.equals(sPcodeGroupItem[i]))
                chkBox.setChecked(true);

            rdo_pcode_files.add(chkBox);

            rg_Origin.addView(chkBox);
        }

    }
}
