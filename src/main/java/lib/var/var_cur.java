/*
 * Static store of the live survey session: latest position records, current point name and code,
 * stakeout targets, drawing bounds, tilt and IMU offsets, compass flags and road-chain selection.
 * UI, parsing and drawing code share these fields directly. Nothing here copies or locks them, so
 * a reader sees whatever the last writer stored. Object fields are created when the class loads,
 * except Lines, dDelLine and mRealChain, which start null.
 */
package lib.var;

import java.util.ArrayList;
import java.util.List;

import lib.Cs.Cadastral;
import lib.Cs.CadastralCP;
import lib.Cs.DrawedLine;
import lib.Cs.Mode;
import lib.Draw.background.BG;
import lib.Draw.background.LBRT;
import lib.Geometry.Point3D;
import lib.Method.Data;
import lib.Protocol.GSV_Paser;
import lib.Road.LinearPoint;
import lib.Road.RealChain;
import lib.Utill.linePolyProp;

public class var_cur
{
    public static boolean run_find_target = false;

    public static double[] dDelLine;
    public static double bubble_x, bubble_y;
    public static List<DrawedLine> Lines;
    /**
     * Pole height held as a string, default 1.8.
     */
    public static String InputPoleH = "1.8";
    public static double returnPosX, returnPosY;

    /**
     * Fixed two-element buffer reused for the current chain position.
     */
    public static double[] tmpCurChainPos = new double[2];
    public static double azimut_Recever_Magnetic_Rad;

    public static String sIMU = "";
    public static int nBackColor = -1;

    public static boolean blnChange = false;
    public static String besellto80epsg = "";

    public static long readTime = 0;
    public static int nSelectedMenuIdx = -1;

    public static String UID = "";
    public static String sNO = "";
    public static String ptName = "";
    /**
     * Default records come from the Reset methods of a new Data instance, so these fields start as
     * reset values rather than null.
     */
    public static Data.PCodeClass ptCode = new Data().ResetPCode();
    public static ArrayList<Cadastral> Cadastral_List = new ArrayList<Cadastral>();
    public static ArrayList<CadastralCP> Cadastral_CPs = new ArrayList<>();
    public static Point3D last_pt = new Point3D();
    public static Point3D line_from_pt = new Point3D();

    public static int localPtCount = 0;
    public static int geoidPtCount = 0;

    public static Data.PointClass recvData = new Data().ResetPointClass();
    public static Data.PointClass recgpsData = new Data().ResetPointClass();

    static
    {
        Mode.Zoom zoom = Mode.Zoom.None;
    }

    public static GSV_Paser curGSV = new GSV_Paser();
    public static int getSurType_Protocol()
    {
        int s = 0;

        return s;
    }

    public static List<Data.PointClass> pts = new ArrayList<>();

    public static ArrayList<Data.KPClass> stakeoutPts = new ArrayList<>();
    /**
     * Starts at 0 even while stakeoutPts is empty, so check the list size before indexing with it.
     */
    public static int nSelectedStakeIndex = 0;

    public static Data.KPClass cur_stakeoutpt = new Data().ResetKP();
    public static Data.KLClass cur_stakeoutLine = new Data().ResetKL();
    public static Data.ARCClass cur_stakeoutARC = new Data().ResetARC();

    public static boolean is_1st_pt = true;
    /**
     * Six zero-filled doubles until the first point is written.
     */
    public static double[] firstPt = new double[6];

    public static BG Doc = new BG();

    /**
     * Group indexes also start at 0 regardless of how many groups exist.
     */
    public static int nSelectedKnownGroupIndex = 0;
    public static int nSelectedMeasGroupIndex = 0;

    public static int nEpochCount = 0, nEpochLast = 0, nDrawEpoch = 0;
    public static int nMap_Touch_Mode = -1;
    public static int nTotal_Sat_Qty = 0;

    public static double azimut = 0.0;
    public static boolean gps_sensor_OK = false, magetic_sensor_OK = false;

    /**
     * Separate bounds objects for the point, line, reference and road layers, so each extent is
     * tracked on its own.
     */
    public static LBRT pt_LBRT = new LBRT();
    public static LBRT line_LBRT = new LBRT();
    public static LBRT ref_LBRT = new LBRT();
    public static LBRT road_LBRT = new LBRT();

    public static boolean blnGN = false;
    public static boolean isGN = false;

    public static linePolyProp lPProp = new linePolyProp();
    public static boolean blnDelLine = false;
    public static double[] dLastSelectedPt = new double[2];

    public static boolean blnShowMakedPt = false;
    public static ArrayList<double[]> dividepoint = new ArrayList<>();

    /**
     * Tilt state: an active flag plus angle, azimuth and x, y and height offsets, all zero until
     * set.
     */
    public static boolean dTilt_Activate = false;
    public static double dTilt_Ang = 0.0;
    public static double dTilt_Azim = 0.0;
    public static double dTilt_dX = 0.0;
    public static double dTilt_dY = 0.0;
    public static double dTilt_dH = 0.0;

    public static double dImu_lat = 0.0;
    public static double dImu_lon = 0.0;
    public static double dImu_dH = 0.0;

    /**
     * One shared Session instance; any code holding this reference sees changes made to its
     * fields.
     */
    public static Session session = new Session();
    public static boolean mustRetuen = false;

    public static boolean can_gnss_compass = false,
            can_android_compass = false;

    //Linear & Road
    public static int nSelectedChainIdx = 0;
    public static int nSelectedChainCLRIdx = 0;
    /**
     * Starts as an empty LinearPoint rather than null.
     */
    public static LinearPoint nSelectedChain = new LinearPoint();
    public static boolean real_time_road = false;
    public static boolean stakeout_point_road = false;
    //CrossSection
    public static boolean new_Road = false;

    /**
     * Two-slot array reused for a traced point in screen coordinates.
     */
    public static double[] dblMakeTracePt_InScreen_ABS_Math_xy = new double[2];
    /**
     * Null until a chain is assigned; check it before use.
     */
    public static RealChain mRealChain = null;
}
