/*
 * Builds the whole multipart/form-data body in memory and wraps it in an HttpPost. A random UUID
 * serves as the boundary. Each part follows a CRLF, two dashes and boundary line: the text params
 * come first, then the file, and the body ends with the closing boundary.
 */
package com.jallatix.sns.common;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;

/** Builds a multipart/form-data POST: a text part for each param, then one file part. */
public class MSMultipart {
	/**
	 * A POST to url with the params as text parts (in the map's order), then the file at path as
	 * the part named field, given fileName and contentType. Its Content-Type header is set.
	 */
	public static HttpPost post(String url, Map<String, String> params, String field,
			String fileName, String path, String contentType) throws IOException {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		String boundary = UUID.randomUUID().toString();
		// Opens the first part and also ends each param part, so the file part always follows a
		// fresh boundary line.
		String preString = "\r\n--" + boundary + "\r\n";

		outputStream.write(preString.getBytes("UTF-8"));
		for (Map.Entry<String, String> param : params.entrySet()) {
			// For example, the param method=photos.upload writes Content-Disposition: form-data;
			// name="method", a blank line, photos.upload, then the next boundary line.
			outputStream.write(("Content-Disposition: form-data; name=\"" + param.getKey()
					+ "\"\r\n\r\n" + param.getValue() + preString).getBytes("UTF-8"));
		}
		outputStream.write(("Content-Disposition: form-data; name=\"" + field + "\"; filename=\""
				+ fileName + "\"\r\nContent-Type: " + contentType + "\r\n\r\n").getBytes("UTF-8"));

		// The whole file is copied into memory, so its size sets the memory used.
		FileInputStream in = new FileInputStream(path);
		byte[] tmpBuf = new byte[1024];
		int ret;
		while ((ret = in.read(tmpBuf)) != -1) {
			outputStream.write(tmpBuf, 0, ret);
		}
		in.close();
		// The trailing two dashes mark this as the last boundary.
		outputStream.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));

		HttpPost httpPost = new HttpPost(url);
		httpPost.setHeader("Content-Type", "multipart/form-data; boundary=" + boundary);
		// The entity carries no content type of its own; the header set above carries the
		// boundary.
		httpPost.setEntity(new ByteArrayEntity(outputStream.toByteArray()));
		return httpPost;
	}
}
