/*
 * Builds ordered lists of text commands for a GNSS receiver and writes them to an output stream.
 * Each command is one line: "#", a header, an empty field, "set" or "get", a key and usually a
 * value. The constructor picks a builder by Type, and the builder fills the public lst. Callers
 * then pass each CMD.Command to CommandSender, which writes and flushes it on a stream they
 * supply. The rover and base builders read shared var_tmp fields (frequency text, protocol, diff
 * format, site id, antenna height, position), so those must be set before construction. Every
 * builder except init repeats its own commands under both the "fcm" and "sic" headers.
 */
package lib.Protocol;

import android.util.Log;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;

import lib.Utill.Utillity;
import lib.var.var_tmp;

public class S5_Command {
    /**
     * Holds the commands in send order. Builders replace or clear it, so it only ever holds one
     * Type's commands. For a Type with no case in the constructor it stays empty.
     */
    public  ArrayList<CMD> lst = new ArrayList<CMD>();
    /**
     * Inner (non-static) class, so each instance belongs to an S5_Command. Command holds one
     * complete line, including its trailing line ending(s).
     */
    public  class CMD {
        public String Command = "";
    }
    /**
     * Only INIT, RTK_Base_Start, RTK_Rover, VRS_Rover and Get_Battery have a builder. Every other
     * value yields an empty lst.
     */
    public enum Type
    {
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
        None;
    }
    /**
     * Field initializers, including CmdHead and CmdHeadSIC declared below, run before this body,
     * so the headers are already set when a builder runs.
     */
    public S5_Command(Type tp)
    {
        switch (tp)
        {
            case INIT:
                init();
                break;
            case RTK_Base_Start:
                init_Base_Start();
                break;
            case RTK_Rover:
                init_RTK_Rover();
                break;
            case VRS_Rover:
                init_VRS_Rover();
                break;
            case Get_Battery:
                get_battery();
                break;
        }
    }
    // Every command is sent once with each header
    String CmdHead = "fcm";
    String CmdHeadSIC = "sic";
    /**
     * Replaces lst with a fresh list holding only the "fcm" sic_version command. Builders that
     * call it must do so before adding anything, or their earlier entries are lost.
     */
    private void init()
    {
        lst = new  ArrayList<CMD>();
        CMD t = new CMD();
        t.Command = "#" + CmdHead+",," + "set" + "," + "device.sic_version" + "," + "sic_2.0" + "\n";
        lst.add(t);
    }

    /**
     * Builds its own six-entry list without init(). For each header in turn it sets sic_version,
     * then queries device.power_free and device.info.model, so replies come in that order per
     * header.
     */
    private void get_battery()
    {
        lst = new ArrayList<CMD>();
        CMD t = new CMD();
        t.Command = "#" + CmdHead+",," + "set" + "," + "device.sic_version" + "," + "sic_2.0" + "\n";
        lst.add(t);

        t = new CMD();
        t.Command = "#" + CmdHead+",," + "get" + "," + "device.power_free" + "\n";
        lst.add(t);

        t = new CMD();
        t.Command = "#" + CmdHead+",," + "get" + "," + "device.info.model"  + "\n";
        lst.add(t);


        t = new CMD();
        t.Command = "#" + CmdHeadSIC +",," + "set" + "," + "device.sic_version" + "," + "sic_2.0" + "\n";
        lst.add(t);

        t = new CMD();
        t.Command = "#" + CmdHeadSIC +",," + "get" + "," + "device.power_free" + "\n";
        lst.add(t);

        t = new CMD();
        t.Command = "#" + CmdHeadSIC +",," + "get" + "," + "device.info.model" + "\n";
        lst.add(t);

    }
    /**
     * Yields 17 commands: init's one, then eight under "fcm" and the same eight under "sic". The
     * eight set rover mode, a Bluetooth datalink, the GGA/GSA/GST/GSV/RMC output values and sicaat
     * "onchanged".
     */
    private void init_VRS_Rover(){
        init();
        CMD t = new CMD();
        // Only the sysmode commands in this builder end with "\r\n"; the rest end with "\n".
        t.Command = "#" + CmdHead+",," +  "set" + "," + "device.cur_sysmode" + "," + "ROVER" + "\r\n";
        lst.add(t);

        t = new CMD();
        t.Command = "#" + CmdHead+",," +  "set" + "," + "device.cur_datalink" + "," + "BLUETOOTH" + "\n";
        lst.add(t);

        t = new CMD();
        t.Command = "#" + CmdHead+",," +  "set" + "," + "gnss.nmea.gga"  + "," + "0.2" + "\n";
        lst.add(t);

        t = new CMD();
        t.Command = "#" + CmdHead+",," +  "set" + "," + "gnss.nmea.gsa"  + "," + "1" + "\n";
        lst.add(t);


        t = new CMD();
        t.Command = "#" + CmdHead+",," +  "set" + "," + "gnss.nmea.gst"  + "," + "1" + "\n";
        lst.add(t);

        t = new CMD();
        t.Command = "#" + CmdHead+",," +  "set" + "," + "gnss.nmea.gsv"  + "," + "2" + "\n";
        lst.add(t);

        t = new CMD();
        t.Command = "#" + CmdHead+",," +  "set" + "," + "gnss.nmea.rmc"  + "," + "0.2" + "\n";
        lst.add(t);

        t = new CMD();
        t.Command = "#" + CmdHead+",," +  "set" + "," + "gnss.psic.sicaat"  + "," + "onchanged" + "\n";
        lst.add(t);

        t = new CMD();
        t.Command = "#" + CmdHeadSIC +",," +  "set" + "," + "device.cur_sysmode" + "," + "ROVER" + "\r\n";
        lst.add(t);

        t = new CMD();
        t.Command = "#" + CmdHeadSIC +",," +  "set" + "," + "device.cur_datalink" + "," + "BLUETOOTH" + "\n";
        lst.add(t);

        t = new CMD();
        t.Command = "#" + CmdHeadSIC +",," +  "set" + "," + "gnss.nmea.gga"  + "," + "0.2" + "\n";
        lst.add(t);

        t = new CMD();
        t.Command = "#" + CmdHeadSIC +",," +  "set" + "," + "gnss.nmea.gsa"  + "," + "1" + "\n";
        lst.add(t);


        t = new CMD();
        t.Command = "#" + CmdHeadSIC +",," +  "set" + "," + "gnss.nmea.gst"  + "," + "1" + "\n";
        lst.add(t);

        t = new CMD();
        t.Command = "#" + CmdHeadSIC +",," +  "set" + "," + "gnss.nmea.gsv"  + "," + "2" + "\n";
        lst.add(t);

        t = new CMD();
        t.Command = "#" + CmdHeadSIC +",," +  "set" + "," + "gnss.nmea.rmc"  + "," + "0.2" + "\n";
        lst.add(t);

        t = new CMD();
        t.Command = "#" + CmdHeadSIC +",," +  "set" + "," + "gnss.psic.sicaat"  + "," + "onchanged" + "\n";
        lst.add(t);
    }

    /**
     * Yields 21 commands: init's one, then ten per header. It matches the VRS rover set, except
     * that the datalink is UHF and the radio frequency and protocol are set right after the rover
     * mode.
     */
    private void init_RTK_Rover(){
        lst.clear();
        init();

        double Hz = 0;
        CMD t = new CMD();
        t.Command = "#" + CmdHead+",," +  "set" + "," + "device.cur_sysmode" + "," + "ROVER" + "\r\n";
        lst.add(t);



        // If var_tmp.hz has fewer than three space-separated fields, split throws
        // ArrayIndexOutOfBoundsException. A non-numeric field makes parseDouble throw
        // NumberFormatException. Neither is caught, so construction fails and no list is produced.
        t = new CMD();
        // var_tmp.hz holds the frequency as its third space-separated field
        Hz = Double.parseDouble(var_tmp.hz.split(" ")[2]);
        // The same frequency is written sixteen times, joined by "|", with three decimals.
        // Locale.US keeps the separator a dot, so 450.125 becomes "450.125|450.125|…" sixteen
        // times. The header here is the literal "#FCM" rather than CmdHead.
        t.Command = String.format(Locale.US, "#FCM,,set,uhf.frequency,%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f\n\n",
                Hz,Hz,Hz,Hz,Hz,Hz,Hz,Hz,Hz,Hz,Hz,Hz,Hz,Hz,Hz,Hz);
        lst.add(t);

        t = new CMD();
        // var_tmp.protocol is inserted unchanged. The line ends with a blank line, as do the
        // frequency commands.
        t.Command = "#" + CmdHead+",," + "set" + "," + "uhf.protocol" + "," + var_tmp.protocol + "\n\n";
        lst.add(t);

        t = new CMD();
        t.Command = "#" + CmdHead+",," +  "set" + "," + "device.cur_datalink" + "," + "UHF" + "\n";
        lst.add(t);

        t = new CMD();
        t.Command = "#" + CmdHead+",," +  "set" + "," + "gnss.nmea.gga"  + "," + "0.2" + "\n";
        lst.add(t);

        t = new CMD();
        t.Command = "#" + CmdHead+",," +  "set" + "," + "gnss.nmea.gsa"  + "," + "1" + "\n";
        lst.add(t);


        t = new CMD();
        t.Command = "#" + CmdHead+",," +  "set" + "," + "gnss.nmea.gst"  + "," + "1" + "\n";
        lst.add(t);

        t = new CMD();
        t.Command = "#" + CmdHead+",," +  "set" + "," + "gnss.nmea.gsv"  + "," + "2" + "\n";
        lst.add(t);

        t = new CMD();
        t.Command = "#" + CmdHead+",," +  "set" + "," + "gnss.nmea.rmc"  + "," + "0.2" + "\n";
        lst.add(t);

        t = new CMD();
        t.Command = "#" + CmdHead+",," + "set" + "," + "gnss.psic.sicaat" + "," + "onchanged" + "\n";
        lst.add(t);

        t = new CMD();
        t.Command = "#" + CmdHeadSIC +",," +  "set" + "," + "device.cur_sysmode" + "," + "ROVER" + "\r\n";
        lst.add(t);

        t = new CMD();
        // Reuses Hz parsed above, so both headers receive the identical frequency list.
        t.Command = String.format(Locale.US, "#" + CmdHeadSIC +",,set,uhf.frequency,%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f\n\n",
                Hz,Hz,Hz,Hz,Hz,Hz,Hz,Hz,Hz,Hz,Hz,Hz,Hz,Hz,Hz,Hz);
        lst.add(t);

        t = new CMD();
        t.Command = "#" + CmdHeadSIC +",,set" + "," + "uhf.protocol" + "," + var_tmp.protocol + "\n\n";
        lst.add(t);

        t = new CMD();
        t.Command = "#" + CmdHeadSIC +",," +  "set" + "," + "device.cur_datalink" + "," + "UHF" + "\n";
        lst.add(t);

        t = new CMD();
        t.Command = "#" + CmdHeadSIC +",," +  "set" + "," + "gnss.nmea.gga"  + "," + "0.2" + "\n";
        lst.add(t);

        t = new CMD();
        t.Command = "#" + CmdHeadSIC +",," +  "set" + "," + "gnss.nmea.gsa"  + "," + "1" + "\n";
        lst.add(t);


        t = new CMD();
        t.Command = "#" + CmdHeadSIC +",," +  "set" + "," + "gnss.nmea.gst"  + "," + "1" + "\n";
        lst.add(t);

        t = new CMD();
        t.Command = "#" + CmdHeadSIC +",," +  "set" + "," + "gnss.nmea.gsv"  + "," + "2" + "\n";
        lst.add(t);

        t = new CMD();
        t.Command = "#" + CmdHeadSIC +",," +  "set" + "," + "gnss.nmea.rmc"  + "," + "0.2" + "\n";
        lst.add(t);

        t = new CMD();
        t.Command = "#" + CmdHeadSIC +",," + "set" + "," + "gnss.psic.sicaat" + "," + "onchanged" + "\n";
        lst.add(t);

    }
    /**
     * Yields 27 commands: init's one, then thirteen per header. UHF is turned off first, then diff
     * type, frequency, protocol, BASE mode, UHF datalink, 9600 air baud rate, site id, antenna
     * method and height, and start position are set. UHF is turned back on and start_base is
     * issued last. The "sic" group repeats that order after the whole "fcm" group.
     */
    private void init_Base_Start(){
        lst.clear();
        CMD t = new CMD();
        init();
        double Hz = 0;

        t = new CMD();
        t.Command = "#" + CmdHead+",,"+ "SET"+","+"UHF.ENABLE"+","+"OFF" + "\n\n";
        lst.add(t);

        t = new CMD();
        t.Command = "#" + CmdHead+",," +  "set" + "," + "gnss.base.difftype" + "," + var_tmp.format + "\n\n";
        lst.add(t);

        t = new CMD();
        // Same parse as in the rover builder, with the same exceptions on a malformed var_tmp.hz.
        // The value is also reused for the "sic" frequency below.
        Hz = Double.parseDouble(var_tmp.hz.split(" ")[2]);
        t.Command = String.format(Locale.US, "#FCM,,set,uhf.frequency,%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f\n\n",
                Hz,Hz,Hz,Hz,Hz,Hz,Hz,Hz,Hz,Hz,Hz,Hz,Hz,Hz,Hz,Hz);
        lst.add(t);

        t = new CMD();
        t.Command = "#" + CmdHead+",,"+"set"+","+"uhf.protocol"+","+var_tmp.protocol + "\n\n";
        lst.add(t);

        t = new CMD();
        t.Command = "#" + CmdHead+",,"+ "set"+","+"device.cur_sysmode" +","+ "BASE"+"\n\n";
        lst.add(t);

        t = new CMD();
        t.Command = "#" + CmdHead+",,"+ "set"+","+"device.cur_datalink"+","+ "UHF" + "\n\n";
        lst.add(t);

        t = new CMD();
        t.Command = "#" + CmdHead+",,"+ "set"+","+"uhf.baudrate.air"+","+ "9600"+"\n\n";
        lst.add(t);

        t = new CMD();
        // base_pt_ID is concatenated as-is; any comma in it would add a field to the line.
        t.Command = "#" + CmdHead+",,"+ "set"+","+"gnss.base.site_id"+","+ var_tmp.base_pt_ID + "\n\n";
        lst.add(t);

        t = new CMD();
        t.Command = "#" + CmdHead+",,"+ "set"+","+"antenna.measurement.method"+","+ 16 + "\n\n";
        lst.add(t);

        t = new CMD();
        // The antenna height is sent in whole millimetres, as the pole height is. For example,
        // 1.85 is sent as 1850.
        t.Command = String.format("#%s,,set,antenna.measurement.height,%d\n\n",  CmdHead, Math.round(var_tmp.AntH * 1000)); //ANT.measurement,height
        lst.add(t);

        CMD t2 = new CMD();
        // The position comes from var_tmp.Lat, Lon and base_pt_h via setRTKBase_LatLonH, and the
        // line ends with "\r\n".
        t2.Command = "#" + CmdHead+",,"+ "set"+","+"gnss.base.start_position"+","+ setRTKBase_LatLonH(var_tmp.Lat,var_tmp.Lon,var_tmp.base_pt_h) + "\r\n";
        lst.add(t2);

        t2 = new CMD();
        t2.Command = "#" + CmdHead+",,"+"SET"+","+"UHF.ENABLE"+","+"ON" + "\n\n";
        lst.add(t2);

        t2 = new CMD();
        // start_base carries no value field, so the line stops right after the key.
        t2.Command = "#" + CmdHead+",,"+ "set"+","+"gnss.base.start_base" + "\r\n";
        lst.add(t2);

        t = new CMD();
        t.Command = "#" + CmdHeadSIC+",,"+ "set"+","+"UHF.ENABLE"+","+"OFF" + "\n\n";
        lst.add(t);

        t = new CMD();
        t.Command = "#" + CmdHeadSIC+",," +  "set" + "," + "gnss.base.difftype" + "," + var_tmp.format + "\n\n";
        lst.add(t);

        t = new CMD();
        t.Command = String.format(Locale.US, "#" + CmdHeadSIC+",,set,uhf.frequency,%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f\n\n",
                Hz,Hz,Hz,Hz,Hz,Hz,Hz,Hz,Hz,Hz,Hz,Hz,Hz,Hz,Hz,Hz);
        lst.add(t);

        t = new CMD();
        t.Command = "#" + CmdHeadSIC +",,"+"set"+","+"uhf.protocol"+","+var_tmp.protocol + "\n\n";
        lst.add(t);

        t = new CMD();
        t.Command = "#" + CmdHeadSIC +",,"+ "set"+","+"device.cur_sysmode" +","+ "BASE"+"\n\n";
        lst.add(t);

        t = new CMD();
        t.Command = "#" + CmdHeadSIC +",,"+ "set"+","+"device.cur_datalink"+","+ "UHF" + "\n\n";
        lst.add(t);

        t = new CMD();
        t.Command = "#" + CmdHeadSIC +",,"+ "set"+","+"uhf.baudrate.air"+","+ "9600"+"\n\n";
        lst.add(t);

        t = new CMD();
        t.Command = "#" + CmdHeadSIC +",,"+ "set"+","+"gnss.base.site_id"+","+ var_tmp.base_pt_ID + "\n\n";
        lst.add(t);

        t = new CMD();
        t.Command = "#" + CmdHeadSIC +",,"+ "set"+","+"antenna.measurement.method"+","+ 16 + "\n\n";
        lst.add(t);

        t = new CMD();
        // Same millimetre rounding as the "fcm" height command, applied to the same var_tmp.AntH.
        t.Command = String.format("#%s,,set,antenna.measurement.height,%d\n\n",  CmdHeadSIC, Math.round(var_tmp.AntH * 1000)); //ANT.measurement,height
        lst.add(t);

        t2 = new CMD();
        t2.Command = "#" + CmdHeadSIC +",,"+ "set"+","+"gnss.base.start_position"+","+ setRTKBase_LatLonH(var_tmp.Lat,var_tmp.Lon,var_tmp.base_pt_h) + "\r\n";
        lst.add(t2);

        t2 = new CMD();
        t2.Command = "#" + CmdHeadSIC +",,"+"set"+","+"UHF.ENABLE"+","+"ON" + "\n\n";
        lst.add(t2);

        t2 = new CMD();
        t2.Command = "#" + CmdHeadSIC +",,"+ "set"+","+"gnss.base.start_base" + "\r\n";
        lst.add(t2);
    }

    // Formats the base position as "lat|lon|height"
    private String setRTKBase_LatLonH(double lat, double lon, double ellh){
        new Utillity();

        String sCommand = "";
        // Eight decimals for latitude and longitude and three for height, with Locale.US dots. For
        // example, 37.5, 127.0 and 45.1234 give "37.50000000|127.00000000|45.123".
        sCommand = String.format(Locale.US, "%.8f|%.8f|%.3f",lat,lon,ellh);
        return sCommand;
    }

    /**
     * Sends one command per call, so callers loop over lst themselves. The stream is flushed but
     * not closed and can be reused for the next command. getBytes uses the platform default
     * charset, and these commands are plain ASCII. Any exception is only logged and not rethrown,
     * so the caller cannot tell a failed write from a successful one.
     */
    public void  CommandSender(OutputStream oStream, String LCommand)
    {
        try {
            byte[] msg = LCommand.getBytes();
            oStream.write(msg);
            oStream.flush();
        } catch (Exception ex) {
            Log.i("BT send Command:", ex.toString());
        }
        // Runs after both success and failure, logging an empty message under the same tag.
        Log.i("BT send Command:", "");
    }
}
