/*
 * Built on the app-key constructor, so it carries neither an access token nor an Authorization
 * header. The caller adds code before building the request, and redirect_uri must match the one
 * used to get that code.
 */
package com.jallatix.sns.sina;

/** Exchanges an authorization code (added as "code") for an access token. */
public class MSSinaAccessToken extends MSSinaMessage {

	public MSSinaAccessToken(String appKey, String appSecret) {
		super(appKey);
		urlPath = "https://api.weibo.com/oauth2/access_token";
		httpMethod = "POST";

		paramMap.put("client_id", appKey);
		paramMap.put("client_secret", appSecret);
		paramMap.put("grant_type", "authorization_code");
		paramMap.put("redirect_uri", "http://www.sina.com");
	}
}
