/*
 * Uploads an image as a multipart/form-data POST. addParam diverts the "pic" value into picPath,
 * and createHttpRequest writes every other parameter as a form field, followed by the file bytes,
 * into one in-memory body. A random UUID serves as the boundary in both the body and the
 * Content-Type header. The send-photo tracking action is pushed when the request is built, not
 * when it is sent.
 */
package com.jallatix.sns.kaixin;

import com.jallatix.android.JallaTixAction;
import com.jallatix.android.JallaTixTrackModule;
import com.jallatix.sns.common.MSSNSCode;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ByteArrayEntity;

public class MSKaixinPhotoUpload extends MSKaixinMessage {
	/**
	 * Set only through addParam("pic", ...); createHttpRequest opens it as a file path, so it must
	 * be set before the request is built.
	 */
	private String picPath;

	public MSKaixinPhotoUpload(String appKey,String accessToken) {
		super(appKey, accessToken);
		urlPath = "https://api.kaixin001.com/photo/upload.json";
		httpMethod = "POST";

		paramMap.put("access_token", accessToken);
		paramMap.put("oauth_token", accessToken);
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
	public HttpRequestBase createHttpRequest() throws IOException
	{
		byte[] buf = null;
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		UUID uuid = UUID.randomUUID();

		String preString;
		String postString;
		// With boundary U the body is "\r\n--U\r\n", then each field followed by "\r\n--U\r\n",
		// then the pic part, then "\r\n--U--\r\n" to close it.
		preString = "\r\n--" + uuid.toString() + "\r\n";
		postString = "\r\n--" + uuid.toString() + "--\r\n";

		buf = preString.getBytes("utf-8");
		outputStream.write(buf, 0, buf.length);

		Iterator<String> paramIterator = paramMap.keySet().iterator();
		while (paramIterator.hasNext()) {
			String key = paramIterator.next();
			String str = "Content-Disposition: form-data; name=\"" + key
					+ "\"\r\n\r\n" + paramMap.get(key);
			buf = str.getBytes("UTF-8");
			outputStream.write(buf, 0, buf.length);

			// Because the delimiter is written after every field, the last one already opens the
			// pic part that follows.
			buf = preString.getBytes("UTF-8");
			outputStream.write(buf, 0, buf.length);
		}

		String str = "Content-Disposition: form-data; name=\"pic\"; filename=\"" + picPath + "\"\r\n";
		buf = str.getBytes("UTF-8");
		outputStream.write(buf, 0, buf.length);

		// The image Content-Type is picked from the path suffix; any other suffix is sent as
		// application/octet-stream.
		if (picPath.endsWith("jpg")) {
			str = "Content-Type:image/jpg\r\n\r\n";
		} else if (picPath.endsWith("gif")) {
			str = "Content-Type:image/gif\r\n\r\n";
		} else if (picPath.endsWith("png")) {
			str = "Content-Type:image/png\r\n\r\n";
		} else if (picPath.endsWith("jpeg")) {
			str = "Content-Type:image/jpeg\r\n\r\n";
		} else if (picPath.endsWith("bmp")) {
			str = "Content-Type:image/bmp\r\n\r\n";
		} else {
			str = "Content-Type:application/octet-stream\r\n\r\n";
		}
		buf = str.getBytes("UTF-8");
		outputStream.write(buf, 0, buf.length);

		// The whole file is copied into memory in 1024-byte reads, and a missing file throws
		// IOException out of this method.
		FileInputStream in = new FileInputStream(picPath);
		byte[] tmpBuf = new byte[1024];
		int ret = -1;
		while ((ret = in.read(tmpBuf)) != -1) {
			outputStream.write(tmpBuf, 0, ret);
		}
		in.close();

		buf = postString.getBytes("UTF-8");
		outputStream.write(buf, 0, buf.length);
		buf = outputStream.toByteArray();

		HttpPost httpPost = new HttpPost(urlPath);
		httpPost.setHeader("Content-Type",
				"multipart/form-data; boundary=" + uuid.toString());

		httpPost.setEntity(new ByteArrayEntity(buf));
		outputStream.close();
		
		JallaTixAction action = new JallaTixAction();
		action.params.putString("snstype", MSSNSCode.SNSType.SNS_Type_Kaixin);
		action.params.putString("actiontype",MSSNSCode.SNSActionType.Action_Send_Photo);
		action.params.putString("appkey",appKey);
		JallaTixTrackModule.getInstance().pushJallaTixAction(2008, action);
		
		return httpPost;
	}
}
