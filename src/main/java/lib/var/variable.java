/*
 * Global app state: the active setup and job, road, Bluetooth socket and device, GPS service
 * component, drawing thread and compass options. Setup, CurJob, Road, StakeoutGroup, btSocket,
 * BT_DEV, Service_GPSBT and drawBg all start null and must be assigned before use.
 */
package lib.var;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;

import lib.Method.Data;
import lib.Road.ROAD;

public class variable
{
    public static Data.SetupClass Setup = null;
    public static Data.JobClass CurJob = null;
    public static ROAD Road;
    public static int xyh_llh_llh = 0;
    public static String StakeoutGroup;

    public static int timeGap = 60;
    public static double distGap = 10.0;

    public static int TOPCON= 0 ;
    public static int SIMULATION= 100 ;

    public static int SOUTH= 4 ;
    public static int SINCON= 5 ;

    public static boolean blnTime =false;

    public static boolean bln_Last_Fixed = false;
    public static long receivedTime =0;

    public static BluetoothSocket btSocket=null ;

    public static boolean nowDrawing = false;
    public static Thread drawBg = null;

    /**
     * Starts at 1, the value for which var_show_mode.initShowMode turns on stakeout points.
     */
    public static int SurveyMode=1;

    public static BluetoothDevice BT_DEV=null;

    public static boolean blnSendCommand = false;//입력된 전송한 명령어가 있는지 여부

    public static ComponentName Service_GPSBT = null; //블루투스 연결 서비스

    public static boolean use_compass=false;//나침반 사용 여부
    public static boolean use_gnss_compass=false;

    public static boolean blnBigCompas = false;
    public static int auto_after_continue = 0;
}
