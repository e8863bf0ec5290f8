/* Stand-in for the DianJin offer-wall SDK (not served): its art loader. The SDK's art is not here: a plain colour. */
package com.nd.dianjin.other;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public class AssetDrawableLoader {
	public static Drawable load(Context context, String name) {
		return new ColorDrawable(Color.LTGRAY);
	}
}
