/*
 * Builds lists of text configuration commands for a GNSS receiver, and writes a single command
 * string to an output stream. The constructor picks one builder by Type. Each builder fills the
 * public lst with CMD objects whose strings take the form #head,,verb,key[,value] followed by a
 * line ending. Most settings are queued twice, first under the fcm head and then again under the
 * sic head. Several builders read their values from static fields of var_tmp when the object is
 * built. CommandSender is separate from the list: it encodes one string, writes and flushes it,
 * and logs the outcome.
 */
package lib.Protocol;

import android.util.Log;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;

import lib.Utill.Utillity;
import lib.var.var_tmp;

public class S5N_Command {
    /**
     * The constructor handles only INIT, Get_Battery, RTK_Rover, VRS_Rover and RTK_Base_Start; any
     * other value leaves lst as the empty list from its field initializer.
     */
    public enum Type {
        INIT, Get_RTK_Set, RTK_Base_Start, RTK_Base_Stop, RTK_Rover, VRS_Rover, Get_Static_Set, Static, Read_Base_state, Read_Rover_state, Read_Static_State, UHF_Set, Get_POS, Get_Battery, None
    }

    /**
     * Replaces lst with a new list holding only the sic_version setting under the fcm head; the
     * rover and base builders call this first, so that setting leads their lists.
     */
    private void init(){
        lst=new ArrayList<CMD>();
        CMD cmd= new CMD();
        cmd.Command = "#"+ CmdHead +",,set,device.sic_version,sic_2.0\r\n";
        lst.add(cmd);
    }
    /**
     * Builds eight commands: for each head in turn, set sic_version, then query power_free,
     * power_battery2 and info.model. These end in \n alone, unlike init's \r\n.
     */
    private void get_battery(){
        lst = new ArrayList<CMD>();
        CMD cmd= new CMD();
        cmd.Command="#"+CmdHead+","+","+"set"+","+"device.sic_version"+","+"sic_2.0"+"\n";
        lst.add(cmd);
        cmd = new CMD();
        cmd.Command="#"+CmdHead+","+","+"get"+","+"device.power_free"+"\n";
        lst.add(cmd);
        cmd = new CMD();
        cmd.Command="#"+CmdHead+","+","+"get"+","+"device.power_battery2"+"\n";
        lst.add(cmd);
        cmd = new CMD();
        cmd.Command="#"+CmdHead+","+","+"get"+","+"device.info.model"+"\n";
        lst.add(cmd);
        cmd = new CMD();
        cmd.Command="#"+ CmdHeadSIC +",,set,device.sic_version,sic_2.0\n";
        lst.add(cmd);
        cmd = new CMD();
        cmd.Command="#"+ CmdHeadSIC +","+","+"get"+","+"device.power_free"+"\n";
        lst.add(cmd);
        cmd = new CMD();
        cmd.Command="#"+ CmdHeadSIC +","+","+"get"+","+"device.power_battery2"+"\n";
        lst.add(cmd);
        cmd = new CMD();
        cmd.Command="#"+ CmdHeadSIC +","+","+"get"+","+"device.info.model"+"\n";
        lst.add(cmd);
    }

    /**
     * Starts from init(), then sets ROVER mode, a Bluetooth data link, and the psic and NMEA
     * output settings under fcm, then repeats the same values under sic. Unlike the RTK rover, it
     * sends no UHF frequency or protocol.
     */
    private void init_VRS_Rover(){
        init();
        CMD cmd;
        cmd= new CMD();
        cmd.Command = "#"+ CmdHead +",,set,device.cur_sysmode,ROVER\r\n";
        lst.add(cmd);
        cmd= new CMD();
        cmd.Command = "#"+ CmdHead +",,set,device.cur_datalink,BLUETOOTH\r\n";
        lst.add(cmd);
        cmd= new CMD();
        cmd.Command = "#"+ CmdHead +",,set,gnss.psic.sicaat,onchanged\r\n";
        lst.add(cmd);
        cmd= new CMD();
        cmd.Command = "#"+ CmdHead +",,set,gnss.psic.sicpst,1\r\n";
        lst.add(cmd);
        cmd= new CMD();
        cmd.Command = "#"+ CmdHead +",,set,gnss.nmea.gga,0.2\r\n";
        lst.add(cmd);
        cmd= new CMD();
        cmd.Command="#"+ CmdHead +",,set,gnss.nmea.gsa,1\r\n";
        lst.add(cmd);
        cmd= new CMD();
        cmd.Command="#"+ CmdHead +",,set,gnss.nmea.gst,1\r\n";
        lst.add(cmd);
        cmd= new CMD();
        cmd.Command="#"+ CmdHead +",,set,gnss.nmea.gsv,2\r\n";
        lst.add(cmd);
        cmd= new CMD();
        cmd.Command="#"+ CmdHead +",,set,gnss.nmea.rmc,0.2\r\n";
        lst.add(cmd);
        cmd = new CMD();
        cmd.Command="#"+ CmdHeadSIC +","+","+"set"+","+"device.cur_sysmode"+","+"ROVER"+"\r\n";
        lst.add(cmd);
        cmd = new CMD();
        cmd.Command="#"+ CmdHeadSIC +",,set,device.cur_datalink,BLUETOOTH\r\n";
        lst.add(cmd);
        cmd = new CMD();
        cmd.Command="#"+ CmdHeadSIC +",,set,gnss.psic.sicaat,onchanged\r\n";
        lst.add(cmd);
        cmd = new CMD();
        cmd.Command="#"+ CmdHeadSIC +",,set,gnss.psic.sicpst,"+"1\r\n";
        lst.add(cmd);
        cmd = new CMD();
        cmd.Command="#"+ CmdHeadSIC +","+","+"set"+","+"gnss.nmea.gga"+","+"0.2"+"\r\n";
        lst.add(cmd);
        cmd = new CMD();
        cmd.Command="#"+ CmdHeadSIC +","+","+"set"+","+"gnss.nmea.gsa"+","+"1"+"\r\n";
        lst.add(cmd);
        cmd = new CMD();
        cmd.Command="#"+ CmdHeadSIC +","+","+"set"+","+"gnss.nmea.gst"+","+"1"+"\r\n";
        lst.add(cmd);
        cmd = new CMD();
        cmd.Command="#"+ CmdHeadSIC +","+","+"set"+","+"gnss.nmea.gsv"+","+"2\r\n";
        lst.add(cmd);
        cmd = new CMD();
        cmd.Command="#"+ CmdHeadSIC +","+","+"set"+","+"gnss.nmea.rmc"+","+"0.2"+"\r\n";
        lst.add(cmd);
    }
    //ROVER
    private void init_RTK_Rover(){
        // Builds the UHF rover list: ROVER mode, then radio frequency and protocol from var_tmp, a
        // UHF data link, and psic and NMEA outputs, all under fcm and then again under sic.
        lst.clear();
        CMD cmd ;
        // init() swaps lst for a fresh list, so anything in lst before this point is dropped and
        // the sic_version command comes first.
        init();
        cmd= new CMD();
        cmd.Command = "#"+ CmdHead +",,set,device.cur_sysmode,ROVER\r\n";
        lst.add(cmd);

        cmd= new CMD();
        // third space-separated token of var_tmp.hz is the UHF frequency
        String temp=var_tmp.hz;
        String[] HZ_temp=temp.split(" ");
        // Throws out of the constructor if var_tmp.hz is null, has fewer than three
        // space-separated tokens, or its third token is not a number.
        double Uhf_Hz=Double.parseDouble(HZ_temp[2]);
        // One frequency fills all sixteen slots, each with three decimals; Locale.US keeps the
        // decimal separator a dot. A token of 438.125 gives 438.125|438.125|... sixteen times.
        cmd.Command = String.format(Locale.US, "#"+ CmdHead +",,set,uhf.frequency,%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f\n\n", Uhf_Hz, Uhf_Hz, Uhf_Hz, Uhf_Hz, Uhf_Hz, Uhf_Hz, Uhf_Hz, Uhf_Hz, Uhf_Hz, Uhf_Hz, Uhf_Hz, Uhf_Hz, Uhf_Hz, Uhf_Hz, Uhf_Hz, Uhf_Hz);
        lst.add(cmd);

        cmd= new CMD();
        cmd.Command = "#"+ CmdHead +",,set,uhf.protocol," + var_tmp.protocol +"\n\n";
        lst.add(cmd);
        cmd= new CMD();
        // The RTK rover uses the UHF data link, where the VRS rover uses Bluetooth.
        cmd.Command = "#"+ CmdHead +",,set,device.cur_datalink,UHF\n";
        lst.add(cmd);
        cmd= new CMD();
        cmd.Command = "#"+ CmdHead +",,set,gnss.psic.sicaat,onchanged\n";
        lst.add(cmd);
        cmd= new CMD();
        cmd.Command = "#"+ CmdHead +",,set,gnss.psic.sicpst,1\r\n";
        lst.add(cmd);
        cmd= new CMD();
        cmd.Command = "#"+ CmdHead +",,set,gnss.nmea.gga,0.2\n";
        lst.add(cmd);
        cmd= new CMD();
        cmd.Command="#"+ CmdHead +",,set,gnss.nmea.gsa,1\n";
        lst.add(cmd);
        cmd= new CMD();
        cmd.Command="#"+ CmdHead +",,set,gnss.nmea.gst,1\n";
        lst.add(cmd);
        cmd= new CMD();
        cmd.Command="#"+ CmdHead +",,set,gnss.nmea.gsv,2\n";
        lst.add(cmd);
        cmd= new CMD();
        cmd.Command="#"+ CmdHead +",,set,gnss.nmea.rmc,0.2\n";
        lst.add(cmd);

        // The sic block repeats the same settings in the same order and reuses the Uhf_Hz parsed
        // above.
        cmd = new CMD();
        cmd.Command="#"+ CmdHeadSIC +","+","+"set"+","+"device.cur_sysmode"+","+"ROVER"+"\r\n";
        lst.add(cmd);
        cmd = new CMD();
        cmd.Command = String.format(Locale.US, "#"+ CmdHeadSIC + ",,set,uhf.frequency,%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f\n\n", Uhf_Hz, Uhf_Hz, Uhf_Hz, Uhf_Hz, Uhf_Hz, Uhf_Hz, Uhf_Hz, Uhf_Hz, Uhf_Hz, Uhf_Hz, Uhf_Hz, Uhf_Hz, Uhf_Hz, Uhf_Hz, Uhf_Hz, Uhf_Hz);
        lst.add(cmd);
        cmd = new CMD();
        cmd.Command= "#"+ CmdHeadSIC +",,set,uhf.protocol,"+var_tmp.protocol+"\n\n";
        lst.add(cmd);
        cmd = new CMD();
        cmd.Command= "#"+ CmdHeadSIC +",,set,device.cur_datalink,UHF\n";
        lst.add(cmd);
        cmd = new CMD();
        cmd.Command= "#"+ CmdHeadSIC +",,set,gnss.psic.sicaat,onchanged\n";
        lst.add(cmd);
        cmd = new CMD();
        cmd.Command= "#"+ CmdHeadSIC +","+","+"set"+","+"gnss.psic.sicpst"+","+"1\r\n";
        lst.add(cmd);
        cmd = new CMD();
        cmd.Command= "#"+ CmdHeadSIC +","+","+"set"+","+"gnss.nmea.gga"+","+"0.2\n";
        lst.add(cmd);
        cmd = new CMD();
        cmd.Command= "#"+ CmdHeadSIC +","+","+"set"+","+"gnss.nmea.gsa"+","+"1\n";
        lst.add(cmd);
        cmd = new CMD();
        cmd.Command= "#"+ CmdHeadSIC +","+","+"set"+","+"gnss.nmea.gst"+","+"1\n";
        lst.add(cmd);
        cmd = new CMD();
        cmd.Command= "#"+ CmdHeadSIC +","+","+"set"+","+"gnss.nmea.gsv"+","+"2\n";
        lst.add(cmd);
        cmd = new CMD();
        cmd.Command= "#"+ CmdHeadSIC +","+","+"set"+","+"gnss.nmea.rmc"+","+"0.2\n";
        lst.add(cmd);
    }
    //BASE
    private void init_Base_Start(){
        // Builds the UHF base list from var_tmp: correction type, radio frequency and protocol,
        // BASE mode, data link and air baud rate, site ID, antenna method and height, start
        // position, radio enable and finally start_base, first under fcm and then under sic.
        lst.clear();
        String temp="";
        double Uhf_Hz;
        CMD cmd= new CMD();

        init();

        cmd= new CMD();
        // var_tmp.format is inserted as the difftype value with no conversion.
        cmd.Command = "#"+ CmdHead +",,set,gnss.base.difftype,"+var_tmp.format+"\n\n";
        lst.add(cmd);

        cmd= new CMD();
        // third space-separated token of var_tmp.hz is the UHF frequency
        temp=var_tmp.hz;
        String[] HZ_temp=temp.split(" ");
        Uhf_Hz=Double.parseDouble(HZ_temp[2]);
        cmd.Command = String.format(Locale.US, "#"+ CmdHead +",,set,uhf.frequency,%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f\n\n", Uhf_Hz, Uhf_Hz, Uhf_Hz, Uhf_Hz, Uhf_Hz, Uhf_Hz, Uhf_Hz, Uhf_Hz, Uhf_Hz, Uhf_Hz, Uhf_Hz, Uhf_Hz, Uhf_Hz, Uhf_Hz, Uhf_Hz, Uhf_Hz);
        lst.add(cmd);
        cmd = new CMD();
        cmd.Command="#"+CmdHead+","+","+"set"+","+"uhf.protocol"+","+var_tmp.protocol+"\n\n";
        lst.add(cmd);
        cmd= new CMD();
        cmd.Command = "#"+ CmdHead +",,set,device.cur_sysmode,BASE\n\n";
        lst.add(cmd);
        cmd= new CMD();
        cmd.Command = "#"+ CmdHead +",,set,device.cur_datalink,UHF\n\n";
        lst.add(cmd);
        cmd= new CMD();
        cmd.Command = "#"+ CmdHead +",,set,uhf.baudrate.air,9600\n\n";
        lst.add(cmd);
        cmd= new CMD();
        cmd.Command =  "#"+ CmdHead +",,set,gnss.base.site_id," + var_tmp.base_pt_ID + "\n\n";
        lst.add(cmd);
        cmd= new CMD();
        cmd.Command = "#"+ CmdHead +",,set,antenna.measurement.method,16\n\n";
        lst.add(cmd);
        cmd= new CMD();
        // The height is sent in whole millimetres, as the pole height is, so an AntH of 1.85 is
        // sent as 1850.
        cmd.Command = String.format("#"+ CmdHead +",,set,antenna.measurement.height,%d\n\n", Math.round(var_tmp.AntH * 1000));
        lst.add(cmd);
        cmd= new CMD();
        // The position string comes from setRTKBase_LatLonH, with base_pt_h as the height. It ends
        // in \r\n like start_base, while the other base settings end in \n\n.
        cmd.Command ="#"+ CmdHead +",,set,gnss.base.start_position,"+ setRTKBase_LatLonH(var_tmp.Lat, var_tmp.Lon, var_tmp.base_pt_h) + "\r\n" ;
        lst.add(cmd);
        cmd= new CMD();
        cmd.Command="#"+ CmdHead +",,SET,UHF.ENABLE,ON\n\n";
        lst.add(cmd);
        cmd= new CMD();
        // start_base is queued after every setting of its block, so a sender walking lst in order
        // sends the whole configuration before it.
        cmd.Command = "#"+ CmdHead +",,set,gnss.base.start_base\r\n";
        lst.add(cmd);

        cmd = new CMD();
        cmd.Command ="#"+ CmdHeadSIC +","+","+"set"+","+"gnss.base.difftype"+","+var_tmp.format+"\n\n";
        lst.add(cmd);
        cmd = new CMD();
        // The sic frequency reuses the Uhf_Hz parsed for the fcm block, so var_tmp.hz is read
        // once. The format string is built here and filled on the next line.
        cmd.Command= "#"+ CmdHeadSIC +",,set,uhf.frequency,%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f\n\n";
        cmd.Command = String.format(Locale.US, cmd.Command, Uhf_Hz, Uhf_Hz, Uhf_Hz, Uhf_Hz, Uhf_Hz, Uhf_Hz, Uhf_Hz, Uhf_Hz, Uhf_Hz, Uhf_Hz, Uhf_Hz, Uhf_Hz, Uhf_Hz, Uhf_Hz, Uhf_Hz, Uhf_Hz);
        lst.add(cmd);
        cmd = new CMD();
        cmd.Command ="#"+ CmdHeadSIC +",,set,uhf.protocol,"+var_tmp.protocol+"\n\n";
        lst.add(cmd);
        cmd = new CMD();
        cmd.Command ="#"+ CmdHeadSIC +","+","+"set"+","+"device.cur_sysmode"+","+"BASE"+"\n\n";
        lst.add(cmd);
        cmd = new CMD();
        cmd.Command="#"+ CmdHeadSIC +",,set,device.cur_datalink,"+"UHF"+"\n\n";
        lst.add(cmd);
        cmd = new CMD();
        cmd.Command = "#"+ CmdHeadSIC +",,set,uhf.baudrate.air,9600\n\n";;
        lst.add(cmd);
        cmd = new CMD();
        cmd.Command="#"+ CmdHeadSIC +",,set,gnss.base.site_id,"+var_tmp.base_pt_ID+"\n\n";
        lst.add(cmd);
        cmd = new CMD();
        cmd.Command="#"+ CmdHeadSIC +",,set,antenna.measurement.method,16\n\n";
        lst.add(cmd);
        cmd = new CMD();
        // Uses the same millimetre rounding as the fcm block; Math.round returns a long, which %d
        // accepts.
        cmd.Command =String.format("#"+ CmdHeadSIC +",,set,antenna.measurement.height,%d\n\n", Math.round(var_tmp.AntH * 1000)) ;
        lst.add(cmd);
        cmd = new CMD();
        cmd.Command ="#"+ CmdHeadSIC +","+","+"set"+","+"gnss.base.start_position"+","+setRTKBase_LatLonH(var_tmp.Lat, var_tmp.Lon, var_tmp.base_pt_h) +"\r\n";
        lst.add(cmd);
        cmd = new CMD();
        cmd.Command ="#"+ CmdHeadSIC +","+","+"set"+","+"UHF.ENABLE"+","+"ON\n\n";
        lst.add(cmd);
        cmd = new CMD();
        cmd.Command ="#"+ CmdHeadSIC +","+","+"set"+","+"gnss.base.start_base\r\n";
        lst.add(cmd);
    }

    /**
     * Field initializers run before this body, so lst, CmdHead and CmdHeadSIC are already set when
     * a builder runs; a Type with no case adds nothing.
     */
    public S5N_Command(Type cmdType){
        switch (cmdType){
            case INIT:
                init();
                break;
            case Get_Battery:
                get_battery();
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
        }
    }

    private String setRTKBase_LatLonH(double Lat, double Lon, double Ell) {
        String sCommand = "";
        Utillity tmp=new Utillity();

        // Joins latitude and longitude with eight decimals and height with three, separated by |,
        // using Locale.US for a dot separator; 37.5, 127.0 and 45.1234 give
        // 37.50000000|127.00000000|45.123.
        sCommand = String.format(Locale.US, "%.8f|%.8f|%.3f", Lat, Lon, Ell);
        return sCommand;
    }
    public ArrayList<CMD> lst = new ArrayList<CMD>();//List of commands
    /**
     * Inner non-static class, so each CMD is tied to the S5N_Command that creates it; Command
     * holds one full command line, including its line ending.
     */
    public class CMD {
        public String Command = "";
    }
    /**
     * Heads placed after # in every command; each builder that uses both writes one block per
     * head, fcm first.
     */
    String CmdHead="fcm";
    String CmdHeadSIC="sic";

    /**
     * Encodes the string with the platform default charset, writes and flushes it, then logs the
     * text. Any exception, including one from a null stream or string, is caught and only logged,
     * so the caller gets no sign of failure.
     */
    public void CommandSender(OutputStream oStream, String LCommand) {
        try {
            byte[] msg = LCommand.getBytes();
            oStream.write(msg);
            oStream.flush();
            // Logged only after flush returns, so this entry means the write did not throw.
            Log.i("BTsendCommand",LCommand);
        }catch (Exception ex) {
            Log.i("BT send Command",ex.toString());
        }
    }
}
