/* Stand-in for the Welvefen ad SDK (not served): the no of AdActivity's download question; closes it. */
package com.welvefen.adlib_android;

import android.content.DialogInterface;

public class DownloadCancelListener implements DialogInterface.OnClickListener {
	public DownloadCancelListener(AdActivity activity) {
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
