package com.jallatix.sns.kaixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jallatix.android.JallaTixAction;
import com.jallatix.android.JallaTixTrackModule;
import com.jallatix.android.JallaTixURIUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KaixinRequestsTest {

	private static Map<String, String> query(HttpRequestBase request) {
		return JallaTixURIUtility.parserURIQuery(request.getURI().getRawQuery());
	}

	private static String body(HttpRequestBase request) throws Exception {
		return new String(EntityUtils.toByteArray(((HttpEntityEnclosingRequestBase) request).getEntity()), "ISO-8859-1");
	}

	private static String lastAction() {
		JallaTixTrackModule track = JallaTixTrackModule.getInstance();
		JallaTixAction action = track.actions.get(track.actions.size() - 1);
		return track.codes.get(track.codes.size() - 1) + ":" + action.params.getString("snstype") + ":"
				+ action.params.getString("actiontype") + ":" + action.params.getString("appkey");
	}

	private static File picture(String name) throws Exception {
		File file = File.createTempFile("pic", name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[] { 1, 2, 3, (byte) 0xff });
		out.close();
		return file;
	}

	@Test
	public void getRequestsCarryTheirParametersAndTheTokenHeaderOnlyWithAToken() throws Exception {
		HttpRequestBase friends = new MSKaixinFriendsMe("key", "tok").createHttpRequest();
		assertEquals("GET", friends.getMethod());
		assertEquals("/friends/me.json", friends.getURI().getPath());
		assertEquals("{access_token=tok, oauth_consumer_key=key}", new java.util.TreeMap<String, String>(query(friends)).toString());
		assertEquals("OAuth2 tok", friends.getFirstHeader("Authorization").getValue());
		assertEquals("2008:4:2:key", lastAction());

		HttpRequestBase token = new MSKaixinAccessToken("key", "secret").createHttpRequest();
		assertNull(token.getFirstHeader("Authorization"));
		Map<String, String> params = query(token);
		assertEquals("key", params.get("client_id"));
		assertEquals("secret", params.get("client_secret"));
		assertEquals("authorization_code", params.get("grant_type"));
		assertTrue(!params.containsKey("oauth_consumer_key"));

		String url = new MSKaixinAuthorize("key").generateURL();
		assertTrue(url.startsWith("http://api.kaixin001.com/oauth2/authorize?"));
		Map<String, String> auth = JallaTixURIUtility.parserURIQuery(url.substring(url.indexOf('?') + 1));
		assertEquals("http://www.example.com/oauth_redirect", auth.get("redirect_uri"));
		assertEquals("code", auth.get("response_type"));
		assertTrue(url.contains("state=&") || url.endsWith("state="));

		new MSKaixinAlbumShow("key", "tok");
		assertEquals("2008:4:6:key", lastAction());
	}

	@Test
	public void tokenRequestSendsTheRedirectTheAuthorizeUrlUsed() throws Exception {
		String url = new MSKaixinAuthorize("key").generateURL();
		assertEquals(JallaTixURIUtility.parserURIQuery(url.substring(url.indexOf('?') + 1)).get("redirect_uri"),
				query(new MSKaixinAccessToken("key", "secret").createHttpRequest()).get("redirect_uri"));
	}

	@Test
	public void formPostSendsItsParametersAsAnUrlencodedBody() throws Exception {
		MSKaixinPageAddFan fan = new MSKaixinPageAddFan("key", "tok");
		assertEquals("2008:4:3:key", lastAction());
		fan.addParam("fid", "8 & 9");
		HttpRequestBase request = fan.createHttpRequest();
		assertEquals("POST", request.getMethod());
		assertEquals("application/x-www-form-urlencoded", request.getFirstHeader("Content-Type").getValue());
		assertEquals("OAuth2 tok", request.getFirstHeader("Authorization").getValue());
		Map<String, String> form = JallaTixURIUtility.parserURIQuery(body(request));
		assertEquals("8 & 9", form.get("fid"));
		assertEquals("tok", form.get("access_token"));
		assertEquals(3, form.size());
	}

	@Test
	public void photoUploadSendsTheFileAsAMultipartPart() throws Exception {
		File file = picture(".png");
		MSKaixinPhotoUpload upload = new MSKaixinPhotoUpload("key", "tok");
		upload.addParam("title", "标题");
		upload.addParam("pic", file.getPath());
		HttpRequestBase request = upload.createHttpRequest();
		String type = request.getFirstHeader("Content-Type").getValue();
		String boundary = type.substring(type.indexOf("boundary=") + 9);
		String body = body(request);
		assertTrue(body.contains("name=\"title\"\r\n\r\n" + new String("标题".getBytes("UTF-8"), "ISO-8859-1")));
		assertTrue(body.contains("filename=\"" + file.getPath() + "\"\r\nContent-Type:image/png\r\n\r\n\u0001\u0002\u0003\u00ff\r\n--" + boundary + "--\r\n"));
		assertTrue(!body.contains("name=\"pic\"\r\n"));
		assertEquals("2008:4:5:key", lastAction());
	}

	@Test
	public void photoUploadOfAnotherSuffixStillHeadsItsPartOnce() throws Exception {
		File file = picture(".JPG");
		MSKaixinPhotoUpload upload = new MSKaixinPhotoUpload("key", "tok");
		upload.addParam("pic", file.getPath());
		assertTrue(body(upload.createHttpRequest()).contains("filename=\"" + file.getPath()
				+ "\"\r\nContent-Type:application/octet-stream\r\n\r\n\u0001\u0002\u0003\u00ff"));
	}

	@Test
	public void recordsUploadFallsBackToAFormPostWithoutAPicture() throws Exception {
		MSKaixinRecordsUpload text = new MSKaixinRecordsUpload("key", "tok");
		text.addParam("content", "hello");
		int actions = JallaTixTrackModule.getInstance().actions.size();
		HttpRequestBase plain = text.createHttpRequest();
		assertEquals("application/x-www-form-urlencoded", plain.getFirstHeader("Content-Type").getValue());
		assertEquals("hello", JallaTixURIUtility.parserURIQuery(body(plain)).get("content"));
		assertEquals(actions, JallaTixTrackModule.getInstance().actions.size());

		File file = picture(".jpg");
		MSKaixinRecordsUpload withPicture = new MSKaixinRecordsUpload("key", "tok");
		withPicture.addParam("content", "hello");
		withPicture.addParam("pic", file.getPath());
		HttpRequestBase multipart = withPicture.createHttpRequest();
		assertTrue(multipart.getFirstHeader("Content-Type").getValue().startsWith("multipart/form-data; boundary="));
		assertTrue(body(multipart).contains("Content-Type:application/octet-stream\r\n\r\n\u0001\u0002\u0003\u00ff"));
		assertEquals("2008:4:4:key", lastAction());
	}
}
