/*
 * Shared input and output stream slots, null until assigned, plus an output counter and a data
 * flag.
 */
package lib.var;

import java.io.InputStream;
import java.io.OutputStream;

public class var_stream
{
    public static OutputStream mOutputStream;
    public static InputStream mInputStream;

    public static int outputLn = 0;
    public static boolean isdata = false;
}
