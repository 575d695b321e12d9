/*
 * A 2D point with a separate height that also tracks, through its inherited extent, every position
 * given to it.
 */
package lib.Draw.background;

import java.io.Serializable;

public class DKVertex extends LBRT implements Serializable {
    double[] xy;
    double z;

    public DKVertex(){
        xy= new double[2];
    }

    public DKVertex(double x, double y, double z) {
        xy = new double[2];
        xy[0] = x;
        xy[1] = y;
        this.z = z;
        setX_LR(x);
        setY_BT(y);
    }

    /**
     * Overwrites the position but widens the extent instead of resetting it, so set(1,2,0) then
     * set(5,8,0) leaves X 1..5 and Y 2..8.
     */
    public void set(double x,double y,double z){
        xy[0] = x;
        xy[1] = y;
        this.z = z;
        setX_LR(x);
        setY_BT(y);
    }

    public double[] getPoint(){
        return xy;
    }
    public double getZ(){ return z;}
}
