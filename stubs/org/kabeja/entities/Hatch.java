// Stand-in for org.kabeja.entities.Hatch of the kabeja DXF library (not served here): HATCH, read
// for its boundary loops only (pattern and seed points are skipped). Spline edges are skipped.
package org.kabeja.entities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.kabeja.common.Type;
import org.kabeja.entities.util.HatchBoundaryLoop;
import org.kabeja.math.Bounds;

public class Hatch extends Entity {

    private static final int HEADER = 0, POLYLINE_LOOP = 1, EDGE_LOOP = 2, LOOP_TAIL = 3, PATTERN = 4;

    private final List<HatchBoundaryLoop> loops = new ArrayList<>();
    private int state = HEADER;
    private boolean polylineLoop;
    private HatchBoundaryLoop loop;
    private Entity edge;

    public Type getType() {
        return Type.TYPE_HATCH;
    }

    public List<HatchBoundaryLoop> getBoundaryLoops() {
        return loops;
    }

    /*
     * The boundary data follow group 91 in a fixed order: per loop 92 (type flags, bit 2 a
     * polyline), then either 72 73 93 and the vertices 10 20 [42], or 93 and per edge 72 (type)
     * with its groups; then 97 and the 330 handles. Group 75 ends the boundary data.
     */
    @Override
    public void setGroup(int code, String value) {
        if (state == PATTERN || (state == HEADER && code != 91)) {
            if (code == 8 || code == 62 || code == 230) super.setGroup(code, value);
            return;
        }
        if (code == 91) {
            state = LOOP_TAIL;
        } else if (code == 75) {
            state = PATTERN;
        } else if (code == 92) {
            loop = new HatchBoundaryLoop();
            loops.add(loop);
            polylineLoop = (toInt(value) & 2) != 0;
            state = polylineLoop ? POLYLINE_LOOP : EDGE_LOOP;
            edge = polylineLoop ? add(new LWPolyline()) : null;
        } else if (code == 97) {
            state = LOOP_TAIL;  // or a spline's fit data count: the next 72 resumes the edges
        } else if (state == POLYLINE_LOOP) {
            if (code == 73) ((LWPolyline) edge).flags = toInt(value) != 0 ? 1 : 0;
            else if (code == 10 || code == 20 || code == 42) edge.setGroup(code, value);
        } else if (code == 72 && !polylineLoop) {
            int type = toInt(value);
            edge = type == 1 ? add(new Line()) : type == 2 ? add(new Arc()) : type == 3 ? add(new Ellipse()) : null;
            state = EDGE_LOOP;
        } else if (state == EDGE_LOOP && edge != null) {
            if (code == 73) {
                if (edge instanceof Arc) ((Arc) edge).counterClockwise = toInt(value) != 0;
                else ((Ellipse) edge).counterClockwise = toInt(value) != 0;
            } else if (edge instanceof Ellipse && (code == 50 || code == 51)) {
                // elliptic edges give start and end in degrees
                edge.setGroup(code == 50 ? 41 : 42, String.valueOf(Math.toRadians(toDouble(value))));
            } else if (code == 10 || code == 20 || code == 11 || code == 21 || code == 40 || code == 50 || code == 51) {
                edge.setGroup(code, value);
            }
        }
    }

    private Entity add(Entity e) {
        loop.addBoundaryEdge(e);
        return e;
    }

    void addBounds(Bounds b) {
        for (HatchBoundaryLoop l : loops)
            for (Iterator<Entity> i = l.getBoundaryEdgesIterator(); i.hasNext(); )
                b.addToBounds(i.next().getBounds());
    }
}
