/*
 * Builds the HTTP/1.0 GET request for an NTRIP caster's root path, the standard way to ask for its
 * source table.
 */
package lib.Protocol;

public class NTRIP_Protocol {
    public NTRIP_Protocol(){

    }
    public String Request_VRSMountPoint(){
        String strMsg="";
        strMsg = "GET / HTTP/1.0\r\n" +
                "User-Agent: NTRIP SVE/20200709\r\n" +
                "Accept: */* Connection: close\r\n"
                + "\r\n";
        return strMsg;
    }
}
