// Starts the outside-host stand-ins (licence service, vendor version page, cadastral WFS); not those hosts.
// One HTTP server on a free loopback port. The app's fixed URLs stay as they are: the licence and version
// requests reach it through the JVM's http.proxyHost/http.proxyPort (a proxy gets the whole URL and this server
// answers by its path), the WFS through the cadastral.url property that lib/Cs/CadastralAPI reads.
// Run: java hosts.Hosts [version] — prints the port and the settings, serves until stopped.
package hosts;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class Hosts {
    public static final File DATA = new File("stubs/hosts/cadastral.txt");

    /** 빈 포트에 세 대역을 띄운다. version 은 버전 페이지가 알리는 판. */
    public static HttpServer start(String version) throws IOException {
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        s.createContext("/authService/authService.asmx", new LicenceService());
        s.createContext("/8", new VersionPage(version));
        s.createContext("/wfs", new CadastralWfs(DATA));
        s.start();
        return s;
    }

    /** 띄우고 이 JVM 의 요청을 그리로 보낸다 (http.proxyHost/Port, cadastral.url). */
    public static HttpServer startAndUse(String version) throws IOException {
        HttpServer s = start(version);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(s.getAddress().getPort()));
        System.setProperty("cadastral.url", "http://127.0.0.1:" + s.getAddress().getPort() + "/wfs");
        return s;
    }

    /** 멈추고 설정을 지운다. */
    public static void stop(HttpServer s) {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("cadastral.url");
        s.stop(0);
    }

    static void reply(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }

    public static void main(String[] args) throws IOException {
        HttpServer s = start(args.length > 0 ? args[0] : "3.1");
        int port = s.getAddress().getPort();
        System.out.println("licence service (always refuses) and version page: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + port);
        System.out.println("cadastral WFS: -Dcadastral.url=http://127.0.0.1:" + port + "/wfs");
    }
}
