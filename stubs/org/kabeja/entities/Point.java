// Stand-in for org.kabeja.entities.Point of the kabeja DXF library (not served here): POINT.
package org.kabeja.entities;

import org.kabeja.common.Type;
import org.kabeja.math.Bounds;
import org.kabeja.math.Point3D;

public class Point extends Entity {

    private final Point3D p = new Point3D();

    public Type getType() {
        return Type.TYPE_POINT;
    }

    public double getX() {
        return p.getX();
    }

    public double getY() {
        return p.getY();
    }

    public double getZ() {
        return p.getZ();
    }

    @Override
    public void setGroup(int code, String value) {
        if (code == 10 || code == 20 || code == 30) setCoord(p, code, 10, value);
        else super.setGroup(code, value);
    }

    void addBounds(Bounds b) {
        b.addToBounds(p.getX(), p.getY());
    }
}
