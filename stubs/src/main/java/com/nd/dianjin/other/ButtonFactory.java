/* Stand-in for the DianJin offer-wall SDK (not served): makes the bar buttons on the platform's context. */
package com.nd.dianjin.other;

import android.widget.Button;

import com.nd.dianjin.DianJinPlatform;

public class ButtonFactory {

	public enum ButtonType {
		BACK
	}

	public static Button create(ButtonType type, DianJinPlatform.OfferWallStyle style) {
		return new Button(DianJinPlatform.sContext);
	}
}
