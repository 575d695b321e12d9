// Stand-in for org.kabeja.parser.Parser of the kabeja DXF library (not served here): the type
// that DXFParserBuilder.createDefaultParser returns and lib.Thread.Read_DXF casts to DXFParser.
package org.kabeja.parser;

import java.io.InputStream;
import java.util.Map;

import org.kabeja.DraftDocument;

public interface Parser {

    DraftDocument parse(InputStream in, Map<?, ?> properties) throws ParseException;
}
