/*
 * Temporary shared values: version numbers, the active coordinate setup, the calibration point
 * being edited, receiver protocol settings, base point data, and two line endpoints kept as text.
 */
package lib.var;

import lib.Cs.ItemCalibration;
import lib.Method.Data;
import lib.Road.ROAD;

public class var_tmp
{
    public static double WebVer = .0, ThisVer = .0;

    /**
     * Null until assigned; nothing here creates it.
     */
    public static var_coord coord;

    public static Data.CalibrationClass selectedCaliPt = new Data().ResetCalibrationClass();
    public static ItemCalibration selectedLocal;
    /**
     * Starts at -1, outside any list index, so check it before indexing.
     */
    public static int CaliIdx = -1;
    public static double AntH = 0.0;

    public static String protocol = "";
    public static String format = "";
    public static String hz = "";

    public static String base_pt_ID = "";
    public static double base_pt_h = 0.0;

    public static double Lat = 0.0;
    public static double Lon = 0.0;
    public static boolean VRS = true;

    public static boolean nowCali = false;

    public static boolean Sel_pt_for_Line = false, Sel_pt_for_Line_Start = false;
    public static String p1_x = "", p1_y = "", p1_z = "",
            p2_x = "", p2_y = "", p2_z = "";

    public static ROAD Road;
}
