/* Stand-in for the DianJin offer-wall SDK (not served): shows the page's load progress in the market screen's bar. */
package com.nd.dianjin.other;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.nd.dianjin.activity.DianJinMarketActivity;

public class MarketWebChromeClient extends WebChromeClient {

	private final DianJinMarketActivity activity;

	public MarketWebChromeClient(DianJinMarketActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		DianJinMarketActivity.getProgressBar(activity).setProgress(newProgress);
	}
}
