// Stand-in for org.kabeja.entities.MText of the kabeja DXF library (not served here): MTEXT. The
// text is the raw DXF string (groups 3 then 1, formatting codes kept; \P breaks lines); rotation
// in degrees, from group 50 or the direction of group 11.
package org.kabeja.entities;

import org.kabeja.common.Type;
import org.kabeja.math.Bounds;

public class MText extends Text {

    private double width, dirX = Double.NaN, dirY;

    @Override
    public Type getType() {
        return Type.TYPE_MTEXT;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public void setGroup(int code, String value) {
        if (code == 1 || code == 3) text += value;
        else if (code == 41) width = toDouble(value);
        else if (code == 11) dirX = toDouble(value);
        else if (code == 21) dirY = toDouble(value);
        else super.setGroup(code, value);
    }

    @Override
    public void finish() {
        if (!Double.isNaN(dirX))
            rotation = Math.toDegrees(Math.atan2(dirY, dirX));
    }

    @Override
    void addBounds(Bounds b) {
        String[] lines = text.split("\\\\P");
        double w = width;
        for (String l : lines)
            w = Math.max(w, l.length() * height * 0.8);
        addBox(b, w, -lines.length * height, height);
    }
}
