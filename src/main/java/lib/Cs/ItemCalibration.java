/*
 * Holds a calibration summary (name, registration time, and counts of points using vertical and
 * horizontal) plus a list of summaries built from calibration points.
 */
package lib.Cs;

import java.util.ArrayList;
import java.util.List;

import lib.Method.Data;

public class ItemCalibration {
	public String LocalName = "";
	public int VCount = 0;
	public int HCount = 0;
	public long RegDate;
	public List<ItemCalibration> NewLocals = new ArrayList<ItemCalibration>();
	
	public void init(){
		LocalName = "";
		VCount = 0;
		HCount = 0;
		RegDate = 0;
		NewLocals = new ArrayList<ItemCalibration>();
	}

	/**
	 * Collapses the whole list into one summary named and dated after its first point, counting
	 * every point's isUseV and isUseH flags; an empty list still appends a blank entry.
	 */
	public void addLocal(ArrayList<Data.CalibrationClass> lstLocalPts){

		ItemCalibration iNLocal = new ItemCalibration();
		boolean blnNew = true;
		for(int i = 0; i < lstLocalPts.size(); i++){
			Data.CalibrationClass lPt = lstLocalPts.get(i);

			if(blnNew) {
				iNLocal = new ItemCalibration();
				iNLocal.LocalName = lPt.LocalName;
				iNLocal.RegDate = lPt.RegDate;
				blnNew = false;

				if(lPt.isUseV) iNLocal.VCount++;
				if(lPt.isUseH) iNLocal.HCount++;
			}else{
				if(lPt.isUseV) iNLocal.VCount++;
				if(lPt.isUseH) iNLocal.HCount++;
			}

		}

		NewLocals.add(iNLocal);


	}
}
