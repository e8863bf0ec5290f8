/*
 * Stand-in for the JallaTix SNS SDK (not served): runs each pushed message's request with Apache
 * HttpClient on a worker thread, puts the reply body into message.result under "ResponseBody"
 * and calls the message's callback. It honours the JVM's http.proxyHost/http.proxyPort for http
 * and https URLs alike, sending https requests to the proxy as plain HTTP.
 */
package com.jallatix.android;

import java.net.URI;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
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
					HttpClientBuilder builder = HttpClientBuilder.create();
					// Plain sockets only: the default manager builds HttpClient's SSL factory, which
					// clashes with android-all's own org.apache.http.conn.ssl classes.
					builder.setConnectionManager(new BasicHttpClientConnectionManager(RegistryBuilder
							.<ConnectionSocketFactory> create()
							.register("http", PlainConnectionSocketFactory.getSocketFactory()).build()));
					String proxyHost = System.getProperty("http.proxyHost");
					if (proxyHost != null && !proxyHost.isEmpty()) {
						builder.setProxy(new HttpHost(proxyHost, Integer.parseInt(System
								.getProperty("http.proxyPort", "80"))));
						URI uri = request.getURI();
						if ("https".equals(uri.getScheme())) {
							// Raw parts kept as sent: URI's multi-part constructor would encode
							// the query's '%' again.
							request.setURI(new URI("http:" + uri.getRawSchemeSpecificPart()));
						}
					}
					CloseableHttpClient client = builder.build();
					try {
						HttpResponse response = client.execute(request);
						message.result.putByteArray("ResponseBody",
								EntityUtils.toByteArray(response.getEntity()));
					} finally {
						client.close();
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
