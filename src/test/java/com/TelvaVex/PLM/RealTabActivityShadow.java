/*
 * Routes TabActivity.getTabHost to the framework's own method, so tests get the TabHost the
 * activity really set up.
 */
package com.TelvaVex.PLM;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTabActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Lets TabActivity.getTabHost() run its own code (the TabHost of its tab_content layout, with a tab
 * content view) in place of Robolectric's ShadowTabActivity, which hands out a detached TabHost
 * with no content view. Registered for every test in robolectric.properties.
 */
@Implements(TabActivity.class)
public class RealTabActivityShadow extends ShadowTabActivity {

	/**
	 * Robolectric injects the TabActivity instance that this shadow stands for.
	 */
	@RealObject
	private TabActivity real;

	@Implementation
	protected TabHost getTabHost() {
		// The @Direct reflector calls the real getTabHost on the activity, skipping this shadow;
		// calling real.getTabHost() directly would come back into this method.
		return reflector(TabActivityReflector.class, real).getTabHost();
	}

	@ForType(TabActivity.class)
	interface TabActivityReflector {
		@Direct
		TabHost getTabHost();
	}
}
