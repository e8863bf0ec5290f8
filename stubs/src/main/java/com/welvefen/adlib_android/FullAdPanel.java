/* Stand-in for the Welvefen ad SDK (not served): the view of a full-screen ad and how long it shows. */
package com.welvefen.adlib_android;

import android.content.Context;
import android.widget.FrameLayout;

public class FullAdPanel extends FrameLayout {

	public static class AdInfo {
		int displaySeconds;

		public int getDisplaySeconds() {
			return displaySeconds;
		}
	}

	public AdInfo adInfo = new AdInfo();

	public FullAdPanel(Context context) {
		super(context);
	}
}
