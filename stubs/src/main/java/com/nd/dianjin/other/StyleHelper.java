/* Stand-in for the DianJin offer-wall SDK (not served): the art of its bars and buttons, plain colours here. */
package com.nd.dianjin.other;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.Button;

import com.nd.dianjin.DianJinPlatform;

public class StyleHelper {

	public static BarStyle getBarStyle(DianJinPlatform.OfferWallStyle style) {
		return new BarStyle();
	}

	public static Drawable getDrawable(Context context, String name) {
		return AssetDrawableLoader.load(context, name);
	}

	public static Drawable createStateDrawable(Context context, String pressed, String normal) {
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] { android.R.attr.state_pressed }, getDrawable(context, pressed));
		drawable.addState(new int[0], getDrawable(context, normal));
		return drawable;
	}

	public static void applyButtonStyle(Context context, Button button, String pressed, String normal) {
		button.setBackgroundDrawable(createStateDrawable(context, pressed, normal));
	}
}
