/*
 * Both constructors start with an empty param map. The token form also fixes the URL and POST, and
 * adds access_token, v=1.0 and format=JSON, leaving the method name to subclasses. The app-key
 * form sets neither the URL nor the method, so its subclasses must set both before
 * createHttpRequest. That call turns the map into a query string for GET or a form body for POST.
 */
package com.jallatix.sns.renren;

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

/**
 * Base for Renren requests. Subclass constructors set urlPath, httpMethod and paramMap, and
 * createHttpRequest builds the HTTP request from them. Built with a token, it is a REST API call:
 * a POST to restserver.do carrying the token.
 */
public class MSRenrenMessage extends JallaTixReqMessage {

	protected String urlPath;
	protected String appKey;
	protected String accessToken;
	protected HashMap<String, String> paramMap;
	protected String httpMethod;

	public MSRenrenMessage(String appKey) {
		super();
		this.appKey = appKey;
		paramMap = new HashMap<String, String>();
	}

	public MSRenrenMessage(String accessToken, String secretKey) {
		super();
		this.accessToken = accessToken;
		urlPath = "https://api.renren.com/restserver.do";
		httpMethod = "POST";
		paramMap = new HashMap<String, String>();
		paramMap.put("access_token", accessToken);
		paramMap.put("v", "1.0");
		paramMap.put("format", "JSON");
	}

	public void addParam(String key, String value) {
		paramMap.put(key, value);
	}

	@Override
	public HttpRequestBase createHttpRequest() throws IOException, NoSuchAlgorithmException
	{
		HttpRequestBase hrb = null;
		// httpMethod must already be set; a value other than GET or POST gives null.
		if (httpMethod.equals("GET")) {
			hrb = new HttpGet(urlPath + "?" + encodeParams());
		} else if (httpMethod.equals("POST")) {
			HttpPost httpPost = new HttpPost(urlPath);
			// StringEntity uses its default charset here; the params are already percent-encoded,
			// so the body is plain ASCII.
			httpPost.setEntity(new StringEntity(encodeParams()));
			httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");
			hrb = httpPost;
		}
		return hrb;
	}

	/** key=value pairs joined by '&', values URL-encoded as UTF-8. */
	private String encodeParams() throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		// HashMap order is unspecified, so the pairs may come out in any order.
		Iterator<String> paramIterator = paramMap.keySet().iterator();
		while (paramIterator.hasNext()) {
			// An '&' goes before every pair except the first.
			if (sb.length() > 0) {
				sb.append("&");
			}
			String key = paramIterator.next();
			// Keys are not encoded; for example, v=1.0 and format=JSON give v=1.0&format=JSON, in
			// either order.
			sb.append(key + "=" + URLEncoder.encode(paramMap.get(key), "UTF-8"));
		}
		return sb.toString();
	}
}
