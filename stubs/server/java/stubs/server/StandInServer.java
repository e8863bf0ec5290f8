/*
 * Stand-in for the outside servers the app calls (weather, translation, daily sentences and the
 * social networks): one small HTTP server on a free loopback port. The app keeps its own URLs;
 * start() points the JVM's proxy settings at this server, which routes each request by its host.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class StandInServer {

	/** One outside server: answers a request to its host. */
	public interface Route {
		void handle(Request request) throws IOException;
	}

	/** A request as the route sees it, and its answer. */
	public static class Request {
		public final HttpExchange exchange;
		public final String method;
		public final String host;
		public final String path;
		public final Map<String, String> query;
		public final byte[] body;

		Request(HttpExchange exchange) throws IOException {
			this.exchange = exchange;
			this.method = exchange.getRequestMethod();
			String h = exchange.getRequestURI().getHost();
			if (h == null) {
				h = exchange.getRequestHeaders().getFirst("Host");
				if (h != null && h.indexOf(':') > 0) {
					h = h.substring(0, h.indexOf(':'));
				}
			}
			this.host = h;
			this.path = exchange.getRequestURI().getPath();
			this.query = parseQuery(exchange.getRequestURI().getRawQuery());
			this.body = readAll(exchange.getRequestBody());
		}

		/**
		 * The request's parameters: its query, then its form body (urlencoded or multipart). A
		 * multipart file part is given as its bytes in ISO-8859-1 text; see {@link #file}.
		 */
		public Map<String, String> params() throws IOException {
			Map<String, String> params = new LinkedHashMap<String, String>(query);
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
				String text = new String(body, StandardCharsets.ISO_8859_1);
				for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
					int head = part.indexOf("\r\n\r\n");
					int name = part.indexOf("name=\"");
					if (head < 0 || name < 0 || name > head) {
						continue;
					}
					String key = part.substring(name + 6, part.indexOf('"', name + 6));
					String value = part.substring(head + 4);
					if (value.endsWith("\r\n")) {
						value = value.substring(0, value.length() - 2);
					}
					boolean isFile = part.substring(0, head).contains("filename=");
					params.put(key, isFile ? value : new String(value.getBytes(StandardCharsets.ISO_8859_1),
							StandardCharsets.UTF_8));
				}
			} else if (body.length > 0) {
				params.putAll(parseQuery(new String(body, StandardCharsets.UTF_8)));
			}
			return params;
		}

		/** The bytes of a multipart file part named by params(). */
		public static byte[] file(String value) {
			return value.getBytes(StandardCharsets.ISO_8859_1);
		}

		public void reply(int status, String contentType, byte[] data) throws IOException {
			exchange.getResponseHeaders().set("Content-Type", contentType);
			exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
			OutputStream os = exchange.getResponseBody();
			os.write(data);
			os.close();
		}

		/** Sends the client on to location, as a page does once the user agrees. */
		public void redirect(String location) throws IOException {
			exchange.getResponseHeaders().set("Location", location);
			reply(302, "text/plain", new byte[0]);
		}

		public void reply(String contentType, String text) throws IOException {
			reply(200, contentType, text.getBytes(StandardCharsets.UTF_8));
		}
	}

	private static final Map<String, Route> routes = new HashMap<String, Route>();
	private static HttpServer server;

	static {
		// Each outside server's hosts, with the route that answers them.
		routes.put("api.map.baidu.com", new BaiduWeatherRoute());
		routes.put("fy.webxml.com.cn", new TranslatorRoute());
		routes.put("bulo.yeshj.com", new DailySentenceRoute());
		routes.put("api.weibo.com", new SinaWeibo());
		routes.put("api.t.sina.com.cn", new SinaWeibo());
		routes.put("open.t.qq.com", new TencentRoute());
		routes.put("graph.renren.com", new RenrenRoute());
		routes.put("api.renren.com", new RenrenRoute());
	}

	/** Starts the server once and points http.proxyHost/http.proxyPort at it. */
	public static synchronized int start() throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			server.createContext("/", new HttpHandler() {
				@Override
				public void handle(HttpExchange exchange) throws IOException {
					Request request = new Request(exchange);
					// A host with no route gets a 404 from this server itself; unlike a real
					// proxy, it never forwards the request to the outside.
					Route route = routes.get(request.host);
					if (route == null) {
						request.reply(404, "text/plain", "no such host".getBytes(StandardCharsets.UTF_8));
					} else {
						route.handle(request);
					}
				}
			});
			server.start();
		}
		int port = server.getAddress().getPort();
		// Only the http proxy properties are set, so https URLs are not sent here and go straight
		// to their real hosts.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		return port;
	}

	public static Map<String, String> parseQuery(String raw) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (raw == null || raw.isEmpty()) {
			return map;
		}
		for (String pair : raw.split("&")) {
			int i = pair.indexOf('=');
			try {
				map.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
						i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			} catch (java.io.UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
		return map;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}
}
