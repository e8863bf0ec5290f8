/*
 * Stand-in for the Welvefen ad SDK (not served): the full-screen ad. Ad services are not rebuilt:
 * no panel is ever shown, and once the main looper runs it reports "no ad" to its listener.
 */
package com.welvefen.adlib_android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class FullAdView {

	/** The panel FullActivity shows, and whether one is showing: none here. */
	public static FullAdPanel currentPanel;
	public static boolean showing;

	public FullAdView(Activity activity, String key) {
	}

	public void setAdListener(final AdListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onFailedToReceiveAd(null);
			}
		});
	}
}
