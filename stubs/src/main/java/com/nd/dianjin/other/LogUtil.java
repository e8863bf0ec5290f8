/* Stand-in for the DianJin offer-wall SDK (not served): its log, written to android.util.Log. */
package com.nd.dianjin.other;

import android.util.Log;

public class LogUtil {
	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}
}
