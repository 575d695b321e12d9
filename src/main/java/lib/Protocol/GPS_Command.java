/*
 * Builds receiver-specific configuration command lists for GNSS receivers and writes them to an
 * output stream. Every list goes through commandSender, which sends each line, skips "//" lines
 * and turns "/d <ms>" lines into pauses. The Topcon path first tries lines from topcon_command.txt
 * in the settings folder via readCommand. It uses the built-in list in sendTopconCommand_7 only
 * when that file yields no lines. The built-in Topcon list embeds a correction format that
 * get_VRS_DataType_From_Mountpoint_For_topcon derives from the configured mount point's type.
 */
package lib.Protocol;

import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import lib.Utill.Utillity;
import lib.var.var_System;
import lib.var.variable;

public class GPS_Command {
	public GPS_Command() {

	}

	/**
	 * Waits 1000 ms before the first setting, then switches to rover mode, sets the data link and
	 * requests periodic NMEA and pose messages at the listed rates.
	 */
	public void sendS7Command_VRS(OutputStream oStream) {
		ArrayList<String> aLCommand = new ArrayList<String>();

		aLCommand.add("/d 1000\r\n");
		aLCommand.add("SET,DEVICE.SYS_MODE,ROVER\r\n");
		aLCommand.add("SET,DEVICE.CUR_DATALINK,BLUE\r\n");
		aLCommand.add("LOG,GGA,ONTIME,5HZ\r\n");
		aLCommand.add("LOG,GSA,ONTIME,1HZ\r\n");
		aLCommand.add("LOG,GST,ONTIME,1HZ\r\n");
		aLCommand.add("LOG,GSV,ONTIME,5S\r\n");
		aLCommand.add("LOG,GNS,ONTIME,5S\r\n");
		aLCommand.add("LOG,RMC,ONTIME,5HZ\r\n");
		aLCommand.add("LOG,GEPOSE,ONTIME,5HZ\r\n");

		commandSender(oStream, aLCommand);
	}

	public void sendSouthCommand(OutputStream oStream) {
		ArrayList<String> aLCommand = new ArrayList<String>();

		aLCommand.add("#sic,,set,device.cur_datalink,blue" + " " + "\r\n");
		aLCommand.add("#sic,,get,network.allpara\r\n");

		commandSender(oStream, aLCommand);
	}

	/**
	 * Sends a single model query; any write failure is silently ignored.
	 */
	public void sendCheckTopconGNSS(OutputStream oStream) {
		String comm = "%MODEL%print,rcv/model\r\n";

		try {
			byte[] msg = comm.getBytes();
			oStream.write(msg);
		} catch (Exception ex) {

		}
	}

	public void sendTopconCommand(OutputStream oStream) {
		// Prefer the user-supplied command file; fall back to the built-in set
		if (!read_sendTopconCommand(oStream)) {
			sendTopconCommand_7(oStream);
		}
	}

	/**
	 * Returns whether any command lines were found, so sendTopconCommand knows whether to fall
	 * back to the built-in list.
	 */
	public boolean read_sendTopconCommand(OutputStream oStream) {
		ArrayList<String> aLCommand = new ArrayList<String>();
		boolean bln = readCommand(aLCommand);

		if (bln) {
			commandSender(oStream, aLCommand);

		}
		return bln;
	}

	/**
	 * Appends each line of topcon_command.txt with "\r\n" added, so a blank line becomes a bare
	 * line ending that is still sent. The result depends only on the list being non-empty at the
	 * end. Lines read before a read error still count, and so do entries the caller already put in
	 * the list.
	 */
	public boolean readCommand(ArrayList<String> aLCommand) {

		boolean bln = false;

		BufferedReader srReadLine = null;
		try {
			srReadLine = new BufferedReader(new FileReader(var_System.Setting_Path + "/topcon_command.txt"));
			String tmp = "";
			while ((tmp = srReadLine.readLine()) != null) {

				aLCommand.add(tmp + "\r\n");
			}
			srReadLine.close();
		} catch (Exception ex) {
			if (srReadLine != null) {
				try {
					srReadLine.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			System.out.print(ex.toString());
			bln = false;
		}
		if (aLCommand.size() > 0) {
			bln = true;
		}
		return bln;
	}

	/**
	 * strMountPoint, for example "rtcm3", is placed in the terminal 1 entry and in the input mode
	 * of serial port A further down.
	 */
	public void sendTopconCommand_7(OutputStream oStream) {
		String strMountPoint = get_VRS_DataType_From_Mountpoint_For_topcon();

		ArrayList<String> aLCommand = new ArrayList<String>();

		aLCommand.add(" %%set,/par/rtcm/rover/reset,y@66\r\n");
		// These pause lines carry no line ending; commandSender still reads "/d 300" as a 300 ms
		// wait because it splits on the space.
		aLCommand.add("/d 300");
		aLCommand.add(" %EM_RT%em,,jps/RT:1.00@83\r\n");
		aLCommand.add(" %EM_EE%em,,jps/EE:1.00@04\r\n");
		aLCommand.add(" %cmd%set,/par/pos/rtk/fullreset,off\r\n");
		aLCommand.add("/d 300");
		aLCommand.add(" %cmd%set,/par/pos/mode/cur,pd\r\n");// PD
		aLCommand.add(" %cmd%set,/par/pos/pd/mode,extrap\r\n");
		aLCommand.add(" %cmd%set,/par/pos/pd/dyn,1\r\n");
		aLCommand.add(" %cmd%set,/par/raw/clp/qll,on\r\n");
		aLCommand.add(" %cmd%set,/par/pos/pd/aflevel,medium@94\r\n");
		aLCommand.add(" %cmd%set,/par/raw/corr/ca/code,mpnew\r\n");
		aLCommand.add(" %cmd%set,/par/raw/corr/ca/carrier,mpnew\r\n");

		aLCommand.add("  %TRACKL2CGPS%set,/par/lock/gps/l2c,on@33\r\n");
		aLCommand.add(" %TRACKL2CGLO%set,/par/lock/glo/l2c,on@6F\r\n");
		aLCommand.add("%RTK_PARGPS%set,/par/pos/rtk/measures/gps/l2c,on\r\n");
		aLCommand.add(" %RTK_PARGLO%set,/par/pos/rtk/measures/glo/l2c,on\r\n");
		aLCommand.add("%cmd%set,/par/pos/rtk/elm,10\r\n");
		aLCommand.add("%cmd%set,/par/pos/rtk/pdop,6.0\r\n");

		aLCommand.add("%cmd%set,/par/pos/pd/vrs,y\r\n");
		aLCommand.add("%cmd%set,/par/pos/pd/vrs,off\r\n");
		aLCommand.add("%cmd%set,/par/pos/cd/mult/mode,off\r\n");
		aLCommand.add("/d 300");
		aLCommand.add("set,/par/pwr/switch/2,n@4D\r\n");
		aLCommand.add("/d 200");
		aLCommand.add("%CTRLSETUPROVERMODE0%set,/par/pos/mode/cur,pd@7F\r\n");
		aLCommand.add("set,/par/pos/pd/env,open@14\r\n");
		aLCommand.add("%cmd%set,/par/rover/base/rcv/cur,fix\r\n");
		aLCommand.add("%CTRLSETUPROVERMODE1%set,/par/rover/base/pos/cur,got@0C\r\n");
		aLCommand.add("set,/par/rover/base/rcv/cur,got@5A\r\n");
		aLCommand.add("/d 200");
		aLCommand.add("%cmd%set,cur/term/jps/0,{nscmd,37,n,\"\"}\r\n");
		aLCommand.add("%cmd%set,cur/term/jps/1,{" + strMountPoint + ",-1,y,/dev/ser/a}\r\n"); // ntrip
		aLCommand.add("%cmd%set,dev/ser/a/imode," + strMountPoint + "\r\n"); // ntrip
		aLCommand.add("%cmd%set,/par/modem/a/mode,off\r\n");
		aLCommand.add("%cmd%set,cur/term/jps/2,{none,-1,y,\"\"}\r\n");
		aLCommand.add("%cmd%set,cur/term/imode,jps\r\n");
		aLCommand.add("%LH4%em,,jps/LH:{1,0,0,0}@E2\r\n");
		aLCommand.add("/d 200");
		aLCommand.add("%AIM5%set,cur/term/imode,jps@6B\r\n");
		aLCommand.add("%RVRANTBASESRC%set,/par/rover/base/ant/cur,got@FD\r\n");
		aLCommand.add("%SETMULTIBASESTUSEDID%set,/par/pos/pd/inuse,-1@07\r\n");
		aLCommand.add("%cmd%em,/cur/term,/msg/nmea/{GST,GSA,GNS,RMC}:1\r\n");
		aLCommand.add("%cmd%em,/cur/term,/msg/nmea/GGA:0.2\r\n");
		aLCommand.add("%cmd%em,/cur/term,/msg/nmea/GSV:5\r\n");

		commandSender(oStream, aLCommand);
	}

	// Lines starting with "//" are skipped, "/d <ms>" waits, anything else is written to the stream
	public void commandSender(OutputStream oStream, ArrayList<String> aLCommand) {
		Utillity util = new Utillity();

		// Each line is handled on its own. Any exception, including substring on a line shorter
		// than two characters, is logged with the line index, and the loop moves on.
		for (int i = 0; i < aLCommand.size(); i++) {
			try {
				String comm = aLCommand.get(i).toString();

				if (comm.substring(0, 2).equals("//")) {
					continue;
				} else if (!comm.substring(0, 2).equals("/d")) {
					byte[] msg = comm.getBytes();

					oStream.write(msg);
					// Flushing every line pushes it out before any following delay starts.
					oStream.flush();
				} else {

					// For "/d 1000\r\n" the split gives "/d" and "1000\r\n"; removing the line
					// ending leaves "1000", so the thread sleeps 1000 ms. A parse or sleep failure
					// skips the wait, and a "/d" line without a space is skipped.
					String[] splitCom = comm.split(" ");
					if (splitCom.length > 1) {
						try {
							int nDelayTime = util.intParser(splitCom[1].replace("\r\n", ""));

							Thread.sleep(nDelayTime);
						} catch (Exception ex) {

						}
					} else {
						continue;
					}
				}
			} catch (Exception ex) {
				Log.i("BT send Command:" + String.valueOf(i), ex.toString());
				continue;
			}
		}
		Log.i("BT send Command:", "");
	}

	/**
	 * Matches substrings of the mount point type in order, and the first hit wins. "CMR" gives
	 * "cmr"; "RTCM 2", "RTCM2" and "_V23" give "rtcm"; "RTCM 3", "RTCM3" and "_V31" give "rtcm3";
	 * anything else falls back to "cmr". Example: "RTCM 3.2" gives "rtcm3", while a type
	 * containing both "CMR" and "RTCM3" gives "cmr".
	 */
	public static String get_VRS_DataType_From_Mountpoint_For_topcon() {

		if (variable.Setup.MP.getType().contains("CMR")) {
			return "cmr";
		} else if (variable.Setup.MP.getType().contains("RTCM 2")) {
			return "rtcm";
		} else if (variable.Setup.MP.getType().contains("RTCM 3")) {
			return "rtcm3";
		} else if (variable.Setup.MP.getType().contains("RTCM2")) {
			return "rtcm";
		} else if (variable.Setup.MP.getType().contains("RTCM3")) {
			return "rtcm3";
		} else if (variable.Setup.MP.getType().contains("_V23")) {
			return "rtcm";
		} else if (variable.Setup.MP.getType().contains("_V31")) {
			return "rtcm3";
		} else {
			return "cmr";
		}

	}

}
