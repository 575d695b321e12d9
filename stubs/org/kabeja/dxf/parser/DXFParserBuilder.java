// Stand-in for org.kabeja.dxf.parser.DXFParserBuilder of the kabeja DXF library (not served
// here): hands out the small DXF reader of this folder.
package org.kabeja.dxf.parser;

import org.kabeja.parser.Parser;

public class DXFParserBuilder {

    public static Parser createDefaultParser() {
        return new DXFParser();
    }
}
