/*
 * Holds the coordinate-system, geoid and calibration objects of one setup and runs two updates on
 * them. set_Coord pushes the coordination choices into the projection object. setCalib loads the
 * geoid, computes a local calibration from control points, and copies the resulting parameters
 * into the geoid and calibration objects.
 */
package lib.var;

import android.content.res.Resources;

import java.util.ArrayList;

import lib.Cs.Calibration;
import lib.Cs.Coordination;
import lib.Cs.Geoid;
import lib.Method.Calc_Calibration;
import lib.Method.Coord_Sys.Coord;
import lib.Method.Data;

public class var_coord
{
    public Coordination coord_set = new Coordination();

    public Geoid geoid = new Geoid();
    public Calibration calibration = new Calibration();
    public Coord coord = new Coord();
    Calc_Calibration cNL = new Calc_Calibration();

    public int geoid_type_index = 2;
    public String Local_Name = "";

    public void set_Coord()
    {
        // The code string must be built first, because set_Parameter reads CodeString right after.
        coord_set.setCodeString(coord_set.nGrs80_Utm_Bessel_Calib, coord_set.nProjection_TM_Index, coord_set.nProjection_UTM_Index);
        coord.set_Parameter(coord_set.CodeString, coord_set.nGrs80_Utm_Bessel_Calib);
    }

    // Helmert type is chosen from the number of local points; any geoid point switches the geoid type
    public void setCalib(ArrayList<Data.CalibrationClass> lstPoint_local, Resources res)
    {
        geoid.set_NGI_Geoid(res);

        // A fresh calculator on each call, so its counts and parameters come only from this list.
        cNL = new Calc_Calibration();
        cNL.Calc_Data_local(lstPoint_local);

        cNL.Calc_Data_user_geoid_inclined_Plane(lstPoint_local);

        geoid.setGeoidParm(cNL.getGeoidPram());

        int i = cNL.LocCount;

        // For example, 4 local points give type 1, 2 give type 2, 1 gives type 3, and 0 leaves the
        // previous type unchanged.
        if (i > 2) calibration.nType_1Helmert = 1;
        else if (i == 2) calibration.nType_1Helmert = 2;
        else if (i == 1) calibration.nType_1Helmert = 3;
        calibration.setParm(cNL.param);

        if (cNL.GeoidCount >= 1) geoid_type_index = 3;
    }
}
