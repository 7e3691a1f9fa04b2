/*
 * Stand-in for ksoap2's SoapSerializationEnvelope (ksoap2 is not served): writes the SOAP 1.1
 * request for the outgoing SoapObject and reads the reply's body into bodyIn.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class SoapSerializationEnvelope extends SoapEnvelope {
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    /**
     * Ignored by this stub, while in ksoap2 it changes how namespaces are written.
     */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The first property of the reply's body, or null when it has none. */
    public Object getResponse() {
        SoapObject body = (SoapObject) bodyIn;
        // With several properties only the first is returned here, while ksoap2 returns them all
        // in a Vector.
        return body == null || body.properties.isEmpty() ? null : body.properties.values().iterator().next();
    }

    /** The request document, on one line, with no XML declaration. */
    public String write() {
        SoapObject out = (SoapObject) bodyOut;
        StringBuilder sb = new StringBuilder("<v:Envelope xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\""
                + " xmlns:d=\"http://www.w3.org/2001/XMLSchema\" xmlns:c=\"http://schemas.xmlsoap.org/soap/encoding/\""
                + " xmlns:v=\"" + ENV + "\"><v:Header /><v:Body>");
        sb.append('<').append(out.name).append(" xmlns=\"").append(escape(out.namespace)).append("\">");
        for (Map.Entry<String, Object> p : out.properties.entrySet()) {
            sb.append('<').append(p.getKey()).append('>').append(escape(String.valueOf(p.getValue())))
                    .append("</").append(p.getKey()).append('>');
        }
        return sb.append("</").append(out.name).append("></v:Body></v:Envelope>").toString();
    }

    /** Reads the reply; a SOAP Fault or a document that is not an envelope throws. */
    public void parse(InputStream in) throws IOException {
        Element root;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            root = factory.newDocumentBuilder().parse(in).getDocumentElement();
        } catch (Exception e) {
            throw new IOException("unreadable reply: " + e.getMessage(), e);
        }
        Element body = child(root, "Body");
        Element content = body == null ? null : child(body, null);
        if (content == null || !ENV.equals(root.getNamespaceURI())) {
            throw new IOException("not a SOAP 1.1 envelope");
        }
        // A fault throws an IOException here, while ksoap2 stores it as a SoapFault in bodyIn and
        // getResponse throws it.
        if ("Fault".equals(content.getLocalName())) {
            throw new IOException("SOAP fault: " + content.getTextContent());
        }
        bodyIn = read(content);
    }

    private static Object read(Element element) {
        SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                object.addProperty(n.getLocalName(), read((Element) n));
            }
        }
        if (object.properties.isEmpty() && !element.getTextContent().isEmpty()) {
            // Text comes back as a plain String here, while ksoap2 wraps it in a SoapPrimitive.
            return element.getTextContent();
        }
        return object.properties.isEmpty() ? new SoapObject(null, "anyType") : object;
    }

    private static Element child(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("\r", "&#13;");
    }
}
