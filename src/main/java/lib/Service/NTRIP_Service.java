/*
 * Runs an Android service that connects to a network RTK caster over a TCP socket and forwards
 * correction data to a serial output stream. onStartCommand starts a worker thread that checks the
 * connection settings, opens the socket, and then either fetches the mount-point list or logs in
 * and relays correction bytes. The relayed bytes are written to var_stream.mOutputStream, wrapped
 * in a frame chosen by the receiver type. State is shared through static holders such as
 * variable.Setup, var_System and var_cur. The mQuit flag, set in onDestroy, is what makes the
 * worker's loops stop.
 */
package lib.Service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

import lib.Cs.Mode;
import lib.Protocol.Mountpoint;
import lib.Protocol.NTRIP_Protocol;
import lib.Utill.Utillity;
import lib.var.var_System;
import lib.var.var_cur;
import lib.var.var_stream;
import lib.var.variable;

@SuppressLint("HandlerLeak")
public class NTRIP_Service extends Service {
	
	Context context;
	
	/**
	 * Runs on the thread that created the service; a message with what == 1 triggers the refresh
	 * broadcast from there.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1)
				sendVRSMsg(false);
		}
	};
	/**
	 * Checked by every loop in the worker thread; set false on each start command and true on
	 * destroy or after a login failure.
	 */
	boolean mQuit;
	
	NTRIP_Protocol cmd = new NTRIP_Protocol();
	Utillity util = new Utillity();
	
	/**
	 * Shared receive buffer that is reallocated per phase: 130 bytes for the login reply, 128 for
	 * correction data and 1024 for the source table.
	 */
	public static byte[] buf_Ntrip = new byte[0];
	
	/**
	 * Streams of the current socket, assigned by setSocket and closed by network_release or
	 * onDestroy.
	 */
	private InputStream networkReader;
	private OutputStream networkWriter;
	private Socket socket; 
	
	Thread thread;
	Thread Ntrip_thread;
 
	@Override
	public void onCreate() {
		context = getBaseContext();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Clears the stop flag before the worker starts, so a restart after onDestroy can loop
		// again.
		mQuit = false;
		
		thread = new Thread(new NtripConThread(this, mHandler, context));
		thread.start();
		// Resets the time of the last connection activity; the worker sets it again on each
		// connect attempt and each received packet.
		var_System.Con_VRS_Time = 0;
		// START_STICKY lets the system recreate the service after it kills the process.
		return START_STICKY;
	}
	
	@Override
	public void onDestroy() {		
		// Raising the flag first lets the worker's loops exit once the interrupt or stream close
		// wakes a blocked read.
		mQuit = true;	
		
		try {
			if (thread != null && thread.isAlive())
				thread.interrupt();
			thread = null;
		} catch (Exception e) {
		}
		
		try {
			if (Ntrip_thread != null && Ntrip_thread.isAlive())
				Ntrip_thread.interrupt();
			Ntrip_thread = null;
		} catch (Exception e) {
		}
		
		// Closing the streams makes a read that is blocked on the socket fail, which ends the
		// worker.
		if (networkReader != null) {
			try {
				networkReader.close();
			} catch (IOException e) {						
				e.printStackTrace();
			}
			networkReader = null;
		}
		if (networkWriter != null) {
			try {
				networkWriter.close();
			} catch (IOException e) {				
				e.printStackTrace();
			}
			networkWriter = null;
		}	

		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	/**
	 * Tells listeners to refresh their view of the connection state by broadcasting the "refresh"
	 * action; any exception from the broadcast is swallowed.
	 */
	public void sendVRSMsg(boolean bln) {		
		try {
			Intent itt = new Intent();
			itt.setAction("refresh");
			sendBroadcast(itt);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Maps the caster's reply to a code: 0 for an ICY 200 OK reply, 1 for Unauthorized, 2 when a
	 * source table comes back instead of a stream, 3 for an empty reply and 4 for anything else.
	 */
	private int checkLogin(String strmessage)
	{
		int nErr = 99;
	    // The first matching text wins, so a reply that holds both "ICY 200 OK" and "SOURCETABLE"
	    // counts as success.
	    if (strmessage.indexOf("ICY 200 OK") > -1)
	    	nErr = 0;
	    else if (strmessage.indexOf("Unauthorized") > -1)
	    	nErr = 1;
	    else if (strmessage.indexOf("SOURCETABLE") > -1)
	    	nErr = 2;//마운트포인트 접근 오류
	    else if (strmessage == "")
	    	nErr = 3;
	    else 
	    	nErr = 4;	
	    
	    Log.i("VRS Login", strmessage);
	    return nErr;
	}
	
	/**
	 * Resolves the configured host, replaces any open socket with a new one and stores its
	 * streams; returns false if resolving or connecting throws.
	 */
	public boolean setSocket() throws IOException { 
	      try {
			InetAddress giriAddress=  InetAddress.getByName(variable.Setup.nRTK.ADDR);
			String strIP = giriAddress.getHostAddress();
			
			SocketAddress sockaddr= new InetSocketAddress(strIP, variable.Setup.nRTK.PORT);
		    // Only a socket that is still connected is closed here before it is replaced.
		    if (socket != null && socket.isConnected())
			     socket.close();		    

		    socket = new Socket();
		    // Waits up to 10 s to connect, and the 10 s read timeout below makes every later read
		    // on this socket throw rather than block forever.
		    socket.connect(sockaddr, 10000);
		     
		    if (socket.isConnected())	      {
		    	socket.setSoTimeout(10000);
		    	networkReader = socket.getInputStream();
		    	networkWriter = socket.getOutputStream();  		    	
		    } 
		    // Reaching this line means connect did not throw, so true always follows a completed
		    // connect.
		    return true;
	      } catch (IOException e) {		      
		    System.out.println(e);
	 	    e.printStackTrace();
	 	    return false;
	      } 	     		    		   
	  } 
	
	/**
	 * Worker that runs the whole connect, login and relay cycle on its own thread, using the outer
	 * service's socket, streams and flags.
	 */
	class NtripConThread extends Thread {		
		Context context;
		
		public NtripConThread(NTRIP_Service parent, Handler handler, Context context) {
			// Assigns the outer service's handler field, not a field of this thread.
			mHandler = handler;
			this.context = context;
		}

		public void run() {
			connectVRS();
		}

		/**
		 * The CRLF flag makes the encoded text end with a line break, which is what ends the
		 * Authorization header line in sendLoginRequest.
		 */
		private String ToBase64(String in) {			
			return android.util.Base64.encodeToString(in.getBytes(), Base64.CRLF);			
		}

		public void sendBroad_Error(String action) {
			Intent itt = new Intent();
			itt.setAction(action);
			context.sendBroadcast(itt);
		}
		
		public void sendBroad(String msg) {
			Intent itt = new Intent();	
			itt.setAction("VRS");
			itt.putExtra("VRS", msg);
			context.sendBroadcast(itt);
		}

		/**
		 * Outer loop: each pass waits 1 s, validates settings, opens a new socket and runs one
		 * session, so a dropped session reconnects on the next pass.
		 */
		public void connectVRS() {
			try {
				boolean loginsucess = false;
				sendVRSMsg(false);
				boolean blnAuto = false;
				byte[] tempdata; 
				while (!mQuit) {
					
					try {
						Thread.sleep(1000);
					} catch (Exception e) { }
				
					// -- Connect Information --
					if (variable.Setup.nRTK.ADDR.equals("") || variable.Setup.nRTK.PORT == 0) {
						sendBroad_Error("VRS_ServerIP_Error");
						break;
					} else if ((variable.Setup.nRTK.ID.equals("") || variable.Setup.nRTK.PASSWORD.equals(""))
							&& Mode.VrsMode.Mountpoint != var_System.curVrsMode) {
						// Mountpoint 모드에서는 ID,PASSWORD는 없어도 됨
						sendBroad_Error("VRS_IDPW_Error");
						break;
					} else {
						// Records the time of this connection attempt.
						var_System.Con_VRS_Time = System.currentTimeMillis();
						
						if (setSocket()) {
							int nLength = 130;
							buf_Ntrip = new byte[130];
							
							// In mount-point mode the socket is used only to fetch the source
							// table, and the loop then starts over.
							if (Mode.VrsMode.Mountpoint == var_System.curVrsMode) {
								readMountPoint();

                                continue;
                             }	
						
							// Any mode other than Read skips login and goes round the outer loop
							// again.
							if (Mode.VrsMode.Read != var_System.curVrsMode)
								continue;

                            // Login 확인
							while (nLength != -1) {								
								sendLoginRequest(blnAuto);
								nLength = networkReader.read(buf_Ntrip, 0, buf_Ntrip.length);
								
								if( nLength != -1 ) {	
									tempdata = new byte[nLength];
									System.arraycopy( buf_Ntrip, 0, tempdata, 0, nLength );
									
									try{		
										Log.i("NTRIP", new String(tempdata, 0, nLength));
										final int nError = checkLogin(new String(tempdata, 0, nLength))	;
										// Any non-zero code broadcasts a matching error action and
										// ends the worker; codes 3 and 4 share the same action.
										if( nError >0 ) { 									
											loginsucess = false;
											
											if( nError == 1)
												sendBroad_Error("VRS_Unauthorized");
											else if ( nError == 2)
												sendBroad_Error("VRS_MountPoint_Error");
											else if (nError ==3) 
												sendBroad_Error("VRS_Error");												
											else if (nError == 4)
												sendBroad_Error("VRS_Error");
																					
											// Waits 3 s before quitting; returning here still runs
											// network_release in the finally block.
											Thread.sleep(3000);
											mQuit= true;
											return;
										}
										else { 										
											// Remembers which ID and mount point the session
											// logged in with.
											var_cur.session.VRSID = variable.Setup.nRTK.ID;
											var_cur.session.MountPoint = variable.Setup.MP.getName();
											
											loginsucess = true;
											// Sends the current position to the caster unless
											// nSelectedNRTK is 2.
											if (variable.Setup.nSelectedNRTK != 2)
												sendGGA();
											break;
										}
									}catch(Exception e ){					
									}
								} else
									sendBroad("응답없음");
								
								nLength = networkReader.read(buf_Ntrip, 0, buf_Ntrip.length);
							}						

							// Get Correction Data
							while (!mQuit && loginsucess) {
								buf_Ntrip = new byte[128];
								sendVRSMsg(true);
								// The 30 s limit below is counted from this moment, when the
								// session began.
								long lStartTime = System.currentTimeMillis();
								
								while (!mQuit) {
									try {
										nLength = networkReader.read(buf_Ntrip, 0, buf_Ntrip.length);
									} catch (Exception e) {
										// A read timeout (10 s, set in setSocket) lands here and
										// counts as an empty read.
										nLength = 0;
									}
									// End of stream ends the session; the outer loop then
									// reconnects.
									if (nLength == -1) {
										loginsucess = false;
										break;
									}
									if (nLength != 0) {// recieve message.
										var_System.Con_VRS_Time = System.currentTimeMillis();

                                        // When GPS_Maker is 0, the payload is wrapped as '>>', a
                                        // 3-digit hex length, the byte 0x63, the payload and 4
                                        // trailing bytes.
                                        if (var_System.GPS_Maker == 0) {
                                            byte[] cmdByte = new byte[6 + nLength + 4];
                                            cmdByte[0] = '>';
                                            cmdByte[1] = '>';

                                            // The length counts the payload plus 3; with a
                                            // 100-byte read it is 103, written "067", and the
                                            // frame is 110 bytes. The 128-byte buffer caps it at
                                            // 131, "083", so three digits always fit.
                                            String sLng = String.format("%03X", nLength+1+2);
                                            byte[] bLen = sLng.getBytes();

                                            System.arraycopy(bLen, 0, cmdByte, 2, bLen.length);
                                            cmdByte[5] = 0x63;

                                            System.arraycopy(buf_Ntrip, 0, cmdByte, 6, nLength);
                                            // The four bytes after the payload are still zero when
                                            // util.Add_checkSum gets the whole frame.
                                            util.Add_checkSum(cmdByte);

                                            try {
                                                if (var_stream.mOutputStream != null) {
                                                    var_stream.outputLn += cmdByte.length;

                                                    var_stream.mOutputStream.write(cmdByte);
                                                    var_stream.mOutputStream.flush();
                                                }
                                            } catch (IOException e) {

                                            }
                                        } else {
                                            byte[] cmdByte;

                                            // For this model the frame is a 6-byte header, a
                                            // 2-byte little-endian length, the payload and a
                                            // 4-byte little-endian CRC32 of the payload; a
                                            // 128-byte read gives a 140-byte frame.
                                            if (variable.Setup.AT.Model.equals("S7"))   {
                                                cmdByte = new byte[nLength+12];
                                                cmdByte[0] = (byte) 0xCC;
                                                cmdByte[1] = (byte) 0x33;
                                                cmdByte[2] = 0;
                                                cmdByte[3] = 0;
                                                cmdByte[4] = 1;
                                                cmdByte[5] = 0;

                                                byte[] leng = util.getLittleEndian((char)nLength);
                                                System.arraycopy(leng, 0, cmdByte, 6, 2);

                                                System.arraycopy(buf_Ntrip, 0, cmdByte, 8, nLength);

                                                // The CRC covers only the first nLength bytes of the
                                                // payload buffer, not the header.
                                                long crclon = util.crc32_update(buf_Ntrip, nLength);
                                                byte[] crc = util.getLittleEndian(crclon);
                                                System.arraycopy(crc, 0, cmdByte, 8+nLength, 4);
                                            } else {
                                                // Other receivers get the raw correction bytes
                                                // unwrapped.
                                                cmdByte = new byte[nLength];
                                                System.arraycopy(buf_Ntrip, 0, cmdByte, 0, nLength);
                                            }

                                            try {
                                                if (var_stream.mOutputStream != null) {
                                                    var_stream.outputLn += cmdByte.length;
                                                    var_stream.mOutputStream.write(cmdByte);
                                                    var_stream.mOutputStream.flush();
                                                }
                                            } catch (IOException e) {

                                            }
                                        }
									} else {
										// An empty read after the session has run for more than 30
										// s forces a reconnect.
										if (System.currentTimeMillis()
												- lStartTime > 30000) {
											// The next login asks for the auto mount-point name
											// instead of the configured one.
											blnAuto = true;
											loginsucess = false;
											sendBroad_Error("VRS_ReconnectByAuto");
											break;
										}
									}
								}
								sendVRSMsg(false);
							}
						} else {							
							sendBroad_Error("VRS_Error");
							break;
						}						
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs whether the worker returns, breaks out or throws, so the socket is released
				// on every exit.
				network_release();
			}
		}
		
		/**
		 * Requests the caster's source table, reads until the server closes the connection, and
		 * then parses it.
		 */
		public void readMountPoint() {
			try {			
				if (networkReader != null) {
					sendMountPointRequest();
				
					buf_Ntrip = new byte[1024];
					
					StringBuffer out = new StringBuffer();

					int nLength;
					// A read timeout throws here, so a table that never finishes is not parsed.
					while ((nLength = networkReader.read(buf_Ntrip)) != -1) {
						out.append(new String(buf_Ntrip, 0, nLength));						
					}
					
					// Replies of 100 characters or fewer are not parsed. After a parse the mode
					// becomes None, so the outer loop stops fetching the table.
					if (out.length() > 100) {						
						parseMountPoint(out.toString());						
						var_System.curVrsMode = Mode.VrsMode.None;
					}
					// Tells listeners the mount-point load finished, whether or not a list was
					// parsed.
					sendBroad_Error("Load_MountPoint");
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Closes the streams and then the socket, and sends a final refresh broadcast before
		 * closing.
		 */
		public void network_release() {
			try {
				sendVRSMsg(false);
				if (networkReader != null) {
					networkReader.close();
				}
				if (networkReader != null) {
					networkWriter.close();
				}
				if (socket != null && socket.isConnected()) {
					socket.close();
				}
			} catch (IOException e) {	
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}

		/**
		 * Rebuilds var_System.MountPoints from the source table. Only STR lines whose format field
		 * (index 3) contains RTCM or CMR are kept.
		 */
		public void parseMountPoint(String strMsg) {
			var_System.MountPoints.clear();
			
			Mountpoint mp = new Mountpoint();
			String[] str = strMsg.split("\n");
			
			for (int i=0;i<str.length;i++ ) {								
				String[] strTmp = str[i].split(";");
				
				// Lines that have 4 or fewer fields are skipped, which also skips blank lines.
				if (strTmp[0].equals("STR") && strTmp.length > 4) {
					if (strTmp[3].contains("RTCM") || strTmp[3].contains("CMR")) {
						// Entries with more than 10 fields also carry the latitude and longitude
						// from fields 9 and 10.
						if (strTmp.length > 10) {
							mp = new Mountpoint();
							mp.set(strTmp[1], strTmp[3], util.doubleParser(strTmp[9]), util.doubleParser(strTmp[10]));
							var_System.MountPoints.add(mp);
						} else {
							mp = new Mountpoint();
							mp.set(strTmp[1], strTmp[3]);
							var_System.MountPoints.add(mp);
						}
					}
				}				
			}
		}
		
		/**
		 * Writes an HTTP/1.0 GET for the mount point, with Basic auth when an ID is set; errors
		 * are swallowed and true is always returned.
		 */
		public boolean sendLoginRequest(boolean auto) {			
			boolean bln = true;

			try {
				String mt = variable.Setup.MP.getName();
				
				// Set after a 30 s silent session, so the reconnect uses the auto mount-point
				// name.
				if( auto ) mt = variable.Setup.MP.getAutoName();
			
				String requestmsg = "GET /" + mt + " HTTP/1.0\r\n";
			    requestmsg += "User-Agent: Surveasy3\r\n";
			    requestmsg += "Accept: */*\r\n";
			    requestmsg += "Connection: close\r\n";
			    
			    // Credentials are encoded as "ID:PASSWORD"; the encoder's trailing CRLF ends this
			    // header line.
			    if (variable.Setup.nRTK.ID.length() > 0)
			    	requestmsg += "Authorization: Basic " + ToBase64(variable.Setup.nRTK.ID + ":" + variable.Setup.nRTK.PASSWORD);
						    
			    // The blank line ends the request headers.
			    requestmsg += "\r\n";
			    
				// 인증 정보는 로그에 남기지 않음
				Log.i("NTRIP", requestmsg.replaceAll("Authorization: Basic \\S+", "Authorization: Basic ***"));
				Log.i("NTRIP", variable.Setup.nRTK.ID);				
				networkWriter.write(requestmsg.getBytes());
			} catch (Exception e) {			

			}
			return bln;
		}

        /**
         * Sends the latest GGA sentence followed by a blank line, and stores the current latitude
         * and longitude to 10 decimals in the session.
         */
        public void sendGGA() {
            try {
                if (!var_System.GPS_GGA.equals("")) {
                    double GGA_Lat = var_cur.recvData.Lat;
                    double GGA_Lon = var_cur.recvData.Lon;
                    var_cur.session.VRS_Lat = String.format("%.10f", GGA_Lat);
                    var_cur.session.VRS_Lon = String.format("%.10f", GGA_Lon);

                    String requestmsg = var_System.GPS_GGA + "\r\n";
                    requestmsg += "\r\n";

                    networkWriter.write(requestmsg.getBytes());
                    networkWriter.flush();
                } else {
                    // With no GGA sentence yet, it waits 1 s and calls itself again until one
                    // arrives or an exception (such as an interrupt) ends it.
                    Thread.sleep(1000);
                    sendGGA();
                }
            } catch (Exception e) {

            }
        }
		 
		/**
		 * Asks the caster for its source table with a GET to the root path; errors are swallowed
		 * and true is always returned.
		 */
		public boolean sendMountPointRequest() {
			boolean bln = true;

			try {
				cmd.Request_VRSMountPoint();

				// Request Source Table
				String str = "GET / HTTP/1.0\r\n";
				str += "User-Agent: NTRIP SVE/20200709\r\n";
				str += "Accept: */* Connection: close\r\n";
				str += "\r\n";

				// Flushes so that the request is sent before readMountPoint starts reading.
				networkWriter.write(str.getBytes("UTF-8"));
				networkWriter.flush();
			} catch (Exception e) {				

			}
			return bln;
		}

	
	}	

}
