/*
 * Serves as the base for the network's API requests. Subclasses set urlPath and httpMethod in
 * their constructors and fill paramMap, and createHttpRequest then turns the map into an Apache
 * HttpClient request. GET requests carry the parameters as a URL query string and POST requests as
 * a form-encoded body. Both add an OAuth2 Authorization header when an access token was given.
 * Every map starts with oauth_consumer_key set to the app key.
 */
package com.jallatix.sns.kaixin;

import com.jallatix.android.JallaTixReqMessage;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;

public class MSKaixinMessage extends JallaTixReqMessage {
	

	protected String urlPath;
	protected String appKey;
	protected String accessToken;
	/**
	 * Maps each parameter name to its raw value; values are URL-encoded only when a request is
	 * built, and a repeated key keeps its last value.
	 */
	protected HashMap<String, String> paramMap;
	protected String httpMethod;

	private static final int UPLOAD_BUFFER_SIZE = 1024;

	public MSKaixinMessage(String appKey) {
		super();
		this.appKey = appKey;
		paramMap = new HashMap<String, String>();

		paramMap.put("oauth_consumer_key", appKey);

	}

	public MSKaixinMessage(String appKey, String accessToken) {
		super();
		this.appKey = appKey;
		this.accessToken = accessToken;
		paramMap = new HashMap<String, String>();
		paramMap.put("oauth_consumer_key", appKey);
	}

	public void addParam(String key, String value) {
		paramMap.put(key, value);
	}

	/**
	 * Any method other than exactly "GET" or "POST" yields null, and a null httpMethod throws
	 * NullPointerException.
	 */
	@Override
	public HttpRequestBase createHttpRequest() throws IOException, NoSuchAlgorithmException
	{
		HttpRequestBase hrb = null;
		if (httpMethod.equals("GET")) {
			hrb = createHTTPGetRequest();
		} else if (httpMethod.equals("POST")) {
			hrb = createHTTPPostRequest();
		}
		return hrb;
	}

	private HttpRequestBase createHTTPGetRequest() {
		StringBuilder sb = new StringBuilder();

		Iterator<String> paramIterator = paramMap.keySet().iterator();
		while (paramIterator.hasNext()) {
			if (sb.length() == 0) {
				sb.append("?");
			} else {
				sb.append("&");
			}
			String key = paramIterator.next();
			sb.append(key + "=" + URLEncoder.encode(paramMap.get(key)));
		}

		HttpGet httpGet = new HttpGet(urlPath + sb.toString());

		if (accessToken != null) {
			httpGet.setHeader("Authorization", "OAuth2 " + accessToken);
		}
		return httpGet;
	}

	private HttpRequestBase createHTTPPostRequest() throws UnsupportedEncodingException
	{
		HttpPost httpPost = new HttpPost(urlPath);
		StringBuilder sb = new StringBuilder();

		Iterator<String> paramIterator = paramMap.keySet().iterator();
		while (paramIterator.hasNext()) {
			// There is no leading "?" here, so {a=1, b=2} becomes the body "a=1&b=2" in HashMap
			// order.
			if (sb.length() != 0) {
				sb.append("&");
			}
			String key = paramIterator.next();
			sb.append(key + "=" + URLEncoder.encode(paramMap.get(key)));
		}

		httpPost.setEntity(new StringEntity(sb.toString()));
		if (accessToken != null) {
			httpPost.setHeader("Authorization", "OAuth2 " + accessToken);
		}

		httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");
		return httpPost;
	}
}
