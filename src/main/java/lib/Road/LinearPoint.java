/*
 * Holds the computed result for one station: its name, station value, azimuth, left and right
 * cross-section width and grade, and the centre and edge points.
 */
package lib.Road;

public class LinearPoint {
    public String ChainName = "";
    public double AS = 0.0D;
    public double Azi = 0.0D;
    public double CS_Left_Value = 0.0D;
    /**
     * Both grades start at 1.0, and the widths start at zero.
     */
    public double CS_Left_Grade = 1.0D;

    public double CS_Right_Value = 0.0D;
    public double CS_Right_Grade = 1.0D;

    public LinePoint CenterPoint = new LinePoint();
    public LinePoint LeftPoint = new LinePoint();
    public LinePoint RightPoint = new LinePoint();

}
