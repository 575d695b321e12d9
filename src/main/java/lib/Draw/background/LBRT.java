/*
 * Holds an axis-aligned extent as left, bottom, right, top in a four-slot array that grows one
 * coordinate at a time. Subclasses inherit it to track their own bounds.
 */
package lib.Draw.background;

import java.io.Serializable;

public class LBRT implements Serializable {

    double[] LBRT;
    boolean isSet;

    public LBRT() {
        initLBRT();
    }

    /**
     * Minima start at Double.MAX_VALUE and maxima at its negative, so the first value given sets
     * both sides. While empty, getXDist overflows to negative infinity and getCen gives 0.
     */
    public void initLBRT() {
        LBRT = new double[4];
        LBRT[0] = Double.MAX_VALUE;
        LBRT[1] = Double.MAX_VALUE;
        LBRT[2] = -Double.MAX_VALUE;
        LBRT[3] = -Double.MAX_VALUE;
        isSet=false;
    }

    /**
     * Only the setLBRT overloads set this flag to true; setX_LR and setY_BT widen the extent
     * without marking it.
     */
    public boolean isSet(){
        return isSet;
    }

    public double getXDist(){
        return LBRT[2]-LBRT[0];
    }

    public double[] getLBRT() {
        return LBRT;
    }

    public void setX_LR(double x_lR) {
        if (LBRT[0] > x_lR)
            LBRT[0] = x_lR;
        if (LBRT[2] < x_lR)
            LBRT[2] = x_lR;
    }
    public void setY_BT(double y_bt) {
        if (LBRT[1] > y_bt)
            LBRT[1] = y_bt;
        if (LBRT[3] < y_bt)
            LBRT[3] = y_bt;
    }

    /**
     * Expects at least four values in left, bottom, right, top order, and merges them into the
     * extent instead of replacing it.
     */
    public void setLBRT(double[] _LBRT) {
        setX_LR(_LBRT[0]);
        setX_LR(_LBRT[2]);
        setY_BT(_LBRT[1]);
        setY_BT(_LBRT[3]);
        isSet=true;
    }

    //origin is Nx,Ey for LBRT...
    public void setLBRT(double nx, double ey) {
        setX_LR(ey);
        setY_BT(nx);
        isSet=true;
    }

    public double[] getCen() {
        double[] cen = new double[2];
        cen[0]=(LBRT[0]+LBRT[2])/2;
        cen[1]=(LBRT[1]+LBRT[3])/2;
        return cen;
    }
}
