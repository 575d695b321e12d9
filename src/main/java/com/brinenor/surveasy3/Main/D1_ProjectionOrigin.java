/*
 * Shows the projection origins for the job's current coordinate system as radio buttons and saves
 * the chosen one. onCreateView reads the stored index, setOriginList fills sProjOriginItem, and
 * setOrigin then builds one button per entry with that index pre-checked, so setOriginList must
 * run first. On OK the checked index is written back into variable.CurJob.coord.coord_set, the
 * activity recalculates and the job menu is shown.
 */
package com.brinenor.surveasy3.Main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brinenor.surveasy3.R;

import java.util.ArrayList;

import lib.Cs.Coordination;
import lib.var.variable;

public class D1_ProjectionOrigin extends Fragment {

    ArrayList<RadioButton> rdo_projection_origin = new ArrayList<RadioButton>();
    String[] sProjOriginItem = new String[0];
    /**
     * Index into sProjOriginItem, taken from the UTM index when nGrs80_Utm_Bessel_Calib is 1 and
     * from the TM index otherwise, and written back to that same field.
     */
    int nSelectedIDx = 0;
    RadioGroup rg_Origin;
    View v = null;
    public D1_ProjectionOrigin()
    {
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.d1_projection_origin, container, false);
        rg_Origin = (RadioGroup)v.findViewById(R.id.set_origin);;
        TextView tv_title = (TextView)v.findViewById(R.id.subtitle_title);
        tv_title.setText(getString(R.string.projection));
        v.findViewById(R.id.origin_ok).setOnClickListener(ButtonEvent);
        Coordination coord_set = variable.CurJob.coord.coord_set;
        if(coord_set.nGrs80_Utm_Bessel_Calib == 1)
            nSelectedIDx = coord_set.nProjection_UTM_Index;
        else
            nSelectedIDx = coord_set.nProjection_TM_Index;
        setOriginList();
        setOrigin();
        return v;
    }

    View.OnClickListener ButtonEvent = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.origin_ok)
            {
                // If no button is checked, the loop leaves nSelectedIDx at its loaded value, so OK
                // saves the unchanged index.
                for(int i = 0; i < rdo_projection_origin.size(); i++)
                {
                    if(rdo_projection_origin.get(i).isChecked())
                    {
                        nSelectedIDx = i;
                        break;
                    }
                }
                Coordination coord_set = variable.CurJob.coord.coord_set;
                if(coord_set.nGrs80_Utm_Bessel_Calib ==1)
                    coord_set.nProjection_UTM_Index = nSelectedIDx;
                else
                    coord_set.nProjection_TM_Index = nSelectedIDx;
                ((A1_MainActivity) getActivity()).reCalc();
                ((A1_MainActivity) getActivity()).replaceFragment(new B_Job_Menu());
            }
        }
    };

    /**
     * Modes 0 and 2 load string-array resources and mode 1 builds 60 UTM zones; any other mode
     * leaves the previous items in place, which start empty.
     */
    private void setOriginList() {

        rdo_projection_origin.clear();
        if(variable.CurJob.coord.coord_set.nGrs80_Utm_Bessel_Calib == 0)//GRS80 S측지계 중부원점
            sProjOriginItem = getResources().getStringArray(R.array.korea_origin);
        else if(variable.CurJob.coord.coord_set.nGrs80_Utm_Bessel_Calib == 1) // GRS80 UTM 좌표계
            initUTMItems();
        else if(variable.CurJob.coord.coord_set.nGrs80_Utm_Bessel_Calib == 2) //구 S좌표계
            sProjOriginItem = getResources().getStringArray(R.array.korea_old_origin);
    }
    /**
     * Zones 1-30 get the west label and zones 31-60 the east label, each spanning 6 degrees: i = 0
     * gives zone 1 (180~174), i = 29 gives zone 30 (6~0), and i = 30 gives zone 31 (0~6).
     */
    void initUTMItems() {
        sProjOriginItem = new String[60];
        for(int i = 0; i < 60; i++) {
            if(i < 30)
                sProjOriginItem[i] = getResources().getString(R.string.ccs_zone) + Integer.toString(i + 1) + getResources().getString(R.string.ccs_lat_west) + " (" + Integer.toString(180 - (i*6)) + "~" + Integer.toString(180 - ((i+1) * 6)) + ")";
            else
                sProjOriginItem[i] = getResources().getString(R.string.ccs_zone) + Integer.toString(i + 1) + getResources().getString(R.string.ccs_lat_east) + " (" + Integer.toString((i - 30)*6) + "~" + Integer.toString((i - 30 + 1) * 6) + ")";
        }
    }
    /**
     * Rebuilds the group from scratch; ids equal list indices and only the button at nSelectedIDx
     * starts checked, so an index past the end leaves none checked, while the RadioGroup keeps the
     * buttons exclusive.
     */
    private void setOrigin() {
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(getActivity(), null);
        params.setMargins(20, 25, 0, 0);
        rdo_projection_origin = new ArrayList<RadioButton>();
        if (rg_Origin.getChildCount() > 0)
            rg_Origin.removeAllViews();
        for (int i = 0; i < sProjOriginItem.length; i++)
        {
            RadioButton chkBox = new RadioButton(getActivity());
            chkBox.setId(i);
            chkBox.setLayoutParams(params);
            chkBox.setText(sProjOriginItem[i]);
            if(i==nSelectedIDx)
                chkBox.setChecked(true);
            rdo_projection_origin.add(chkBox);
            rg_Origin.addView(chkBox);
        }
    }
}
