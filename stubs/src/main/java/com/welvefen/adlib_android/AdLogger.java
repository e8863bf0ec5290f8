/* Stand-in for the Welvefen ad SDK (not served): its log, written to android.util.Log. */
package com.welvefen.adlib_android;

import android.util.Log;

public class AdLogger {
	public static void log(String msg) {
		Log.d("Welvefen", msg);
	}

	public static void logEvent(String event) {
		Log.d("Welvefen", event);
	}
}
