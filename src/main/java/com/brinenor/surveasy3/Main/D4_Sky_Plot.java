/*
 * Shows the satellite sky plot screen from its layout, sets the title and routes two buttons
 * through one listener. The ok button returns to the previous fragment, and the mask-angle button
 * calls setMaskAngle on the hosting A1_MainActivity.
 */
package com.brinenor.surveasy3.Main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brinenor.surveasy3.R;

public class D4_Sky_Plot extends Fragment
{
    View v;

    public D4_Sky_Plot()
    {
        getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        v = inflater.inflate(R.layout.d4_sky_plot, container, false);

        TextView title = (TextView) v.findViewById(R.id.subtitle_title);
        title.setText("위성배치도");

        v.findViewById(R.id.skyplot_ok).setOnClickListener(ButtonEvent);
        v.findViewById(R.id.skyplot_set_maskangle).setOnClickListener(ButtonEvent);

        return v;
    }

    /**
     * Both actions cast getActivity to A1_MainActivity, so this fragment must be hosted by that
     * activity; clicks from any other view ID are ignored.
     */
    View.OnClickListener ButtonEvent = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.skyplot_ok:
                    ((A1_MainActivity) getActivity()).replacePrevFragment();

                    break;
                case R.id.skyplot_set_maskangle:
                    ((A1_MainActivity) getActivity()).setMaskAngle();
                    break;
            }
        }
    };


}
