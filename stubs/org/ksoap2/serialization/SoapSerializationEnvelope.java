// Stand-in for org.ksoap2.serialization.SoapSerializationEnvelope (kSOAP2 library, not served here); not the library.
// Writes the request SoapObject as the SOAP body and turns the reply body into SoapObjects.
// dotNet = true: the properties are elements in the request's namespace (a default xmlns on the method element);
// false: only the method element is in the namespace, its properties are unqualified.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {
    public boolean dotNet;
    private Object bodyOut;
    private SoapObject bodyIn;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The first property of the reply's response element (for a .NET service, its …Result element), or null. */
    public Object getResponse() {
        return bodyIn == null || bodyIn.values.isEmpty() ? null : bodyIn.values.get(0);
    }

    @Override
    protected void writeBody(StringBuilder sb) {
        SoapObject request = (SoapObject) bodyOut;
        if (dotNet) {
            sb.append('<').append(request.name).append(" xmlns=\"").append(escape(request.namespace)).append("\">");
            writeProperties(sb, request);
            sb.append("</").append(request.name).append('>');
        } else {
            sb.append("<n0:").append(request.name).append(" xmlns:n0=\"").append(escape(request.namespace)).append("\">");
            writeProperties(sb, request);
            sb.append("</n0:").append(request.name).append('>');
        }
    }

    private static void writeProperties(StringBuilder sb, SoapObject so) {
        for (int i = 0; i < so.names.size(); i++) {
            String name = so.names.get(i);
            Object value = so.values.get(i);
            sb.append('<').append(name).append('>');
            if (value instanceof SoapObject) writeProperties(sb, (SoapObject) value);
            else if (value != null) sb.append(escape(value.toString()));
            sb.append("</").append(name).append('>');
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    @Override
    protected void parseBody(Element content) {
        bodyIn = content == null ? null : toSoapObject(content);
    }

    private static SoapObject toSoapObject(Element e) {
        SoapObject so = new SoapObject(e.getNamespaceURI(), e.getLocalName());
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element)) continue;
            Element child = (Element) n;
            so.addProperty(child.getLocalName(),
                    firstElement(child) != null ? toSoapObject(child) : child.getTextContent());
        }
        return so;
    }
}
