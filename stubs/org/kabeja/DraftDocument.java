// Stand-in for org.kabeja.DraftDocument of the kabeja DXF library (not served here): what the
// small DXF reader of stubs/org/kabeja/dxf/parser makes of a file, its layers and blocks.
package org.kabeja;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.kabeja.common.Block;
import org.kabeja.common.Layer;

public class DraftDocument {

    // keyed by upper-case name, as DXF names are not case sensitive
    private final Map<String, Layer> layers = new LinkedHashMap<>();
    private final Map<String, Block> blocks = new HashMap<>();

    public DraftDocument() {
    }

    public Collection<Layer> getLayers() {
        return layers.values();
    }

    public Layer getLayer(String name) {
        return layers.get(name.toUpperCase());
    }

    public void addLayer(Layer layer) {
        layers.put(layer.getName().toUpperCase(), layer);
    }

    /** The block of that name, or null. */
    public Block getBlock(String name) {
        return name == null ? null : blocks.get(name.toUpperCase());
    }

    public void addBlock(Block block) {
        blocks.put(block.getName().toUpperCase(), block);
    }
}
