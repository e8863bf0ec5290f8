/*
 * Stand-in for the Youmi ad SDK (not served): interstitials. Ad services are not rebuilt: nothing
 * is loaded, and showing one reports that it failed.
 */
package net.youmi.android.spot;

import android.app.Activity;
import android.content.Context;

public class SpotManager {

	private static final SpotManager instance = new SpotManager();

	public static SpotManager getInstance(Context context) {
		return instance;
	}

	public void loadSpotAds() {
	}

	public void showSpotAds(Activity activity, SpotDialogLinstener listener) {
		listener.onShowFailed();
	}
}
