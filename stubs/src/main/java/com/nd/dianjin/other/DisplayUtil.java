/* Stand-in for the DianJin offer-wall SDK (not served): dp to pixels. */
package com.nd.dianjin.other;

import android.content.Context;

public class DisplayUtil {
	public static int dipToPx(Context context, int dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
