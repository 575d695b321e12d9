/*
 * Edits the GPS acceptance conditions: PDOP limit, vertical and horizontal RMS, solution type, and
 * two switches for stored conditions and colour alarms. On create, the widgets are filled from the
 * globals in variable.Setup and var_System, and the RMS values are shown multiplied by 100.
 * Choosing a solution in the spinner writes Condition_SOLUTION at once. The other values reach the
 * globals only when OK runs, which also saves the two switches to SharedPreferences and returns to
 * the previous fragment. The default button only refills the widgets, so nothing changes until OK
 * is pressed.
 */
package com.brinenor.surveasy3.Main;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brinenor.surveasy3.R;

import lib.DB.DataFile_Proc;
import lib.Utill.Utillity;
import lib.var.var_System;
import lib.var.variable;

public class E2_SetCondition extends Fragment {
    Spinner spinner;
    EditText ev_pdop;
    EditText ev_rms_v;
    EditText ev_rms_h;

    Switch sw_show_color_alram;
    Switch useCondition;
    LinearLayout tl_use_condition;

    /**
     * Used by ok() to turn the edited text into doubles.
     */
    Utillity util = new Utillity();

    public E2_SetCondition() {
        getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept in a field because iniSolution looks up the spinner through it after this method
        // has set it.
        rootView = inflater
                .inflate(R.layout.e2_set_condition, container, false);

        TextView mTitle = (TextView) rootView.findViewById(R.id.subtitle_title);
        mTitle.setText("측정 오차 (정밀도) 설정");

        DataFile_Proc con = new DataFile_Proc(getActivity());

        rootView.findViewById(R.id.btn_ok).setOnClickListener(ButtonEvent);
        rootView.findViewById(R.id.btn_set_default).setOnClickListener(
                ButtonEvent);

        tl_use_condition = (LinearLayout) rootView
                .findViewById(R.id.tl_use_condition);

        ev_pdop = (EditText) rootView
                .findViewById(R.id.et_gps_setcondition_pdop);
        ev_rms_v = (EditText) rootView
                .findViewById(R.id.et_gps_set_condition_rms_v);
        ev_rms_h = (EditText) rootView
                .findViewById(R.id.et_gps_set_condition_rms_h);

        useCondition = (Switch) rootView.findViewById(R.id.sw_use_condition);

        // Shows the condition block while the switch is on and hides it while off.
        useCondition
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            tl_use_condition.setVisibility(View.VISIBLE);
                        } else {
                            tl_use_condition.setVisibility(View.GONE);
                        }
                    }
                });

        sw_show_color_alram = (Switch) rootView
                .findViewById(R.id.sw_show_color_alram);

        sw_show_color_alram.setChecked(var_System.useColorAlram);
        useCondition.setChecked(var_System.useStoreConditon);

        ev_pdop.setText(String.valueOf(variable.Setup.Condition_PDOP));
        ev_rms_v
                .setText(String.valueOf(variable.Setup.Condition_RMS_v * 100.0));
        ev_rms_h
                .setText(String.valueOf(variable.Setup.Condition_RMS_h * 100.0));

        // Visibility is also set directly, since setChecked notifies the listener only when the
        // state actually changes, and an unchanged switch would leave the block in its layout
        // default.
        if (var_System.useStoreConditon) {
            tl_use_condition.setVisibility(View.VISIBLE);
        } else {
            tl_use_condition.setVisibility(View.GONE);
        }

        int ptPropertiesShowMode = var_System.ptPropertiesShowMode;

        iniSolution();

        return rootView;
    }

    public void iniSolution() {
        String[] sItem = getResources().getStringArray(R.array.solution);
        // Condition_SOLUTION counts from 1 and the spinner from 0; values above 4 are capped at
        // the last index, e.g. 5 becomes 4 and then 3.
        int nSolution_tmp = variable.Setup.Condition_SOLUTION - 1;

        if (nSolution_tmp > 3)
            nSolution_tmp = 3;

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, sItem);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner = (Spinner) rootView
                .findViewById(R.id.sp_gps_set_condition_solution);
        spinner.setAdapter(adapter);
        spinner.setSelection(nSolution_tmp);
        // Attached after setSelection, so the initial selection is made before this listener is in
        // place.
        spinner.setOnItemSelectedListener(new MyOnItemSelectedListener_condition());
    }

    public class MyOnItemSelectedListener_condition implements
            AdapterView.OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                   long id) {
            setVaueCondition(pos);
        }

        public void onNothingSelected(AdapterView<?> parent) {
            // Do nothing.
        }
    }

    void setVaueCondition(int pos) {
        // Takes effect at once, without waiting for OK; position 2 stores 3.
        variable.Setup.Condition_SOLUTION = pos + 1;
    }

    View.OnClickListener ButtonEvent = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.btn_set_default) {
                setDefault();
            } else if (view.getId() == R.id.cancel) {
                ((A1_MainActivity) getActivity())
                        .replaceFragment(new B_Job_Menu());
            } else if (view.getId() == R.id.btn_ok) {
                ok();
            }
        }
    };

    void ok() {
        // The three text fields are read only here, so edits are lost if OK is not pressed.
        variable.Setup.Condition_PDOP = util.doubleParser(ev_pdop.getText()
                .toString());
        // Entered RMS values are divided by 100 for storage, e.g. 5.0 typed becomes 0.05.
        variable.Setup.Condition_RMS_v = util.doubleParser(ev_rms_v.getText()
                .toString()) / 100.0;
        variable.Setup.Condition_RMS_h = util.doubleParser(ev_rms_h.getText()
                .toString()) / 100.0;
        var_System.useStoreConditon = useCondition.isChecked();
        var_System.useColorAlram = sw_show_color_alram.isChecked();

        // Mode 0 is MODE_PRIVATE; only the two switch states are written here, while the numeric
        // conditions stay in variable.Setup.
        SharedPreferences setting = getActivity().getSharedPreferences(
                "SETTING", 0);
        SharedPreferences.Editor editor = setting.edit();

        editor.putBoolean("useCondition", var_System.useStoreConditon);
        editor.putBoolean("useColorAlram", var_System.useColorAlram);
        // commit writes synchronously before the fragment is replaced.
        editor.commit();

        ((A1_MainActivity) getActivity()).replacePrevFragment();
    }

    void setDefault() {
        // Index 3 stores solution 4 through the spinner listener if the selection changes; the
        // text defaults are saved only by OK.
        spinner.setSelection(3);
        ev_pdop.setText("3.0");
        ev_rms_h.setText("3.0");
        ev_rms_v.setText("5.0");
    }

    /**
     * Set in onCreateView and read later by iniSolution.
     */
    View rootView = null;
}
