package com.jallatix.sns.sina;

import com.jallatix.sns.common.MSSNSCode;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ByteArrayEntity;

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
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		String boundary = UUID.randomUUID().toString();
		String preString = "\r\n--" + boundary + "\r\n";

		outputStream.write(preString.getBytes("UTF-8"));
		Iterator<String> paramIterator = paramMap.keySet().iterator();
		while (paramIterator.hasNext()) {
			String key = paramIterator.next();
			outputStream.write(("Content-Disposition: form-data; name=\"" + key + "\"\r\n\r\n"
					+ paramMap.get(key) + preString).getBytes("UTF-8"));
		}
		String type = picPath.endsWith("png") ? "image/png" : "image/jpeg";
		outputStream.write(("Content-Disposition: form-data; name=\"pic\"; filename=\"" + picPath
				+ "\"\r\nContent-Type: " + type + "\r\n\r\n").getBytes("UTF-8"));

		FileInputStream in = new FileInputStream(picPath);
		byte[] tmpBuf = new byte[1024];
		int ret;
		while ((ret = in.read(tmpBuf)) != -1) {
			outputStream.write(tmpBuf, 0, ret);
		}
		in.close();
		outputStream.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));

		HttpPost httpPost = new HttpPost(urlPath);
		httpPost.setHeader("Content-Type", "multipart/form-data; boundary=" + boundary);
		httpPost.setHeader("Authorization", "OAuth2 " + accessToken);
		httpPost.setEntity(new ByteArrayEntity(outputStream.toByteArray()));

		track(MSSNSCode.SNSActionType.Action_Send_Photo);
		return httpPost;
	}
}
