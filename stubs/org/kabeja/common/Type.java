// Stand-in for org.kabeja.common.Type of the kabeja DXF library (not served here): the entity
// kinds that lib.Draw.DrawDxf and lib.Draw.background.BG ask a layer for. One instance a kind,
// so equals is identity.
package org.kabeja.common;

public final class Type {

    public static final Type TYPE_LINE = new Type("LINE");
    public static final Type TYPE_POLYLINE = new Type("POLYLINE");
    public static final Type TYPE_VERTEX = new Type("VERTEX");
    public static final Type TYPE_LWPOLYLINE = new Type("LWPOLYLINE");
    public static final Type TYPE_ARC = new Type("ARC");
    public static final Type TYPE_CIRCLE = new Type("CIRCLE");
    public static final Type TYPE_ELLIPSE = new Type("ELLIPSE");
    public static final Type TYPE_HATCH = new Type("HATCH");
    public static final Type TYPE_INSERT = new Type("INSERT");
    public static final Type TYPE_POINT = new Type("POINT");
    public static final Type TYPE_MTEXT = new Type("MTEXT");
    public static final Type TYPE_TEXT = new Type("TEXT");
    public static final Type TYPE_SOLID = new Type("SOLID");

    private final String name;

    private Type(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
