/*
 * Pairs a control point's name with its planar position.
 */
package lib.Cs;

import lib.Geometry.Point2D;

public class CadastralCP {
    public String Name;
    public Point2D Pos = new Point2D();
}
