/*
 * Two global flags for connecting and recording, both false at start.
 */
package lib.var;

public class var_state
{
    public static boolean doBTConn = false;
    public static boolean CanRec = false;
}
