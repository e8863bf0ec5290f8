/* Stand-in for the DianJin offer-wall SDK (not served): tells the market screen each page that finished loading. */
package com.nd.dianjin.other;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nd.dianjin.activity.DianJinMarketActivity;

public class MarketWebViewClient extends WebViewClient {

	private final DianJinMarketActivity activity;

	public MarketWebViewClient(DianJinMarketActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		DianJinMarketActivity.updateNavigationState(activity, url);
	}
}
