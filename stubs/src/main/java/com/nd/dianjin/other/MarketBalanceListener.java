/* Stand-in for the DianJin offer-wall SDK (not served): hears the balance for the market screen; no balance ever comes. */
package com.nd.dianjin.other;

import com.nd.dianjin.activity.DianJinMarketActivity;

public class MarketBalanceListener {
	public MarketBalanceListener(DianJinMarketActivity activity) {
	}
}
