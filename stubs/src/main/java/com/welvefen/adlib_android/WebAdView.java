/* Stand-in for the Welvefen ad SDK (not served): the page of an ad. Ad services are not rebuilt: it shows nothing. */
package com.welvefen.adlib_android;

import android.content.Context;
import android.widget.FrameLayout;

public class WebAdView extends FrameLayout {
	public WebAdView(AdActivity activity, Context context, String urlOrHtml) {
		super(context);
	}
}
