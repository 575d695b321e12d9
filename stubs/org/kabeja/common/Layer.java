// Stand-in for org.kabeja.common.Layer of the kabeja DXF library (not served here): a layer of
// the LAYER table (or one that entities name with group 8) and its model-space entities, kept
// by kind.
package org.kabeja.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.kabeja.math.Bounds;

public class Layer {

    private final String name;
    private final int color;
    private final int flags;
    private final Map<Type, List<DraftEntity>> entities = new LinkedHashMap<>();

    /** color is group 62 (negative when the layer is off), flags group 70 (bit 1 frozen). */
    public Layer(String name, int color, int flags) {
        this.name = name;
        this.color = color;
        this.flags = flags;
    }

    public String getName() {
        return name;
    }

    public int getColor() {
        return color;
    }

    public int getFlags() {
        return flags;
    }

    public boolean isVisible() {
        return color >= 0;
    }

    public boolean isFrozen() {
        return (flags & 1) != 0;
    }

    public boolean isEmpty() {
        return entities.isEmpty();
    }

    public void addEntity(DraftEntity e) {
        entities.computeIfAbsent(e.getType(), t -> new ArrayList<>()).add(e);
    }

    /** The entities of one kind in file order; an empty list when the layer has none. */
    public List<DraftEntity> getEntitiesByType(Type type) {
        List<DraftEntity> list = entities.get(type);
        return list != null ? list : Collections.<DraftEntity>emptyList();
    }

    public Bounds getBounds() {
        Bounds b = new Bounds();
        for (List<DraftEntity> list : entities.values())
            for (DraftEntity e : list)
                b.addToBounds(e.getBounds());
        return b;
    }
}
