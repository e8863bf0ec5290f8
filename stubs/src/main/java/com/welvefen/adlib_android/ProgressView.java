/* Stand-in for the Welvefen ad SDK (not served): the wait view AdActivity shows while downloads are off. */
package com.welvefen.adlib_android;

import android.content.Context;
import android.widget.ProgressBar;

public class ProgressView extends ProgressBar {
	public ProgressView(AdActivity activity, Context context) {
		super(context);
	}
}
