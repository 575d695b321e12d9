// Stand-in for org.kabeja.common.DraftEntity of the kabeja DXF library (not served here): what
// a block holds. Every entity of org.kabeja.entities is one.
package org.kabeja.common;

import org.kabeja.math.Bounds;

public interface DraftEntity {

    Type getType();

    Bounds getBounds();

    /** DXF colour number (group 62): 256 is BYLAYER, 0 BYBLOCK, negative hidden. */
    int getColor();
}
