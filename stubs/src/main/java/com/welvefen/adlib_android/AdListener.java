/* Stand-in for the Welvefen ad SDK (not served): the callbacks of its ad views. */
package com.welvefen.adlib_android;

public interface AdListener {
	void onReceiveAd(Object ad);

	void onFailedToReceiveAd(Object ad);

	void onPlayFinish();
}
