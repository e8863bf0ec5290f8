/* Stand-in for the Welvefen ad SDK (not served): one ad download. */
package com.welvefen.download;

public class DownloadItem {
	public String url;
	public String title;
}
