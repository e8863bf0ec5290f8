/* Stand-in for the DianJin offer-wall SDK (not served): makes the bar title, centred, on the platform's context. */
package com.nd.dianjin.other;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.dianjin.DianJinPlatform;

public class TitleViewFactory {
	public static TextView create() {
		TextView title = new TextView(DianJinPlatform.sContext);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		title.setLayoutParams(params);
		return title;
	}
}
