/*
 * Provides a connectivity check, a GET with fixed timeouts that returns the raw body stream, and
 * readers that drain a stream into bytes or UTF-8 text. Callers chain downLoadByUrl into
 * InputStream2String, and the readers close the stream themselves.
 */
package com.TelvaVex.PLM.utils;

import android.content.Context;

import com.TelvaVex.PLM.net.ConnectionDetector;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The app's one GET and its body readers (DalroVan.HttpUtils reads through them too).
 */
public class DownloadUtil {

	public static boolean checkInternet(Context context) {
		return new ConnectionDetector(context).isConnectingToInternet();
	}

	/** GETs the URL and returns its body stream (the action is the API's, already in the URL). */
	public static InputStream downLoadByUrl(String action, String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// 5 s to connect and 10 s per read; an expiry throws, and getInputStream also throws on an
		// error status.
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(10000);
		return conn.getInputStream();
	}

	/** Reads the stream to its end as UTF-8 text and closes it. */
	public static String InputStream2String(InputStream is) throws IOException {
		return new String(readInputStream(is), "UTF-8");
	}

	/** Reads the stream to its end and closes it. */
	public static byte[] readInputStream(InputStream is) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The stream is read in 4 KiB chunks until read returns -1, so the whole body is held
			// in memory.
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toByteArray();
		} finally {
			// Closed even when a read throws.
			is.close();
		}
	}
}
