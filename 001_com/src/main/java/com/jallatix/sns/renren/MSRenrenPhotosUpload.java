package com.jallatix.sns.renren;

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
		if (key.equals("upload")) {
			picPath = value;
			return;
		}
		super.addParam(key, value);
	}

	@Override
	public HttpRequestBase createHttpRequest() throws IOException, NoSuchAlgorithmException
	{
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		UUID uuid = UUID.randomUUID();
		String preString = "\r\n--" + uuid.toString() + "\r\n";
		String postString = "\r\n--" + uuid.toString() + "--\r\n";

		outputStream.write(preString.getBytes("UTF-8"));
		Iterator<String> paramIterator = paramMap.keySet().iterator();
		while (paramIterator.hasNext()) {
			String key = paramIterator.next();
			outputStream.write(("Content-Disposition: form-data; name=\"" + key
					+ "\"\r\n\r\n" + paramMap.get(key)).getBytes("UTF-8"));
			outputStream.write(preString.getBytes("UTF-8"));
		}

		outputStream.write(("Content-Disposition: form-data; name=\"upload\"; filename=\""
				+ picPath + "\"\r\n").getBytes("UTF-8"));
		if (picPath.endsWith("png")) {
			outputStream.write("Content-Type:image/png\r\n\r\n".getBytes("UTF-8"));
		} else {
			outputStream.write("Content-Type:image/jpg\r\n\r\n".getBytes("UTF-8"));
		}

		FileInputStream in = new FileInputStream(new File(picPath));
		byte[] tmpBuf = new byte[1024];
		int ret = -1;
		while ((ret = in.read(tmpBuf)) != -1) {
			outputStream.write(tmpBuf, 0, ret);
		}
		in.close();
		outputStream.write(postString.getBytes("UTF-8"));

		HttpPost httpPost = new HttpPost(urlPath);
		httpPost.setHeader("Content-Type",
				"multipart/form-data; boundary=" + uuid.toString());
		httpPost.setEntity(new ByteArrayEntity(outputStream.toByteArray()));
		outputStream.close();
		return httpPost;
	}
}
