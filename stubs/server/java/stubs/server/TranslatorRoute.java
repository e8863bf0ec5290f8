/*
 * Stand-in for the WebXml English-Chinese SOAP translator (fy.webxml.com.cn): answers
 * TranslatorString(wordKey) on /webservices/EnglishChinese.asmx from the word list translator.txt,
 * English to Chinese and Chinese to English. The result is an array of strings: the word, its
 * phonetic, an empty field and the translation (the fourth). An unknown word gets an empty result.
 */
package stubs.server;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

class TranslatorRoute implements StandInServer.Route {
	private static final String NS = "http://WebXml.com.cn/";

	private final List<String[]> words = new ArrayList<String[]>();

	TranslatorRoute() {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				TranslatorRoute.class.getResourceAsStream("translator.txt"), StandardCharsets.UTF_8))) {
			for (String line; (line = in.readLine()) != null;) {
				if (!line.startsWith("#") && !line.isEmpty()) {
					words.add(line.split("\t"));
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void handle(StandInServer.Request request) throws IOException {
		if (!request.method.equals("POST") || !request.path.equals("/webservices/EnglishChinese.asmx")) {
			request.reply(404, "text/plain", new byte[0]);
			return;
		}
		String key;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element call = (Element) factory.newDocumentBuilder().parse(new ByteArrayInputStream(request.body))
					.getElementsByTagNameNS(NS, "TranslatorString").item(0);
			key = call.getElementsByTagNameNS(NS, "wordKey").item(0).getTextContent().trim();
		} catch (Exception e) {
			request.reply(400, "text/plain", new byte[0]);
			return;
		}
		StringBuilder result = new StringBuilder();
		for (String[] w : words) {
			if (w[0].equalsIgnoreCase(key)) {
				result.append(strings(w[0], w[1], "", w[2]));
				break;
			}
			if (Arrays.asList(w[2].substring(w[2].indexOf(' ') + 1).split("，")).contains(key)) {
				result.append(strings(key, "", "", w[0]));
				break;
			}
		}
		request.reply("text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ "<TranslatorStringResponse xmlns=\"" + NS + "\"><TranslatorStringResult>" + result
				+ "</TranslatorStringResult></TranslatorStringResponse></soap:Body></soap:Envelope>");
	}

	private static String strings(String... values) {
		StringBuilder sb = new StringBuilder();
		for (String v : values) {
			sb.append("<string>").append(v.replace("&", "&amp;").replace("<", "&lt;")).append("</string>");
		}
		return sb.toString();
	}
}
