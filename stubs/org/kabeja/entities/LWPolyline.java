// Stand-in for org.kabeja.entities.LWPolyline of the kabeja DXF library (not served here):
// LWPOLYLINE, and polyline loops of hatch boundaries.
package org.kabeja.entities;

import java.util.ArrayList;
import java.util.List;

import org.kabeja.common.Type;
import org.kabeja.math.Bounds;

public class LWPolyline extends Entity {

    private final List<LW2DVertex> vertices = new ArrayList<>();
    int flags;
    private double elevation;

    public Type getType() {
        return Type.TYPE_LWPOLYLINE;
    }

    public List<LW2DVertex> getVertices() {
        return vertices;
    }

    public boolean isClosed() {
        return (flags & 1) != 0;
    }

    @Override
    public void setGroup(int code, String value) {
        LW2DVertex last = vertices.isEmpty() ? null : vertices.get(vertices.size() - 1);
        if (code == 10) {
            last = new LW2DVertex();
            last.x = toDouble(value);
            last.z = elevation;
            vertices.add(last);
        } else if (code == 20 && last != null) last.y = toDouble(value);
        else if (code == 42 && last != null) last.bulge = toDouble(value);
        else if (code == 70) flags = toInt(value);
        else if (code == 38) elevation = toDouble(value);
        else super.setGroup(code, value);
    }

    @Override
    public void finish() {
        if (mirrored())
            for (LW2DVertex v : vertices) {
                v.x = -v.x;
                v.z = -v.z;
                v.bulge = -v.bulge;
            }
    }

    void addBounds(Bounds b) {
        int n = vertices.size();
        for (int i = 0; i < n; i++) {
            LW2DVertex v = vertices.get(i), w = vertices.get((i + 1) % n);
            if (i < n - 1 || isClosed())
                addSegment(b, v.x, v.y, w.x, w.y, v.bulge);
            else
                b.addToBounds(v.x, v.y);
        }
    }
}
