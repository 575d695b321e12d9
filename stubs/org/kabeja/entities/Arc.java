// Stand-in for org.kabeja.entities.Arc of the kabeja DXF library (not served here): ARC, and arc
// edges of hatch boundaries. Angles in degrees, counterclockwise from +x, as DXF stores them and
// lib.Draw.DrawDxf reads them (it mirrors them into canvas degrees itself).
package org.kabeja.entities;

import org.kabeja.common.Type;
import org.kabeja.math.Bounds;

public class Arc extends Circle {

    double startAngle, endAngle;
    boolean counterClockwise = true;    // hatch edges carry their own flag (group 73)

    @Override
    public Type getType() {
        return Type.TYPE_ARC;
    }

    public double getStartAngle() {
        return startAngle;
    }

    public double getEndAngle() {
        return endAngle;
    }

    /** The sweep from start to end angle in degrees, in (0, 360]. */
    public double getTotalAngle() {
        double t = endAngle - startAngle;
        while (t <= 0) t += 360;
        while (t > 360) t -= 360;
        return t;
    }

    public boolean isCounterClockwise() {
        return counterClockwise;
    }

    @Override
    public void setGroup(int code, String value) {
        if (code == 50) startAngle = toDouble(value);
        else if (code == 51) endAngle = toDouble(value);
        else super.setGroup(code, value);
    }

    @Override
    public void finish() {
        if (mirrored()) {
            // x = -x turns the counterclockwise sweep s..e into the counterclockwise 180-e..180-s
            double s = startAngle;
            startAngle = (540 - endAngle) % 360;
            endAngle = (540 - s) % 360;
        }
        super.finish();
    }

    @Override
    void addBounds(Bounds b) {
        b.addArc(center.getX(), center.getY(), radius, Math.toRadians(startAngle), Math.toRadians(getTotalAngle()));
    }
}
