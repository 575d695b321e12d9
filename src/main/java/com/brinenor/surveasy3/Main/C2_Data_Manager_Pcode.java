/*
 * Manages point codes grouped by name, showing the selected group as a grid of nine slots, each
 * with its code, symbol (standard layer) and memo. onCreateView binds the slot views, loads every
 * code through DataFile_Proc and calls Show_Code_List, which picks a group and fills lstCode9 from
 * the full list. Tapping a slot only selects it into nRdoIdx; a long press or the edit button
 * opens an input dialog whose OK saves through PCode_AddOrUpdate, reloads the full list and
 * redraws. Picking a standard symbol travels from the dialog through sDialog and
 * select_stdLayer_handler into a second, prefilled dialog, while deletes and new groups also end
 * by reloading and calling Show_Code_List.
 */
package com.brinenor.surveasy3.Main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brinenor.surveasy3.R;

import java.util.ArrayList;

import lib.Cs.FileIO;
import lib.Cs.STDLayer;
import lib.DB.DataFile_Proc;
import lib.Dialog.sDialog;
import lib.Method.Data;
import lib.Utill.Utillity;
import lib.var.variable;

/*    데이터 - 코드관리
*/
public class C2_Data_Manager_Pcode extends Fragment {
    /**
     * The three tab buttons: btn_code stands for this screen and is drawn pressed by setBtnBag,
     * while btn_result and btn_ref replace this fragment with the other data screens.
     */
    Button btn_result;
    Button btn_code;
    Button btn_ref;

    View v;
    Utillity utill = new Utillity();
    /**
     * Data store created in onCreateView; every load, save and delete on this screen goes through
     * it.
     */
    DataFile_Proc con;

    /**
     * Codes of all groups, reloaded from con after each change; Show_Code_List derives both the
     * group names and the nine slots from it.
     */
    ArrayList<Data.PCodeClass> PCode_List = new ArrayList<>();
    /**
     * The nine slots of SelectedGroup, index i belonging to pcode_list_ll[i] and the three text
     * arrays at i; Show_Code_List replaces the array with the one con builds for the group.
     */
    Data.PCodeClass[] lstCode9 = new Data.PCodeClass[9];

    /**
     * For slot i these show its code, symbol and memo, in that order.
     */
    TextView[] pcode_list_txt1 = new TextView[9];
    TextView[] pcode_list_txt2 = new TextView[9];
    TextView[] pcode_list_txt3 = new TextView[9];
    LinearLayout[] pcode_list_ll = new LinearLayout[9];

    /**
     * Group whose slots are shown; empty means no group, and every save puts the code into this
     * group.
     */
    String SelectedGroup = "";
    ArrayList<String> lstGroupName = null;

    /**
     * Selected slot, 0 to 8; it starts at 0 so the first slot is highlighted, and edit and delete
     * act on it.
     */
    int nRdoIdx = 0;

    TextView tv_pcode_group_name;

    ProgressDialog progDlg;

    public C2_Data_Manager_Pcode() {
        FileIO io = new FileIO(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout must be inflated first because every findViewById below reads from v.
        v = inflater.inflate(R.layout.b_data_mana_pcode, container, false);

        btn_result = v.findViewById(R.id.btn_result);
        btn_result.setOnClickListener(ButtonEvent);

        btn_code = v.findViewById(R.id.btn_code);
        btn_code.setOnClickListener(ButtonEvent);

        btn_ref = v.findViewById(R.id.btn_ref);
        btn_ref.setOnClickListener(ButtonEvent);

        TextView tv = (TextView) v.findViewById(R.id.result_count);

        // The current job's group is the starting selection; null is treated as empty, so
        // Show_Code_List then picks the first group.
        if (variable.CurJob.PCODE_Group != null) SelectedGroup = variable.CurJob.PCODE_Group;
        else SelectedGroup = "";

        // con and PCode_List must be ready before Show_Code_List, which reads both.
        con = new DataFile_Proc(getActivity());
        PCode_List = con.PCode_List();

        ListView dv_list = (ListView) v.findViewById(R.id.data_view_lv_lst);

        v.findViewById(R.id.btn_edit_pcode).setOnClickListener(ButtonEvent);
        v.findViewById(R.id.btn_delete_pcodegp).setOnClickListener(ButtonEvent);
        v.findViewById(R.id.add_group).setOnClickListener(ButtonEvent);

        // Blank records give every slot a value before anything is shown.
        for (int i = 0; i < 9; i++) {
            lstCode9[i] = new Data().ResetPCode();
        }

        // Layout ids ending _1 to _9 map to indexes 0 to 8; in the text ids the first digit is the
        // slot and the second the field (1 code, 2 symbol, 3 memo).
        pcode_list_ll[0] = (LinearLayout) v.findViewById(R.id.ll_code_list_1);
        pcode_list_ll[1] = (LinearLayout) v.findViewById(R.id.ll_code_list_2);
        pcode_list_ll[2] = (LinearLayout) v.findViewById(R.id.ll_code_list_3);
        pcode_list_ll[3] = (LinearLayout) v.findViewById(R.id.ll_code_list_4);
        pcode_list_ll[4] = (LinearLayout) v.findViewById(R.id.ll_code_list_5);
        pcode_list_ll[5] = (LinearLayout) v.findViewById(R.id.ll_code_list_6);
        pcode_list_ll[6] = (LinearLayout) v.findViewById(R.id.ll_code_list_7);
        pcode_list_ll[7] = (LinearLayout) v.findViewById(R.id.ll_code_list_8);
        pcode_list_ll[8] = (LinearLayout) v.findViewById(R.id.ll_code_list_9);

        pcode_list_txt1[0] = (TextView) v.findViewById(R.id.txt_code_list_11);
        pcode_list_txt1[1] = (TextView) v.findViewById(R.id.txt_code_list_21);
        pcode_list_txt1[2] = (TextView) v.findViewById(R.id.txt_code_list_31);
        pcode_list_txt1[3] = (TextView) v.findViewById(R.id.txt_code_list_41);
        pcode_list_txt1[4] = (TextView) v.findViewById(R.id.txt_code_list_51);
        pcode_list_txt1[5] = (TextView) v.findViewById(R.id.txt_code_list_61);
        pcode_list_txt1[6] = (TextView) v.findViewById(R.id.txt_code_list_71);
        pcode_list_txt1[7] = (TextView) v.findViewById(R.id.txt_code_list_81);
        pcode_list_txt1[8] = (TextView) v.findViewById(R.id.txt_code_list_91);

        pcode_list_txt2[0] = (TextView) v.findViewById(R.id.txt_code_list_12);
        pcode_list_txt2[1] = (TextView) v.findViewById(R.id.txt_code_list_22);
        pcode_list_txt2[2] = (TextView) v.findViewById(R.id.txt_code_list_32);
        pcode_list_txt2[3] = (TextView) v.findViewById(R.id.txt_code_list_42);
        pcode_list_txt2[4] = (TextView) v.findViewById(R.id.txt_code_list_52);
        pcode_list_txt2[5] = (TextView) v.findViewById(R.id.txt_code_list_62);
        pcode_list_txt2[6] = (TextView) v.findViewById(R.id.txt_code_list_72);
        pcode_list_txt2[7] = (TextView) v.findViewById(R.id.txt_code_list_82);
        pcode_list_txt2[8] = (TextView) v.findViewById(R.id.txt_code_list_92);

        pcode_list_txt3[0] = (TextView) v.findViewById(R.id.txt_code_list_13);
        pcode_list_txt3[1] = (TextView) v.findViewById(R.id.txt_code_list_23);
        pcode_list_txt3[2] = (TextView) v.findViewById(R.id.txt_code_list_33);
        pcode_list_txt3[3] = (TextView) v.findViewById(R.id.txt_code_list_43);
        pcode_list_txt3[4] = (TextView) v.findViewById(R.id.txt_code_list_53);
        pcode_list_txt3[5] = (TextView) v.findViewById(R.id.txt_code_list_63);
        pcode_list_txt3[6] = (TextView) v.findViewById(R.id.txt_code_list_73);
        pcode_list_txt3[7] = (TextView) v.findViewById(R.id.txt_code_list_83);
        pcode_list_txt3[8] = (TextView) v.findViewById(R.id.txt_code_list_93);

        // A tap only selects a slot, while a long press selects it and opens the edit dialog.
        for (int i = 0; i < 9; i++) {
            pcode_list_ll[i].setOnClickListener(ButtonEvent);
            pcode_list_ll[i].setOnLongClickListener(ButtonLongEvent);
        }

        setBtnBag();

        tv_pcode_group_name = (TextView) v.findViewById(R.id.subtitle_title);
        v.findViewById(R.id.subtitle_list).setOnClickListener(ButtonEvent);


        // Runs after all slot views and tv_pcode_group_name are bound, since it writes to them;
        // setSelectedCodeLL then highlights slot nRdoIdx.
        Show_Code_List();
        setSelectedCodeLL();


        return v;
    }

    View.OnLongClickListener ButtonLongEvent = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {

            int nID = view.getId();
            if (view.getId() == R.id.ll_code_list_1) {
                nID = 0;
            } else if (view.getId() == R.id.ll_code_list_2) {
                nID = 1;
            } else if (view.getId() == R.id.ll_code_list_3) {
                nID = 2;
            } else if (view.getId() == R.id.ll_code_list_4) {
                nID = 3;
            } else if (view.getId() == R.id.ll_code_list_5) {
                nID = 4;
            } else if (view.getId() == R.id.ll_code_list_6) {
                nID = 5;
            } else if (view.getId() == R.id.ll_code_list_7) {
                nID = 6;
            } else if (view.getId() == R.id.ll_code_list_8) {
                nID = 7;
            } else if (view.getId() == R.id.ll_code_list_9) {
                nID = 8;
            }

            // The selection is set first so the highlighted slot is the one being edited;
            // showDialog_edit_pCode does nothing while no group is selected.
            nRdoIdx = nID;
            setSelectedCodeLL();
            showDialog_edit_pCode();

            // Returning true consumes the long press, so the click listener does not also run for
            // it.
            return true;
        }
    };
    /**
     * Standard layer entries last read by showStdLayerList, kept in a field so
     * select_stdLayer_handler can look up the chosen entry by index.
     */
    String[] stdLyser = new String[0];
    /**
     * On what 0, arg1 is taken as the slot index and arg2 as the index into stdLyser; any other
     * what value is ignored.
     */
    Handler select_stdLayer_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                int nIdx = msg.arg1;
                int sTdid = msg.arg2;

                showDialog_input_pCode_by_STD(nIdx, sTdid);

            }
        }
    };

    /**
     * Same dialog as showDialog_input_pCode, but the code and symbol come from the chosen standard
     * layer entry and the memo starts empty; saving still uses the slot's UNo.
     */
    void showDialog_input_pCode_by_STD(int n, int nSTDIdx) {

        next_dlg:
        {
            final int nn = n;
            Data.PCodeClass tCode = new Data().ResetPCode();
            Data.PCodeClass ptCode = lstCode9[n];
            final int oldCodeUno = ptCode.UNo;

            LayoutInflater factory = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View View_dialog = factory.inflate(R.layout.input_pcode, null);

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setView(View_dialog)
                    .setCancelable(false)
                    .setPositiveButton(null, null)
                    .setNeutralButton(null, null);

            final Dialog dlg = builder.create();
            dlg.show();

            // In this dialog the symbol button closes it and reopens the list, so a new pick opens
            // a fresh dialog through the handler.
            LinearLayout std_layer = (LinearLayout) View_dialog.findViewById(R.id.btn_std_layer);
            std_layer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dlg.dismiss();
                    showStdLayerList(nn);
                }
            });

            final EditText et_PCodeText = (EditText) View_dialog.findViewById(R.id.et_code);
            final EditText et_MemoText = (EditText) View_dialog.findViewById(R.id.et_memo);
            final EditText et_Symbol = (EditText) View_dialog.findViewById(R.id.symbols);

            et_PCodeText.setPrivateImeOptions("defaultInputmode=english;symbol=false");

            // Field 2 becomes the code and field 0 the symbol: an entry "A,B,C" fills code "C" and
            // symbol "A". The entry needs at least three comma fields.
            String[] tmp = stdLyser[nSTDIdx].split(",");
            et_PCodeText.setText(tmp[2]);
            et_Symbol.setText(tmp[0]);

            et_PCodeText.setSelectAllOnFocus(true);

            et_MemoText.setSelectAllOnFocus(true);
            et_Symbol.setSelectAllOnFocus(true);



            LinearLayout _ok = (LinearLayout) View_dialog.findViewById(R.id.ok);
            LinearLayout _cancel = (LinearLayout) View_dialog.findViewById(R.id.cancel);

            final EditText et_Symbol1 = et_Symbol;
            _ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Codes may not contain any of the 12 characters < > / \ " : ; ? * | = '. For
                    // example, "P/1" is rejected with a toast and the dialog stays open because
                    // the return comes before dismiss. An empty code is not rejected.
                    String tmpcode = et_PCodeText.getText().toString().trim();
                    if (tmpcode.contains("<") || tmpcode.contains(">")
                            || tmpcode.contains("/") || tmpcode.contains("\\")
                            || tmpcode.contains("\"") || tmpcode.contains(":")
                            || tmpcode.contains(";") || tmpcode.contains("?")
                            || tmpcode.contains("*") || tmpcode.contains("|")
                            || tmpcode.contains("=") || tmpcode.contains("'")) {

                        utill.showToast(getActivity(), null, " < > / \\ “ : ; ? * | = ‘ 는 사용할 수 없는 문자입니다.");
                        //noinspection UnnecessaryReturnStatement
                        return;
                    } else {
                        dlg.dismiss();
                        String Memo = et_MemoText.getText().toString().trim();
                        String stdLayer = et_Symbol1.getText().toString().trim();

                        // SelectedGroup is read when OK is tapped, not when the dialog opened.
                        PCode_AddOrUpdate(oldCodeUno, tmpcode, Memo, stdLayer, SelectedGroup);
                    }


                }
            });

            _cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dlg.dismiss();
                }
            });
        }
    }

    /**
     * Builds a fresh record from the given values, with all other fields left as ResetPCode sets
     * them. It then reloads the full list and redraws, so the slots show what the store holds.
     */
    void PCode_AddOrUpdate(int ser, String stCode, String Memo, String STDLayer, String GP) {
        Data.PCodeClass code = new Data().ResetPCode();

        code.PCode = stCode;
        code.Memo = Memo;
        code.PcodeGroupName = GP;
        code.STDLayer = STDLayer;
        code.UNo = ser;

        con.PCode_AddOrUpdate(code);
        PCode_List = con.PCode_List();
        Show_Code_List();
    }

    /**
     * Edits slot n, prefilled from lstCode9[n]; setCancelable(false) leaves only the OK and cancel
     * views to close it.
     */
    void showDialog_input_pCode(int n) {
        next_dlg:
        {
            final int nn = n;
            Data.PCodeClass tCode = new Data().ResetPCode();
            Data.PCodeClass ptCode = lstCode9[n];
            final int oldCode = ptCode.UNo;

            LayoutInflater factory = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View View_dialog = factory.inflate(R.layout.input_pcode, null);

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setView(View_dialog)
                    .setCancelable(false)
                    .setPositiveButton(null, null)
                    .setNeutralButton(null, null);


            // create an alert dialog
            final Dialog dlg = builder.create();

            dlg.show();

            LinearLayout std_layer = (LinearLayout) View_dialog.findViewById(R.id.btn_std_layer);
            std_layer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A progress dialog covers reading the standard layers; the edit dialog is
                    // then closed, and the pick comes back through select_stdLayer_handler into
                    // showDialog_input_pCode_by_STD.
                    ProgressDialog proDlg = ProgressDialog.show(getActivity(), "표준 심볼(레이어)", "읽는 중...", true, false);
                    showStdLayerList(nn);
                    proDlg.dismiss();
                    dlg.dismiss();
                }
            });

            final EditText et_PCodeText = (EditText) View_dialog.findViewById(R.id.et_code);
            final EditText et_MemoText = (EditText) View_dialog.findViewById(R.id.et_memo);
            final EditText et_Symbol = (EditText) View_dialog.findViewById(R.id.symbols);

            // Asks keyboards that honour this private option for English input without a symbol
            // layout in the code field.
            et_PCodeText.setPrivateImeOptions("defaultInputmode=english;symbol=false");

            et_PCodeText.setText(ptCode.PCode);
            et_MemoText.setText(ptCode.Memo);
            et_Symbol.setText(ptCode.STDLayer);

            et_PCodeText.setSelectAllOnFocus(true);

            et_MemoText.setSelectAllOnFocus(true);
            et_Symbol.setSelectAllOnFocus(true);

            LinearLayout _ok = (LinearLayout) View_dialog.findViewById(R.id.ok);
            LinearLayout _cancel = (LinearLayout) View_dialog.findViewById(R.id.cancel);

            final EditText et_Symbol1 = et_Symbol;
            _ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String tmpcode = et_PCodeText.getText().toString().trim();
                    if (tmpcode.contains("<") || tmpcode.contains(">")
                            || tmpcode.contains("/") || tmpcode.contains("\\")
                            || tmpcode.contains("\"") || tmpcode.contains(":")
                            || tmpcode.contains(";") || tmpcode.contains("?")
                            || tmpcode.contains("*") || tmpcode.contains("|")
                            || tmpcode.contains("=") || tmpcode.contains("'")) {

                        utill.showToast(getActivity(), null, " < > / \\ “ : ; ? * | = ‘ 는 사용할 수 없는 문자입니다.");
                        //noinspection UnnecessaryReturnStatement
                        return;
                    } else {
                        dlg.dismiss();
                        String Memo = et_MemoText.getText().toString().trim();
                        String stdLayer = et_Symbol1.getText().toString().trim();

                        // oldCode is the edited slot's UNo, captured when the dialog opened.
                        PCode_AddOrUpdate(oldCode, tmpcode, Memo, stdLayer, SelectedGroup);
                    }
                }
            });

            _cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dlg.dismiss();
                }
            });
        }
    }

    /**
     * Reads the standard layers into stdLyser and offers field 2 of each entry for selection;
     * codeIdx is passed along so the chosen slot comes back with the answer.
     */
    void showStdLayerList(final int codeIdx) {
        final sDialog sd = new sDialog();
        stdLyser = STDLayer.getTDLayer();
        String[] tmpLayer = new String[stdLyser.length];

        for (int i = 0; i < stdLyser.length; i++) {
            String[] tmp = stdLyser[i].split(",");
            // Entries with three or fewer fields leave null at that index, so display indexes stay
            // equal to stdLyser indexes and arg2 can address both.
            if (tmp.length > 2)
                tmpLayer[i] = tmp[2];
        }

        sd.Dialog_Sellect_search_stdlayer_OK_Cancel(select_stdLayer_handler, getActivity(), "표준 심볼(레이어)을 선택하세요.", tmpLayer, codeIdx);

    }

    /**
     * Resets all three tabs to the normal background with white text, then marks btn_code pressed
     * as the current screen.
     */
    void setBtnBag() {
        btn_result.setBackground(getContext().getDrawable(R.drawable.bt_job_menu_button));
        btn_code.setBackground(getContext().getDrawable(R.drawable.bt_job_menu_button));
        btn_ref.setBackground(getContext().getDrawable(R.drawable.bt_job_menu_button));

        btn_result.setTextColor(Color.WHITE);
        btn_code.setTextColor(Color.WHITE);
        btn_ref.setTextColor(Color.WHITE);

        btn_code.setBackground(getContext().getDrawable(R.drawable.datamana_btn_press));
    }

    /**
     * Group management happens on a separate screen that replaces this fragment.
     */
    private void showPodeGroupDialog() {

        ((A1_MainActivity) getActivity()).replaceFragment(new D1_PCodeGroupList());

    }

    /**
     * On what 1, every code of SelectedGroup is deleted and the remaining list returned by con
     * replaces PCode_List.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 1) {
                PCode_List = con.PCode_DeleteByGpname(SelectedGroup);
                // The next group is that of the first remaining code, or empty if none remain. It
                // is stored in the current job so the screen opens on it later.
                if (PCode_List.size() > 0) SelectedGroup = PCode_List.get(0).PcodeGroupName;
                else SelectedGroup = "";
                variable.CurJob.PCODE_Group = SelectedGroup;
                Show_Code_List();
            }
        }
    };

    /**
     * Editing needs a selected group; nRdoIdx is always 0 to 8 here, so the toast branch is
     * reached only if that changes.
     */
    void showDialog_edit_pCode() {
        if (SelectedGroup.equals("")) return;

        if (nRdoIdx >= 0) showDialog_input_pCode(nRdoIdx);
        else Utillity.showToast(getActivity(), null, this.getString(R.string.no_selected));
    }

    /**
     * On confirmation, the selected slot's record is deleted from SelectedGroup; Show_Code_List
     * then rebuilds lstCode9 from the new list anyway.
     */
    Handler handlerDelete = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                PCode_List = con.PCode_Delete(SelectedGroup, lstCode9[nRdoIdx]);
                lstCode9 = con.PCode_List(PCode_List, SelectedGroup);
                Show_Code_List();
            }
        }
    };

    /**
     * The confirmation prompt names the code of the selected slot; the answer arrives in
     * handlerDelete.
     */
    void delete_pCode() {
        sDialog dlg = new sDialog();
        dlg.Dialog_OK_Cancel(handlerDelete, getActivity(), "", "" + lstCode9[nRdoIdx].PCode + ": 코드를 삭제 하시겠습니까?");
    }

    /**
     * Derives the group names from PCode_List, settles SelectedGroup, fills lstCode9 and writes
     * all nine slots and the group title.
     */
    void Show_Code_List() {

        lstGroupName = con.PCodeGroup_List(PCode_List);

        if (lstGroupName.size() > 0) {
            // An empty selection falls to the first group name; a non-empty selection is left
            // unchanged.
            if (SelectedGroup.equals("")) {
                SelectedGroup = lstGroupName.get(0);
            } else {
                for (int i = 0; i < lstGroupName.size(); i++) {
                    if (SelectedGroup.equals(lstGroupName.get(i))) {
                        break;
                    }
                }
            }

            lstCode9 = con.PCode_List(PCode_List, SelectedGroup);
        } else {
            // With no groups at all, the selection is cleared and all nine slots are reset to
            // blank records.
            SelectedGroup = "";
            for (int i = 0; i < 9; i++) {
                lstCode9[i] = new Data().ResetPCode();
            }
        }

        tv_pcode_group_name.setText(SelectedGroup);

        for (int i = 0; i < 9; i++) {
            // Every slot is written, blank ones included, so stale text from an earlier group
            // never remains.
            pcode_list_txt1[i].setText(String.format("코드：%s", lstCode9[i].PCode));
            pcode_list_txt2[i].setText(String.format("심볼：%s", lstCode9[i].STDLayer));
            pcode_list_txt3[i].setText(String.format("메모：%s", lstCode9[i].Memo));
        }

        // Closes progDlg if one was set, then clears it so it is not dismissed twice.
        if (progDlg != null) {
            progDlg.dismiss();
            progDlg = null;
        }
    }

    /**
     * One listener serves every button, branching on the view id; slot taps only move the
     * selection.
     */
    View.OnClickListener ButtonEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_home) {

                ((A1_MainActivity) getActivity()).replaceFragment(new B_Job_Menu());

            } else if (v.getId() == R.id.subtitle_list) {
                showPodeGroupDialog();

            } else if (v.getId() == R.id.btn_result) {

                ((A1_MainActivity) getActivity()).replaceFragment(new C2_Data_Manager_Rseult());
            } else if (v.getId() == R.id.btn_ref) {

                ((A1_MainActivity) getActivity()).replaceFragment(new C2_Data_Manager_Point());
            } else if (v.getId() == R.id.btn_delete_pcodegp) {
                delete_pCode();
            } else if (v.getId() == R.id.btn_edit_pcode) {
                showDialog_edit_pCode();
            } else if (v.getId() == R.id.ll_code_list_1) {
                nRdoIdx = 0;
                setSelectedCodeLL();
            } else if (v.getId() == R.id.ll_code_list_2) {
                nRdoIdx = 1;
                setSelectedCodeLL();
            } else if (v.getId() == R.id.ll_code_list_3) {
                nRdoIdx = 2;
                setSelectedCodeLL();
            } else if (v.getId() == R.id.ll_code_list_4) {
                nRdoIdx = 3;
                setSelectedCodeLL();
            } else if (v.getId() == R.id.ll_code_list_5) {
                nRdoIdx = 4;
                setSelectedCodeLL();
            } else if (v.getId() == R.id.ll_code_list_6) {
                nRdoIdx = 5;
                setSelectedCodeLL();
            } else if (v.getId() == R.id.ll_code_list_7) {
                nRdoIdx = 6;
                setSelectedCodeLL();
            } else if (v.getId() == R.id.ll_code_list_8) {
                nRdoIdx = 7;
                setSelectedCodeLL();
            } else if (v.getId() == R.id.ll_code_list_9) {
                nRdoIdx = 8;
                setSelectedCodeLL();
            } else if (v.getId() == R.id.add_group) {
                addPcodeGroup();
            }
        }
    };

    /**
     * Exactly one slot, nRdoIdx, gets the pressed background; all others get the normal one.
     */
    void setSelectedCodeLL() {

        for (int i = 0; i < 9; i++) {
            if (nRdoIdx == i) {
                pcode_list_ll[i].setBackground(getContext().getDrawable(R.drawable.codemana_btn_press));
            } else
                pcode_list_ll[i].setBackground(getContext().getDrawable(R.drawable.codemana_btn_normal));
        }
    }

    /**
     * Set in addPcodeGroup before showSoftInput runs; showSoftInput relies on it being non-null.
     */
    InputMethodManager mgr;

    /**
     * Focus is requested at once, but the keyboard is asked for 30 ms later from a runnable posted
     * on the view.
     */
    public void showSoftInput(final View view) {
        view.requestFocus();
        view.postDelayed(new Runnable() {
            public void run() {
                mgr.showSoftInput(view, 0);
            }
        }, 30);
    }

    /**
     * Asks for a new group name; the group is created with con.PCodeGP_New and becomes the
     * selected group.
     */
    void addPcodeGroup() {
        LayoutInflater factory = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View View_dialog = factory.inflate(R.layout.dialog_input_text, null);

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        builder.setView(View_dialog);
        builder.setMessage("코드 분류를 위한 이름을 입력하세요."); builder.setCancelable(false); builder.setPositiveButton(null, null)
                .setNeutralButton(null, null);

        final androidx.appcompat.app.AlertDialog dlg = builder.create();

        dlg.show();

        final EditText et_GroupText = (EditText) View_dialog.findViewById(R.id.et_text);


        mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        showSoftInput(et_GroupText);

        LinearLayout _ok = (LinearLayout) View_dialog.findViewById(R.id.ok);
        LinearLayout _cancel = (LinearLayout) View_dialog.findViewById(R.id.cancel);
        _ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before the name is checked, so an empty name just closes it
                // and changes nothing.
                dlg.dismiss();

                String GP = et_GroupText.getText().toString().trim();

                if (GP.equals("")) return;

                // Selecting the new name first makes Show_Code_List display the new group rather
                // than the previous one.
                SelectedGroup = GP;
                con.PCodeGP_New(PCode_List, GP);
                // 새 칸들이 파일의 번호(UNo)를 갖도록 다시 읽는다
                PCode_List = con.PCode_List();
                Show_Code_List();
            }
        });

        _cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
            }
        });
    }
}
