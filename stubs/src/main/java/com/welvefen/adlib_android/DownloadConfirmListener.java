/* Stand-in for the Welvefen ad SDK (not served): the yes of AdActivity's download question. Ad downloads are not rebuilt: it only closes the question. */
package com.welvefen.adlib_android;

import android.content.DialogInterface;

import com.welvefen.download.DownloadItem;

public class DownloadConfirmListener implements DialogInterface.OnClickListener {
	public DownloadConfirmListener(AdActivity activity, DownloadItem item) {
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
