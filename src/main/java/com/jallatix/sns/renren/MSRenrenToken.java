/*
 * Uses the app-key base constructor, so it sets its own token endpoint and POST and sends no
 * access_token. Its params form an OAuth2 authorization-code exchange, with the app secret sent in
 * the body.
 */
package com.jallatix.sns.renren;

/** Trades the authorization code from the sign-in page for an access token (OAuth2). */
public class MSRenrenToken extends MSRenrenMessage {

	public MSRenrenToken(String appKey, String appSecret, String code) {
		super(appKey);
		urlPath = "https://graph.renren.com/oauth/token";
		httpMethod = "POST";

		paramMap.put("grant_type", "authorization_code");
		paramMap.put("client_id", appKey);
		paramMap.put("client_secret", appSecret);
		// Must be the redirect_uri the authorize request used.
		paramMap.put("redirect_uri", "http://graph.renren.com/oauth/login_success.html");
		paramMap.put("code", code);
	}

}
