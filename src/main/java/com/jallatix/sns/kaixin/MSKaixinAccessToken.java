/*
 * Builds the GET request that exchanges an authorization code for a token, replacing the base
 * class's consumer-key parameter with the OAuth2 client fields.
 */
package com.jallatix.sns.kaixin;

public class MSKaixinAccessToken extends MSKaixinMessage {

	public MSKaixinAccessToken(String appKey, String appSecret) {
		super(appKey);
		urlPath = "https://api.kaixin001.com/oauth2/access_token";
		httpMethod = "GET";

		paramMap.remove("oauth_consumer_key");
		paramMap.put("client_id", appKey);
		paramMap.put("redirect_uri", "http://www.example.com/oauth_redirect");
		paramMap.put("client_secret", appSecret);
		paramMap.put("grant_type", "authorization_code");
	
	}

}
