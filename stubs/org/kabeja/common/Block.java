// Stand-in for org.kabeja.common.Block of the kabeja DXF library (not served here): a BLOCK of
// the BLOCKS section, with its entities in their own coordinates.
package org.kabeja.common;

import java.util.ArrayList;
import java.util.List;

import org.kabeja.math.Bounds;

public class Block {

    private final String name;
    private final List<DraftEntity> entities = new ArrayList<>();

    public Block(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<DraftEntity> getEntities() {
        return entities;
    }

    public void addEntity(DraftEntity e) {
        entities.add(e);
    }

    public Bounds getBounds() {
        Bounds b = new Bounds();
        for (DraftEntity e : entities)
            b.addToBounds(e.getBounds());
        return b;
    }
}
