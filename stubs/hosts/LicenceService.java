// Stand-in for the licence web service (an outside SOAP 1.1 service, not reachable here); not the service.
// Reads the CheckSerialNoWithSpanMIn request that lib/Service/WebService sends and ALWAYS refuses: it knows no
// serial, so every serial is unknown (Result 1). Any other request gets a SOAP Fault. It never answers 0.
package hosts;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

public class LicenceService implements HttpHandler {
    static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    // 답 코드: 0 사용 가능, 1 없는 시리얼번호, 2 사용중. 이 대역은 등록된 시리얼이 없다.
    static final int UNKNOWN_SERIAL = 1;

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Element method = null;
        try (InputStream in = ex.getRequestBody()) {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            DocumentBuilder db = f.newDocumentBuilder();
            db.setErrorHandler(new DefaultHandler());
            Document doc = db.parse(in);
            Node body = doc.getElementsByTagNameNS(ENV, "Body").item(0);
            method = body == null ? null : child(body, null);
        } catch (Exception e) {
            method = null;
        }
        if (!"POST".equals(ex.getRequestMethod()) || method == null
                || !"CheckSerialNoWithSpanMIn".equals(method.getLocalName()) || child(method, "sn") == null) {
            Hosts.reply(ex, 500, "text/xml; charset=utf-8", envelope("<soap:Fault><faultcode>soap:Client</faultcode>"
                    + "<faultstring>Unknown request</faultstring></soap:Fault>"));
            return;
        }
        String ns = method.getNamespaceURI() == null ? "" : method.getNamespaceURI();
        Hosts.reply(ex, 200, "text/xml; charset=utf-8", envelope(
                "<CheckSerialNoWithSpanMInResponse xmlns=\"" + ns + "\"><CheckSerialNoWithSpanMInResult>"
                        + "<Result>" + UNKNOWN_SERIAL + "</Result>"
                        + "</CheckSerialNoWithSpanMInResult></CheckSerialNoWithSpanMInResponse>"));
    }

    static String envelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>"
                + body + "</soap:Body></soap:Envelope>";
    }

    /** 첫 자식 요소 (name 이 있으면 그 이름의 것) */
    static Element child(Node parent, String name) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (name == null || name.equals(n.getLocalName()))) return (Element) n;
        }
        return null;
    }
}
