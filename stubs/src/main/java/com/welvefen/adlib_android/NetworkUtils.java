/* Stand-in for the Welvefen ad SDK (not served): its network checks. There is no ad network: never connected. */
package com.welvefen.adlib_android;

public class NetworkUtils {
	public static boolean isConnected() {
		return false;
	}

	/** The user agent an ad link resolves to: none known here. */
	public static String resolve(String url) {
		return "";
	}
}
