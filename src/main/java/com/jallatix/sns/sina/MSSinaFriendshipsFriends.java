/*
 * A GET, so every param, the access token included, travels in the query string.
 */
package com.jallatix.sns.sina;

/** Reads the friends (followed users) of "uid". */
public class MSSinaFriendshipsFriends extends MSSinaMessage {

	public MSSinaFriendshipsFriends(String appKey, String accessToken) {
		super(appKey, accessToken);
		urlPath = "https://api.weibo.com/2/friendships/friends.json";
		httpMethod = "GET";
	}
}
