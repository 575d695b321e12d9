/*
 * Parses comma-separated receiver messages and writes the values into shared static state in
 * var_cur and var_System. PSIC splits a message and, when it has more than five fields, picks a
 * handler by the type in field 1; if no type matches, it copies a battery reading from field 5.
 * PSIC swallows any exception and returns -1 in every case. Parser_TCM and Parser_AAT turn heading
 * and bubble angles into a tilt angle and pole-tip offsets, and Parser_PST copies DOP and RMS
 * values. AAT's stability test compares against the previous reading kept in this object, so it
 * depends on one instance receiving successive messages.
 */
package lib.Protocol;

import android.content.Context;
import android.util.Log;

import lib.Utill.Utillity;
import lib.var.var_System;
import lib.var.var_cur;
import lib.var.variable;

public class S5_Parser {
	Utillity util = new Utillity();
	
	/**
	 * Bubble x, bubble y and heading in radians from the previous AAT message. They start at zero,
	 * so the first AAT reading counts as stable only if all three are within 0.1 of zero.
	 */
	double lastX, lastY, lastAzm;
	
	public S5_Parser()
	{

	}


	public int PSIC(Context context, String Msg) {
		int nResult = -1;
		Log.i("SIC", Msg);
		try {

		String[] sMsg = Msg.split(",");

		// Messages with five or fewer fields are ignored. Field 1 holds the message type.
		if( sMsg.length > 5 ) { //data message

			if( sMsg[1].equals("AAT") )
			{
				Parser_AAT(Msg);
			}
			else if( sMsg[1].equals("PST") )
			{
				Parser_PST(Msg);
			}
			else if( sMsg[1].equals("GSI") )
			{
				Parser_GSI(Msg);
			}
			else if( sMsg[1].equals("BSI") )
			{
				Parser_BSI(Msg);
			}
			else if( sMsg[1].equals("TCM") )
			{
				Parser_TCM(Msg);
			}
			else if( Msg.toLowerCase().contains("power_free"))
			{
				String[] ssMsg = sMsg[5].split("\\*");
				var_System.GPS_Battery = ssMsg[0];
			}
			else if( Msg.contains("BATTERY2"))
			{
				String[] ssMsg = sMsg[5].split("\\*");
				String[] sssMsg = ssMsg[0].split("\\|");
				var_System.GPS_Battery2 = sssMsg[1];
			}
			else if( Msg.contains("POWER.BATTERYLEVEL"))
			{
				String[] ssMsg = sMsg[5].split("\\*");
				var_System.GPS_Battery = ssMsg[0];
			}

		}

		} catch( Exception ex ) {

		}


		return nResult;

	}

	public void Parser_TCM(String Msg) {
		String[] sMsg = Msg.split(",");

		// More than ten fields are required. An empty field 2 means no data, and nothing in
		// var_cur changes.
		if( sMsg.length > 10) { //data message

			if( sMsg[2].equals("") ) //no data
				return;

			double dPoleH = var_cur.recvData.get_Real_Ant_H();
			if( sMsg.length>5) {
				try {
					// Field 8 is a heading in degrees, shifted by +90 before conversion to
					// radians. AAT shifts its heading by −90 instead.
					double Heading = util.doubleParser(sMsg[8]) + 90;
					Heading = Math.toRadians(Heading); // 라디안
					var_cur.azimut_Recever_Magnetic_Rad = Heading;



					if(variable.Setup.AT.isIMU)
					{
						// Field 17 is the IMU state. Only "1" turns tilt on; any other value
						// zeroes the offsets and clears dTilt_Activate.
						var_cur.sIMU = sMsg[17];

						if( sMsg[17].equals("1")) {
							var_cur.dTilt_Activate = true;
							var_cur.bubble_x = util.doubleParser(sMsg[9]);
							var_cur.bubble_y = util.doubleParser(sMsg[10]);

							var_cur.dImu_lat = util.doubleParser((sMsg[3]));
							var_cur.dImu_lon = util.doubleParser(sMsg[4]);
							var_cur.dImu_dH = util.doubleParser(sMsg[5]) + variable.Setup.Ant_Offset + var_cur.recvData.Input_Pole_H;

							double precision = util.doubleParser(sMsg[11]);
							String InputPole = var_cur.InputPoleH;

							// Combines both bubble angles into one tilt in radians. For example,
							// bubble_x 3° and bubble_y 4° give about 0.0873 rad (5°).
							var_cur.dTilt_Ang = Math.sqrt(Math.pow(Math.toRadians(var_cur.bubble_x), 2) + Math.pow(Math.toRadians(var_cur.bubble_y), 2));

							// Lean direction relative to the heading uses atan2(x, y) here, while
							// AAT uses atan2(y, x) + π/2 and subtracts it from the heading.
							double localMathDeg = Math.atan2(Math.toRadians(var_cur.bubble_x), Math.toRadians(var_cur.bubble_y));

							var_cur.dTilt_Azim = Heading + localMathDeg;

							// The horizontal pole-tip offset is sin(tilt) times the pole height,
							// split by the lean azimuth. For 5° and a 2 m pole it totals about
							// 0.174 m.
							var_cur.dTilt_dX = Math.sin(var_cur.dTilt_Ang) * dPoleH * Math.cos(var_cur.dTilt_Azim);
							var_cur.dTilt_dY = Math.sin(var_cur.dTilt_Ang) * dPoleH * Math.sin(var_cur.dTilt_Azim);


							String test = String.format("%.1f,%.1f,%.1f,%.1f,%.1f,%.1f,%.1f", var_cur.bubble_x,var_cur.bubble_y,Math.toDegrees(var_cur.dTilt_Ang),
									Math.toDegrees(localMathDeg),Math.toDegrees(var_cur.dTilt_Azim),var_cur.dTilt_dX,var_cur.dTilt_dY);

							Log.i("tilt", test );

							// Height lost by leaning is poleH(1 − cos tilt), about 0.0076 m for 5°
							// and 2 m.
							var_cur.dTilt_dH = dPoleH - Math.cos(var_cur.dTilt_Ang) * dPoleH;
						} else {
							var_cur.dTilt_dX = 0.0;
							var_cur.dTilt_dY = 0.0;
							var_cur.dTilt_dH = 0.0;
							var_cur.dTilt_Activate = false;
						}
					}
					else
					{
						// Without IMU, TCM only updates the heading and leaves the tilt values as
						// they were.
						var_cur.sIMU = "-";
					}

				}
				catch(Exception ex)
				{
					Log.i("error", ex.getMessage());
				}
			}


		}

	}

	public void Parser_AAT(String Msg) {
		String[] sMsg = Msg.split(",");

		if(sMsg.length > 10)
		{
			if(sMsg[2].equals("")) //no data
				return;

			// Offsets are cleared first, so when IMU is on and the tilt math below is skipped,
			// this message leaves them at zero.
			var_cur.dTilt_dX = 0.0;
			var_cur.dTilt_dY = 0.0;
			var_cur.dTilt_dH = 0.0;

			double dPoleH = var_cur.recvData.get_Real_Ant_H();
			double Heading = util.doubleParser(sMsg[5]) - 90;
			Heading = Math.toRadians(Heading); // 라디안
			var_cur.azimut_Recever_Magnetic_Rad = Heading;

			if( sMsg.length>5) {
				try
				{
					if(!variable.Setup.AT.isIMU) {
						var_cur.bubble_x = util.doubleParser(sMsg[6]);
						var_cur.bubble_y = util.doubleParser(sMsg[7]);

						// Tilt is active only when bubble x and y each moved by at most 0.1 and
						// the heading by at most 0.1 rad since the last message. IEEEremainder
						// wraps the heading difference into [−π, π], so a difference of 6.2 counts
						// as about −0.083 and passes.
						if(Math.abs(lastX - var_cur.bubble_x) <= 0.1 && Math.abs(lastY - var_cur.bubble_y) <= 0.1 && Math.abs(Math.IEEEremainder(lastAzm - Heading, 2 * Math.PI)) <= 0.1)
							var_cur.dTilt_Activate = true;
						else
							var_cur.dTilt_Activate = false;

						// The current reading becomes the reference for the next message, whether
						// or not it passed.
						lastX = var_cur.bubble_x;
						lastY = var_cur.bubble_y;
						lastAzm = Heading;

						var_cur.dTilt_Ang = Math.sqrt(Math.pow(Math.toRadians(var_cur.bubble_x), 2) + Math.pow(Math.toRadians(var_cur.bubble_y), 2));

						double localMathDeg = Math.atan2(Math.toRadians(var_cur.bubble_y), Math.toRadians(var_cur.bubble_x)) + Math.PI / 2;

						var_cur.dTilt_Azim = Heading - localMathDeg ;

						var_cur.dTilt_dX = Math.sin(var_cur.dTilt_Ang) * dPoleH * Math.cos(var_cur.dTilt_Azim);
						var_cur.dTilt_dY = Math.sin(var_cur.dTilt_Ang) * dPoleH * Math.sin(var_cur.dTilt_Azim);

						var_cur.dTilt_dH = dPoleH - Math.cos(var_cur.dTilt_Ang) * dPoleH;
					}
				}
				catch(Exception ex)
				{
					Log.i("error", ex.getMessage());
				}


			}
		}
	}

	public void Parser_PST(String Msg) {
		// PST is handled only for model S5N.
		if( !variable.Setup.AT.Model.equals("S5N") ) return;

		String[] sMsg = Msg.split(",");

		if(sMsg.length > 10)
		{
			if(sMsg[2].equals("")) //no data
				return;


			// Values are assigned in field order, so if an exception is thrown, the ones already
			// set keep their new values.
			try {
				var_cur.recvData.PDOP = util.doubleParser(sMsg[10]);
				var_cur.recvData.HDOP = util.doubleParser(sMsg[11]);

				var_cur.recvData.RMS = util.doubleParser(sMsg[13]);
				var_cur.recvData.RMS_NX = util.doubleParser(sMsg[14]);
				var_cur.recvData.RMS_EY = util.doubleParser(sMsg[15]);
				var_cur.recvData.RMS_V = util.doubleParser(sMsg[16]);


			} catch( Exception ex ) {
				Log.i("error", ex.getMessage());
			}



		}
	}

	public void Parser_GSI(String Msg) {
		String[] sMsg = Msg.split(",");

		if(sMsg.length > 10)
		{
			if(sMsg[2].equals("")) //no data
				return;

		}
	}


	public void Parser_BSI(String Msg) {
		String[] sMsg = Msg.split(",");

		if(sMsg.length > 10)
		{
			if(sMsg[2].equals("")) //no data
				return;

		}
	}

}
