/*
 * Builds a Tencent picture post. addParam keeps "pic" in picPath and passes every other key to
 * paramMap. createHttpRequest signs the remaining params and hands them, with the file, to
 * MSMultipart. Every text param must be added before createHttpRequest, because sign() computes
 * the signature over paramMap as it stands at that moment.
 */
package com.jallatix.sns.tencent;

import com.jallatix.sns.common.MSMultipart;
import com.jallatix.sns.common.MSOAConsumer;
import com.jallatix.sns.common.MSOAToken;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * Posts a microblog with a picture as multipart form data. The "pic" param holds the file path
 * and is sent as the file part; every other param, the signed oauth_* ones included, is a text
 * part.
 */
public class MSTencentAddPic extends MSTencentMessage {
	private String picPath;

	public MSTencentAddPic(MSOAToken token, MSOAConsumer consumer) {
		super(token, consumer);
		urlPath = "http://open.t.qq.com/api/t/add_pic";
		httpMethod = "POST";

		paramMap.put("format", "json");
	}

	@Override
	public void addParam(String key, String value) {
		// "pic" never enters paramMap, so it is neither signed nor written as a text part.
		if (key.equals("pic")) {
			picPath = value;
			return;
		}
		super.addParam(key, value);
	}

	@Override
	public HttpRequestBase createHttpRequest() throws IOException, NoSuchAlgorithmException
	{
		// Signing comes before the multipart body is built, so the oauth_* entries and
		// oauth_signature are in paramMap when it is written out.
		sign();
		// Only the base name is passed as the file name: "/sdcard/a.png" gives "a.png" with
		// image/png, and the full path is still passed for reading.
		return MSMultipart.post(urlPath, paramMap, "pic", new File(picPath).getName(), picPath,
				picPath.endsWith("png") ? "image/png" : "image/jpeg");
	}
}
