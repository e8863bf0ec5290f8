/*
 * Sets only the method name; the caller adds the status text with addParam before building the
 * request.
 */
package com.jallatix.sns.renren;

/** Sets the token's user's status to the "status" param; {"result": 1} on success. */
public class MSRenrenStatusSet extends MSRenrenMessage {

	public MSRenrenStatusSet(String accessToken, String secretKey) {
		super(accessToken, secretKey);
		paramMap.put("method", "status.set");
	}

}
