/*
 * Stand-in for Renren's servers: graph.renren.com's authorize page (a user agrees at once: a
 * redirect with a new sign-in code) and its trade of a code it issued for an access token, and
 * api.renren.com/restserver.do answers the REST calls the app makes (by their "method" param) for
 * a token it issued. Friends come from renren_friends.txt beside this file; statuses, pages and
 * uploaded photos (kept in the user's one album) are held in memory per token.
 */
package stubs.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RenrenRoute implements StandInServer.Route {

	private static final Set<String> codes = new HashSet<String>();
	private static final Set<String> tokens = new HashSet<String>();
	private static final SecureRandom random = new SecureRandom();
	/** What each token posted: its statuses, the pages it became fan of, its album's photos. */
	public static final Map<String, List<String>> statuses = new HashMap<String, List<String>>();
	public static final Map<String, Set<String>> pages = new HashMap<String, Set<String>>();
	public static final Map<String, List<byte[]>> photos = new HashMap<String, List<byte[]>>();

	@Override
	public void handle(StandInServer.Request request) throws IOException {
		Map<String, String> params = request.params();
		if (request.path.equals("/oauth/authorize") && "code".equals(params.get("response_type"))
				&& params.get("redirect_uri") != null) {
			String code = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
			codes.add(code);
			request.redirect(params.get("redirect_uri") + "?code=" + code);
			return;
		}
		if (request.path.equals("/oauth/token")) {
			// Only the code is checked here; the client id, secret and redirect URI that an OAuth
			// 2.0 token request carries are not, and remove lets each code work once.
			String code = params.get("code");
			if (!codes.remove(code)) {
				request.reply(400, "application/json", "{\"error\":\"invalid_grant\"}".getBytes(StandardCharsets.UTF_8));
				return;
			}
			String token = "rr-" + code;
			tokens.add(token);
			request.reply("application/json", "{\"access_token\":" + quote(token) + "}");
			return;
		}
		String token = params.get("access_token");
		String method = params.get("method");
		// Beyond the token and method, no signature, API key or version parameter of the REST call
		// is checked.
		if (!tokens.contains(token)) {
			request.reply("application/json", "{\"error_code\":2002,\"error_msg\":\"invalid access_token\"}");
		} else if ("status.set".equals(method)) {
			list(statuses, token).add(params.get("status"));
			request.reply("application/json", "{\"result\":1}");
		} else if ("pages.becomeFan".equals(method) && String.valueOf(params.get("page_id")).matches("\\d+")) {
			if (!pages.containsKey(token)) {
				pages.put(token, new HashSet<String>());
			}
			pages.get(token).add(params.get("page_id"));
			request.reply("application/json", "{\"result\":1}");
		} else if ("friends.getFriends".equals(method)) {
			// Every valid token gets the same friend list from the file, not one for its own user.
			StringBuilder sb = new StringBuilder();
			BufferedReader in = new BufferedReader(new InputStreamReader(
					RenrenRoute.class.getResourceAsStream("renren_friends.txt"), StandardCharsets.UTF_8));
			for (String line; (line = in.readLine()) != null;) {
				String[] friend = line.split("\t");
				sb.append(sb.length() == 0 ? "" : ",").append("{\"id\":" + friend[0] + ",\"name\":" + quote(friend[1]) + "}");
			}
			in.close();
			request.reply("application/json", "[" + sb + "]");
		} else if ("photos.upload".equals(method) && params.containsKey("upload")) {
			list(photos, token).add(StandInServer.Request.file(params.get("upload")));
			request.reply("application/json", "{\"pid\":" + photos.get(token).size() + ",\"aid\":" + aid(token) + "}");
		} else if ("photos.getAlbums".equals(method)) {
			// The token's user has one album, made by the first upload.
			request.reply("application/json", photos.containsKey(token) ? "[{\"aid\":" + aid(token)
					+ ",\"name\":\"手机相册\",\"size\":" + photos.get(token).size() + "}]" : "[]");
		} else {
			request.reply("application/json", "{\"error_code\":3,\"error_msg\":\"bad method or params\"}");
		}
	}

	private static <T> List<T> list(Map<String, List<T>> map, String token) {
		if (!map.containsKey(token)) {
			map.put(token, new ArrayList<T>());
		}
		return map.get(token);
	}

	private static int aid(String token) {
		return 1000 + (token.hashCode() & 0xffff);
	}

	private static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
