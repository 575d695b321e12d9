// Stand-in for org.kabeja.entities.Insert of the kabeja DXF library (not served here): INSERT of
// a block. Rotation in degrees, as lib.Draw.DrawDxf reads it (it turns it into radians).
package org.kabeja.entities;

import org.kabeja.common.Block;
import org.kabeja.common.Type;
import org.kabeja.math.Bounds;
import org.kabeja.math.Point3D;

public class Insert extends Entity {

    private final Point3D insert = new Point3D();
    private String blockName = "";
    private double scaleX = 1, scaleY = 1, rotate;

    public Type getType() {
        return Type.TYPE_INSERT;
    }

    public String getBlockName() {
        return blockName;
    }

    public Point3D getInsertPoint() {
        return insert;
    }

    public double getScaleX() {
        return scaleX;
    }

    public double getScaleY() {
        return scaleY;
    }

    public double getRotate() {
        return rotate;
    }

    @Override
    public void setGroup(int code, String value) {
        if (code == 10 || code == 20 || code == 30) setCoord(insert, code, 10, value);
        else if (code == 2) blockName = value.trim();
        else if (code == 41) scaleX = toDouble(value);
        else if (code == 42) scaleY = toDouble(value);
        else if (code == 50) rotate = toDouble(value);
        else super.setGroup(code, value);
    }

    /** The block's box scaled, turned and moved as the insert places it. */
    void addBounds(Bounds b) {
        Block block = getDocument() == null ? null : getDocument().getBlock(blockName);
        if (block == null) return;
        Bounds bb = block.getBounds();
        if (bb.getMinimumX() > bb.getMaximumX()) return;
        double r = Math.toRadians(rotate), c = Math.cos(r), s = Math.sin(r);
        for (double x : new double[]{bb.getMinimumX(), bb.getMaximumX()})
            for (double y : new double[]{bb.getMinimumY(), bb.getMaximumY()}) {
                double px = x * scaleX, py = y * scaleY;
                b.addToBounds(insert.getX() + px * c - py * s, insert.getY() + px * s + py * c);
            }
    }
}
