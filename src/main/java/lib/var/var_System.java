/*
 * Process-wide static settings and state shared across the app: GPS text fields, connection
 * timestamps, file and folder paths, label and display toggles, and survey options. Every field is
 * public static with a default, so any class can read or overwrite it directly. Nothing here
 * synchronizes access or enforces an order of writes, and values last as long as the class stays
 * loaded.
 */
package lib.var;

import java.util.ArrayList;
import java.util.List;

import lib.Cs.Mode;
import lib.Cs.showMode;
import lib.Protocol.Mountpoint;

public class var_System
{
    public static String AppVer = "";
    /**
     * Encoding name used for DXF text; MS949 is the Korean Windows code page.
     */
    public static String DxfEncoding = "MS949";
    public static int nLastSolution = 0;
    public static String AppFolderName = "SURVEASY 3";
    public static String GPS_GGA = "";
    public static String GPS_Battery = "";
    public static String GPS_Battery2 = "";
    public static String POSE = "";

    public static Mode.VrsMode curVrsMode = Mode.VrsMode.None;

    /**
     * Shared mutable list that starts empty rather than null, so callers can iterate it before any
     * mount points are loaded.
     */
    public static List<Mountpoint> MountPoints = new ArrayList<>();

    public static double SelectRealChainDist = 100.0;
    public static long Con_GNSSRECEIVER_Time = 0;
    public static long Con_VRS_Time = 0;

    public static boolean blnRecStart = false;
    public static boolean blnShowCountUp = true;

    public static int GPS_Maker = 0;

    /**
     * Declared double but initialised with float literals; 0.0f widens to exactly 0.0.
     */
    public static double fDx = 0.0f;
    public static double fDy = 0.0f;

    public static int ptPropertiesShowMode = 0;
    public static boolean svCenterMode = true;

    public static boolean Tilt_On = false;
    public static showMode ShowMode = showMode.Map;
    public static double targetDirection_Radian = 0.0;

    public static String AppPath = "", JobFolder_Path = "", Job_Path = "", Setting_Path = "";
    public static String Calibration_Path = "", Road_Path = "", Backup_Path = "", JabZip_Path = "", CSV_Path = "", DXF_Path = "";

    public static boolean topLabel = true;
    public static boolean bottomLabel = false;
    public static boolean rightLabel = false;

    public static boolean Stay_My_Pos = true;
    public static boolean Stk_Sound = false;
    public static boolean useStoreConditon = true;
    public static boolean useColorAlram = true;
    public static int nFindPtScaleIdx = 25;

    public static int nPT_Last_Last = 0;
    public static boolean nPT_Line = false;
    public static boolean blnCodeSurvey = false;
}
