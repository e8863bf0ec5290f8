/*
 * Signs and builds Tencent Weibo requests. Subclasses fill urlPath, httpMethod and paramMap.
 * createHttpRequest calls sign(), which adds the oauth_* entries and a signature computed over
 * that same map. joinParams then serializes the map into the query string or the form body.
 * Because sign() changes paramMap in place, what is sent is exactly what was signed. Each further
 * call replaces the timestamp, nonce and signature.
 */
package com.jallatix.sns.tencent;

import com.jallatix.android.JallaTixReqMessage;
import com.jallatix.sns.common.MSOAConsumer;
import com.jallatix.sns.common.MSOAToken;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import android.util.Base64;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;

/**
 * Base for Tencent Weibo API requests, signed by OAuth 1.0 (HMAC-SHA1). Subclass constructors set
 * urlPath, httpMethod and paramMap; createHttpRequest adds the oauth_* params, signs them all
 * with the consumer secret and the token secret, and builds the HTTP request.
 */
public class MSTencentMessage extends JallaTixReqMessage {

	/**
	 * Set by the subclass constructor; it is used as given in the request and percent-encoded in
	 * the signature base string.
	 */
	protected String urlPath;
	/**
	 * Only "GET" and "POST" produce a request; any other value makes createHttpRequest return
	 * null.
	 */
	protected String httpMethod;
	protected MSOAConsumer consumer;
	/**
	 * May be null, as in the request-token step; then no oauth_token is sent and the token half of
	 * the HMAC key is empty.
	 */
	protected MSOAToken token;
	// Sorted, because the signature base string lists the params in key order.
	protected TreeMap<String, String> paramMap;

	public MSTencentMessage(MSOAToken token, MSOAConsumer consumer) {
		super();
		this.token = token;
		this.consumer = consumer;
		paramMap = new TreeMap<String, String>();
	}

	/**
	 * The map holds one value per key, so adding a key again replaces its earlier value.
	 */
	public void addParam(String key, String value) {
		paramMap.put(key, value);
	}

	/** RFC 3986 percent-encoding, as OAuth 1.0 asks. */
	protected static String encode(String value) {
		try {
			// URLEncoder does form encoding, so its output is adjusted: "a b*~" comes out as
			// "a+b*%7E" and then becomes "a%20b%2A~".
			return URLEncoder.encode(value, "UTF-8").replace("+", "%20")
					.replace("*", "%2A").replace("%7E", "~");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform supports UTF-8, so this branch is not expected to run.
			throw new RuntimeException(e);
		}
	}

	/** key=value pairs joined by '&', both encoded, in key order. */
	protected String joinParams() {
		StringBuilder sb = new StringBuilder();
		Iterator<String> paramIterator = paramMap.keySet().iterator();
		while (paramIterator.hasNext()) {
			// The '&' goes before every pair but the first, so an empty map yields "".
			if (sb.length() != 0) {
				sb.append("&");
			}
			String key = paramIterator.next();
			sb.append(encode(key) + "=" + encode(paramMap.get(key)));
		}
		return sb.toString();
	}

	/**
	 * Adds the oauth_* params and oauth_signature: HMAC-SHA1 of METHOD&url&params keyed by
	 * consumerSecret&tokenSecret. A picture posted as a file is not part of paramMap, so it is
	 * not signed.
	 */
	protected void sign() throws NoSuchAlgorithmException, UnsupportedEncodingException {
		// The old signature is removed first so that a second sign() does not fold it into the new
		// base string.
		paramMap.remove("oauth_signature");
		paramMap.put("oauth_consumer_key", consumer.key);
		paramMap.put("oauth_signature_method", "HMAC-SHA1");
		// Seconds since the epoch. Together with the fresh nonce, it gives a request signed twice
		// a different signature each time.
		paramMap.put("oauth_timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		// A random UUID with its dashes stripped, 32 hex characters.
		paramMap.put("oauth_nonce", UUID.randomUUID().toString().replace("-", ""));
		paramMap.put("oauth_version", "1.0");
		// A missing or empty token key sends no oauth_token, as in the request-token step.
		if (token != null && token.key != null && token.key.length() > 0) {
			paramMap.put("oauth_token", token.key);
		}

		// The joined params are encoded once more. For example, "content=a b" is "content=a%20b"
		// after joinParams and "content%3Da%2520b" in the base string.
		String base = httpMethod + "&" + encode(urlPath) + "&" + encode(joinParams());
		// The key is the encoded consumer secret, '&', then the encoded token secret, or just a
		// trailing '&' when there is no token secret.
		String key = encode(consumer.secret) + "&"
				+ encode(token == null || token.secret == null ? "" : token.secret);
		Mac mac = Mac.getInstance("HmacSHA1");
		try {
			// An InvalidKeyException is rethrown as NoSuchAlgorithmException so that callers only
			// see the exceptions this method declares.
			mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
		} catch (InvalidKeyException e) {
			throw new NoSuchAlgorithmException(e);
		}
		// NO_WRAP keeps the Base64 text on one line, so no line break ends up inside the param
		// value.
		paramMap.put("oauth_signature", Base64.encodeToString(mac.doFinal(base.getBytes("UTF-8")),
				Base64.NO_WRAP));
	}

	@Override
	public HttpRequestBase createHttpRequest() throws IOException, NoSuchAlgorithmException
	{
		sign();
		HttpRequestBase hrb = null;
		// The params are joined after sign(), so the query string carries the oauth_* entries and
		// the signature.
		if (httpMethod.equals("GET")) {
			hrb = new HttpGet(urlPath + "?" + joinParams());
		} else if (httpMethod.equals("POST")) {
			HttpPost httpPost = new HttpPost(urlPath);
			// The body is the same percent-encoded string used for GET queries, so it holds only
			// ASCII characters.
			httpPost.setEntity(new StringEntity(joinParams()));
			httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");
			hrb = httpPost;
		}
		return hrb;
	}
}
