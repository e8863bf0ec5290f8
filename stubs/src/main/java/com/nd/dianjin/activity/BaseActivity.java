/*
 * Stand-in for the DianJin offer-wall SDK (not served): the base of its screens, with the reload
 * switch and error view a market screen asks for. It keeps the switch and shows no error page.
 */
package com.nd.dianjin.activity;

import android.app.Activity;

public class BaseActivity extends Activity {

	protected boolean reloadEnabled;

	protected void setReloadEnabled(boolean enabled) {
		reloadEnabled = enabled;
	}

	public void onReload() {
	}

	public void showErrorView() {
	}
}
