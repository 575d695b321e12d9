// Stand-in for org.kabeja.entities.Ellipse of the kabeja DXF library (not served here): ELLIPSE
// (and elliptic edges of hatch boundaries). Centre and major axis in world coordinates; start and
// end parameters in radians, as lib.Draw.DrawDxf reads them.
package org.kabeja.entities;

import org.kabeja.common.Type;
import org.kabeja.math.Bounds;
import org.kabeja.math.Point3D;
import org.kabeja.math.Vector;

public class Ellipse extends Entity {

    private final Point3D center = new Point3D(), major = new Point3D();
    double ratio = 1, startParameter, endParameter = 2 * Math.PI;
    boolean counterClockwise = true;

    public Type getType() {
        return Type.TYPE_ELLIPSE;
    }

    public Point3D getCenterPoint() {
        return center;
    }

    public double getHalfMajorAxisLength() {
        return Math.hypot(major.getX(), major.getY());
    }

    public double getRatio() {
        return ratio;
    }

    public Vector getMajorAxisDirection() {
        return new Vector(major.getX(), major.getY());
    }

    public double getStartParameter() {
        return startParameter;
    }

    public double getEndParameter() {
        return endParameter;
    }

    /** Seen from +z: an ellipse with extrusion (0, 0, -1) runs clockwise. */
    public boolean isCounterClockwise() {
        return counterClockwise != mirrored();
    }

    @Override
    public void setGroup(int code, String value) {
        if (code == 10 || code == 20 || code == 30) setCoord(center, code, 10, value);
        else if (code == 11 || code == 21 || code == 31) setCoord(major, code, 11, value);
        else if (code == 40) ratio = toDouble(value);
        else if (code == 41) startParameter = toDouble(value);
        else if (code == 42) endParameter = toDouble(value);
        else super.setGroup(code, value);
    }

    void addBounds(Bounds b) {
        // box of the whole ellipse
        double mx = major.getX(), my = major.getY();
        double w = Math.hypot(mx, ratio * my), h = Math.hypot(my, ratio * mx);
        b.addToBounds(center.getX() - w, center.getY() - h);
        b.addToBounds(center.getX() + w, center.getY() + h);
    }
}
