/*
 * Builds the Renren OAuth authorize request and turns its parameters into a URL to open in a
 * browser.
 */
package com.TelvaVex.PLM.weibo;

import com.jallatix.sns.renren.MSRenrenMessage;

import java.net.URLEncoder;
import java.util.Iterator;

public class RenrenAuthorize extends MSRenrenMessage {

	/**
	 * Fills the query with the app key as client_id, the login_success redirect, a code response
	 * type, and scopes for reading status and albums, updating status and uploading photos.
	 */
	public RenrenAuthorize(String app_key) {
		super(app_key);
		urlPath = "https://graph.renren.com/oauth/authorize";
		httpMethod = "GET";
		paramMap.put("client_id", app_key);
		paramMap.put("redirect_uri",
				"http://graph.renren.com/oauth/login_success.html");
		paramMap.put("response_type", "code");
		paramMap.put("scope", "read_user_status status_update read_user_album photo_upload");
	}

	protected RenrenAuthorize(String accessToken, String secretKey) {
		super(accessToken, secretKey);
	}

	/**
	 * Joins paramMap into a query string in the key set's iteration order. The first pair gets
	 * "?", later pairs get "&", and each value is URL-encoded, so client_id=k then scope=a b
	 * becomes urlPath?client_id=k&scope=a+b.
	 */
	public String generateAuthorizeURL() {
		StringBuilder tmpSB = new StringBuilder();
		for (Iterator<String> i = paramMap.keySet().iterator(); i.hasNext();) {
			if (tmpSB.length() == 0) {
				tmpSB.append("?");
			} else {
				tmpSB.append("&");
			}
			String key = i.next();
			tmpSB.append(key + "=" + URLEncoder.encode(paramMap.get(key)));
		}
		return urlPath + tmpSB.toString();
	}
}
