/*
 * Stand-in for the Youmi ad SDK (not served): the banner view. Ad services are not rebuilt: it
 * shows nothing and, once the main looper runs, reports "no ad" to the listener it then holds.
 * A test delivers an ad by calling that listener itself.
 */
package net.youmi.android.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

	public AdViewLinstener listener;

	public AdView(Context context, AdSize size) {
		super(context);
	}

	public void setAdListener(AdViewLinstener listener) {
		this.listener = listener;
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					if (AdView.this.listener != null) {
						AdView.this.listener.onFailedToReceivedAd(AdView.this);
					}
				}
			});
		}
	}
}
