// Stand-in for org.kabeja.parser.ParseException of the kabeja DXF library (not served by any
// registry here). Checked, as lib.Thread.Read_DXF catches it around DXFParser.parse.
package org.kabeja.parser;

public class ParseException extends Exception {

    public ParseException(String message) {
        super(message);
    }

    public ParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
