/*
 * Sets only the method name; the caller adds page_id through addParam before building the request.
 */
package com.jallatix.sns.renren;

/** Makes the token's user a fan of the public page given as "page_id"; {"result": 1} on success. */
public class MSRenrenPagesBecomeFan extends MSRenrenMessage {

	public MSRenrenPagesBecomeFan(String accessToken, String secretKey) {
		super(accessToken, secretKey);
		paramMap.put("method", "pages.becomeFan");
	}

}
