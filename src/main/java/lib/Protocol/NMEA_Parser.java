/*
 * Decodes comma-separated NMEA sentences from a GNSS receiver and writes the results into static
 * state in var_cur and var_System instead of returning them. NMEA picks a handler from the
 * sentence type in the first field. A GGA fix goes into var_cur.recvData and is projected with
 * calXY. It is then reduced to an elevation with the geoid and shifted by the tilt offsets that
 * Parser_GEPOSE left from an earlier sentence. While Parser_GEYAW has set magetic_sensor_OK, RMC
 * course no longer updates the azimuth, so the order in which sentences arrive changes what is
 * stored.
 */
package lib.Protocol;

import android.util.Log;

import lib.Cs.Geoid;
import lib.Method.Data;
import lib.Utill.Utillity;
import lib.var.var_System;
import lib.var.var_cur;
import lib.var.variable;

public class NMEA_Parser {
    Utillity util = new Utillity();

    /**
     * Returns 1 only when a GGA sentence gets through parsing and correction. It returns -1 for
     * every other sentence type, for sentences with seven or fewer fields, and whenever an
     * exception is raised; the exception is logged with the raw message and swallowed. The geoid
     * is used only on the GGA path.
     */
    public int NMEA(String Msg, Geoid geoid) {
        int nResult = -1;

        try {
            // The split is on commas only, so the last field keeps its "*checksum" suffix; the GST
            // branch strips it from field 8 itself.
            String sMsg[] = Msg.split(",");
            if (sMsg.length > 6) {
                // Characters 3 to 5 of the first field are the type, so "$GNGGA" gives "GGA". A
                // first field shorter than six characters throws, and the catch returns -1.
                if (sMsg[0].substring(3, 6).equals("GGA")) {
                    // isGN latches true once any GN talker is seen, while blnGN says whether the
                    // current sentence is GN. Parser_Gpgga uses the pair so that, after one GN
                    // sentence, satellite counts are taken only from GN sentences.
                    if (sMsg[0].contains("GN")) {
                        var_cur.isGN = true;
                        var_cur.blnGN = true;
                    } else {
                        var_cur.blnGN = false;
                    }
                    Parser_Gpgga(Msg, var_cur.recvData);
                    var_cur.recvData.calXY();
                    // H_origin already holds GGA altitude plus separation, or the IMU height; the
                    // geoid model's height at this point is subtracted from it.
                    var_cur.recvData.Elev_Origin = (var_cur.recvData.H_origin - geoid.getGeoidH(var_cur.recvData));

                    // Offsets from Parser_GEPOSE are applied only with tilt on and a non-IMU
                    // receiver; on the IMU path Parser_Gpgga has already taken the IMU position.
                    if (lib.var.var_System.Tilt_On && !variable.Setup.AT.isIMU) {
                        var_cur.recvData.Tilt_dx = var_cur.dTilt_dX;
                        var_cur.recvData.Tilt_dy = var_cur.dTilt_dY;
                        var_cur.recvData.Tilt_dz = var_cur.dTilt_dH;
                        var_cur.recvData.NX -= var_cur.dTilt_dX;
                        var_cur.recvData.EY -= var_cur.dTilt_dY;
                        var_cur.recvData.Elev_Origin -= var_cur.dTilt_dH;
                        Log.i("Ttt", "000");
                    } else {
                        // Zeroing keeps an offset from an earlier fix from staying on the shared
                        // point.
                        var_cur.recvData.Tilt_dy = 0;
                        var_cur.recvData.Tilt_dx = 0;
                        var_cur.recvData.Tilt_dz = 0;
                    }

                    // Parser_Gpgga leaves a latitude of 0 when the latitude field is empty, so
                    // GPS_GGA keeps the text only for a sentence that carries a position.
                    if (var_cur.recvData.Lat != 0) {
                        var_System.GPS_GGA = Msg;
                    } else {
                        var_System.GPS_GGA = "";
                    }

                    nResult = 1;
                } else if (sMsg[0].substring(3, 6).equals("GST") && !variable.Setup.AT.Model.equals("S5N")) {
                    var_cur.recvData.RMS_NX = util.doubleParser(sMsg[6]);
                    var_cur.recvData.RMS_EY = util.doubleParser(sMsg[7]);

                    String sLast[] = sMsg[8].split("\\*");
                    if (sLast.length > 1) {
                        var_cur.recvData.RMS_V = util.doubleParser(sLast[0]);
                    } else {
                        var_cur.recvData.RMS_V = util.doubleParser(sMsg[8]);
                    }
                    // The horizontal term is squared again, so RMS equals sqrt(NX²+EY²+V²); for
                    // example, 0.03, 0.04 and 0.12 give 0.05 horizontally and 0.13 overall.
                    var_cur.recvData.RMS = Math.sqrt(Math.pow(Math.sqrt(Math.pow(var_cur.recvData.RMS_NX, 2) + Math.pow(var_cur.recvData.RMS_EY, 2)), 2) + Math.pow(var_cur.recvData.RMS_V, 2));
                } else if (sMsg[0].substring(3, 6).equals("GSA")) {
                    if (!variable.Setup.AT.Model.equals("S5N")) {
                        // These are GSA fields 15 and 16. A GSA with fewer than 17 fields throws
                        // here, and the method returns -1.
                        var_cur.recvData.PDOP = util.doubleParser(sMsg[15]);
                        var_cur.recvData.HDOP = util.doubleParser(sMsg[16]);
                    }
                } else if (sMsg[0].indexOf("GSV") > -1) {
                    var_cur.curGSV.Parser(sMsg);
                } else if (sMsg[0].substring(3, 6).equals("RMC")) {
                    if (!var_cur.magetic_sensor_OK) {
                        Parser_RMC(Msg);
                    }
                } else if (sMsg[0].contains("GEPOSE")) {
                    Parser_GEPOSE(Msg);
                } else if (sMsg[0].contains("GEREF")) {
                    Parser_GEREF(Msg);
                } else if (sMsg[0].contains("GEYAW")) {
                    Parser_GEYAW(Msg);
                }
            }
        } catch (Exception ex) {
            Log.e("NMEA", Msg);
        }
        return nResult;
    }

    /**
     * Fills pt only from a sentence with more than ten fields. An empty latitude field resets
     * position, solution, satellite count and HDOP to zero. A parse error is logged and leaves pt
     * partly updated, because fields are assigned one at a time.
     */
    public void Parser_Gpgga(String Msg, Data.PointClass pt) {

        String sMsg[] = Msg.split(",");

        if (sMsg.length > 10) {
            if (sMsg[2].equals("")) {
                pt.Lat = 0.0;
                pt.Lon = 0.0;
                pt.H_origin = 0.0;
                pt.Solution = 0;
                pt.Sat_Qty = 0;
                pt.HDOP = 0.0;
            } else {
                try {

                    // With tilt on, an IMU receiver and sIMU equal to "1", the position comes from
                    // the IMU values; solution, satellites and HDOP still come from the sentence.
                    if (var_System.Tilt_On && variable.Setup.AT.isIMU && var_cur.sIMU.equals("1")){
                        pt.Lat = var_cur.dImu_lat;
                        pt.Lon = var_cur.dImu_lon;
                        pt.H_origin = var_cur.dImu_dH;
                    }else{
                        pt.Lat = util.calcDDMM_MMMM_to_DD(sMsg[2]);
                        if ("S".equals(sMsg[3])) pt.Lat = -pt.Lat;
                        pt.Lon = util.calcDDMM_MMMM_to_DD(sMsg[4]);
                        if ("W".equals(sMsg[5])) pt.Lon = -pt.Lon;
                        // Altitude (field 9) plus geoid separation (field 11) gives the
                        // ellipsoidal height; for example, 35.2 and 24.8 give 60.0.
                        pt.H_origin = Double.parseDouble(sMsg[9]) + Double.parseDouble(sMsg[11]);
                    }


                    pt.Solution = Integer.parseInt(sMsg[6]);

                    // Index 13 needs at least 14 fields; a shorter sentence throws here and leaves
                    // Sat_Qty and HDOP as they were.
                    if (!sMsg[13].equals("")) {
                        util.doubleParser(sMsg[13]);
                    }

                    if (var_cur.isGN) {
                        if (var_cur.blnGN)
                            pt.Sat_Qty = util.intParser(sMsg[7]);
                    } else {
                        pt.Sat_Qty = util.intParser(sMsg[7]);
                    }

                    pt.HDOP = util.doubleParser(sMsg[8]);

                } catch (Exception ex) {
                    Log.i("error", ex.getMessage());
                }
            }
        }

    }

    private boolean Parser_GEREF(String Msg) {
        boolean blnNew = false;
        String sMsg[] = Msg.split("\\*");
        sMsg = sMsg[0].split(",");
        if (sMsg.length > 4) {
            String LatDev = sMsg[1];
            String LonDev = sMsg[2];
            String DirDev = sMsg[3];
            String AttitudeMode = sMsg[4];
        }
        return blnNew;
    }
    /**
     * With tilt on and a non-IMU receiver, converts the tilt angle (field 4) and azimuth (field
     * 5), both in degrees, into X, Y and height offsets scaled by the real antenna height; NMEA
     * subtracts these from the next GGA fix. IMU receivers leave the offsets and POSE untouched.
     */
    public void Parser_GEPOSE(String Msg) {
        if (!var_System.Tilt_On) {
            var_cur.dTilt_dX = 100;
            var_cur.dTilt_dY = 100;
            var_cur.dTilt_dH = 0;
            return;
        }
        if (!variable.Setup.AT.isIMU) {
            String[] sMsg = Msg.split(",");
            double dPoleH = var_cur.recvData.get_Real_Ant_H();

            if (sMsg.length > 5) {
                try {
                    if (sMsg[6].equals("1")) {
                        var_cur.dTilt_Activate = true;
                    } else {
                        var_cur.dTilt_Activate = false;
                    }
                    var_cur.dTilt_Ang = Math.toRadians(util.doubleParser(sMsg[4]));
                    var_cur.dTilt_Azim = Math.toRadians(util.doubleParser(sMsg[5]));
                    // For example, a 2.0 pole at 30° tilt and 90° azimuth gives dX 0, dY 1.0 and
                    // dH 2 − 2·cos30° ≈ 0.268.
                    var_cur.dTilt_dX = Math.sin(var_cur.dTilt_Ang) * dPoleH * Math.cos(var_cur.dTilt_Azim);
                    var_cur.dTilt_dY = Math.sin(var_cur.dTilt_Ang) * dPoleH * Math.sin(var_cur.dTilt_Azim);
                    var_cur.dTilt_dH = dPoleH - (Math.cos(var_cur.dTilt_Ang) * dPoleH);

                } catch (Exception ex) {
                    Log.i("error", ex.getMessage());
                }
            }
            if (sMsg.length > 5) {
                // The format has no Locale, so the decimal mark follows the device default; with
                // fields "30" and "90" this gives "0.000-1.000-30-90".
                var_System.POSE = String.format("%.3f-%.3f-%s-%s", var_cur.dTilt_dX, var_cur.dTilt_dY, sMsg[4], sMsg[5]);

            } else {
                var_System.POSE = String.format("%.3f-%.3f", var_cur.dTilt_dX, var_cur.dTilt_dY);
            }
        }
    }

    public void Parser_GEYAW(String Msg) {
        String sMsg[] = Msg.split(",");
        if (sMsg.length > 2) {
            try {

                // Adds π to the yaw, so 0° is stored as π and 90° as 3π/2. Setting the flag stops
                // RMC course from updating var_cur.azimut.
                var_cur.azimut_Recever_Magnetic_Rad = Math.toRadians(util.doubleParser(sMsg[1])) + Math.PI;
                var_cur.magetic_sensor_OK = true;

            } catch (Exception ex) {
                Log.i("error", ex.getMessage());
            }
        }
    }

    /**
     * Stores RMC field 8, course in degrees, as radians in var_cur.azimut, for sentences with more
     * than ten fields while no magnetic heading has been seen.
     */
    public void Parser_RMC(String Msg) {

        String sMsg[] = Msg.split(",");

        if (sMsg.length > 10) {
            if (!var_cur.magetic_sensor_OK) {
                if (sMsg[2].equals("")) {
                    var_cur.azimut = 0.0;
                }
                try {
                    var_cur.azimut = Math.toRadians(util.doubleParser(sMsg[8]));
                } catch (Exception ex) {
                    Log.i("error", ex.getMessage());
                }
            }
        }
    }
}
