// Stand-in for org.kabeja.entities.Text of the kabeja DXF library (not served here): TEXT.
// Rotation in degrees counterclockwise, as lib.Draw.DrawDxf reads it.
package org.kabeja.entities;

import org.kabeja.common.Type;
import org.kabeja.math.Bounds;
import org.kabeja.math.Point3D;

public class Text extends Entity {

    final Point3D insert = new Point3D();
    double height, rotation;
    String text = "";

    public Type getType() {
        return Type.TYPE_TEXT;
    }

    public Point3D getInsertPoint() {
        return insert;
    }

    public double getHeight() {
        return height;
    }

    public double getRotation() {
        return rotation;
    }

    /** The text with the %%d, %%p, %%c and %%% codes replaced by their signs. */
    public String getText() {
        return text.replace("%%d", "°").replace("%%D", "°").replace("%%p", "±").replace("%%P", "±")
                .replace("%%c", "Ø").replace("%%C", "Ø").replace("%%%", "%");
    }

    @Override
    public void setGroup(int code, String value) {
        if (code == 10 || code == 20 || code == 30) setCoord(insert, code, 10, value);
        else if (code == 40) height = toDouble(value);
        else if (code == 50) rotation = toDouble(value);
        else if (code == 1) text = value;
        else super.setGroup(code, value);
    }

    void addBounds(Bounds b) {
        // rough box: a character is taken as 0.8 of the height wide
        addBox(b, getText().length() * height * 0.8, 0, height);
    }

    /** Adds the box [0, w] x [bottom, top], turned by the rotation about the insert point. */
    void addBox(Bounds b, double w, double bottom, double top) {
        double r = Math.toRadians(rotation), c = Math.cos(r), s = Math.sin(r);
        double[][] corners = {{0, bottom}, {w, bottom}, {w, top}, {0, top}};
        for (double[] p : corners)
            b.addToBounds(insert.getX() + p[0] * c - p[1] * s, insert.getY() + p[0] * s + p[1] * c);
    }
}
