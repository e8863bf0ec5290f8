/*
 * Stand-in for the JallaTix SNS SDK (not served): runs each pushed message's request with Apache
 * HttpClient on a worker thread, puts the reply body into message.result under "ResponseBody"
 * and calls the message's callback. It honours the JVM's http.proxyHost/http.proxyPort for http
 * and https URLs alike, sending https requests to the proxy as plain HTTP. It uses DefaultHttpClient:
 * HttpClientBuilder's TLS setup clashes with the legacy org.apache.http.conn.ssl classes that
 * android-all carries, and fails under Robolectric.
 */
package com.jallatix.android;

import java.net.URI;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class JallaTixManager {

	private static final JallaTixManager instance = new JallaTixManager();

	private final ExecutorService worker = Executors.newSingleThreadExecutor();

	public static JallaTixManager getInstance() {
		return instance;
	}

	public void pushJallaTixMessage(final JallaTixReqMessage message) {
		worker.execute(new Runnable() {
			@Override
			public void run() {
				try {
					HttpRequestBase request = message.createHttpRequest();
					DefaultHttpClient client = new DefaultHttpClient();
					String proxyHost = System.getProperty("http.proxyHost");
					if (proxyHost != null && !proxyHost.isEmpty()) {
						client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(proxyHost,
								Integer.parseInt(System.getProperty("http.proxyPort", "80"))));
						URI uri = request.getURI();
						if ("https".equals(uri.getScheme())) {
							// Raw parts kept as sent: URI's multi-part constructor would encode
							// the query's '%' again.
							request.setURI(new URI("http:" + uri.getRawSchemeSpecificPart()));
						}
					}
					try {
						HttpResponse response = client.execute(request);
						message.result.putByteArray("ResponseBody",
								EntityUtils.toByteArray(response.getEntity()));
					} finally {
						client.getConnectionManager().shutdown();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (message.callback != null) {
					message.callback.onJallaTixMessageFinish(message);
				}
			}
		});
	}
}
