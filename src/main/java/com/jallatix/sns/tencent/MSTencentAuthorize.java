/*
 * Holds the Tencent authorize page address. generateAuthorizeURL builds the URL the user opens,
 * without signing anything or reading paramMap.
 */
package com.jallatix.sns.tencent;

import com.jallatix.sns.common.MSOAConsumer;
import com.jallatix.sns.common.MSOAToken;

/** Step 2 of the sign-in: the page where the user grants access to the request token. */
public class MSTencentAuthorize extends MSTencentMessage {

	public MSTencentAuthorize(MSOAToken token, MSOAConsumer consumer) {
		super(token, consumer);
		urlPath = "https://open.t.qq.com/cgi-bin/authorize";
		httpMethod = "GET";
	}

	/** The page's URL, ending in "oauth_token=" for the caller to append the request token. */
	public String generateAuthorizeURL() {
		// The caller appends the request token key, giving e.g. ".../authorize?oauth_token=abc";
		// no other param is added.
		return urlPath + "?oauth_token=";
	}
}
