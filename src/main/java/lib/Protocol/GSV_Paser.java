/*
 * Collects satellites from comma-split GSV sentences of several constellations into a working
 * list. When the first GPS GSV message of a new cycle arrives, it publishes a copied snapshot of
 * that list. The snapshot also sets the shared total satellite count, so satellites from every
 * constellation parsed since the previous GPS cycle start are counted together.
 */
package lib.Protocol;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import lib.Cs.Satellite;
import lib.Utill.Utillity;
import lib.var.var_cur;

public class GSV_Paser {
	Utillity util = new Utillity();

	/**
	 * Published snapshot; Set_Complete replaces it with a new list on each GPS cycle start.
	 */
	public List<Satellite> SVs_GPGL_complete = new ArrayList<Satellite>();
	/**
	 * Working list that Parser fills until the next GPS cycle start.
	 */
	public List<Satellite> SVs_GPGL_Tmp = new ArrayList<Satellite>();

	/**
	 * Copies each satellite's fields into new objects, so the snapshot shares no objects with the
	 * working list.
	 */
	public void Set_Complete() {

		SVs_GPGL_complete = new ArrayList<Satellite>();
		SVs_GPGL_complete.clear();
		Satellite source = new Satellite();
		Satellite target = new Satellite();
		for (int i = 0; i < SVs_GPGL_Tmp.size(); i++) {
			source = new Satellite();
			source = SVs_GPGL_Tmp.get(i);

			target = new Satellite();
			target.Azimuth = source.Azimuth;
			target.Elevation = source.Elevation;
			target.PRN = source.PRN;
			target.SNR = source.SNR;
			target.GPGL = source.GPGL;

			SVs_GPGL_complete.add(target);
		}
		var_cur.nTotal_Sat_Qty = SVs_GPGL_complete.size();

	}

	public void init() {
		SVs_GPGL_Tmp = new ArrayList<Satellite>();
	}

	public void Parser(String[] msg) {
		/*
		 * 0: GP - GPS 1: GL - GLONASS 2: GB/BD - BEIDOU 3: GA - Galileo 5: NONE
		 */

		int GPGLGBType = 5;

		try {
			if (msg[0].contains("GP")) {
				GPGLGBType = 0;
			} else if (msg[0].contains("GL")) {
				GPGLGBType = 1;
			} else if (msg[0].contains("BD") || msg[0].contains("GB")) {
				GPGLGBType = 2;
			} else if (msg[0].contains("GA")) {
				GPGLGBType = 3;
			}
		} catch (Exception ex) {
			Log.i(" - ", ex.getMessage());
		}

		// Fields 0 to 3 are the header and each satellite takes four fields. For example, 20
		// fields give (20-4)/4 = 4 satellites, and integer division drops a trailing partial
		// group.
		int nCurrentCount = (msg.length - 4) / 4;
		// Strip the checksum from the last field
		String[] stTmp = msg[msg.length - 1].split("\\*");

		try {
			msg[msg.length - 1] = stTmp[0];
		} catch (Exception ex) {
			Log.i(" - ", ex.getMessage());
		}

		if (GPGLGBType == 0) { // GPS

			if (!msg[2].equals("1")) {

			} else {
				// First GPS message of a new cycle: publish the collected set and start over
				Set_Complete();
				SVs_GPGL_Tmp.size();
				init();
			}

		}

		Satellite sv = new Satellite();
		for (int n = 0; n < nCurrentCount; n++) {
			// Satellite n occupies fields 4+4n to 7+4n: PRN, elevation, azimuth, SNR.
			int nTmp = 3 + n * 4;

			sv = new Satellite();
			sv.GPGL = GPGLGBType;
			sv.PRN = util.intParser(msg[nTmp + 1]);
			sv.Elevation = util.intParser(msg[nTmp + 2]);
			sv.Azimuth = util.intParser(msg[nTmp + 3]);
			sv.SNR = util.intParser(msg[nTmp + 4]);
			SVs_GPGL_Tmp.add(sv);

		}

	}
}
