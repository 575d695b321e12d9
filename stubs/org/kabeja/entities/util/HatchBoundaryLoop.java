// Stand-in for org.kabeja.entities.util.HatchBoundaryLoop of the kabeja DXF library (not served
// here): one boundary loop of a HATCH, its edges as entities (Line, Arc, Ellipse, or one
// LWPolyline for a polyline loop).
package org.kabeja.entities.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.kabeja.entities.Entity;

public class HatchBoundaryLoop {

    private final List<Entity> edges = new ArrayList<>();

    public Iterator<Entity> getBoundaryEdgesIterator() {
        return edges.iterator();
    }

    public void addBoundaryEdge(Entity edge) {
        edges.add(edge);
    }
}
