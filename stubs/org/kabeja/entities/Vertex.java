// Stand-in for org.kabeja.entities.Vertex of the kabeja DXF library (not served here): a VERTEX
// of a POLYLINE. The bulge belongs to the segment from this vertex to the next.
package org.kabeja.entities;

import org.kabeja.common.Type;
import org.kabeja.math.Bounds;
import org.kabeja.math.Point3D;

public class Vertex extends Entity {

    private final Point3D point = new Point3D();
    private double bulge;
    private int flags;

    public Vertex() {
    }

    public Type getType() {
        return Type.TYPE_VERTEX;
    }

    public Point3D getPoint() {
        return point;
    }

    public double getBulge() {
        return bulge;
    }

    public int getFlags() {
        return flags;
    }

    @Override
    public void setGroup(int code, String value) {
        if (code == 10 || code == 20 || code == 30) setCoord(point, code, 10, value);
        else if (code == 42) bulge = toDouble(value);
        else if (code == 70) flags = toInt(value);
        else super.setGroup(code, value);
    }

    void addBounds(Bounds b) {
        b.addToBounds(point.getX(), point.getY());
    }
}
