// Stand-in for the vendor's version page (an outside web page, not reachable here); not the site.
// An HTML page that states the version this stand-in was started with as "Ver <version>", the text that
// A1_MainActivity.getMarketVersionFast reads (after "Ver", up to the next "<").
package hosts;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

public class VersionPage implements HttpHandler {
    final String version;

    public VersionPage(String version) {
        this.version = version;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        ex.getRequestBody().close();
        Hosts.reply(ex, 200, "text/html; charset=utf-8",
                "<html>\n<head><title>Download</title></head>\n<body>\n<table><tr><td>Ver " + version
                        + "</td></tr>\n<tr><td><a href=\"/Download\">Download</a></td></tr></table>\n</body>\n</html>\n");
    }
}
