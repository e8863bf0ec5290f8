/* Stand-in for the Youmi ad SDK (not served): the banner's callbacks. */
package net.youmi.android.banner;

public interface AdViewLinstener {
	void onSwitchedAd(AdView view);

	void onReceivedAd(AdView view);

	void onFailedToReceivedAd(AdView view);
}
