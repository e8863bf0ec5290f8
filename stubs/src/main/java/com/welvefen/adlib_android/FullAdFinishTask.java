/* Stand-in for the Welvefen ad SDK (not served): closes FullActivity a second after its panel hides. */
package com.welvefen.adlib_android;

public class FullAdFinishTask implements Runnable {

	private final FullActivity activity;

	public FullAdFinishTask(FullActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.finish();
	}
}
