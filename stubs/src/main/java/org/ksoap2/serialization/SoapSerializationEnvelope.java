/*
 * Stand-in for ksoap2 (not served): writes the outgoing SoapObject as a SOAP 1.1 envelope and
 * reads the reply's body into SoapObjects.
 */
package org.ksoap2.serialization;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {
	/** A .NET service takes its parameters in the method's own namespace. */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The first property of the reply's body element (the method's result). */
	public Object getResponse() {
		SoapObject body = (SoapObject) bodyIn;
		// With several properties ksoap2 returns a Vector of all of them; this returns only the
		// first.
		return body == null || body.getPropertyCount() == 0 ? null : body.getProperty(0);
	}

	public byte[] createRequestData() throws java.io.IOException {
		SoapObject rpc = (SoapObject) bodyOut;
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>");
		// The default xmlns puts the parameters in the method's namespace even with dotNet false,
		// where ksoap2 leaves them unqualified.
		sb.append('<').append(rpc.getName()).append(" xmlns=\"").append(rpc.getNamespace()).append("\">");
		for (int i = 0; i < rpc.getPropertyCount(); i++) {
			String name = rpc.getPropertyName(i);
			sb.append('<').append(name).append('>').append(escape(String.valueOf(rpc.getProperty(i))))
					.append("</").append(name).append('>');
		}
		sb.append("</").append(rpc.getName()).append("></soap:Body></soap:Envelope>");
		return sb.toString().getBytes("UTF-8");
	}

	public void parseResponse(byte[] data) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Element envelope = factory.newDocumentBuilder().parse(new ByteArrayInputStream(data))
				.getDocumentElement();
		Element body = (Element) envelope.getElementsByTagNameNS(ENV, "Body").item(0);
		Element method = firstElement(body);
		bodyIn = method == null ? null : read(method);
	}

	private static Object read(Element element) {
		if (firstElement(element) == null) {
			// A leaf element gives a String here, where ksoap2 gives a SoapPrimitive with the same
			// toString.
			return element.getTextContent();
		}
		SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				object.addProperty(n.getLocalName(), read((Element) n));
			}
		}
		return object;
	}

	private static Element firstElement(Node parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		return null;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
