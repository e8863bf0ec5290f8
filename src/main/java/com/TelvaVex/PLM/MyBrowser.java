/*
 * Shows one WebView and loads into it the URL from the starting intent's extras, with no other
 * setup.
 */
package com.TelvaVex.PLM;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * The in-app browser: loads the URL that LifeInquires puts under "lifeInquiresUrl".
 */
public class MyBrowser extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_browser);
		WebView webView = (WebView) findViewById(R.id.my_webview);
		// The starting intent must carry extras, since getExtras returns null without them.
		webView.loadUrl(getIntent().getExtras().getString("lifeInquiresUrl"));
	}
}
