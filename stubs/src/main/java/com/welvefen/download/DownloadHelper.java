/* Stand-in for the Welvefen ad SDK (not served): its download switches. Ad downloads are not rebuilt: all off. */
package com.welvefen.download;

import android.content.Context;

public class DownloadHelper {
	public static boolean isAvailable() {
		return false;
	}

	public static boolean isEnabled(Context context) {
		return false;
	}

	public static boolean trySync(Context context) {
		return false;
	}

	public static String getStoreName() {
		return "welvefen";
	}

	public static String getDownloadDir(Context context) {
		return context.getCacheDir().getPath();
	}
}
