// Stand-in for org.ksoap2.SoapEnvelope (kSOAP2 library, not served here); not the library.
// A SOAP 1.1 envelope: writes the request XML around the body that a subclass writes, and reads a reply with
// javax.xml DOM, giving the body's first element to the subclass or throwing for a SOAP Fault.
package org.ksoap2;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    /** Only SOAP 1.1 (VER11) is written. */
    public int version;

    public SoapEnvelope(int version) {
        this.version = version;
    }

    /** The request document, UTF-8. */
    public byte[] createRequestData() {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>");
        writeBody(sb);
        sb.append("</soap:Body></soap:Envelope>");
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** Reads a reply document; a Fault in its body is thrown with its faultstring. */
    public void parseResponse(InputStream in) throws IOException {
        Document doc;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            doc = f.newDocumentBuilder().parse(in);
        } catch (Exception e) {
            throw new IOException("Bad SOAP reply: " + e, e);
        }
        NodeList bodies = doc.getElementsByTagNameNS(ENV, "Body");
        if (bodies.getLength() == 0) throw new IOException("SOAP reply has no Body");
        Element content = firstElement(bodies.item(0));
        if (content != null && ENV.equals(content.getNamespaceURI()) && "Fault".equals(content.getLocalName())) {
            Element text = null;
            for (Node n = content.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element && "faultstring".equals(n.getLocalName())) text = (Element) n;
            }
            throw new IOException("SOAP Fault: " + (text == null ? "" : text.getTextContent()));
        }
        parseBody(content);
    }

    protected void writeBody(StringBuilder sb) {
    }

    protected void parseBody(Element content) {
    }

    protected static Element firstElement(Node parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) return (Element) n;
        }
        return null;
    }
}
