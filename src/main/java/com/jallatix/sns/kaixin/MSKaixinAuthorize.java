/*
 * Describes the OAuth2 authorization step by replacing the consumer key with the client_id,
 * redirect, response_type=code and popup display parameters. generateURL turns these into a
 * browser URL rather than an HTTP request object.
 */
package com.jallatix.sns.kaixin;

import java.net.URLEncoder;
import java.util.Iterator;

public class MSKaixinAuthorize extends MSKaixinMessage {

	public MSKaixinAuthorize(String appKey) {
		super(appKey);
		urlPath = "http://api.kaixin001.com/oauth2/authorize";
		httpMethod = "GET";
		
		paramMap.remove("oauth_consumer_key");
		paramMap.put("client_id", appKey);
		paramMap.put("redirect_uri", "http://www.example.com/oauth_redirect");
		paramMap.put("state", "");
		paramMap.put("response_type", "code");
		paramMap.put("display", "popup");
	}
	
	/**
	 * Encodes each value and joins the pairs with "?" then "&": {client_id=k, display=popup} gives
	 * urlPath+"?client_id=k&display=popup", in HashMap iteration order.
	 */
	public String generateURL() {
		StringBuilder sb = new StringBuilder();

		Iterator<String> paramIterator = paramMap.keySet().iterator();
		while (paramIterator.hasNext()) {
			if (sb.length() == 0) {
				sb.append("?");
			} else {
				sb.append("&");
			}
			String key = paramIterator.next();
			sb.append(key + "=" + URLEncoder.encode(paramMap.get(key)));
		}
		
		return urlPath + sb.toString();
	}
}
