// Stand-in for an NTRIP caster (an outside server, not reachable here); not a real caster's software.
// NTRIP 1.0 on plain sockets, on a free loopback port. "GET /" answers the source table (one STR line for each of its
// mountpoints, then ENDSOURCETABLE) and closes. "GET /<mountpoint>" with Basic auth for its own user and password answers
// "ICY 200 OK", keeps the socket open, reads the NMEA GGA lines the client uploads, and sends RTCM 3 message 1005 frames
// with the mountpoint's own station position once a second. Other credentials get 401, an unknown mountpoint the table.
// The app reaches it through its NTRIP profile (Setting/NRTK.set: address 127.0.0.1 and this port).
// Run: java hosts.NtripCaster <user> <password> — prints the port, serves until stopped.
package hosts;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;

public class NtripCaster implements Closeable {

    /** 마운트포인트: 이름, 자료 형식(소스테이블의 format), 기준국 번호와 위치(WGS84). */
    public static class Mount {
        public final String name, format;
        public final int station;
        public final double lat, lon, h;

        public Mount(String name, String format, int station, double lat, double lon, double h) {
            this.name = name;
            this.format = format;
            this.station = station;
            this.lat = lat;
            this.lon = lon;
            this.h = h;
        }
    }

    final String user, password;
    final List<Mount> mounts = new ArrayList<>();
    final ServerSocket server;
    final List<Socket> clients = new ArrayList<>();
    volatile String lastGga = "";

    public NtripCaster(String user, String password, Mount... mounts) throws IOException {
        this.user = user;
        this.password = password;
        for (Mount m : mounts) this.mounts.add(m);
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::accept, "ntrip-caster");
        t.setDaemon(true);
        t.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    /** 접속한 이가 마지막으로 올린 GGA 문장(체크섬이 맞는 것). */
    public String lastGga() {
        return lastGga;
    }

    void accept() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                synchronized (clients) {
                    clients.add(s);
                }
                Thread t = new Thread(() -> serve(s), "ntrip-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    void serve(Socket s) {
        try (Socket sock = s) {
            BufferedReader in = new BufferedReader(new InputStreamReader(sock.getInputStream(), StandardCharsets.ISO_8859_1));
            OutputStream out = sock.getOutputStream();
            String req = in.readLine();
            if (req == null) return;
            String auth = "";
            for (String ln = in.readLine(); ln != null && !ln.isEmpty(); ln = in.readLine()) {
                if (ln.regionMatches(true, 0, "Authorization: Basic ", 0, 21)) auth = ln.substring(21).trim();
            }
            String[] r = req.split(" ");
            String path = r.length > 1 && r[0].equals("GET") ? r[1] : "";
            Mount m = null;
            for (Mount x : mounts) if (path.equals("/" + x.name)) m = x;
            if (m == null) {
                sourceTable(out);
                return;
            }
            if (!auth.equals(Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8)))) {
                out.write(("HTTP/1.0 401 Unauthorized\r\nServer: NTRIP stand-in\r\nWWW-Authenticate: Basic realm=\"/" + m.name
                        + "\"\r\nContent-Type: text/plain\r\nConnection: close\r\n\r\n401 Unauthorized\r\n").getBytes(StandardCharsets.US_ASCII));
                out.flush();
                return;
            }
            out.write("ICY 200 OK\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            Thread gga = new Thread(() -> readGga(in), "ntrip-gga");
            gga.setDaemon(true);
            gga.start();
            byte[] frame = Rtcm3.frame(Rtcm3.msg1005(m.station, Rtcm3.ecef(m.lat, m.lon, m.h)));
            while (!sock.isClosed()) {
                out.write(frame);
                out.flush();
                Thread.sleep(1000);
            }
        } catch (IOException | InterruptedException e) {
            // 접속이 끊기면 끝
        } finally {
            synchronized (clients) {
                clients.remove(s);
            }
        }
    }

    void readGga(BufferedReader in) {
        try {
            for (String ln = in.readLine(); ln != null; ln = in.readLine()) {
                int star = ln.lastIndexOf('*');
                if (ln.startsWith("$") && ln.contains("GGA") && star > 0
                        && ln.substring(star + 1).trim().equalsIgnoreCase(GnssReceiver.checksum(ln.substring(1, star)))) {
                    lastGga = ln.trim();
                }
            }
        } catch (IOException e) {
            // 접속이 끊기면 끝
        }
    }

    void sourceTable(OutputStream out) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Mount m : mounts) {
            sb.append(String.format(Locale.ROOT, "STR;%s;%s;%s;1005(1);2;GPS+GLO;stand-in;KOR;%.2f;%.2f;1;0;stand-in;none;B;N;0;\r\n",
                    m.name, m.name, m.format, m.lat, m.lon));
        }
        sb.append("ENDSOURCETABLE\r\n");
        byte[] body = sb.toString().getBytes(StandardCharsets.US_ASCII);
        out.write(("SOURCETABLE 200 OK\r\nServer: NTRIP stand-in\r\nContent-Type: text/plain\r\nContent-Length: " + body.length
                + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.flush();
    }

    @Override
    public void close() throws IOException {
        server.close();
        synchronized (clients) {
            for (Socket s : clients) s.close();
            clients.clear();
        }
    }

    public static void main(String[] args) throws Exception {
        NtripCaster c = new NtripCaster(args.length > 0 ? args[0] : "user", args.length > 1 ? args[1] : "pass",
                new Mount("VRS-RTCM31", "RTCM 3.1", 1, 37.4889, 126.8125, 50.0),
                new Mount("FKP_V31", "RTCM 3.1", 2, 37.50, 126.80, 45.0));
        System.out.println("NTRIP caster stand-in on 127.0.0.1:" + c.port());
        Thread.currentThread().join();
    }
}
