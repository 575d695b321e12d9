// Stand-in for a Bluetooth GNSS receiver (a device, not rebuilt); not any maker's firmware. Plain Java, no Android:
// take() gets the bytes the app writes to the receiver (text command lines and RTCM 3 correction frames) and gives the
// lines the receiver answers ("@..." for each "#fcm/#sic" command, battery levels for "get"); epoch() gives one second of
// output for a position that moves: NMEA GGA, GSA, GST, GSV, RMC with *hh checksums, $PSIC,PST once asked for, and
// $PSIC,TCM (tilt-compensated pole tip) while tilt is on.
// Commands it obeys: gnss.nmea.all/<sentence> on, off or period (s), gnss.psic.sicpst, LOG,<sentence>,ONTIME (S7),
// gnss.cutangle and DEVICE.RECORD.CUTANGLE (elevation mask), gnss.psic.sictcm (tilt), antenna.measurement.height (mm),
// device.poweroff. Fix: 1 (single) without corrections; with RTCM frames (CRC-24Q checked) in the last 3 s, 5 (float)
// for the first epoch, then 4 (fixed) while the 1005 reference station is within 50 km; back to 1 when they stop.
// The test helper src/test/java/com/brinenor/surveasy3/GnssDevice.java wires it to Robolectric's Bluetooth socket.
package hosts;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class GnssReceiver {
    /** 보이는 위성: PRN, 고도각, 방위각, 신호세기. GPS 다음 GLONASS. */
    static final int[][] GPS = { { 27, 84, 228, 48 }, { 8, 49, 226, 46 }, { 23, 34, 249, 44 }, { 31, 16, 136, 39 },
            { 26, 42, 69, 44 }, { 9, 29, 287, 45 }, { 21, 8, 51, 38 }, { 16, 62, 28, 45 }, { 3, 6, 310, 33 } };
    static final int[][] GLO = { { 81, 27, 191, 42 }, { 78, 35, 100, 50 }, { 79, 12, 20, 40 } };
    static final double SEP = 23.5;           // 지오이드고 (GGA 의 11번째)

    double lat, lon, h;                       // 안테나 위치 (WGS84, 타원체고)
    double speed = 0.3, course = 45;          // m/s, 도
    double poleH = 1.8, tiltX = 3, tiltY = 4; // 폴 길이(m), 기운 각(도)
    int mask = 5;
    boolean tilt, poweredOff;
    int epochs, fixEpochs, tiltEpochs;
    long lastRtcm;
    double[] base;                            // 1005 의 기준국 {번호, X, Y, Z}
    int frames;
    final Map<String, Double> nmea = new LinkedHashMap<>();
    final List<String> commands = new ArrayList<>();
    final ByteArrayOutputStream pending = new ByteArrayOutputStream();   // 덜 온 RTCM 프레임
    final StringBuilder line = new StringBuilder();                       // 덜 온 명령 줄
    String battery = "87", battery2 = "1|64";

    public GnssReceiver(double lat, double lon, double h) {
        this.lat = lat;
        this.lon = lon;
        this.h = h;
        for (String s : new String[] { "GGA", "GSA", "GST", "GSV", "RMC" }) nmea.put(s, 1.0);
    }

    /** 앱이 보낸 byte 를 받는다. 돌려주는 것은 수신기의 대답 줄(줄 끝 없이). */
    public synchronized List<String> take(byte[] b, int off, int len) {
        pending.write(b, off, len);
        byte[] buf = pending.toByteArray();
        pending.reset();
        List<String> replies = new ArrayList<>();
        for (int i = 0; i < buf.length; ) {
            int n = Rtcm3.frameLength(buf, i, buf.length - i);
            if (n == 0) {
                pending.write(buf, i, buf.length - i);
                break;
            }
            if (n > 0) {
                correction(buf, i + 3, n - 6);
                i += n;
                continue;
            }
            char c = (char) (buf[i++] & 0xFF);
            if (c == '\n') {
                String cmd = line.toString().trim();
                line.setLength(0);
                if (!cmd.isEmpty()) replies.addAll(command(cmd));
            } else if (c >= 0x20 && c < 0x7F) {
                line.append(c);
            }
        }
        return replies;
    }

    void correction(byte[] b, int off, int len) {
        frames++;
        lastRtcm = System.currentTimeMillis();
        double[] st = Rtcm3.read1005(b, off, len);
        if (st != null) base = st;
    }

    List<String> command(String cmd) {
        commands.add(cmd);
        List<String> out = new ArrayList<>();
        String[] f = cmd.split(",");
        String key = f.length > 3 ? f[3].toLowerCase(Locale.ROOT) : "";
        String val = f.length > 4 ? f[4] : "";
        if (cmd.startsWith("#") && f.length > 3) {
            String head = "@" + f[0].substring(1).toUpperCase(Locale.ROOT) + ",," + f[2].toUpperCase(Locale.ROOT) + ","
                    + f[3].toUpperCase(Locale.ROOT) + ",OK";
            if (f[2].equalsIgnoreCase("get")) {
                if (key.equals("device.power_free")) head += "," + battery;
                else if (key.equals("device.power_battery2")) head += "," + battery2;
                else if (key.equals("device.info.model")) head += ",STAND-IN";
            }
            out.add(sentence(head));
            if (key.equals("gnss.nmea.all")) {
                for (String s : nmea.keySet()) nmea.put(s, period(val));
            } else if (key.equals("gnss.psic.sicpst")) {
                nmea.put("PST", period(val));
            } else if (key.startsWith("gnss.nmea.")) {
                nmea.put(key.substring(10).toUpperCase(Locale.ROOT), period(val));
            } else if (key.equals("gnss.cutangle")) {
                mask = (int) period(val);
            } else if (key.equals("gnss.psic.sictcm")) {
                tilt = !val.equalsIgnoreCase("off") && !val.equals("0");
                tiltEpochs = 0;
            } else if (key.equals("antenna.measurement.height")) {
                poleH = period(val) / 1000.0;
            } else if (key.equals("device.poweroff")) {
                poweredOff = true;
            }
        } else if (f[0].equalsIgnoreCase("LOG") && f.length > 1) {
            nmea.put(f[1].toUpperCase(Locale.ROOT), 1.0);
        } else if (cmd.replace("\"", "").toUpperCase(Locale.ROOT).startsWith("SET,DEVICE.RECORD.CUTANGLE,") && f.length > 2) {
            mask = (int) period(f[2]);
        }
        return out;
    }

    /** 명령의 값: "off" 은 0(끔), "onchanged" 같은 글은 1, 숫자는 그 수. */
    static double period(String v) {
        if (v.equalsIgnoreCase("off")) return 0;
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    /** 이 에포크의 해 종류: 1 단독, 5 float, 4 fixed. */
    public synchronized int quality() {
        if (System.currentTimeMillis() - lastRtcm > 3000) return 1;
        if (fixEpochs < 2 || base == null) return 5;
        double[] me = Rtcm3.ecef(lat, lon, h);
        double d = Math.sqrt(Math.pow(me[0] - base[1], 2) + Math.pow(me[1] - base[2], 2) + Math.pow(me[2] - base[3], 2));
        return d < 50000 ? 4 : 5;
    }

    /** 1초 동안 움직이고, 켜진 문장을 만든다(줄 끝 없이). */
    public synchronized List<String> epoch() {
        List<String> out = new ArrayList<>();
        if (poweredOff) return out;
        double d = speed;
        lat += d * Math.cos(Math.toRadians(course)) / 111320.0;
        lon += d * Math.sin(Math.toRadians(course)) / (111320.0 * Math.cos(Math.toRadians(lat)));
        fixEpochs = System.currentTimeMillis() - lastRtcm > 3000 ? 0 : fixEpochs + 1;
        int q = quality();
        Date now = new Date();
        String time = utc("HHmmss.00", now);
        List<int[]> gps = visible(GPS), glo = visible(GLO);
        int n = gps.size() + glo.size();
        double pdop = 6.0 / Math.sqrt(Math.max(n, 1)), hdop = pdop * 0.55;
        double[] rms = q == 4 ? new double[] { 0.008, 0.015 } : q == 5 ? new double[] { 0.25, 0.4 } : new double[] { 1.2, 2.5 };

        if (due("GGA")) {
            String age = q == 1 ? "" : String.format(Locale.ROOT, "%.1f", (System.currentTimeMillis() - lastRtcm) / 1000.0);
            String st = q == 1 || base == null ? "" : String.format(Locale.ROOT, "%04d", (int) base[0]);
            out.add(sentence(String.format(Locale.ROOT, "GPGGA,%s,%s,%s,%d,%02d,%.1f,%.3f,M,%.3f,M,%s,%s", time,
                    dm(lat, 2, "N", "S"), dm(lon, 3, "E", "W"), q, n, hdop, h - SEP, SEP, age, st)));
        }
        if (due("GSA")) {
            StringBuilder sb = new StringBuilder("GPGSA,A,3");
            for (int k = 0; k < 12; k++) sb.append(',').append(k < gps.size() ? String.format("%02d", gps.get(k)[0]) : "");
            out.add(sentence(sb + String.format(Locale.ROOT, ",%.1f,%.1f,%.1f", pdop, hdop, pdop * 0.8)));
        }
        if (due("GST")) {
            out.add(sentence(String.format(Locale.ROOT, "GPGST,%s,%.3f,%.3f,%.3f,0.0,%.3f,%.3f,%.3f", time, rms[0], rms[0],
                    rms[0], rms[0], rms[0], rms[1])));
        }
        if (due("GSV")) {
            gsv(out, "GP", gps);
            gsv(out, "GL", glo);
        }
        if (due("RMC")) {
            out.add(sentence(String.format(Locale.ROOT, "GPRMC,%s,A,%s,%s,%.1f,%.1f,%s,,,%s", time, dm(lat, 2, "N", "S"),
                    dm(lon, 3, "E", "W"), speed * 3600 / 1852, course, utc("ddMMyy", now), q == 4 ? "R" : "A")));
        }
        if (due("PST")) {
            out.add(sentence(String.format(Locale.ROOT, "PSIC,PST,%s,%s,%s,%s,%d,%d,%.2f,%.2f,%.2f,%.4f,%.4f,%.4f,%.4f,0,0,0",
                    utc("yyyyMMdd", now), time, dm(lat, 2, "N", "S"), dm(lon, 3, "E", "W"), n, n, pdop, hdop, pdop * 0.8,
                    Math.hypot(rms[0], rms[1]), rms[0], rms[0], rms[1])));
        }
        if (tilt) {
            double[] tip = tip();
            tiltEpochs++;
            out.add(sentence(String.format(Locale.ROOT, "PSIC,TCM,2,%.9f,%.9f,%.3f,%d,%d,%.1f,%.1f,%.1f,%.3f,0,0,0,0,0,%d,0",
                    tip[0], tip[1], tip[2], q, n, course, tiltX, tiltY, rms[0], tiltEpochs > 2 ? 1 : 0)));
        }
        epochs++;
        return out;
    }

    /** 기운 폴의 끝(땅 위의 점): 안테나에서 폴 길이만큼 기운 쪽 반대로. {위도, 경도, 타원체고} */
    public synchronized double[] tip() {
        double t = Math.toRadians(Math.hypot(tiltX, tiltY));
        double az = Math.toRadians(course) + Math.atan2(tiltX, tiltY);
        double dn = poleH * Math.sin(t) * Math.cos(az), de = poleH * Math.sin(t) * Math.sin(az);
        return new double[] { lat - dn / 111320.0, lon - de / (111320.0 * Math.cos(Math.toRadians(lat))),
                h - poleH * Math.cos(t) };
    }

    /** 걷는 빠르기(m/s)와 방향(도). 0 이면 제자리에 선다. */
    public synchronized void walk(double speed, double course) {
        this.speed = speed;
        this.course = course;
    }

    /** 안테나 위치 {위도, 경도, 타원체고}. */
    public synchronized double[] position() {
        return new double[] { lat, lon, h };
    }

    public synchronized int frames() {
        return frames;
    }

    /** 지금까지 받은 명령 줄. */
    public synchronized List<String> commands() {
        return new ArrayList<>(commands);
    }

    boolean due(String s) {
        Double p = nmea.get(s);
        return p != null && p > 0 && epochs % Math.max(1, Math.round(p)) == 0;
    }

    List<int[]> visible(int[][] sats) {
        List<int[]> v = new ArrayList<>();
        for (int[] s : sats) if (s[1] >= mask) v.add(s);
        return v;
    }

    static void gsv(List<String> out, String talker, List<int[]> sats) {
        int msgs = Math.max(1, (sats.size() + 3) / 4);
        for (int m = 0; m < msgs; m++) {
            StringBuilder sb = new StringBuilder(String.format("%sGSV,%d,%d,%02d", talker, msgs, m + 1, sats.size()));
            for (int k = m * 4; k < Math.min(sats.size(), m * 4 + 4); k++) {
                int[] s = sats.get(k);
                sb.append(String.format(",%02d,%02d,%03d,%02d", s[0], s[1], s[2], s[3]));
            }
            out.add(sentence(sb.toString()));
        }
    }

    static String dm(double deg, int digits, String pos, String neg) {
        double a = Math.abs(deg);
        int d = (int) a;
        return String.format(Locale.ROOT, "%0" + digits + "d%010.7f,%s", d, (a - d) * 60, deg < 0 ? neg : pos);
    }

    static String utc(String pattern, Date d) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(d);
    }

    /** "$" + body + "*" + 체크섬. */
    public static String sentence(String body) {
        return (body.startsWith("@") ? "" : "$") + body + "*" + checksum(body.startsWith("@") ? body.substring(1) : body);
    }

    /** NMEA 체크섬: '$' 와 '*' 사이 글자의 XOR, 16진 두 자리. */
    public static String checksum(String body) {
        int cs = 0;
        for (byte c : body.getBytes(StandardCharsets.US_ASCII)) cs ^= c;
        return String.format("%02X", cs & 0xFF);
    }
}
