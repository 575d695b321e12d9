/*
 * Shows the stored details of one measured point, picked by its index in var_cur.pts, and offers
 * edit, delete and back actions. onCreateView reads the "No" argument, picks the survey or stake
 * layout from the point's SurType, wires that layout's buttons to ButtonEvent and fills the text
 * views through Show_Point. Show_Point writes the shared fields and, for stake points, then
 * overwrites the coordinate lines with their offsets from the reference point. Deleting goes
 * through a confirm dialog, a short delayed handler, a background thread calling Point_Delete, and
 * finally Delete_End_Handler, which closes the progress dialog, shows a toast and returns to the
 * previous screen on success.
 */
package com.brinenor.surveasy3.Main;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brinenor.surveasy3.R;

import lib.Cs.calc_properties;
import lib.DB.DataFile_Proc;
import lib.Method.ConvertClass;
import lib.Method.Data;
import lib.Utill.Utillity;
import lib.var.var_cur;
import lib.var.variable;

public class D2_Result_Detail extends Fragment
{
    /**
     * Helper that derives elevation and ellipsoidal height from the point; both the common display
     * and the stake error computation use it.
     */
    calc_properties cal_Prop = new calc_properties();

    /**
     * Copy of point.SurType: 0 selects the survey-point layout and 1 the stake-point layout. Only
     * these two values have a case, both here in onCreateView and in ButtonEvent.
     */
    int TypeIndex = 0;

    View v = null;

    TextView
            tvPointName,
            tvCode,
            tvNX,
            tvEY,
            tvElev,
            tvHAngle,
            tvVAngle,
            tvDist,
            tvTargetH,
            tvRegDate,
            tvPDOP,
            tvRMS,
            tvEpoch,
            tvTilt,

    tvTargetName;

    /**
     * Index into var_cur.pts taken from the "No" argument; it is passed on unchanged to the edit
     * screen.
     */
    int SerNo = 0;

    DataFile_Proc con;

    /**
     * The point being shown, read once in onCreateView; every display, edit and delete step works
     * on this object.
     */
    Data.PointClass point;

    /**
     * Progress dialog that stays open while a delete runs; Delete_End_Handler dismisses it and
     * sets the field to null, so a later message does not dismiss it a second time.
     */
    ProgressDialog progDlg;

    public D2_Result_Detail()
    {
        getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        con = new DataFile_Proc(getActivity());

        Bundle b = getArguments();
        // Defaults to -1 when the key is absent; the fragment must be given arguments, since b is
        // used without a null check.
        SerNo = b.getInt("No", -1);

        point = var_cur.pts.get(SerNo);

        TypeIndex = point.SurType;

        // Each layout has its own delete, edit and ok IDs, so the one listener is attached to all
        // of them and later tells them apart by TypeIndex and view id.
        switch (TypeIndex)
        {
            case 0:
                v = inflater.inflate(R.layout.d2_view_detail_survey_point, container, false);
                v.findViewById(R.id.view_detail_survey_point_layout_delete).setOnClickListener(ButtonEvent);
                v.findViewById(R.id.view_detail_survey_point_layout_edit).setOnClickListener(ButtonEvent);
                v.findViewById(R.id.view_detail_survey_point_layout_ok).setOnClickListener(ButtonEvent);
                break;
            case 1:
                v = inflater.inflate(R.layout.d2_view_detail_stake_point, container, false);
                v.findViewById(R.id.view_detail_stake_point_layout_delete).setOnClickListener(ButtonEvent);
                v.findViewById(R.id.view_detail_stake_point_layout_edit).setOnClickListener(ButtonEvent);
                v.findViewById(R.id.view_detail_stake_point_layout_ok).setOnClickListener(ButtonEvent);
                break;
        }
        TextView title = (TextView) v.findViewById(R.id.subtitle_title);
        title.setText("측량데이터 정보");

        Show_Point();

        return v;
    }

    /**
     * Fills the fields shared by both point types using the survey-point view IDs. Elevation and
     * ellipsoidal height are computed by cal_Prop rather than read from stored fields.
     */
    void show_Pt_result()
    {
        //공통 정보 입력
        tvPointName = v.findViewById(R.id.view_detail_survey_point_tv_name);
        tvPointName.setText(point.PointName);

        try
        {
            tvCode = v.findViewById(R.id.view_detail_survey_point_tv_code);
            // An empty memo shows the code alone; otherwise code "A1" with memo "wall" shows "A1 (
            // wall )". The try block keeps a failure here, such as a null memo, from stopping the
            // remaining fields.
            String Code_group = point.CodeMemo.equals("") ? point.PCode : point.PCode + " ( " + point.CodeMemo + " )";
            tvCode.setText(Code_group);
        }
        catch (Exception ex)
        {
            Log.i("----------", ex.toString());
        }

        tvNX = v.findViewById(R.id.view_detail_survey_point_tv_nx);
        tvNX.setText(ConvertClass.DoubleToDoubleTypeForCoordinate(point.NX));

        tvEY = v.findViewById(R.id.view_detail_survey_point_tv_ey);
        tvEY.setText(ConvertClass.DoubleToDoubleTypeForCoordinate(point.EY));

        tvElev = v.findViewById(R.id.view_detail_survey_point_tv_elev);
        tvElev.setText(ConvertClass.DoubleToDoubleTypeForCoordinate(cal_Prop.calcEliv(point)));

        tvTargetH = v.findViewById(R.id.view_detail_survey_point_tv_targeth);
        tvTargetH.setText(ConvertClass.DoubleToDoubleTypeForCoordinate(point.Input_Pole_H));

        tvVAngle = v.findViewById(R.id.view_detail_survey_point_tv_lat);
        tvVAngle.setText(ConvertClass.DMtoDMS_Angle(point.Lat));

        tvHAngle = v.findViewById(R.id.view_detail_survey_point_tv_lon);
        tvHAngle.setText(ConvertClass.DMtoDMS_Angle(point.Lon));


        tvDist = v.findViewById(R.id.view_detail_survey_point_tv_ellh);
        tvDist.setText(ConvertClass.DoubleToDoubleTypeForCoordinate(cal_Prop.calcEllH(point)));

        tvRegDate = v.findViewById(R.id.view_detail_survey_point_tv_regdate);
        tvRegDate.setText(ConvertClass.LongToStringDate(point.RegDate, true));

        tvPDOP = v.findViewById(R.id.view_detail_survey_point_tv_pdop);
        // A positive PDOP is shown as is; otherwise the title label is also set to "PDOP" before
        // the value is written.
        if (point.PDOP > 0)
        {
            tvPDOP.setText(String.valueOf(point.PDOP));
        }
        else
        {
            TextView textView = v.findViewById(R.id.view_detail_survey_point_tv_pdop_title);
            textView.setText("PDOP");
            tvPDOP.setText(String.valueOf(point.PDOP));
        }

        tvRMS = v.findViewById(R.id.view_detail_survey_point_tv_rms);
        tvRMS.setText(point.get_RMS_String());

        tvEpoch = v.findViewById(R.id.view_detail_survey_point_tv_epoch);
        tvEpoch.setText(String.valueOf(point.Epoch));

        tvTilt = v.findViewById(R.id.view_detail_survey_point_tv_tilt);
        tvTilt.setText(String.valueOf(point.get_Tilt()));
    }

    /**
     * The common fields are written first so that the stake branch can overwrite tvNX, tvEY and
     * tvElev afterwards. Any exception is only logged, and the fields not yet reached keep their
     * inflated text.
     */
    void Show_Point()
    {
        //공통 정보 입력
        try
        {
            show_Pt_result();

            switch (TypeIndex)
            {
                case 1://말뚝좌표
                    tvTargetName = v.findViewById(R.id.view_detail_stake_point_tv_target_name);
                    tvTargetName.setText(point.RefName);
                    TextView tvTargetNX = v.findViewById(R.id.view_detail_stake_point_tv_target_nx);
                    tvTargetNX.setText(ConvertClass.DoubleToDoubleTypeForCoordinate(point.RefNX));
                    TextView tvTargetEY = v.findViewById(R.id.view_detail_stake_point_tv_target_ey);
                    tvTargetEY.setText(ConvertClass.DoubleToDoubleTypeForCoordinate(point.RefEY));
                    TextView tvTargetHeight = v.findViewById(R.id.view_detail_stake_point_tv_target_h);
                    tvTargetHeight.setText(ConvertClass.DoubleToDoubleTypeForCoordinate(point.RefElev));

                    // 말뚝과의 좌표 오차
                    double ErrNX = point.RefNX - point.NX;
                    // Each stake line shows the measured value followed by the reference minus the
                    // measured value in parentheses; for example, RefNX 100.000 and NX 99.980 give
                    // an offset of about 0.02.
                    String NX_ErrNX = ConvertClass.StringToDoubleTypeForCoordinate(String.valueOf(point.NX)) + " ( " + ConvertClass.StringToDoubleTypeForCoordinate(String.valueOf(ErrNX)) + " )";
                    tvNX.setText(NX_ErrNX);

                    double ErrEY = point.RefEY - point.EY;
                    String EY_ErrEY = ConvertClass.StringToDoubleTypeForCoordinate(String.valueOf(point.EY)) + " ( " + ConvertClass.StringToDoubleTypeForCoordinate(String.valueOf(ErrEY)) + " )";
                    tvEY.setText(EY_ErrEY);

                    // The stake elevation error uses the elevation computed by calcEliv rather
                    // than a stored field, so it matches the value shown on the common elevation
                    // line.
                    double ErrElev = point.RefElev - cal_Prop.calcEliv(point);
                    String Elev_ErrElev = ConvertClass.StringToDoubleTypeForCoordinate(String.valueOf(cal_Prop.calcEliv(point))) + " ( " + ConvertClass.StringToDoubleTypeForCoordinate(String.valueOf(ErrElev)) + " )";
                    tvElev.setText(Elev_ErrElev);
                    break;
            }
        }

        catch (Exception ex)
        {
            Log.i("", ex.getMessage());
        }
    }

    /**
     * Hands the list index, code and memo to E6_ResultDataEdit through the main activity; the
     * bundle is sized for exactly these three entries.
     */
    void Edit_Data()
    {
        final int MAX_BUNDLE_SIZE = 3;
        Bundle bundle = new Bundle(MAX_BUNDLE_SIZE);

        bundle.putInt("No", SerNo);
        bundle.putString("CODE",point.PCode);
        bundle.putString("MEMO",point.CodeMemo);

        ((A1_MainActivity) getActivity()).replaceFragment(new E6_ResultDataEdit(), bundle);
    }

    //삭제 알림창
    void Alert_Delete_Data()
    {
        // Only the positive button starts deletion; the neutral button just closes the dialog.
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.msg_delete_rawdata1)
                .setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        Delete_RawData_Handler();
                    }
                })
                .setNeutralButton(R.string.btn_no, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Posts a message delayed by 100 ms, so Delete_RawData runs on a later pass of the handler's
     * looper, after the confirm dialog has been dismissed.
     */
    void Delete_RawData_Handler()
    {
        Handler h = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                Delete_RawData();
            }
        };

        int delay = 100;
        h.sendEmptyMessageDelayed(0, delay);
    }

    void Delete_RawData()
    {
        // The reply message is taken from Delete_End_Handler up front, so the worker thread only
        // has to fill its bundle and send it.
        final Message msg = Delete_End_Handler.obtainMessage();
        final Bundle b = new Bundle();
        // Indeterminate, non-cancelable dialog that uses the same string for both title and
        // message.
        progDlg = ProgressDialog.show(getActivity(), getString(R.string.prog_msg_delete), getString(R.string.prog_msg_delete), true, false);

        // The delete runs off the UI thread; its result goes back as "MSG" and "IsOK" in the
        // bundle that Delete_End_Handler reads.
        Thread thread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {

                boolean IsDel = true;

                //삭제명령
                if (IsDel)
                {
                    String JobName = variable.CurJob.Name;
                    // Deletes by the point's own SerNo field, not by the list index held in this
                    // fragment's SerNo.
                    con.Point_Delete(point.SerNo);
                    IsDel = true;

                    //삭제한 경우
                    if (IsDel)
                    {
                        b.putString("MSG", getString(R.string.msg_delete_end));
                        b.putBoolean("IsOK", true);
                    }

                    //삭제 못한경우
                    else
                    {
                        b.putString("MSG", getString(R.string.msg_error_delete));
                        b.putBoolean("IsOK", false);
                    }
                }

                else
                {
                    b.putString("MSG", getString(R.string.msg_error_delete));
                    b.putBoolean("IsOK", false);
                }

                msg.setData(b);
                Delete_End_Handler.sendMessage(msg);
            }
        });
        thread.start();
    }

    /**
     * Dispatches on TypeIndex first because the two layouts use different button IDs; the home
     * check after the switch runs for either type.
     */
    View.OnClickListener ButtonEvent = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {

            switch (TypeIndex)
            {
                case 0://일반측량
                    if (v.getId() == R.id.view_detail_survey_point_layout_delete)
                    {
                        Alert_Delete_Data();
                    }
                    else if (v.getId() == R.id.view_detail_survey_point_layout_edit)
                    {
                        Edit_Data();
                    }
                    else if (v.getId() == R.id.view_detail_survey_point_layout_ok)
                    {
                        ((A1_MainActivity) getActivity()).replacePrevFragment();
                    }

                    break;
                case 1://말뚝측량
                    if (v.getId() == R.id.view_detail_stake_point_layout_edit)
                    {
                        Edit_Data();
                    }
                    else if (v.getId() == R.id.view_detail_stake_point_layout_delete)
                    {
                        Alert_Delete_Data();
                    }
                    else if (v.getId() == R.id.view_detail_stake_point_layout_ok)
                    {
                        ((A1_MainActivity) getActivity()).replacePrevFragment();
                    }

                    break;
            }
            if (v.getId() == R.id.btn_home)
            {
                ((A1_MainActivity) getActivity()).replaceFragment(new B_Job_Menu());
            }
        }
    };


    /**
     * Runs on the handler's thread once the worker sends its result. It returns to the previous
     * fragment only when IsOK is true; otherwise the toast is the only feedback.
     */
    Handler Delete_End_Handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            if (progDlg != null)
            {
                progDlg.dismiss();
                progDlg = null;
            }

            String Msg = msg.getData().getString("MSG");
            boolean IsDel = msg.getData().getBoolean("IsOK");

            Utillity.showToast(getActivity(),null,Msg);

            if (IsDel)
                ((A1_MainActivity) getActivity()).replacePrevFragment();
        }
    };
}
