/* Stand-in for the Youmi ad SDK (not served): its set-up, which keeps nothing (no ad service). */
package net.youmi.android;

import android.content.Context;

public class AdManager {

	private static final AdManager instance = new AdManager();

	public static AdManager getInstance(Context context) {
		return instance;
	}

	public void init(String appId, String appSecret, boolean testModel) {
	}
}
