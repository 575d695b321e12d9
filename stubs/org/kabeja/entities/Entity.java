// Stand-in for org.kabeja.entities.Entity of the kabeja DXF library (not served here): the base
// of the entities that the small DXF reader makes. It keeps the common groups (8 layer,
// 62 colour, 230 extrusion z) and the bounds; each kind reads its own groups in setGroup.
package org.kabeja.entities;

import org.kabeja.DraftDocument;
import org.kabeja.common.DraftEntity;
import org.kabeja.math.Bounds;

public abstract class Entity implements DraftEntity {

    String layerName = "0";
    int color = 256;            // BYLAYER when group 62 is absent
    double extrusionZ = 1;
    private DraftDocument document;
    private Bounds bounds;

    public String getLayerName() {
        return layerName;
    }

    @Override
    public int getColor() {
        return color;
    }

    public DraftDocument getDocument() {
        return document;
    }

    public void setDocument(DraftDocument document) {
        this.document = document;
    }

    @Override
    public Bounds getBounds() {
        if (bounds == null) {
            bounds = new Bounds();
            addBounds(bounds);
        }
        return bounds;
    }

    abstract void addBounds(Bounds b);

    /**
     * Takes one group (code, value) of this entity, in file order. A number that does not parse
     * throws NumberFormatException.
     */
    public void setGroup(int code, String value) {
        switch (code) {
            case 8: layerName = value.trim(); break;
            case 62: color = toInt(value); break;
            case 230: extrusionZ = toDouble(value); break;
        }
    }

    /**
     * Called once after the last group. Entities drawn in their own plane (OCS) with extrusion
     * (0, 0, -1), as mirroring makes them, are turned into world coordinates here: x = -x.
     */
    public void finish() {
    }

    boolean mirrored() {
        return extrusionZ < 0;
    }

    static double toDouble(String v) {
        return Double.parseDouble(v.trim());
    }

    static int toInt(String v) {
        return Integer.parseInt(v.trim());
    }

    /** Sets x, y or z of p from a coordinate group: base code (10, 11, ...), +10 y, +20 z. */
    static void setCoord(org.kabeja.math.Point3D p, int code, int base, String v) {
        if (code == base) p.setX(toDouble(v));
        else if (code == base + 10) p.setY(toDouble(v));
        else p.setZ(toDouble(v));
    }

    /** Adds a polyline segment with a bulge (tan of a quarter of the included angle). */
    static void addSegment(Bounds b, double x1, double y1, double x2, double y2, double bulge) {
        b.addToBounds(x1, y1);
        b.addToBounds(x2, y2);
        if (bulge == 0) return;
        double theta = 4 * Math.atan(bulge);           // signed, positive counterclockwise
        double dx = x2 - x1, dy = y2 - y1, c = Math.hypot(dx, dy);
        if (c == 0) return;
        double h = c / (2 * Math.tan(theta / 2));      // centre offset left of the chord
        double cx = (x1 + x2) / 2 - dy / c * h, cy = (y1 + y2) / 2 + dx / c * h;
        b.addArc(cx, cy, Math.abs(c / (2 * Math.sin(theta / 2))), Math.atan2(y1 - cy, x1 - cx), theta);
    }
}
