/* Stand-in for the Welvefen ad SDK (not served): hides FullActivity's panel when its time is up. */
package com.welvefen.adlib_android;

import android.view.View;

public class FullAdHideTask implements Runnable {

	private final FullActivity activity;

	public FullAdHideTask(FullActivity activity) {
		this.activity = activity;
	}

	public void run() {
		FullActivity.getPanel(activity).setVisibility(View.GONE);
	}
}
