/* Stand-in for the Welvefen ad SDK (not served): its store of ad downloads and reports. Ad services are not rebuilt: it keeps none. */
package com.welvefen.adlib_android;

import android.content.Context;

import java.util.HashMap;

public class CacheStore {

	private static final CacheStore instance = new CacheStore();

	public static CacheStore getInstance(Context context, String name) {
		return instance;
	}

	public HashMap getDownloads() {
		return new HashMap();
	}

	public boolean addDownload(String url, String id, String userAgent, String params, String networkUrl, String pvUrl, String clickUrl) {
		return false;
	}

	public String getFileUrl(String url) {
		return null;
	}

	public void addRecord(Long time, HashMap record) {
	}
}
