// Stand-in for org.kabeja.entities.Line of the kabeja DXF library (not served here): LINE, and
// line edges of hatch boundaries.
package org.kabeja.entities;

import org.kabeja.common.Type;
import org.kabeja.math.Bounds;
import org.kabeja.math.Point3D;

public class Line extends Entity {

    private final Point3D start = new Point3D(), end = new Point3D();

    public Type getType() {
        return Type.TYPE_LINE;
    }

    public Point3D getStartPoint() {
        return start;
    }

    public Point3D getEndPoint() {
        return end;
    }

    @Override
    public void setGroup(int code, String value) {
        if (code == 10 || code == 20 || code == 30) setCoord(start, code, 10, value);
        else if (code == 11 || code == 21 || code == 31) setCoord(end, code, 11, value);
        else super.setGroup(code, value);
    }

    void addBounds(Bounds b) {
        b.addToBounds(start.getX(), start.getY());
        b.addToBounds(end.getX(), end.getY());
    }
}
