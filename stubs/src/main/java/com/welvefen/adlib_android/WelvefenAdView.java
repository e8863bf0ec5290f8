/*
 * Stand-in for the Welvefen ad SDK (not served): the banner view. Ad services are not rebuilt:
 * it keeps the colours it is given, shows nothing and, once the main looper runs, reports "no ad"
 * to its listener.
 */
package com.welvefen.adlib_android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class WelvefenAdView extends FrameLayout {

	public final int backgroundColor;
	public final int textColor;

	public WelvefenAdView(Activity activity, String key, int backgroundColor, int textColor, int refreshSeconds) {
		super(activity);
		this.backgroundColor = backgroundColor;
		this.textColor = textColor;
	}

	public void setAdListener(final AdListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onFailedToReceiveAd(null);
			}
		});
	}
}
