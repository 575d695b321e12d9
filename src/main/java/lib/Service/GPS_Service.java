/*
 * Connects to a GNSS receiver over Bluetooth RFCOMM, or fakes one, and passes every received NMEA
 * line to the app as a package-scoped broadcast. onCreate closes any streams or socket left from
 * an earlier session and posts a notification. onStartCommand then either starts the simulator
 * (GPS_Maker 100) or builds a socket to the configured MAC and connects it on a worker thread that
 * starts mRun_Rover. mRun_Rover sends maker-specific setup commands, then reads the input byte by
 * byte and broadcasts each line. State lives in static fields of var_stream, variable, var_state
 * and var_System, and var_state.doBTConn is the flag that ends the reading loops.
 */
package lib.Service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.brinenor.surveasy3.R;

import java.io.IOException;
import java.util.UUID;

import lib.Protocol.GPS_Command;
import lib.Protocol.S1_Command;
import lib.Protocol.S5N_Command;
import lib.Protocol.S5_Command;
import lib.Utill.Utillity;
import lib.var.var_System;
import lib.var.var_cur;
import lib.var.var_state;
import lib.var.var_stream;
import lib.var.var_tmp;
import lib.var.variable;

public class GPS_Service extends Service {
	/**
	 * Socket built in onStartCommand; it is published to variable.btSocket only when creation
	 * succeeded.
	 */
	BluetoothSocket tmp;
	UUID App_UUID;
	Context context;
	/**
	 * Being static, the thread is shared across service instances, so a later start can interrupt
	 * one left running by an earlier instance.
	 */
	static Thread ThSimul;
	Utillity util = new Utillity();
	boolean isFirst = true;
	/**
	 * Simulated height in metres, written into the GGA sentence and, less 0.25, into the TCM
	 * sentence.
	 */
	double dblH = 30;
	int Count = 0;
	/**
	 * Simulated position in decimal degrees, moved on each Simulation step by var_System.fDx and
	 * fDy.
	 */
	public static double dblLat = 37.4889;
	public static double dblLon = 126.8125;
	/**
	 * Tilt flag reported in the simulated TCM sentence, flipped every 50 samples.
	 */
	boolean stilt = true;

	@Override
	public void onCreate() {
		Handler mHandler = new Handler();

		super.onCreate();

		// Closes what a previous session left open before a new one starts, and ignores any error
		// from closing.
		try {
			if (var_stream.mOutputStream != null) {
				var_stream.mOutputStream.close();
				var_stream.mOutputStream = null;
			}
			if (var_stream.mInputStream != null) {
				var_stream.mInputStream.close();
				var_stream.mInputStream = null;
			}
			var_stream.mOutputStream = null;
			var_stream.mInputStream = null;
			// Only a connected socket is closed here, whereas onDestroy closes any non-null
			// socket.
			if (variable.btSocket != null && variable.btSocket.isConnected()) {
				variable.btSocket.close();
				variable.btSocket = null;
			}
		} catch (IOException e) {

		} catch (Exception e) {

		}

		tmp = null;
		context = getBaseContext();
		isFirst = true;
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Context context = getApplicationContext();
		CharSequence contentTitle = "surveasy3";
		CharSequence contentText = "Running";

		Intent notificationIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());

		PendingIntent contentIntent = null;
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
		Notification.Builder builder = new Notification.Builder(context).setContentIntent(contentIntent).setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(contentTitle).setContentText(contentText).setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
				.setTicker(contentText);
		Notification notification = builder.build();

		// Id 1000 is the id that onDestroy cancels.
		mNotificationManager.notify(1000, notification);

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		{
			// Clears the timing counter and last GGA so nothing from the last session carries
			// over.
			var_System.Con_GNSSRECEIVER_Time = 0;
			var_System.GPS_GGA = "";
			if (var_System.GPS_Maker == 100) {
				if (ThSimul != null && ThSimul.isAlive()) {
					ThSimul.interrupt();
				}
				ThSimul = new Thread(mRun_Rover);
				// doBTConn must be true before the thread starts, because the simulation loop
				// checks it first.
				var_state.doBTConn = true;
				if (ThSimul != null) {
					ThSimul.start();
				}
			} else if (var_System.GPS_Maker > -1) {
				try {
					if (ThSimul != null && ThSimul.isAlive()) {
						ThSimul.interrupt();
						ThSimul = null;
					}
				} catch (Exception e) {

				}
				// MakeSocket
				try {
					BluetoothAdapter bluetothAdapter = BluetoothAdapter.getDefaultAdapter();

					variable.BT_DEV = bluetothAdapter.getRemoteDevice(variable.Setup.BT_Mac);
					// Standard Serial Port Profile UUID, used for serial-over-Bluetooth devices.
					App_UUID = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
					tmp = variable.BT_DEV.createInsecureRfcommSocketToServiceRecord(App_UUID);
				} catch (Exception e) {
					var_state.doBTConn = false;
					sedBrodcasting(e.getMessage(), "connect_bt_device");
					// Teardown runs through onDestroy, which closes streams and socket and
					// broadcasts the disconnect.
					onDestroy();
				}

				// Thread Connect
				if (tmp != null) {
					variable.btSocket = tmp;
					try {
						// connect() blocks, so it runs on its own thread rather than on the thread
						// that delivers onStartCommand.
						Thread thConn = new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									variable.btSocket.connect();
									int nEceptionCount = 0;
									// Polls at most 200 times at 100 ms, which is about 20
									// seconds, before treating the link as failed.
									while (!variable.btSocket.isConnected()) {
										Thread.sleep(100);
										nEceptionCount++;
										if (nEceptionCount > 200)
											break;

									}
									if (variable.btSocket.isConnected()) {
										Thread Th_Rover = new Thread(mRun_Rover);
										sedBrodcasting("", "connect_bt_device");
										sedBrodcasting("", "refresh");
										Th_Rover.start();
									} else {
										var_state.doBTConn = false;
										sedBrodcasting("", "error_connect_bt_device");
										onDestroy();
									}
								} catch (Exception e) {
									var_state.doBTConn = false;
									sedBrodcasting(e.getMessage(), "error_connect_bt_device");
									onDestroy();
								}
							}
						});
						thConn.start();
					} catch (Exception e) {
						var_state.doBTConn = false;
						sedBrodcasting(e.getMessage(), "error_connect_bt_device");
						onDestroy();
					}
				} else {
					var_state.doBTConn = false;
				}
			}
		}
		// The system will not recreate the service on its own after killing it.
		return START_NOT_STICKY;
	}

	Runnable mRun_Rover = new Runnable() {
		@Override
		public void run() {
			try {
				if (var_System.GPS_Maker == 100) {
					// Simulation restores the interrupt flag when its sleep is interrupted, which
					// ends this loop.
					while (var_state.doBTConn && !Thread.currentThread().isInterrupted()) {
						// NMEA
						Simulation();
					}
					return;
				}
				if (var_System.GPS_Maker <= -1)
					return;

				// Satellite counts are zeroed so that values from an earlier session are not
				// shown.
				var_cur.recvData.Sat_Qty = 0;
				var_cur.nTotal_Sat_Qty = 0;
				var_stream.mOutputStream = variable.btSocket.getOutputStream();
				var_stream.mInputStream = variable.btSocket.getInputStream();
				var_state.doBTConn = true;
				GPS_Command sc = new GPS_Command();

				while (var_state.doBTConn) {
					// VRS, BASE (Topcon)
					variable.blnSendCommand = true;
					StringBuilder sbTemp = new StringBuilder();
					while (var_state.doBTConn) {
						// Command send process
						try {
							if (variable.blnSendCommand == true) {
								variable.blnSendCommand = false;
								if (var_stream.mOutputStream != null) {
									// Maker 0 gets the Topcon check and setup, 5 dispatches on the
									// model string, and 4 gets the South command set.
									if (var_System.GPS_Maker == 0) {

										sc.sendCheckTopconGNSS(var_stream.mOutputStream);
										sc.sendTopconCommand(var_stream.mOutputStream);

									} else if (var_System.GPS_Maker == 5) {
										if (variable.Setup.AT.Model.equals("S7")) {
											sc.sendS7Command_VRS(var_stream.mOutputStream);

										} else if (variable.Setup.AT.Model.equals("S5")) {
											if (var_tmp.VRS) {
												S5_Rover();
											}
										} else if (variable.Setup.AT.Model.equals("S1")) {
											if (var_tmp.VRS) {
												S1_Rover();
											}
										} else if(variable.Setup.AT.Model.equals("S5N")){
											if (var_tmp.VRS) {
												S5N_Rover();
											}
										}
									} else if (var_System.GPS_Maker == 4) {
										sc.sendSouthCommand(var_stream.mOutputStream);
									}
								}
							}

							sbTemp = new StringBuilder();
							// This loop leaves only once doBTConn is false, so after setup it is
							// where the thread spends its time.
							while (var_state.doBTConn) {
								try {
									char ch = (char) var_stream.mInputStream.read();
									sbTemp.append(ch);
									// A line is complete at '\n', and the text broadcast includes
									// the line ending.
									if (ch == '\n') {
										String strTemp = sbTemp.toString();
										sedBrodcastingReadData(strTemp);
										if (strTemp.contains("@SIC") || strTemp.contains("@FCM")) {

											Log.i("NMEA", strTemp);
										}
										sbTemp = new StringBuilder();
									}
								} catch (IOException ex) {
									// The check means only the first read failure clears the flag
									// and broadcasts the error.
									if (var_state.doBTConn) {
										var_state.doBTConn = false;
										sedBrodcasting(ex.getMessage(), "error_connect_bt_device");
									}
								}
							}

						} catch (Exception ex) {
							var_state.doBTConn = false;
							sedBrodcasting(ex.getMessage(), "error_connect_bt_device");
						}
					}
				}

			} catch (IOException ex) {
				sedBrodcasting(ex.getMessage(), "error_connect_bt_device");
			}

		}
	};

	/**
	 * Converts decimal degrees to NMEA ddmm.mmmm, e.g. 37.4889 gives 37*100 + 0.4889*60 =
	 * 3729.334, and 126.8125 gives 12648.75.
	 */
	public double calcDDMM(double dDD) {
		int DD = (int) dDD;
		double dmm = dDD - DD;
		dmm *= 60;
		double ang = DD * 100 + dmm;
		return ang;
	}

	public void Simulation() {

		try {
			// The 200 ms pause sets the output to about five samples a second.
			Thread.sleep(200);
		} catch (InterruptedException e) {

			Thread.currentThread().interrupt();
			return;
		}

		// Each step moves fDy/2,000,000 degrees, e.g. fDy = 1000 adds 0.0005 degrees of latitude.
		dblLat += var_System.fDy / 2000.0 / 1000;
		dblLon += var_System.fDx / 2000.0 / 1000;

		String nSol = "4";
		String cCMD = "$GPGGA,005802.00," + calcDDMM(dblLat) + "," + "N," + calcDDMM(dblLon) + "," + "E," + nSol + "," + "07" + "," + "1.9" + "," + dblH + "," + "M" + "," + "0.0"
				+ "," + "," + ",";
		// The NMEA checksum is appended after '*'.
		cCMD += "*" + util.XORChecksum(1, cCMD);

		sedBrodcastingReadData(cCMD);

		// Satellite and status sentences are fixed text, so only GGA and TCM move.
		sedBrodcastingReadData("$GPGSV,2,1,08,27,84,228,48,08,49,226,46,23,34,249,44,31,16,136,39*7C");
		sedBrodcastingReadData("$GPGSV,2,2,08,26,42,069,44,09,29,287,45,21,20,051,38,16,62,028,45*74");
		sedBrodcastingReadData("$GLGSV,1,1,04,87,00,000,47,81,27,191,42,78,00,000,50,88,00,000,44*64");

		sedBrodcastingReadData("$PSIC,PST,20200917,235321.00,3729.33747016,N,12648.75724479,E,11,21,1.59,0.71,1.27,5.6123,2.0830,1.4663,5.0009,67.7548,0.0000,0.00,*7F");

		// Tilt state toggles every 50 samples
		if (Count % 50 == 0) {
			// The flag starts true and flips at Count 0, so samples 0 to 49 report 0, 50 to 99
			// report 1, and so on.
			stilt = !stilt;
		}
		sedBrodcastingReadData(String.format("$PSIC,TCM,2,%s,%s,%s,84,228,90,-45,0,1.8,46,23,34,0,1,%d,39*7C", String.valueOf(dblLat), String.valueOf(dblLon), String.valueOf(dblH - 0.25),
				stilt ? 1 : 0));

		Count++;

		if (isFirst) {
			isFirst = false;
		}
	}
	
	
	
	/**
	 * Sends the S1 VRS command list in order, sending each next command only after an '@' reply
	 * line holds the current command's code in upper case, and stops after the last one is
	 * acknowledged.
	 */
	void S1_Rover() {
		S1_Command S5 = new S1_Command(S1_Command.Type.VRS_Rover);
		StringBuilder sbTemp = new StringBuilder();

		boolean blnDo = true;
		boolean blnNext = true;
		int casterCount = 0;
		while (var_state.doBTConn && blnDo) {
			variable.blnSendCommand = true;
			sbTemp = new StringBuilder();
			try
			{
			if (S5.lst.size() <= casterCount)
				break;
			
			// casterCount is the index of the next command to send, and it is checked against the
			// list size so a short list ends the loop.
			S1_Command.CMD sd = S5.lst.get(casterCount++);
			S5.CommandSender(var_stream.mOutputStream, sd.Command);
			
			sbTemp = new StringBuilder();
			// Send the next command each time the receiver acknowledges the current one
			while (var_state.doBTConn && blnNext) {
				char ch = (char) var_stream.mInputStream.read();
				sbTemp.append(ch);
				if (ch == '\n') {
					String strTemp = sbTemp.toString();
					if (strTemp.contains("@")) {
						Log.i("RTK_SET", strTemp);
						if (strTemp.contains(sd.CODE.toUpperCase())) {
							if (S5.lst.size() > casterCount) {
								sd = S5.lst.get(casterCount++);
								S5.CommandSender(var_stream.mOutputStream, sd.Command);
								Log.i("RTK_SET", sd.Command);
								blnNext = true;
							} else {
								blnNext = false;
								blnDo = false;
								break;
							}
						}
					}
					sbTemp = new StringBuilder();
				}
			}
			}catch(IOException ex)
			{
				// Clearing doBTConn here also ends the mRun_Rover loops that called this method.
				var_state.doBTConn = false;
			}
		}
	}

	/**
	 * Writes every S5 VRS command back to back without waiting for replies.
	 */
	void S5_Rover() {
		S5_Command S5 = new S5_Command(S5_Command.Type.VRS_Rover);
		variable.blnSendCommand = true;
		for (int i = 0; i < S5.lst.size(); i++) {
			S5_Command.CMD sd = S5.lst.get(i);
			S5.CommandSender(var_stream.mOutputStream, sd.Command);
		}
	}
	
	/**
	 * Writes every S5N VRS command back to back without waiting for replies.
	 */
	void S5N_Rover() {
		S5N_Command S5N = new S5N_Command(S5N_Command.Type.VRS_Rover);
		variable.blnSendCommand = true;
		for (int i = 0; i < S5N.lst.size(); i++) {
			S5N_Command.CMD sd = S5N.lst.get(i);
			S5N.CommandSender(var_stream.mOutputStream, sd.Command);
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		// The service is only started, never bound.
		return null;
	}

	public void sedBrodcastingReadData(String str) {
		sedBrodcasting(str, "Read_BT_DATA");
	}

	/**
	 * Uses the context set in onCreate and limits delivery to this app's own package, with the
	 * payload under extra "msg".
	 */
	public void sedBrodcasting(String str, String Act) {
		Intent itt = new Intent();
		itt.setAction(Act);
		itt.setPackage(context.getPackageName());
		itt.putExtra("msg", str);
		context.sendBroadcast(itt);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			if (var_stream.mOutputStream != null) {
				var_stream.mOutputStream.close();
				var_stream.mOutputStream = null;
			}
			if (var_stream.mInputStream != null) {
				var_stream.mInputStream.close();
				var_stream.mInputStream = null;
			}
			var_stream.mOutputStream = null;
			var_stream.mInputStream = null;
			// Closing the socket also unblocks a reader thread waiting in read(), whose
			// IOException then ends its loop.
			if (variable.btSocket != null) {
				variable.btSocket.close();
				variable.btSocket = null;
			}
			sedBrodcasting("", "disconenct_bt_device");
			sedBrodcasting("", "refresh");

			NotificationManager notificationManager11 = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager11.cancel(1000);
			// Interrupting wakes the simulation sleep, and Simulation then returns with the
			// interrupt flag set.
			if (ThSimul != null && ThSimul.isAlive()) {
				ThSimul.interrupt();
				ThSimul = null;
			}
		} catch (Exception e) {

		}
	}

	
	
}
