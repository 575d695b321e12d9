/*
 * Ordered vertex list for one polyline, which BG reads as consecutive segments.
 */
package lib.Draw.background;

import java.util.ArrayList;
import java.util.List;

public class Vertices {
    public List<DKVertex> pts;
    public Vertices(){
        pts =new ArrayList<>();
    }
}
