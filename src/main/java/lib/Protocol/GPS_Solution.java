/*
 * Maps an integer GNSS solution code to three things: an accept/reject decision against the
 * configured minimum, a display label and a drawable background. Codes -1 and 0 mean no usable
 * fix, and codes 3 and 5 both display as FLOAT.
 */
package lib.Protocol;

import android.util.Log;

import com.brinenor.surveasy3.R;

import lib.var.variable;

public class GPS_Solution {
	public GPS_Solution() {
	}

	/**
	 * Codes -1 and 0 never pass. Code 5 is ranked like 3, so it passes only when
	 * Condition_SOLUTION is at most 3. Any other code passes when Condition_SOLUTION is at most
	 * that code; a minimum of 3 accepts 4 but rejects 2.
	 */
	public boolean checkSolution(int nGPS_Solution) {

		boolean bln = false;

		if (nGPS_Solution == -1) { // Unknown
			bln = false;
		} else if (nGPS_Solution == 0) { // Invalid

			bln = false;
		} else if (nGPS_Solution == 5) { // FLOAT

			if (variable.Setup.Condition_SOLUTION <= 3) {
				bln = true;
			}
		} else {
			if (variable.Setup.Condition_SOLUTION <= nGPS_Solution) {
				bln = true;
			} else {
				bln = false;
			}
		}

		return bln;
	}

	/**
	 * Codes outside -1 to 5 are logged and shown as "Error".
	 */
	public String getSolutionText(int nGPS_Solution) {

		String solution = "";
		if (nGPS_Solution == -1) { // Unknown
			solution = "NONE";
		} else if (nGPS_Solution == 0) { // Invalid
			solution = "Error";
		} else if (nGPS_Solution == 1) { // Autonomous

			solution = "SGPS";
		} else if (nGPS_Solution == 2) { // DGPS or SBAS
			solution = "DGPS";

		} else if (nGPS_Solution == 3) { // FLOAT
			solution = "FLOAT";
		} else if (nGPS_Solution == 5) { // FLOAT
			solution = "FLOAT";
		} else if (nGPS_Solution == 4) { // FIXED
			solution = "FIXED";

		} else {
			Log.i("Solution", String.valueOf(nGPS_Solution));
			solution = "Error";
		}

		return solution;
	}

	/**
	 * Unlisted codes keep the default black background.
	 */
	public int getSolutionBackground(int nGPS_Solution) {

		int nColor = R.drawable.cdt_black_btn;
		if (nGPS_Solution == -1) { // Unknown
			nColor = R.drawable.cdt_black_btn;
		} else if (nGPS_Solution == 0) { // Invalid
			nColor = R.drawable.cdt_black_btn;
		} else if (nGPS_Solution == 1) { // Autonomous
			nColor = R.drawable.cdt_orange_btn;

		} else if (nGPS_Solution == 2) { // DGPS or SBAS
			nColor = R.drawable.cdt_orange_btn;

		} else if (nGPS_Solution == 3) { // FLOAT
			nColor = R.drawable.cdt_green_btn;

		} else if (nGPS_Solution == 5) { // FLOAT
			nColor = R.drawable.cdt_green_btn;

		} else if (nGPS_Solution == 4) { // FIXED
			nColor = R.drawable.cdt_blue_btn;

		}

		return nColor;
	}

}
