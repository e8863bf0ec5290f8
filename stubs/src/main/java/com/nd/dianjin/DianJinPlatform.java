/*
 * Stand-in for the DianJin offer-wall SDK (not served): the platform the market screen reads.
 * Offer services are not rebuilt: a balance is never fetched, so its listener hears nothing.
 */
package com.nd.dianjin;

import android.content.Context;

import com.nd.dianjin.other.MarketBalanceListener;

public class DianJinPlatform {

	public static Context sContext;

	public enum OfferWallStyle {
		BROWN
	}

	public static void getBalance(Context context, MarketBalanceListener listener) {
	}
}
