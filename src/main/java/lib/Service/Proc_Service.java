/*
 * Starts and stops the GPS and NTRIP services through intents on the given context. The
 * ComponentName from starting the GPS service is kept in variable.Service_GPSBT and serves as the
 * running flag that Stop_GPS_Service checks. ReStart_Ntrip_Service sets the VRS mode to Read,
 * tells the user, and then stops and starts the NTRIP service.
 */
package lib.Service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import lib.Cs.Mode;
import lib.Utill.Utillity;
import lib.var.var_System;
import lib.var.var_state;
import lib.var.variable;

public class Proc_Service {
	Utillity util = new Utillity();
	
	public void Start_GPS_Service(Context context) {
		Intent it = new Intent(context, GPS_Service.class);
		// Null means the service could not be found; Stop_GPS_Service only acts when this is
		// non-null.
		variable.Service_GPSBT = context.startService(it);	
		
		Log.i("BT", "BT GPS 시작");
	}
	
	public void Start_Ntrip_Service(Context context) {
		Intent it = new Intent(context, NTRIP_Service.class);
		context.startService(it);	
		
		Log.i("VRS", "Network RTK 재접속");
	}
	
	public void ReStart_Ntrip_Service(Context context, boolean blnMsg) {		
		// Read mode makes the new worker log in and relay corrections instead of fetching mount
		// points.
		var_System.curVrsMode = Mode.VrsMode.Read;
		if(blnMsg) Utillity.showDialog(context, "Network RTK 재접속", "Network RTK(VRS) 서버에 접속을 다시 시도합니다.");
		else Toast.makeText(context, "Network RTK 재접속", Toast.LENGTH_SHORT).show();
		
		// Stopping first runs the service's onDestroy, which ends the old worker before a fresh
		// one is started.
		Stop_Ntrip_Service(context);
		
		Intent it = new Intent(context, NTRIP_Service.class);
		context.startService(it);	
		
		Log.i("VRS", "Network RTK 재접속");
	}
	
	public void Stop_GPS_Service(Context context) {
		try{
			if (variable.Service_GPSBT != null) {			
				// Cleared before stopping the GPS service, and the reference is reset so a second
				// stop call does nothing.
				var_state.doBTConn = false;
				
				Intent it = new Intent(context, GPS_Service.class);
				context.stopService(it);
				
				variable.Service_GPSBT = null;								
			}
		} catch (Exception e) {
			
		}		
	}
	
	public void Stop_Ntrip_Service(Context context) {
		try{
			Intent it = new Intent(context, NTRIP_Service.class);
			context.stopService(it);		
			
			Log.i("VRS", "Network RTK 종료");
		} catch (Exception e) {
			
		}	
	}
	
	public void Stop_All_Service(Context context) {
		// Also cleared here because Stop_GPS_Service skips this when no GPS service was recorded.
		var_state.doBTConn = false;
		
		Stop_Ntrip_Service(context);		
		Stop_GPS_Service(context);
	}
	
}
