/*
 * Keeps the URL, method and params of one Sina call. createHttpRequest encodes the params into a
 * query string for GET, or into a form body for any other method, and adds an OAuth2 Authorization
 * header whenever a token was given. The token constructor also puts access_token among the
 * params, so the token is sent both in the header and in the params.
 */
package com.jallatix.sns.sina;

import com.jallatix.android.JallaTixAction;
import com.jallatix.android.JallaTixReqMessage;
import com.jallatix.android.JallaTixTrackModule;
import com.jallatix.sns.common.MSSNSCode;

import java.io.IOException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;

/**
 * Base for Sina Weibo API requests. Subclass constructors set urlPath, httpMethod and paramMap, and
 * createHttpRequest builds the HTTP request from them.
 */
public class MSSinaMessage extends JallaTixReqMessage {

	protected String urlPath;
	protected String appKey;
	protected String accessToken;
	protected HashMap<String, String> paramMap;
	protected String httpMethod;

	public MSSinaMessage(String appKey) {
		super();
		this.appKey = appKey;
		paramMap = new HashMap<String, String>();
	}

	public MSSinaMessage(String appKey, String accessToken) {
		// Chains to the app-key constructor so that the map exists before access_token is put into
		// it.
		this(appKey);
		this.accessToken = accessToken;
		paramMap.put("access_token", accessToken);
	}

	public void addParam(String key, String value) {
		paramMap.put(key, value);
	}

	/** Pushes a Sina tracking action of the given type. */
	protected void track(String actionType) {
		// The action carries the SNS type, the given action type and this app key; 2008 is passed
		// to the module as it stands.
		JallaTixAction action = new JallaTixAction();
		action.params.putString("snstype", MSSNSCode.SNSType.SNS_Type_Sina);
		action.params.putString("actiontype", actionType);
		action.params.putString("appkey", appKey);
		JallaTixTrackModule.getInstance().pushJallaTixAction(2008, action);
	}

	/** The params as key=value pairs joined by '&', values encoded. */
	protected String encodedParams() throws IOException {
		StringBuilder sb = new StringBuilder();
		Iterator<String> paramIterator = paramMap.keySet().iterator();
		// Pairs come out in HashMap order; values are encoded, keys are not.
		while (paramIterator.hasNext()) {
			if (sb.length() > 0) {
				sb.append("&");
			}
			String key = paramIterator.next();
			sb.append(key + "=" + URLEncoder.encode(paramMap.get(key), "UTF-8"));
		}
		return sb.toString();
	}

	@Override
	public HttpRequestBase createHttpRequest() throws IOException, NoSuchAlgorithmException {
		HttpRequestBase hrb;
		// Any method other than GET is built as a POST.
		if (httpMethod.equals("GET")) {
			hrb = new HttpGet(urlPath + "?" + encodedParams());
		} else {
			HttpPost httpPost = new HttpPost(urlPath);
			// The body is encoded as UTF-8 and sent as form-urlencoded data.
			httpPost.setEntity(new StringEntity(encodedParams(), "UTF-8"));
			httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");
			hrb = httpPost;
		}
		// Only the token constructor sets accessToken, so token-exchange requests go without this
		// header; for example, a token abc gives Authorization: OAuth2 abc.
		if (accessToken != null) {
			hrb.setHeader("Authorization", "OAuth2 " + accessToken);
		}
		return hrb;
	}
}
