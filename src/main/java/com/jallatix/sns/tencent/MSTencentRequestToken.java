/*
 * Builds the first Tencent OAuth step as an unsigned-token GET. sign() sends no oauth_token and
 * keys the HMAC with the consumer secret plus a trailing '&'.
 */
package com.jallatix.sns.tencent;

import com.jallatix.sns.common.MSOAConsumer;

/** Step 1 of the sign-in: asks for a request token (oauth_token, oauth_token_secret). */
public class MSTencentRequestToken extends MSTencentMessage {

	public MSTencentRequestToken(MSOAConsumer consumer) {
		super(null, consumer);
		urlPath = "https://open.t.qq.com/cgi-bin/request_token";
		httpMethod = "GET";

		// The authorize page sends the user back here with the verifier as "v".
		paramMap.put("oauth_callback", "http://www.example.com/oauth_redirect");
	}
}
