// Stand-in for org.kabeja.entities.Circle of the kabeja DXF library (not served here): CIRCLE.
package org.kabeja.entities;

import org.kabeja.common.Type;
import org.kabeja.math.Bounds;
import org.kabeja.math.Point3D;

public class Circle extends Entity {

    final Point3D center = new Point3D();
    double radius;

    public Type getType() {
        return Type.TYPE_CIRCLE;
    }

    public Point3D getCenterPoint() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    @Override
    public void setGroup(int code, String value) {
        if (code == 10 || code == 20 || code == 30) setCoord(center, code, 10, value);
        else if (code == 40) radius = toDouble(value);
        else super.setGroup(code, value);
    }

    @Override
    public void finish() {
        if (mirrored()) {
            center.setX(-center.getX());
            center.setZ(-center.getZ());
        }
    }

    void addBounds(Bounds b) {
        b.addToBounds(center.getX() - radius, center.getY() - radius);
        b.addToBounds(center.getX() + radius, center.getY() + radius);
    }
}
