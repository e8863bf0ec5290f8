/* Stand-in for the Youmi ad SDK (not served): the interstitial's callbacks. */
package net.youmi.android.spot;

public interface SpotDialogLinstener {
	void onShowSuccess();

	void onShowFailed();
}
