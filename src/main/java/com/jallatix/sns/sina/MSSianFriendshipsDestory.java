/*
 * A token-carrying POST to the destroy endpoint; the caller adds uid and screen_name through
 * addParam.
 */
package com.jallatix.sns.sina;

/** Unfollows the user given by "uid" and "screen_name" (the name is spelt as the screens call it). */
public class MSSianFriendshipsDestory extends MSSinaMessage {

	public MSSianFriendshipsDestory(String appKey, String accessToken) {
		super(appKey, accessToken);
		urlPath = "https://api.weibo.com/2/friendships/destroy.json";
		httpMethod = "POST";
	}
}
