/*
 * Lists the entries of the geoid_type string array as radio buttons, checks the one at the job's
 * geoid_type_index, and on OK stores the checked position back into that index, calls the
 * activity's reCalc and returns to B_Job_Menu.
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

import lib.var.var_coord;
import lib.var.variable;

public class D1_Geoid extends Fragment{
	
	//Layout
	RadioGroup set_Origin;//orign selection radioButton group
	
	ArrayList<RadioButton> rdo_groid = new ArrayList<RadioButton>();
	String[] sGeoidItem = new String[0];
	
	//var
	int nSelectedIDx = 0;
	
	View v = null;
	
	//Constructor 
	public D1_Geoid(){
		getActivity();
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.d1_geoid, container, false);
		((TextView)v.findViewById(R.id.subtitle_title)).setText("지오이드 선택");
		
		set_Origin = (RadioGroup)v.findViewById(R.id.rg_geoid); 
		
		//Button Event
		
		v.findViewById(R.id.geoid_ok).setOnClickListener(ButtonEvent);
		//Layout
		nSelectedIDx = variable.CurJob.coord.geoid_type_index;
        		
		// setOriginList must come first: setOrigin builds its buttons from sGeoidItem, which until
		// then is the empty initial array and would give no buttons.
		setOriginList();
		setOrigin();
		
		return v;
	}
	
	View.OnClickListener ButtonEvent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			//라디오 버튼 컨트롤
			if(v.getId() == R.id.geoid_ok){
				
				// If no button is checked nSelectedIDx keeps the index loaded from the job, so OK
				// stores it unchanged.
				for(int i=0; i< rdo_groid.size(); i++){
					if(rdo_groid.get(i).isChecked()){
						nSelectedIDx = i;
						break;
					}
				}
				
				//지오이드 선택값
				var_coord coord = variable.CurJob.coord;
				coord.geoid_type_index = nSelectedIDx;

                //calc coordination
                ((A1_MainActivity)D1_Geoid.this.getActivity()).reCalc();

                ((A1_MainActivity)D1_Geoid.this.getActivity()).replaceFragment(new B_Job_Menu());
				
			}	
				
		}
	};
    
	
	private void setOriginList(){
		rdo_groid.clear();
		sGeoidItem = getResources().getStringArray(R.array.geoid_type);
	}
	
	
	private void setOrigin(){
		    RadioButton chkBox = null;
		    RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(this.getActivity(), null);
			params.setMargins(20, 25, 0, 0);
			
			// List and group start empty on each call, so a rebuild does not leave buttons from an
			// earlier one.
			rdo_groid = new ArrayList<RadioButton>();
			
			if(set_Origin.getChildCount() > 0)
				set_Origin.removeAllViews();
			
			for(int i=0; i< sGeoidItem.length; i++){
				chkBox = new RadioButton(this.getActivity());
				// The id equals the array position, matching the index the OK handler reads from
				// rdo_groid.
				chkBox.setId(i);	
				chkBox.setLayoutParams(params);
				chkBox.setText(sGeoidItem[i]);
				
				// Example: with geoid_type_index 1 the second entry starts checked; with a value
				// past the array's end none does.
				if(i == nSelectedIDx){
                    chkBox.setChecked(true);
                }
				
				rdo_groid.add(chkBox);
				set_Origin.addView(chkBox);
			}
	    }
}
