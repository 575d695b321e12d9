/*
 * Builds ordered lists of text commands that configure a GNSS receiver, and writes a command
 * string to an output stream. The constructor fills lst for one Type, and each CMD pairs a setting
 * key with its full "#header,,set|get,key,value" line. The rover and base lists start with init's
 * two commands. They read frequency, protocol, correction format, site ID, antenna height and
 * coordinates from static var_tmp fields, which must be set before construction. CommandSender
 * writes a single string, so sending a list means calling it once per entry, in list order.
 */
package lib.Protocol;

import android.util.Log;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;

import lib.Utill.Utillity;
import lib.var.var_tmp;

public class S1_Command {

    /**
     * Holds the commands in send order. init and get_battery replace it with a new list, so
     * anything added before they run is dropped.
     */
    public ArrayList<CMD> lst = new ArrayList<CMD>();
    /**
     * Header used by most lines; init and get_battery also write literal "#sic" or "#SIC" lines.
     */
    String CmdHead = "SIC";
    public enum Type {
        INIT,
        Get_RTK_Set,
        RTK_Base_Start,
        RTK_Base_Stop,
        RTK_Rover,
        VRS_Rover,
        Get_Static_Set,
        Static,
        Read_Base_state,
        Read_Rover_state,
        Read_Static_State,
        UHF_Set,
        Get_POS,
        Get_Battery,
        None
    }

    /**
     * Types with no case here, such as Get_RTK_Set, Static, UHF_Set, Get_POS and None, leave lst
     * as the empty list from the field initializer.
     */
    public S1_Command(Type type) {

        switch (type) {
            case INIT:
                init();
                break;
            case RTK_Rover:
                init_RTK_Rover();
                break;
            case VRS_Rover:
                init_VRS_Rover();
                break;
            case RTK_Base_Start:
                init_Base_Start();
                break;
            case Get_Battery:
                get_battery();
                break;
        }
    }

    /**
     * One command line, sent exactly as stored with its line ending, together with the setting key
     * it addresses.
     */
    public class CMD {
        public String CODE = "";
        public String Command = "";

    }

    /**
     * Starts a new list that sets the protocol version and turns all NMEA output off, so each mode
     * list then enables only the sentences it names.
     */
    private void init() {
        lst = new ArrayList<>();

        CMD cmd = new CMD();
        cmd.CODE = "device.sic_version";
        cmd.Command = "#sic,,set,device.sic_version,sic_2.0\n";
        lst.add(cmd);

        cmd = new CMD();
        cmd.CODE = "gnss.nmea.all";
        cmd.Command = "#" + CmdHead + ",,set,gnss.nmea.all,off\n\n";

        lst.add(cmd);


    }
    /**
     * Sets the protocol version, then reads three values (free power, second battery, model) with
     * get instead of set.
     */
    private void get_battery() {
        lst = new ArrayList<>();

        CMD cmd = new CMD();
        cmd.CODE = "device.sic_version";
        cmd.Command = "#SIC,,set,device.sic_version,sic_2.0\n";
        lst.add(cmd);

        cmd = new CMD();
        cmd.CODE = "device.power_free";
        cmd.Command = "#SIC,,get,device.power_free\n";
        lst.add(cmd);

        cmd = new CMD();
        cmd.CODE = "device.power_battery2";
        cmd.Command = "#SIC,,get,device.power_battery2\n";
        lst.add(cmd);

        cmd = new CMD();
        cmd.CODE = "device.info.model";
        cmd.Command = "#SIC,,get,device.info.model\n";
        lst.add(cmd);
    }

    /**
     * Rover mode with corrections over Bluetooth and the correction sentence off. It uses the same
     * NMEA values as the RTK rover list, except GGA is 0.2 instead of 0.1.
     */
    private void init_VRS_Rover() {
        init();

        CMD cmd = new CMD();
        cmd.CODE = "device.cur_sysmode";
        cmd.Command = "#" + CmdHead + ",,set,device.cur_sysmode,ROVER\r\n";
        lst.add(cmd);

        cmd = new CMD();
        cmd.CODE = "device.cur_datalink";
        cmd.Command = "#" + CmdHead + ",,set,device.cur_datalink,BLUETOOTH\n";
        lst.add(cmd);


        cmd = new CMD();
        cmd.CODE = "GNSS.PSIC.SICTCM";
        cmd.Command = "#" + CmdHead + ",,SET,GNSS.PSIC.SICTCM,OFF\n";

        lst.add(cmd);
        cmd = new CMD();
        cmd.CODE = "gnss.psic.sicaat";
        cmd.Command = "#" + CmdHead + ",,set,gnss.psic.sicaat,onchanged\n";
        lst.add(cmd);

        cmd = new CMD();
        cmd.CODE = "gnss.nmea.gga";
        cmd.Command = "#" + CmdHead + ",,set,gnss.nmea.gga,0.2\n";

        lst.add(cmd);

        cmd = new CMD();
        cmd.CODE = "gnss.nmea.gsa";
        cmd.Command = "#" + CmdHead + ",,set,gnss.nmea.gsa,1\n";

        lst.add(cmd);

        cmd = new CMD();
        cmd.CODE = "gnss.nmea.gst";
        cmd.Command = "#" + CmdHead + ",,set,gnss.nmea.gst,1\n";

        lst.add(cmd);

        cmd = new CMD();
        cmd.CODE = "gnss.nmea.gsv";
        cmd.Command = "#" + CmdHead + ",,set,gnss.nmea.gsv,2\n";

        lst.add(cmd);

        cmd = new CMD();
        cmd.CODE = "gnss.nmea.rmc";
        cmd.Command = "#" + CmdHead + ",,set,gnss.nmea.rmc,0.2\n";

        lst.add(cmd);


    }

    /**
     * Rover fed over the UHF radio; needs var_tmp.hz and var_tmp.protocol before construction.
     */
    private void init_RTK_Rover() {
        lst.clear();
        init();

        CMD cmd = new CMD();
        cmd.CODE = "device.cur_sysmode";
        cmd.Command = "#" + CmdHead + ",,set,device.cur_sysmode,ROVER\r\n";
        lst.add(cmd);

        cmd = new CMD();
        cmd.CODE = "uhf.frequency";
        double Uhf_Hz = 0.0;
        // The third space-separated token is parsed, so "a b 438.125" gives 438.125. Fewer than
        // three tokens, or a non-numeric third token, throws out of the constructor.
        String[] sHz = var_tmp.hz.split(" ");
        Uhf_Hz = Double.parseDouble(sHz[2]);
        // The one frequency is written sixteen times with three decimals. Locale.US keeps the
        // decimal mark a dot, giving 438.125|438.125|… for the example.
        cmd.Command = String.format(Locale.US, "#" + CmdHead + ",,set,uhf.frequency,%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f\n\n",
                Uhf_Hz, Uhf_Hz, Uhf_Hz, Uhf_Hz,
                Uhf_Hz, Uhf_Hz, Uhf_Hz, Uhf_Hz,
                Uhf_Hz, Uhf_Hz, Uhf_Hz, Uhf_Hz,
                Uhf_Hz, Uhf_Hz, Uhf_Hz, Uhf_Hz);

        lst.add(cmd);

        cmd = new CMD();
        cmd.CODE = "uhf.protocol";
        cmd.Command = "#" + CmdHead + ",,set,uhf.protocol," + var_tmp.protocol + "\n\n";

        lst.add(cmd);

        cmd = new CMD();
        cmd.CODE = "device.cur_datalink";
        cmd.Command = "#" + CmdHead + ",,set,device.cur_datalink,UHF\n";

        lst.add(cmd);

        cmd = new CMD();
        cmd.CODE = "gnss.nmea.gga";
        cmd.Command = "#" + CmdHead + ",,set,gnss.nmea.gga,0.1\n";

        lst.add(cmd);

        cmd = new CMD();
        cmd.CODE = "gnss.nmea.gsa";
        cmd.Command = "#" + CmdHead + ",,set,gnss.nmea.gsa,1\n";

        lst.add(cmd);

        cmd = new CMD();
        cmd.CODE = "gnss.nmea.gst";
        cmd.Command = "#" + CmdHead + ",,set,gnss.nmea.gst,1\n";

        lst.add(cmd);

        cmd = new CMD();
        cmd.CODE = "gnss.nmea.gsv";
        cmd.Command = "#" + CmdHead + ",,set,gnss.nmea.gsv,2\n";

        lst.add(cmd);

        cmd = new CMD();
        cmd.CODE = "gnss.nmea.rmc";
        cmd.Command = "#" + CmdHead + ",,set,gnss.nmea.rmc,0.2\n";
        lst.add(cmd);

    }

    /**
     * The radio is switched off first, and turned on and the base started only after format,
     * frequency, protocol, mode, link, air rate, site, antenna and position are set, so settings
     * change while the radio is off.
     */
    private void init_Base_Start() {
        lst.clear();
        CMD cmd = new CMD();
        init();

        cmd = new CMD();
        cmd.CODE = "uhf.enable";
        cmd.Command = "#" + CmdHead + ",,SET,UHF.ENABLE,OFF\n\n";
        lst.add(cmd);

        cmd = new CMD();
        cmd.CODE = "gnss.base.difftype";
        // Inserted verbatim, so format and site ID must not contain commas or line breaks, which
        // separate fields and commands.
        cmd.Command = "#" + CmdHead + ",,set,gnss.base.difftype," + var_tmp.format + "\n\n";
        lst.add(cmd);

        cmd = new CMD();
        cmd.CODE = "uhf.frequency";
        double Uhf_Hz = 0.0;
        String[] sHz = var_tmp.hz.split(" ");
        Uhf_Hz = Double.parseDouble(sHz[2]);
        cmd.Command = String.format(Locale.US, "#FCM,,set,uhf.frequency,%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f\n\n",
                Uhf_Hz, Uhf_Hz, Uhf_Hz, Uhf_Hz,
                Uhf_Hz, Uhf_Hz, Uhf_Hz, Uhf_Hz,
                Uhf_Hz, Uhf_Hz, Uhf_Hz, Uhf_Hz,
                Uhf_Hz, Uhf_Hz, Uhf_Hz, Uhf_Hz);
        lst.add(cmd);

        cmd = new CMD();
        cmd.CODE = "uhf.protocol";
        cmd.Command = "#" + CmdHead + ",,set,uhf.protocol," + var_tmp.protocol + "\n\n";

        lst.add(cmd);

        cmd = new CMD();
        cmd.CODE = "device.cur_sysmode";
        cmd.Command = "#" + CmdHead + ",,set,device.cur_sysmode,BASE\n\n";
        lst.add(cmd);

        cmd = new CMD();
        cmd.CODE = "device.cur_datalink";
        cmd.Command = "#" + CmdHead + ",,set,device.cur_datalink,UHF\n\n";

        lst.add(cmd);

        cmd = new CMD();
        cmd.CODE = "uhf.baudrate.air";
        cmd.Command = "#" + CmdHead + ",,set,uhf.baudrate.air,9600\n\n";

        lst.add(cmd);
        cmd = new CMD();
        cmd.CODE = "gnss.base.site_id";
        cmd.Command = "#" + CmdHead + ",,set,gnss.base.site_id," + var_tmp.base_pt_ID + "\n\n";

        lst.add(cmd);
        cmd = new CMD();
        cmd.CODE = "antenna.measurement.method";
        cmd.Command = "#" + CmdHead + ",,set,antenna.measurement.method,16\n\n";

        lst.add(cmd);
        cmd = new CMD();
        cmd.CODE = "antenna.measurement.height";
        // Sent in whole millimetres, as the pole height is; for example, 1.9 becomes 1900.
        cmd.Command = String.format("#%s,,set,antenna.measurement.height,%d\n\n", CmdHead, Math.round(var_tmp.AntH * 1000));

        lst.add(cmd);
        cmd = new CMD();
        cmd.CODE = "gnss.base.start_position";

        // The position uses var_tmp.Lat and Lon with base_pt_h as height; 37.5, 127.0 and 50.25
        // become "37.50000000|127.00000000|50.250".
        cmd.Command = "#" + CmdHead + ",,set,gnss.base.start_position," + setRTKBase_LatLonH(var_tmp.Lat, var_tmp.Lon, var_tmp.base_pt_h) + "\r\n";

        lst.add(cmd);


        cmd = new CMD();
        cmd.CODE = "uhf.enable";
        cmd.Command = "#" + CmdHead + ",,SET,UHF.ENABLE,ON\n\n";
        lst.add(cmd);

        cmd = new CMD();
        cmd.CODE = "gnss.base.start_base";
        cmd.Command = "#" + CmdHead + ",,set,gnss.base.start_base\r\n";
        lst.add(cmd);

    }

    /**
     * Formats with Locale.US so the decimal mark is a dot: eight decimals for degrees and three
     * for height.
     */
    private String setRTKBase_LatLonH(double lat, double lon, double ell) {
        Utillity util = new Utillity();
        String sCommand = String.format(Locale.US, "%.8f|%.8f|%.3f", lat, lon, ell);
        return sCommand;
    }

    /**
     * Encodes with the platform default charset, writes and flushes. Any exception is logged and
     * not rethrown, so the caller cannot tell that a send failed; an empty log line follows every
     * attempt.
     */
    public void CommandSender(OutputStream oStream, String LCommand) {

        try {

            byte[] msg = LCommand.getBytes();
            oStream.write(msg);
            oStream.flush();
        } catch (Exception ex) {
            Log.i("BT send Command:", ex.toString());
        }
        Log.i("BT send Command:", "");
    }
}
