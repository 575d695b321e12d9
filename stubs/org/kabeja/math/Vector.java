// Stand-in for org.kabeja.math.Vector of the kabeja DXF library (not served here): a direction,
// such as an ellipse's major axis.
package org.kabeja.math;

public class Vector {

    private final double x, y;

    public Vector(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }
}
