/*
 * Lists the entries of the ellipsoid string array as radio buttons, checks the one at the job's
 * stored datum index, and on OK saves the checked position into the job's Coordination settings,
 * calls the activity's reCalc and returns to B_Job_Menu.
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

public class D1_Datum extends Fragment{
	
	RadioGroup rg_datum;
	
	//Layout
	String[] sDatumItem = new String[0];
	ArrayList<RadioButton> chBoxs = new ArrayList<RadioButton>();
	
	//var
	int nSelectedIDx = 0;
	
	
	View v = null;
	
	//Constructor 
	public D1_Datum(){
		getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.d1_datum, container, false);
		((TextView)v.findViewById(R.id.subtitle_title)).setText("좌표계 선택");
		
		rg_datum = (RadioGroup)v.findViewById(R.id.rg_datum); 
		
		//Button Event
		v.findViewById(R.id.datum_ok).setOnClickListener(ButtonEvent);
		
		//Layout
		sDatumItem = getResources().getStringArray(R.array.ellipsoid);
        
        // This stored index picks the button that starts checked; a value outside the array's
        // range leaves none checked.
        nSelectedIDx = variable.CurJob.coord.coord_set.nGrs80_Utm_Bessel_Calib;
        		
		setDatum();
		
		return v;
	}
	
	View.OnClickListener ButtonEvent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			if(v.getId() == R.id.datum_ok){
                //라디오 버튼 컨트롤
                for(int i=0; i< chBoxs.size(); i++){
                    // If nothing is checked the loop changes nothing, and the index loaded from
                    // the job is written back unchanged.
                    if(chBoxs.get(i).isChecked()){
                        nSelectedIDx = i;
                        break;
                    }
                }

					//좌표계선택
				Coordination coord_set = variable.CurJob.coord.coord_set;
				coord_set.nGrs80_Utm_Bessel_Calib = nSelectedIDx;

					//calc coordination
					((A1_MainActivity)getActivity()).reCalc();

                ((A1_MainActivity)D1_Datum.this.getActivity()).replaceFragment(new B_Job_Menu());
            }

		}
	};

	
	
	private void setDatum(){
		    RadioButton chkBox = null;
		    // One LayoutParams with a 20 left and 25 top margin is shared by all buttons.
		    RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(this.getActivity(), null);
			params.setMargins(20, 25, 0, 0);
			
			for(int i=0; i< sDatumItem.length; i++){
				chkBox = new RadioButton(this.getActivity());
				// Ids 0..n-1 follow array order, e.g. the third entry gets id 2, so a button's
				// position in chBoxs is the index stored in the job.
				chkBox.setId(i);	
				chkBox.setLayoutParams(params);
				chkBox.setText(sDatumItem[i]);
				
				if(i == nSelectedIDx){
                    chkBox.setChecked(true);
                }
				
				chBoxs.add(chkBox);
				rg_datum.addView(chkBox);
			}
	    }
}
