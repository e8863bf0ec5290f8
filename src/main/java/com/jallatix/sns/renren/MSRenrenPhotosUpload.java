/*
 * Overrides both param handling and request building. The upload path is held aside in picPath,
 * and every other param is sent as a text part through MSMultipart.
 */
package com.jallatix.sns.renren;

import com.jallatix.sns.common.MSMultipart;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * Multipart upload of a local image to the user's album; the reply holds its "pid". The "upload"
 * param holds the file path and is sent as the file part.
 */
public class MSRenrenPhotosUpload extends MSRenrenMessage {
	private String picPath;

	public MSRenrenPhotosUpload(String accessToken, String secretKey) {
		super(accessToken, secretKey);
		paramMap.put("method", "photos.upload");
	}

	@Override
	public void addParam(String key, String value) {
		// Any other key goes into the shared map, as in the base class.
		if (key.equals("upload")) {
			picPath = value;
			return;
		}
		super.addParam(key, value);
	}

	@Override
	public HttpRequestBase createHttpRequest() throws IOException, NoSuchAlgorithmException
	{
		// addParam("upload", path) must come first. The path is also used as the part's file name;
		// a name ending in png gets image/png, and anything else gets image/jpg.
		return MSMultipart.post(urlPath, paramMap, "upload", picPath, picPath,
				picPath.endsWith("png") ? "image/png" : "image/jpg");
	}
}
