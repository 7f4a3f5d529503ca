/*
 * Stand-in for the ksoap2 client library: posts a SOAP 1.1 request over HTTP and parses the reply
 * into envelope.bodyIn with org.xmlpull. A SOAP fault or a reply other than 200 throws IOException.
 */
package org.ksoap2.transport;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class HttpTransportSE {

	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	private final String url;
	private final int timeout;

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("SOAPAction", soapAction);
		conn.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
		OutputStream out = conn.getOutputStream();
		out.write(request((SoapObject) envelope.bodyOut).getBytes("UTF-8"));
		out.close();
		int code = conn.getResponseCode();
		InputStream in = code == 200 ? conn.getInputStream() : conn.getErrorStream();
		String reply = in == null ? "" : read(in);
		conn.disconnect();
		if (code != 200) {
			throw new IOException("HTTP " + code + " " + reply);
		}
		envelope.bodyIn = parse(reply);
	}

	private static String request(SoapObject body) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<v:Envelope xmlns:v=\"").append(ENV).append("\"><v:Header />");
		sb.append("<v:Body><").append(body.getName()).append(" xmlns=\"").append(body.getNamespace()).append("\">");
		for (int i = 0; i < body.getPropertyCount(); i++) {
			String name = body.getPropertyName(i);
			sb.append("<").append(name).append(">")
					.append(TextUtils.htmlEncode(String.valueOf(body.getProperty(i))))
					.append("</").append(name).append(">");
		}
		sb.append("</").append(body.getName()).append("></v:Body></v:Envelope>");
		return sb.toString();
	}

	private static SoapObject parse(String xml) throws IOException, XmlPullParserException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(new StringReader(xml));
		while (parser.next() != XmlPullParser.END_DOCUMENT) {
			if (parser.getEventType() == XmlPullParser.START_TAG && "Body".equals(parser.getName())
					&& ENV.equals(parser.getNamespace())) {
				parser.nextTag();
				SoapObject body = new SoapObject(parser.getNamespace(), parser.getName());
				fill(parser, body);
				if ("Fault".equals(body.getName())) {
					throw new IOException("SOAP fault: " + body);
				}
				return body;
			}
		}
		throw new IOException("no SOAP body in reply");
	}

	/** Text for a leaf, "anyType{}" for an empty element, a SoapObject for one with children. */
	private static Object element(XmlPullParser parser) throws IOException, XmlPullParserException {
		SoapObject object = new SoapObject(parser.getNamespace(), parser.getName());
		String text = fill(parser, object);
		if (object.getPropertyCount() == 0) {
			return text.length() > 0 ? text : "anyType{}";
		}
		return object;
	}

	private static String fill(XmlPullParser parser, SoapObject object) throws IOException, XmlPullParserException {
		StringBuilder text = new StringBuilder();
		int depth = parser.getDepth();
		while (parser.next() != XmlPullParser.END_TAG || parser.getDepth() > depth) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				String name = parser.getName();
				object.addProperty(name, element(parser));
			} else if (parser.getEventType() == XmlPullParser.TEXT) {
				text.append(parser.getText());
			}
		}
		return text.toString();
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) != -1) {
			buf.write(b, 0, n);
		}
		in.close();
		return buf.toString("UTF-8");
	}
}
