/* Stand-in for the Welvefen ad SDK (not served): its downloader. Ad downloads are not rebuilt: it fetches nothing. */
package com.welvefen.download;

import android.content.Context;

import com.welvefen.adlib_android.CacheStore;

public class Downloader {

	private static final Downloader instance = new Downloader();

	public static Downloader getInstance(Context context, Object listener, CacheStore store, String dir) {
		return instance;
	}

	public void start(String url, boolean resume) {
	}
}
