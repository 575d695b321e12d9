// Stand-in for org.ksoap2.transport.HttpTransportSE (kSOAP2 library, not served here); not the library.
// POSTs the envelope with HttpURLConnection (so the JVM's http.proxyHost/http.proxyPort apply) and reads the
// reply into it. The 20 s timeouts give the SocketTimeoutException that the caller catches.
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTransportSE {
    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException {
        byte[] request = envelope.createRequestData();
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        try {
            con.setConnectTimeout(20000);
            con.setReadTimeout(20000);
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            // SOAP 1.1 gives the action as a quoted URI.
            con.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            con.setFixedLengthStreamingMode(request.length);
            try (OutputStream out = con.getOutputStream()) {
                out.write(request);
            }
            int code = con.getResponseCode();
            // A SOAP 1.1 Fault comes with status 500, so an error body is read as well.
            InputStream in = code >= 400 ? con.getErrorStream() : con.getInputStream();
            if (in == null) throw new IOException("HTTP " + code + " without a body");
            try {
                envelope.parseResponse(in);
            } finally {
                in.close();
            }
            if (code >= 400) throw new IOException("HTTP " + code);
        } finally {
            con.disconnect();
        }
    }
}
