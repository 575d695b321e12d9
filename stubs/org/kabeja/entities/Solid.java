// Stand-in for org.kabeja.entities.Solid of the kabeja DXF library (not served here): SOLID, four
// corners in DXF order (a triangle repeats the third as the fourth).
package org.kabeja.entities;

import org.kabeja.common.Type;
import org.kabeja.math.Bounds;
import org.kabeja.math.Point3D;

public class Solid extends Entity {

    private final Point3D p1 = new Point3D(), p2 = new Point3D(), p3 = new Point3D();
    private Point3D p4;

    public Type getType() {
        return Type.TYPE_SOLID;
    }

    public Point3D getPoint1() {
        return p1;
    }

    public Point3D getPoint2() {
        return p2;
    }

    public Point3D getPoint3() {
        return p3;
    }

    public Point3D getPoint4() {
        return p4 != null ? p4 : p3;
    }

    @Override
    public void setGroup(int code, String value) {
        if (code >= 10 && code <= 33 && code % 10 <= 3) {
            int corner = code % 10, base = 10 + corner;
            Point3D p = corner == 0 ? p1 : corner == 1 ? p2 : corner == 2 ? p3 : (p4 != null ? p4 : (p4 = new Point3D()));
            setCoord(p, code, base, value);
        } else super.setGroup(code, value);
    }

    void addBounds(Bounds b) {
        for (Point3D p : new Point3D[]{p1, p2, p3, getPoint4()})
            b.addToBounds(p.getX(), p.getY());
    }
}
