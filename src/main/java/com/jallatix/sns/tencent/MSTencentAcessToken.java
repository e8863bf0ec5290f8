/*
 * Builds the Tencent OAuth 1.0 access-token exchange as a GET. The verifier goes into paramMap at
 * construction, so the inherited sign() covers it.
 */
package com.jallatix.sns.tencent;

import com.jallatix.sns.common.MSOAConsumer;
import com.jallatix.sns.common.MSOAToken;

/**
 * Step 3 of the sign-in: trades the request token and the verifier (token.pin) for the access
 * token. Signed with the request token's secret.
 */
public class MSTencentAcessToken extends MSTencentMessage {

	public MSTencentAcessToken(MSOAToken token, MSOAConsumer consumer) {
		super(token, consumer);
		urlPath = "https://open.t.qq.com/cgi-bin/access_token";
		httpMethod = "GET";

		// token.pin is read only here, so it must hold the verifier before construction.
		paramMap.put("oauth_verifier", token.pin);
	}
}
