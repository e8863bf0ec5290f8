/*
 * Stand-in for the Welvefen ad SDK (not served): builds and sends its report requests. Ad services
 * are not rebuilt: it builds empty addresses and sends nothing.
 */
package com.welvefen.adlib_android;

import android.content.Context;
import android.net.Uri;

import java.util.HashMap;

public class RequestUtils {

	public static HashMap parseParams(String url) {
		HashMap<String, String> map = new HashMap<String, String>();
		Uri uri = Uri.parse(url);
		for (String name : uri.getQueryParameterNames()) {
			map.put(name, uri.getQueryParameter(name));
		}
		return map;
	}

	@SuppressWarnings("unchecked")
	public static HashMap mergeParams(HashMap map, JsonBundle bundle) {
		map.putAll(bundle.map());
		return map;
	}

	public static String buildUrl(Context context, int type, JsonBundle params, boolean encode, Boolean testMode) {
		return "";
	}

	public static String buildRequestUrl(Context context, int type, HashMap params, boolean encode, int index, Boolean testMode) {
		return "";
	}

	public static String buildRequestInfo(Context context, int type, HashMap params, int index, Boolean testMode) {
		return "";
	}

	public static String getActionType(int type) {
		return String.valueOf(type);
	}

	public static boolean trySend(Context context) {
		return false;
	}
}
