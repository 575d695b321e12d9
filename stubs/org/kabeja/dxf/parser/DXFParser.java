// Stand-in for org.kabeja.dxf.parser.DXFParser of the kabeja DXF library (not served by any
// registry here): a small reader of ASCII DXF. It reads the group code / value pairs and keeps
// the LAYER table, the BLOCKS and the model entities that lib.Draw.DrawDxf draws (LINE, POLYLINE
// with VERTEX/SEQEND, LWPOLYLINE, ARC, CIRCLE, ELLIPSE, HATCH, INSERT, POINT, TEXT, MTEXT, SOLID);
// other sections, tables and entities are skipped.
package org.kabeja.dxf.parser;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.kabeja.DraftDocument;
import org.kabeja.common.Block;
import org.kabeja.common.Layer;
import org.kabeja.entities.*;
import org.kabeja.parser.ParseException;
import org.kabeja.parser.Parser;

public class DXFParser implements Parser {

    /** Key of the properties map naming the charset of the text, e.g. "MS949". */
    public static final String PROPERTY_ENCODING = "encoding";

    private static final int HEAD = 64 * 1024;

    /**
     * Reads the stream to its end. The charset is the properties' "encoding" when that names one
     * this runtime knows; else UTF-8 for AutoCAD 2007 and later files ($ACADVER AC1021 on), else
     * the header's $DWGCODEPAGE (ANSI_949 reads as MS949), else UTF-8. Input that is not DXF text
     * (a group code that is not a whole number, a missing value, a bad number, no SECTION)
     * throws ParseException.
     */
    public DraftDocument parse(InputStream input, Map<?, ?> properties) throws ParseException {
        DraftDocument doc = new DraftDocument();
        int lineNo = 0;
        try {
            BufferedInputStream in = new BufferedInputStream(input, HEAD);
            BufferedReader r = new BufferedReader(new InputStreamReader(in, charset(in, properties)));
            String section = null, layerName = null, blockName = null;
            boolean sectionName = false, layerRecord = false, blockHeader = false, seenSection = false;
            int layerColor = 7, layerFlags = 0;
            Block block = null;
            Entity entity = null;
            Polyline polyline = null;
            String codeLine;
            while ((codeLine = r.readLine()) != null) {
                lineNo++;
                if (lineNo == 1 && codeLine.startsWith("\uFEFF")) codeLine = codeLine.substring(1);
                int code;
                try {
                    code = Integer.parseInt(codeLine.trim());
                } catch (NumberFormatException e) {
                    throw new ParseException("line " + lineNo + ": group code expected, found \"" + codeLine + "\"");
                }
                String value = r.readLine();
                lineNo++;
                if (value == null)
                    throw new ParseException("line " + lineNo + ": value of group " + code + " missing");

                if (code != 0) {
                    try {
                        if (sectionName && code == 2) {
                            section = value.trim();
                            sectionName = false;
                        } else if (layerRecord) {
                            if (code == 2) layerName = value.trim();
                            else if (code == 62) layerColor = Integer.parseInt(value.trim());
                            else if (code == 70) layerFlags = Integer.parseInt(value.trim());
                        } else if (blockHeader) {
                            if (code == 2) blockName = value.trim();
                        } else if (entity != null) {
                            entity.setGroup(code, value);
                        }
                    } catch (NumberFormatException e) {
                        throw new ParseException("line " + lineNo + ": number expected for group " + code + ", found \"" + value + "\"");
                    }
                    continue;
                }

                // group 0 ends the record before it and starts the next
                if (layerRecord && layerName != null)
                    doc.addLayer(new Layer(layerName, layerColor, layerFlags));
                layerRecord = false;
                if (blockHeader && blockName != null)
                    block = new Block(blockName);
                blockHeader = false;
                if (entity != null)
                    polyline = end(doc, block, entity, polyline);
                entity = null;

                String type = value.trim();
                if (type.equals("SECTION")) {
                    sectionName = true;
                    seenSection = true;
                } else if (type.equals("ENDSEC")) {
                    section = null;
                } else if (type.equals("EOF")) {
                    break;
                } else if ("TABLES".equals(section)) {
                    if (type.equals("LAYER")) {
                        layerRecord = true;
                        layerName = null;
                        layerColor = 7;
                        layerFlags = 0;
                    }
                } else if ("BLOCKS".equals(section) && type.equals("BLOCK")) {
                    blockHeader = true;
                    blockName = null;
                } else if ("BLOCKS".equals(section) && type.equals("ENDBLK")) {
                    if (block != null) doc.addBlock(block);
                    block = null;
                } else if ("ENTITIES".equals(section) || ("BLOCKS".equals(section) && block != null)) {
                    if (type.equals("SEQEND")) polyline = null;
                    else if (type.equals("VERTEX")) entity = polyline != null ? new Vertex() : null;
                    else entity = create(type);
                }
            }
            if (!seenSection)
                throw new ParseException("not a DXF file: no SECTION found");
        } catch (IOException e) {
            throw new ParseException("line " + lineNo + ": " + e.getMessage(), e);
        }
        return doc;
    }

    private static Entity create(String type) {
        switch (type) {
            case "LINE": return new Line();
            case "POLYLINE": return new Polyline();
            case "LWPOLYLINE": return new LWPolyline();
            case "ARC": return new Arc();
            case "CIRCLE": return new Circle();
            case "ELLIPSE": return new Ellipse();
            case "HATCH": return new Hatch();
            case "INSERT": return new Insert();
            case "POINT": return new Point();
            case "TEXT": return new Text();
            case "MTEXT": return new MText();
            case "SOLID": return new Solid();
            default: return null;
        }
    }

    /** Files a finished entity; returns the polyline that following VERTEX records belong to. */
    private static Polyline end(DraftDocument doc, Block block, Entity entity, Polyline polyline) {
        entity.finish();
        entity.setDocument(doc);
        if (entity instanceof Vertex) {
            // spline frame control points are not on the line
            if ((((Vertex) entity).getFlags() & 16) == 0) polyline.addVertex((Vertex) entity);
            return polyline;
        }
        if (block != null) {
            block.addEntity(entity);
        } else {
            Layer layer = doc.getLayer(entity.getLayerName());
            if (layer == null) doc.addLayer(layer = new Layer(entity.getLayerName(), 7, 0));
            layer.addEntity(entity);
        }
        return entity instanceof Polyline ? (Polyline) entity : polyline;
    }

    private static Charset charset(BufferedInputStream in, Map<?, ?> properties) throws IOException {
        Object name = properties == null ? null : properties.get(PROPERTY_ENCODING);
        Charset cs = name == null ? null : forName(name.toString());
        if (cs != null) return cs;

        in.mark(HEAD);
        byte[] buf = new byte[HEAD];
        int n = 0, k;
        while (n < HEAD && (k = in.read(buf, n, HEAD - n)) > 0) n += k;
        in.reset();
        String[] head = new String(buf, 0, n, StandardCharsets.ISO_8859_1).split("\r?\n");
        String version = headerValue(head, "$ACADVER"), codepage = headerValue(head, "$DWGCODEPAGE");
        if (version != null && version.compareTo("AC1021") >= 0) return StandardCharsets.UTF_8;
        if (codepage != null && codepage.toUpperCase().startsWith("ANSI_")) {
            String number = codepage.substring(5);
            for (String candidate : new String[]{"MS" + number, "windows-" + number, "x-windows-" + number, "Cp" + number})
                if ((cs = forName(candidate)) != null) return cs;
        }
        return StandardCharsets.UTF_8;
    }

    private static Charset forName(String name) {
        try {
            return Charset.isSupported(name) ? Charset.forName(name) : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The value two lines after a header variable's name, e.g. $ACADVER / 1 / AC1015. */
    private static String headerValue(String[] lines, String variable) {
        for (int i = 0; i + 2 < lines.length; i++)
            if (lines[i].trim().equals(variable)) return lines[i + 2].trim();
        return null;
    }
}
