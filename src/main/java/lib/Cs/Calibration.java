/*
 * Converts a northing/easting pair into calibrated coordinates, using one of two modes chosen by
 * nType_1Helmert: a Helmert transform whose parameters come from setParm, or a fixed offset added
 * to each axis. The mode must be set before setParm, because setParm reads it to decide how to
 * interpret its argument. getNX and getEY return 0.0 for any other mode.
 */
package lib.Cs;

import lib.Method.HelmertTrans;
import lib.Utill.Utillity;

public class Calibration {
    public int nType_1Helmert = -1;

    private double dX,dY;

    private HelmertTrans helmert = new HelmertTrans();

    public Calibration(){}

    public void setDXDY(double _dx, double _dy ){
        dX = _dx;
        dY = _dy;
    }

    public double getNX(double NX, double EY ){
        double nx = 0.0;

        // 1: Helmert, 3: offset
        if ( nType_1Helmert == 1 ) {
            nx = helmert.calcX(NX, EY);
        } else if ( nType_1Helmert == 3 ){
            nx = NX + dX;
        }

        return nx;
    }

    public double getEY(double NX, double EY ){
        double ey = 0.0;

        if ( nType_1Helmert == 1 ) {
            ey = helmert.calcY(NX, EY);
        } else if ( nType_1Helmert == 3 ){
            ey = EY + dY;
        }
        return ey;
    }

    /**
     * In offset mode the argument is "dx,dy", e.g. "1.5,-2" sets dX 1.5 and dY -2. A string
     * without a comma resets both offsets to zero. In Helmert mode the argument goes straight to
     * HelmertTrans.setParam.
     */
    public void setParm(String path){

        if ( nType_1Helmert == 1 ) {
                helmert.setParam(path);
        } else if ( nType_1Helmert == 3 ) {
            String[] tmp = path.split(",");
            if ( tmp.length > 1 ) {
                Utillity util = new Utillity();
                double dx = util.doubleParser(tmp[0]);
                double dy = util.doubleParser(tmp[1]);
                setDXDY(dx,dy);
            }else{
                setDXDY(0,0);
            }
        }
    }


}
