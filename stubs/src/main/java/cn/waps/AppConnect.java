/* Stand-in for the Waps ad SDK (not served): ad services are not rebuilt, so it shows no ad. */
package cn.waps;

import android.content.Context;
import android.widget.LinearLayout;

public class AppConnect {

	private static AppConnect instance;

	public static AppConnect getInstance(Context context) {
		if (instance == null) {
			instance = new AppConnect();
		}
		return instance;
	}

	public void initAdInfo() {
	}

	public void setAdForeColor(int color) {
	}

	/** No ad: the layout stays empty. */
	public void showBannerAd(Context context, LinearLayout layout) {
	}

	/** No ad: the layout stays empty. */
	public void showMiniAd(Context context, LinearLayout layout, int seconds) {
	}
}
