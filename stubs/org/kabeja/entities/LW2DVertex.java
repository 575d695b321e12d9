// Stand-in for org.kabeja.entities.LW2DVertex of the kabeja DXF library (not served here): a
// vertex of an LWPOLYLINE; z is the polyline's elevation (group 38). The bulge belongs to the
// segment from this vertex to the next.
package org.kabeja.entities;

import org.kabeja.math.Point3D;

public class LW2DVertex {

    double x, y, z, bulge;

    public LW2DVertex() {
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getBulge() {
        return bulge;
    }

    public Point3D getPoint() {
        return new Point3D(x, y, z);
    }
}
