/* Stand-in for the DianJin offer-wall SDK (not served): downloads from the market page. Offer downloads are not rebuilt: none starts. */
package com.nd.dianjin.other;

import android.webkit.DownloadListener;

import com.nd.dianjin.activity.DianJinMarketActivity;

public class MarketDownloadListener implements DownloadListener {
	public MarketDownloadListener(DianJinMarketActivity activity) {
	}

	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
	}
}
