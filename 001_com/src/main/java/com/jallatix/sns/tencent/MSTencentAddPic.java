package com.jallatix.sns.tencent;

import com.jallatix.sns.common.MSOAConsumer;
import com.jallatix.sns.common.MSOAToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ByteArrayEntity;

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
		sign();
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		String boundary = UUID.randomUUID().toString();
		String preString = "\r\n--" + boundary + "\r\n";

		outputStream.write(preString.getBytes("UTF-8"));
		Iterator<String> paramIterator = paramMap.keySet().iterator();
		while (paramIterator.hasNext()) {
			String key = paramIterator.next();
			outputStream.write(("Content-Disposition: form-data; name=\"" + key + "\"\r\n\r\n"
					+ paramMap.get(key)).getBytes("UTF-8"));
			outputStream.write(preString.getBytes("UTF-8"));
		}

		outputStream.write(("Content-Disposition: form-data; name=\"pic\"; filename=\""
				+ new File(picPath).getName() + "\"\r\n").getBytes("UTF-8"));
		outputStream.write((picPath.endsWith("png") ? "Content-Type:image/png\r\n\r\n"
				: "Content-Type:image/jpeg\r\n\r\n").getBytes("UTF-8"));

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
		httpPost.setEntity(new ByteArrayEntity(outputStream.toByteArray()));
		return httpPost;
	}
}
