/*
 * Stand-in for the Sina Weibo API (api.weibo.com, and the sign-in page on api.t.sina.com.cn): the
 * OAuth2 authorize page (a user agrees at once: a redirect with a new token and user id), the token
 * exchange, statuses/update and statuses/upload (posts kept in memory) and friendships
 * create/destroy/friends (a follow list kept per access token). Only tokens it issued are taken.
 */
package stubs.server;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SinaWeibo implements StandInServer.Route {

	/** A kept post: its author's token, text, picture bytes (null for text only) and place. */
	public static class Post {
		public long id;
		public String token, status, latitude, longitude;
		public byte[] pic;
	}

	public static final List<Post> posts = Collections.synchronizedList(new ArrayList<Post>());
	/** The access tokens issued, each with its user's id. */
	public static final Map<String, String> tokens = Collections.synchronizedMap(new HashMap<String, String>());
	private static final SecureRandom random = new SecureRandom();
	private static final Map<String, Map<String, String>> follows = new HashMap<String, Map<String, String>>();

	@Override
	public void handle(StandInServer.Request request) throws IOException {
		Map<String, String> p = request.params();
		try {
			if (request.path.equals("/oauth2/authorize")) {
				// Only the implicit token flow is served: a response_type of code, which the real
				// authorize page also takes, is refused here with invalid_request.
				if (!"token".equals(p.get("response_type")) || empty(p.get("client_id"))
						|| empty(p.get("redirect_uri"))) {
					error(request, 400, 21323, "invalid_request");
					return;
				}
				String token = issue();
				request.redirect(p.get("redirect_uri") + "#access_token=" + token + "&expires_in=86400&uid="
						+ tokens.get(token));
				return;
			}
			if (request.path.equals("/oauth2/access_token")) {
				// Any non-empty code, client id and secret pass: the code is never matched to one
				// this server gave out, and each exchange makes a fresh user.
				if (!"authorization_code".equals(p.get("grant_type")) || empty(p.get("client_id"))
						|| empty(p.get("client_secret")) || empty(p.get("code"))) {
					error(request, 400, 21323, "invalid_request");
					return;
				}
				String token = issue();
				json(request, new JSONObject().put("access_token", token).put("expires_in", 86400)
						.put("uid", tokens.get(token)));
				return;
			}
			String token = p.get("access_token");
			if (!tokens.containsKey(token)) {
				error(request, 401, 21332, "invalid_access_token");
				return;
			}
			if (request.path.equals("/2/statuses/update.json") || request.path.equals("/2/statuses/upload.json")) {
				boolean upload = request.path.endsWith("upload.json");
				if (empty(p.get("status")) || upload && p.get("pic") == null) {
					error(request, 400, 10016, "miss required parameter");
					return;
				}
				Post post = new Post();
				post.token = token;
				post.status = p.get("status");
				post.pic = upload ? StandInServer.Request.file(p.get("pic")) : null;
				post.latitude = p.get("latitude");
				post.longitude = p.get("longitude");
				synchronized (posts) {
					post.id = posts.size() + 1;
					posts.add(post);
				}
				json(request, new JSONObject().put("id", post.id).put("text", post.status));
				return;
			}
			Map<String, String> friends;
			synchronized (follows) {
				friends = follows.get(token);
				if (friends == null) {
					friends = new LinkedHashMap<String, String>();
					follows.put(token, friends);
				}
			}
			String uid = p.get("uid");
			// The uid parameter is ignored here: the list is always the calling token's own
			// follows.
			if (request.path.equals("/2/friendships/friends.json")) {
				JSONArray users = new JSONArray();
				for (Map.Entry<String, String> e : friends.entrySet()) {
					users.put(new JSONObject().put("id", e.getKey()).put("name", e.getValue()));
				}
				json(request, new JSONObject().put("users", users).put("total_number", users.length()));
			} else if (empty(uid)) {
				error(request, 400, 10016, "miss required parameter");
			} else if (request.path.equals("/2/friendships/create.json")) {
				// Any uid is followed, with no check that such a user exists.
				friends.put(uid, empty(p.get("screen_name")) ? uid : p.get("screen_name"));
				json(request, new JSONObject().put("id", uid).put("name", friends.get(uid)));
			} else if (request.path.equals("/2/friendships/destroy.json") && friends.containsKey(uid)) {
				json(request, new JSONObject().put("id", uid).put("name", friends.remove(uid)));
			} else if (request.path.startsWith("/2/friendships/")) {
				error(request, 400, 20522, "not following");
			} else {
				error(request, 404, 10014, "no such api");
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	/** A new token for a new signed-in user. */
	private static String issue() {
		String token = "2.00" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
		tokens.put(token, String.valueOf(1000000000L + tokens.size()));
		return token;
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	private static void json(StandInServer.Request request, JSONObject o) throws IOException {
		request.reply("application/json", o.toString());
	}

	private static void error(StandInServer.Request request, int status, int code, String text)
			throws IOException, JSONException {
		request.reply(status, "application/json", new JSONObject().put("error", text).put("error_code", code)
				.put("request", request.path).toString().getBytes("UTF-8"));
	}
}
