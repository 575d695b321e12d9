/*
 * Stores one 3D segment as x1, y1, z1, x2, y2, z2 in a six-slot array. set does not touch the
 * inherited extent, which stays empty.
 */
package lib.Draw.background;

import java.io.Serializable;

public class Line3d extends LBRT implements Serializable {
    double[] line;
    public Line3d(){
        line= new double[6];
        line[0]=0;
        line[1]=0;
        line[2]=0;
        line[3]=0;
        line[4]=0;
        line[5]=0;
    }

    public void set(double x1, double y1, double z1, double x2, double y2, double z2){
        line[0]=x1;
        line[1]=y1;
        line[2]=z1;
        line[3]=x2;
        line[4]=y2;
        line[5]=z2;
    }

    public double[] getLine(){
        return line;
    }
}
