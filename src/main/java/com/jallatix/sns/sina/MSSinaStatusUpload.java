/*
 * Builds a Sina Weibo picture-post request. addParam keeps "pic" in picPath and sends every other
 * key to the inherited paramMap. createHttpRequest then turns both into a multipart POST with an
 * OAuth2 authorization header. addParam("pic", ...) must be called before createHttpRequest, which
 * reads picPath directly.
 */
package com.jallatix.sns.sina;

import com.jallatix.sns.common.MSMultipart;
import com.jallatix.sns.common.MSSNSCode;

import java.io.IOException;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * Posts a status with a picture as a multipart body. The "pic" param holds the local file path
 * and is sent as the file part; the other params ("status", "latitude", "longitude") as fields.
 */
public class MSSinaStatusUpload extends MSSinaMessage {
	private String picPath;

	public MSSinaStatusUpload(String appKey, String accessToken) {
		super(appKey, accessToken);
		urlPath = "https://api.weibo.com/2/statuses/upload.json";
		httpMethod = "POST";
	}

	@Override
	public void addParam(String key, String value) {
		if (key.equals("pic")) {
			picPath = value;
			return;
		}
		super.addParam(key, value);
	}

	@Override
	public HttpRequestBase createHttpRequest() throws IOException {
		// The content type is chosen by suffix only: "a.png" gives image/png, while "a.gif" or
		// "a.PNG" fall through to image/jpeg.
		String type = picPath.endsWith("png") ? "image/png" : "image/jpeg";
		HttpPost httpPost = MSMultipart.post(urlPath, paramMap, "pic", picPath, picPath, type);
		httpPost.setHeader("Authorization", "OAuth2 " + accessToken);

		// The photo action is recorded each time a request is built, not once at construction as
		// for text statuses.
		track(MSSNSCode.SNSActionType.Action_Send_Photo);
		return httpPost;
	}
}
