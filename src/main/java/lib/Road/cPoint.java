/*
 * Mutable holder for nx, ey, chainage and azim, all starting at zero.
 */
package lib.Road;

public class cPoint {

    public double ey;
    public double nx;
    public double chainage;
    public double azim;
}
