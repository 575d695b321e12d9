// Stand-in for org.kabeja.math.Bounds of the kabeja DXF library (not served here): a 2D box in
// drawing units. An empty box has minimums of +infinity and maximums of -infinity, so callers'
// size and screen tests reject it.
package org.kabeja.math;

public class Bounds {

    private double minX = Double.POSITIVE_INFINITY, minY = Double.POSITIVE_INFINITY;
    private double maxX = Double.NEGATIVE_INFINITY, maxY = Double.NEGATIVE_INFINITY;

    public Bounds() {
    }

    public double getMinimumX() {
        return minX;
    }

    public double getMinimumY() {
        return minY;
    }

    public double getMaximumX() {
        return maxX;
    }

    public double getMaximumY() {
        return maxY;
    }

    public void addToBounds(double x, double y) {
        minX = Math.min(minX, x);
        minY = Math.min(minY, y);
        maxX = Math.max(maxX, x);
        maxY = Math.max(maxY, y);
    }

    public void addToBounds(Bounds b) {
        minX = Math.min(minX, b.minX);
        minY = Math.min(minY, b.minY);
        maxX = Math.max(maxX, b.maxX);
        maxY = Math.max(maxY, b.maxY);
    }

    /** Adds the circular arc from startRad sweeping sweepRad (positive counterclockwise). */
    public void addArc(double cx, double cy, double r, double startRad, double sweepRad) {
        if (sweepRad < 0) {
            startRad += sweepRad;
            sweepRad = -sweepRad;
        }
        double end = startRad + sweepRad;
        addToBounds(cx + r * Math.cos(startRad), cy + r * Math.sin(startRad));
        addToBounds(cx + r * Math.cos(end), cy + r * Math.sin(end));
        // the axis crossings inside the sweep
        for (double q = Math.ceil(startRad / (Math.PI / 2)) * (Math.PI / 2); q < end; q += Math.PI / 2)
            addToBounds(cx + r * Math.cos(q), cy + r * Math.sin(q));
    }

    @Override
    public String toString() {
        return "Bounds[" + minX + ", " + minY + " - " + maxX + ", " + maxY + "]";
    }
}
