/* Stand-in for the DianJin offer-wall SDK (not served): the art names of a bar style. */
package com.nd.dianjin.other;

public class BarStyle {
	public String getBackground() {
		return "dianjin_bar_bg.png";
	}

	public String getButtonPressedImage() {
		return "dianjin_button_click.png";
	}

	public String getButtonNormalImage() {
		return "dianjin_button.png";
	}
}
