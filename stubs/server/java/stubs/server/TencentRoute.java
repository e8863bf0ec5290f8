/*
 * Stand-in for Tencent Weibo's open platform (open.t.qq.com): the OAuth 1.0 sign-in (request
 * token, authorize page, access token) and the post, post-with-picture and listen APIs. Every
 * request's HMAC-SHA1 signature is checked against the consumer secret (tencent_apps.txt) and the
 * token secret this server issued. It keeps the posts and the listened accounts.
 */
package stubs.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class TencentRoute implements StandInServer.Route {

	/** What was posted (its params, the file part "pic" as ISO-8859-1 text), in order. */
	public static final List<Map<String, String>> posts = Collections
			.synchronizedList(new ArrayList<Map<String, String>>());
	/** The accounts listened to, in order. */
	public static final List<String> listened = Collections.synchronizedList(new ArrayList<String>());

	private final Map<String, String> apps = new ConcurrentHashMap<String, String>();
	private final Map<String, String[]> requestTokens = new ConcurrentHashMap<String, String[]>();
	private final Map<String, String> accessTokens = new ConcurrentHashMap<String, String>();
	private final SecureRandom random = new SecureRandom();

	public TencentRoute() {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				TencentRoute.class.getResourceAsStream("tencent_apps.txt"), StandardCharsets.UTF_8))) {
			for (String line; (line = in.readLine()) != null;) {
				String[] app = line.trim().split("\\s+");
				if (app.length == 2) {
					apps.put(app[0], app[1]);
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void handle(StandInServer.Request request) throws IOException {
		Map<String, String> p = request.params();
		String token = p.get("oauth_token");
		switch (request.path) {
		case "/cgi-bin/request_token": {
			if (!signed(request, p, "")) {
				request.reply(401, "text/plain", "bad signature".getBytes(StandardCharsets.UTF_8));
				return;
			}
			String key = hex(8), secret = hex(16);
			// Secret, callback, and the verifier the authorize page will give.
			requestTokens.put(key, new String[] { secret, p.get("oauth_callback"), null });
			request.reply("text/plain", "oauth_token=" + key + "&oauth_token_secret=" + secret
					+ "&oauth_callback_confirmed=true");
			return;
		}
		case "/cgi-bin/authorize": {
			// The user grants access: back to the callback with the verifier as "v".
			String[] issued = token == null ? null : requestTokens.get(token);
			if (issued == null) {
				request.reply(400, "text/plain", "unknown token".getBytes(StandardCharsets.UTF_8));
				return;
			}
			issued[2] = String.valueOf(100000 + random.nextInt(900000));
			request.redirect(issued[1] + "?oauth_token=" + token + "&v=" + issued[2]);
			return;
		}
		case "/cgi-bin/access_token": {
			String[] issued = token == null ? null : requestTokens.get(token);
			if (issued == null || issued[2] == null || !issued[2].equals(p.get("oauth_verifier"))
					|| !signed(request, p, issued[0])) {
				request.reply(401, "text/plain", "refused".getBytes(StandardCharsets.UTF_8));
				return;
			}
			requestTokens.remove(token);
			String key = hex(8), secret = hex(16);
			accessTokens.put(key, secret);
			request.reply("text/plain", "oauth_token=" + key + "&oauth_token_secret=" + secret);
			return;
		}
		case "/api/t/add":
		case "/api/t/add_pic":
		case "/api/friends/add": {
			String secret = token == null ? null : accessTokens.get(token);
			if (secret == null || !signed(request, p, secret)) {
				request.reply("application/json", "{\"ret\":3,\"msg\":\"check sign error\"}");
				return;
			}
			if (request.path.equals("/api/friends/add")) {
				// Each name in the comma list is recorded with no check that the account exists.
				for (String name : p.get("name").split(",")) {
					listened.add(name);
				}
			} else {
				Map<String, String> post = new TreeMap<String, String>(p);
				post.keySet().removeIf(k -> k.startsWith("oauth_"));
				posts.add(post);
			}
			request.reply("application/json", "{\"ret\":0,\"msg\":\"ok\"}");
			return;
		}
		default:
			request.reply(404, "text/plain", "no such path".getBytes(StandardCharsets.UTF_8));
		}
	}

	/** Checks oauth_signature: HMAC-SHA1 of METHOD&url&sorted params, the file part left out. */
	private boolean signed(StandInServer.Request request, Map<String, String> p, String tokenSecret)
			throws IOException {
		String consumerSecret = apps.get(p.get("oauth_consumer_key"));
		if (consumerSecret == null || !"HMAC-SHA1".equals(p.get("oauth_signature_method"))) {
			return false;
		}
		// oauth_timestamp and oauth_nonce are signed like any other parameter but never checked
		// for age or reuse, as an OAuth 1.0 provider would, so the same signed request is accepted
		// again.
		TreeMap<String, String> sorted = new TreeMap<String, String>(p);
		sorted.remove("oauth_signature");
		sorted.remove("pic");
		StringBuilder params = new StringBuilder();
		for (Map.Entry<String, String> e : sorted.entrySet()) {
			params.append(params.length() == 0 ? "" : "&").append(encode(e.getKey())).append('=')
					.append(encode(e.getValue()));
		}
		// The sign-in endpoints are https, the APIs plain http.
		String url = (request.path.startsWith("/cgi-bin/") ? "https://" : "http://") + request.host
				+ request.path;
		String base = request.method + "&" + encode(url) + "&" + encode(params.toString());
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec((encode(consumerSecret) + "&" + encode(tokenSecret))
					.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
			String expected = Base64.getEncoder().encodeToString(
					mac.doFinal(base.getBytes(StandardCharsets.UTF_8)));
			return expected.equals(p.get("oauth_signature"));
		} catch (java.security.GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	private static String encode(String value) throws IOException {
		return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A")
				.replace("%7E", "~");
	}

	private String hex(int bytes) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes; i++) {
			sb.append(String.format("%02x", random.nextInt(256)));
		}
		return sb.toString();
	}
}
