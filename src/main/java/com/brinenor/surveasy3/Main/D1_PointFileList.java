/*
 * Shows CSV point files as radio buttons and applies the chosen one to the current job. With
 * argument FROM at 0 the list holds DataFile_Proc group names, and OK just stores the chosen name
 * in variable.CurJob.PointFileName; otherwise it lists the .csv files under var_System.CSV_Path,
 * and OK first copies the chosen file into var_System.Job_Path, asking before it overwrites. The
 * radio buttons, sPointFileItem and rdo_point_files share indexes, and ButtonEvent turns the
 * checked button back into nSelectedIDx. After a choice, mFrom picks the next screen: 111 and 222
 * each open their own E4 screen and any other value opens C2_Data_Manager_Point.
 */
package com.brinenor.surveasy3.Main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brinenor.surveasy3.R;

import java.io.File;
import java.util.ArrayList;

import lib.Cs.FileIO;
import lib.DB.DataFile_Proc;
import lib.Dialog.sDialog;
import lib.Utill.Utillity;
import lib.var.var_System;
import lib.var.variable;

public class D1_PointFileList extends Fragment {

  RadioGroup rg_Origin;

  /**
   * Buttons built by setItems or setAllItems in list order, so index i here is also index i in
   * sPointFileItem and the button's view id.
   */
  ArrayList<RadioButton> rdo_point_files = new ArrayList<RadioButton>();

  /**
   * Names shown in the list; in the CSV listing these have ".csv" removed, and moveFile adds it
   * back.
   */
  String[] sPointFileItem = {};

  /**
   * -1 means nothing is chosen; ButtonEvent sets it from the checked button and handlerDelete
   * resets it after a delete.
   */
  int nSelectedIDx = -1;

  LinearLayout add_file;

  LinearLayout csv_delete;

  LinearLayout cancel;

  View v = null;

  ArrayList<String> files;

  /**
   * 0 lists job groups; any other value lists CSV files to import and hides the delete button.
   */
  int From = 0;

  /**
   * A single LayoutParams object, built in onCreateView before any list, gives every radio button
   * the same margins, in pixels.
   */
  RadioGroup.LayoutParams params = null;



  public D1_PointFileList() {

    this.getActivity();

    fIO = new FileIO(getActivity());

  }



  @Override

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    v = inflater.inflate(R.layout.d1_point_file_list, container, false);



    ((TextView) v.findViewById(R.id.subtitle_title)).setText(

        "검색된 CSV 파일 목록");



    Bundle bundle = getArguments();

    From = bundle.getInt("FROM", 0);

    // Defaults to -1 when absent, which takes the C2_Data_Manager_Point route.
    mFrom = bundle.getInt("mFROM", -1);



    rg_Origin = v.findViewById(R.id.rg_point);



    v.findViewById(R.id.point_ok).setOnClickListener(ButtonEvent);



    add_file = (LinearLayout) v.findViewById(R.id.add_file);

    add_file.setOnClickListener(ButtonEvent);

    csv_delete = (LinearLayout) v.findViewById(R.id.csv_delete);

    csv_delete.setOnClickListener(ButtonEvent);

    cancel = (LinearLayout) v.findViewById(R.id.cancel);

    cancel.setOnClickListener(ButtonEvent);



    params = new RadioGroup.LayoutParams(getActivity(), null);

    params.setMargins(20, 25, 0, 0);



    // Only the group list keeps the delete button, so deleteFile builds its path under Job_Path.
    if (From == 0) {

      add_file.setVisibility(View.GONE);

      setItems();

    } else {

      add_file.setVisibility(View.GONE);

      csv_delete.setVisibility(View.GONE);

      setAllItems();

    }



    return v;

  }



  View.OnClickListener ButtonEvent = new View.OnClickListener() {

    public void onClick(View v) {

      boolean _reslut = true;



      // Takes the first checked button; if none is checked, nSelectedIDx keeps its earlier value.
      for (int i = 0; i < rdo_point_files.size(); i++) {

        if (rdo_point_files.get(i).isChecked()) {

          nSelectedIDx = i;

          break;

        }

      }



      if (v.getId() == R.id.point_ok) {

        // With an empty list or no selection, OK does nothing and the screen stays open.
        if (sPointFileItem.length > 0 && nSelectedIDx > -1) {



          if (From == 0) {

            if (sPointFileItem.length > 0 && nSelectedIDx > -1) {

              variable.CurJob.PointFileName = sPointFileItem[nSelectedIDx];

            } else {

              variable.CurJob.PointFileName = "";

            }

          } else {

            if (sPointFileItem.length > 0 && nSelectedIDx > -1) {



              // false means the target exists and an overwrite dialog is open; overidehandler then
              // finishes the copy and the routing, so nothing is routed here.
              _reslut = moveFile();



            }

          }

          if (_reslut) {

            // Route 111 also copies the chosen name into variable.StakeoutGroup before opening the
            // target list.
            if (mFrom == 111) {

              variable.StakeoutGroup = variable.CurJob.PointFileName;



              ((A1_MainActivity) getActivity())

                  .replaceFragmentUpdateLastFragment(new E4_Lib_List_View_For_Target());

            } else if (mFrom == 222) {

              Bundle bundle = new Bundle(1);

              bundle.putBoolean("KNOWPT", true);



              ((A1_MainActivity) getActivity()).replaceFragment(new E4_Lib_List_View_Calibration(), bundle);

            } else {

              ((A1_MainActivity) getActivity())

                  .replaceFragmentUpdateLastFragment(new C2_Data_Manager_Point());

            }

          }

        }



      } else if (v.getId() == R.id.csv_delete) {

        deleteFile();

      } else if (v.getId() == R.id.cancel) {



        ((A1_MainActivity) getActivity()).replacePrevFragment();

      } else if (v.getId() == R.id.add_file) {

        sDialog sDlg = new sDialog();

        sDlg.Dialog_Text_Input(handlerNewFile, getActivity(), "파일 추가", "파일 이름을 입력하세요.", "");

      } else {

        // Any other clicked view asks whether to leave with no file chosen; handler_R_U_Finish
        // routes if confirmed.
        R_U_Finish();

      }

    }

  };



  Handler handlerNewFile = new Handler() {

    @Override

    public void handleMessage(Message msg) {

      // -1 is taken as a cancelled input; any other value carries the typed name in msg.obj.
      if (msg.what != -1) {

        String filename = msg.obj.toString();

        // The name becomes Job_Path/<name>.csv; the list reloads only on success, and a false
        // result is reported as a same-named file.
        if (fIO.moveFileEmpty(var_System.Job_Path + "/" + filename + ".csv")) {

          setItems();

        } else {

          Utillity.showToast(getActivity(), "같은 이름의 파일이 있습니다.");

        }

      }

    }

  };



  // Delete

  Handler handlerDelete = new Handler() {

    public void handleMessage(Message msg) {

      // Only what == 1, the dialog's OK, deletes; the selection is cleared because the rebuilt
      // list shifts indexes.
      if (msg.what == 1) {

        fIO.deletefile(deleteFileName);

        nSelectedIDx = -1;

        if (From == 0) {

          setItems();

        } else {

          setAllItems();

        }

      }

    }

  };

  /**
   * Full path chosen in deleteFile and kept until handlerDelete runs after confirmation.
   */
  String deleteFileName = "";

  void deleteFile() {



    // Checks both ends, so an index left over from a longer list is ignored.
    if (sPointFileItem.length > nSelectedIDx && nSelectedIDx > -1) {

      String file = sPointFileItem[nSelectedIDx];

      deleteFileName = var_System.Job_Path + "/" + file + ".csv";

      sDialog sDlg = new sDialog();

      sDlg.Dialog_OK_Cancel(

          handlerDelete, getActivity(), "", deleteFileName + "\n\n" + getResources().getString(R.string.msg_ru_sure_delete)

      );

    }



  }



  Handler handler_R_U_Finish = new Handler() {

    public void handleMessage(Message msg) {

      if (msg.what == 1) {

        if (mFrom == 111) {

          // Leaving without a choice clears StakeoutGroup on route 111 instead of setting it.
          variable.StakeoutGroup = "";

          ((A1_MainActivity) getActivity())

              .replaceFragmentUpdateLastFragment(new E4_Lib_List_View_For_Target());

        } else if (mFrom == 222) {

          Bundle bundle = new Bundle(1);

          bundle.putBoolean("KNOWPT", true);



          ((A1_MainActivity) getActivity()).replaceFragment(new E4_Lib_List_View_Calibration(), bundle);

        } else {

          ((A1_MainActivity) getActivity())

              .replaceFragmentUpdateLastFragment(new C2_Data_Manager_Point());

        }

      }

    }

  };



  void R_U_Finish() {

    sDialog sDlg = new sDialog();

    sDlg.Dialog_OK_Cancel(handler_R_U_Finish, getActivity(), "", "선택된 파일이 없습니다. 종료하시겠습니까?");

  }



  /**
   * Kept in fields so overidehandler can repeat the copy with the same paths once the dialog
   * closes.
   */
  String movefile = "";

  String movesource = "";

  String movetarget = "";

  boolean moveFile() {



    movefile = sPointFileItem[nSelectedIDx];



    if (sPointFileItem.length > 0) {



      // Plain concatenation with no separator added, so the separator has to come from CSV_Path or
      // from the name itself.
      movesource = var_System.CSV_Path + movefile;

    }



    // Takes the part from the last "/" on, slash included; e.g. item "sub/pts" gives Job_Path +
    // "/pts", which becomes "/pts.csv" below, and job name "pts".
    movetarget = var_System.Job_Path + movefile.substring(movefile.lastIndexOf("/"));

    // ".csv" is added unless the path already ends with it, in either case.
    if (!movesource.toLowerCase().endsWith(".csv")) {

      movesource += ".csv";

    }

    if (!movetarget.toLowerCase().endsWith(".csv")) {

      movetarget += ".csv";

    }

    File file_s = new File(movetarget);



    if (file_s.exists()) {

      sDialog sDlg = new sDialog();

      sDlg.Dialog_OK_Cancel(overidehandler, getContext(), "",

          "동일한 이름의 파일 목록이 있습니다.\n\n덮어 쓰시겠습니까?");

      // Tells ButtonEvent not to navigate while the overwrite question is open.
      return false;

    } else {



      if (fIO.copyFile(movesource, movetarget)) {

        Utillity.showToast(getActivity(), null, "파일이동 성공");

      } else {

        Utillity.showToast(getActivity(), null, "파일이동 실패");

      }



      // Set whether or not the copy succeeded.
      variable.CurJob.PointFileName = movefile.substring(movefile.lastIndexOf("/") + 1);

    }

    return true;

  }



  int mFrom = 0;

  Handler overidehandler = new Handler() {

    public void handleMessage(Message msg) {

      if (msg.what == 1) {

        // A confirmed overwrite repeats the copy with the paths saved by moveFile, then stores the
        // bare file name and routes the same way ButtonEvent does.
        fIO.copyFile(movesource, movetarget);

        variable.CurJob.PointFileName = movefile.substring(movefile.lastIndexOf("/") + 1);



        if (mFrom == 111) {

          variable.StakeoutGroup = variable.CurJob.PointFileName;

          ((A1_MainActivity) getActivity())

              .replaceFragmentUpdateLastFragment(new E4_Lib_List_View_For_Target());

        } else if (mFrom == 222) {

          Bundle bundle = new Bundle(1);

          bundle.putBoolean("KNOWPT", true);



          ((A1_MainActivity) getActivity()).replaceFragment(new E4_Lib_List_View_Calibration(), bundle);

        } else {

          ((A1_MainActivity) getActivity())

              .replaceFragmentUpdateLastFragment(new C2_Data_Manager_Point());

        }

      }

    }

  };



  FileIO fIO;



  /**
   * Rebuilds the list from DataFile_Proc group names and pre-checks the button whose name equals
   * the current PointFileName.
   */
  void setItems() {



    DataFile_Proc con = new DataFile_Proc(getActivity());



    files = con.Load_Lib_Group_List();



    sPointFileItem = new String[files.size()];



    for (int i = 0; i < files.size(); i++) {

      sPointFileItem = files.toArray(new String[files.size()]);

    }



    rdo_point_files = new ArrayList<RadioButton>();

    // The new buttons reuse the ids 0.., so the old checked id is cleared first; left set, it
    // unchecks the new button with that id.
    rg_Origin.clearCheck();

    if (rg_Origin.getChildCount() > 0) {

      rg_Origin.removeAllViews();

    }

    rg_Origin = null;

    rg_Origin = v.findViewById(R.id.rg_point);



    RadioButton chkBox;

    for (int i = 0; i < sPointFileItem.length; i++) {

      chkBox = new RadioButton(getActivity());

      // The id equals the index, matching the positions in rdo_point_files and sPointFileItem.
      chkBox.setId(i);

      chkBox.setLayoutParams(params);

      chkBox.setText(sPointFileItem[i]);



      // Exact, case-sensitive match; PointFileName must be non-null here.
      if (variable.CurJob.PointFileName.equals(sPointFileItem[i])) {

        chkBox.setChecked(true);

      }



      rdo_point_files.add(chkBox);

      rg_Origin.addView(chkBox);

    }



  }



  /**
   * Same rebuild as setItems, but from the .csv files under CSV_Path, with none removed from the
   * ids' 0.. numbering.
   */
  void setAllItems() {

    files = fIO.getFileList("csv", var_System.CSV_Path);



    sPointFileItem = new String[files.size()];



    for (int i = 0; i < files.size(); i++) {

      String mm = files.get(i);



      // replace removes every ".csv" in the name, not only the ending; e.g. "a.csv.csv" becomes
      // "a".
      mm = mm.replace(".csv", "");

      sPointFileItem[i] = mm;

    }



    rdo_point_files = new ArrayList<RadioButton>();



    // Cleared before the old buttons go, as in setItems, since the new ids restart at 0.
    rg_Origin.clearCheck();

    if (rg_Origin.getChildCount() > 0) {

      rg_Origin.removeAllViews();

    }



    rg_Origin = null;

    rg_Origin = v.findViewById(R.id.rg_point);



    RadioButton chkBox;



    for (int i = 0; i < sPointFileItem.length; i++) {

      chkBox = new RadioButton(getActivity());

      chkBox.setId(i);

      chkBox.setLayoutParams(params);

      chkBox.setText(sPointFileItem[i]);



      if (variable.CurJob.PointFileName.equals(sPointFileItem[i])) {

        chkBox.setChecked(true);

      }



      rdo_point_files.add(chkBox);

      rg_Origin.addView(chkBox);

    }

  }

}
