// Stand-in for org.kabeja.entities.Polyline of the kabeja DXF library (not served here):
// POLYLINE with the VERTEX entities that follow it up to SEQEND.
package org.kabeja.entities;

import java.util.ArrayList;
import java.util.List;

import org.kabeja.common.Type;
import org.kabeja.math.Bounds;

public class Polyline extends Entity {

    private final List<Vertex> vertices = new ArrayList<>();
    private int flags;

    public Type getType() {
        return Type.TYPE_POLYLINE;
    }

    public List<Vertex> getVertices() {
        return vertices;
    }

    public void addVertex(Vertex v) {
        vertices.add(v);
    }

    public boolean isClosed() {
        return (flags & 1) != 0;
    }

    @Override
    public void setGroup(int code, String value) {
        if (code == 70) flags = toInt(value);
        else super.setGroup(code, value);
    }

    void addBounds(Bounds b) {
        int n = vertices.size();
        for (int i = 0; i < n; i++) {
            Vertex v = vertices.get(i), w = vertices.get((i + 1) % n);
            if (i < n - 1 || isClosed())
                addSegment(b, v.getPoint().getX(), v.getPoint().getY(), w.getPoint().getX(), w.getPoint().getY(), v.getBulge());
            else
                b.addToBounds(v.getPoint().getX(), v.getPoint().getY());
        }
    }
}
