/* Stand-in for the Welvefen ad SDK (not served): sends stored reports later. Ad services are not rebuilt: it sends nothing. */
package com.welvefen.download;

import android.content.Context;

public class SyncManager {

	private static final SyncManager instance = new SyncManager();

	public static SyncManager getInstance(Context context) {
		return instance;
	}

	public void start() {
	}
}
