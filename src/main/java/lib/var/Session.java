/*
 * Plain holder for one VRS session's ID, mount point and position strings.
 */
package lib.var;

public class Session
{
    public String VRSID = "";
    public String MountPoint = "";
    public String VRS_Lat = "";
    public String VRS_Lon = "";

    public Session() { }
}
