/*
 * Shows the panel that FullAdView left in its static currentPanel, as a landscape, full-screen
 * activity. Two delayed tasks are posted: one after the panel's display seconds and one a second
 * later, for example at 5 s and 6 s for a 5-second ad. The activity finishes on resume when
 * FullAdView.showing is false, or as soon as it loses focus. On losing focus it also hides the
 * panel and clears currentPanel.
 */
package com.welvefen.adlib_android;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class FullActivity extends Activity {
	
	private FullAdPanel contentView;
	private static final String errorMessage = xorDecode(toXorChars(""));
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		contentView = FullAdView.currentPanel;
		try{
			setContentView(contentView);
			// If the panel is null or has no ad info, the exception skips both tasks and only logs
			// a message.
			new Handler().postDelayed(new FullAdHideTask(this), contentView.adInfo.getDisplaySeconds()*1000);
			new Handler().postDelayed(new FullAdFinishTask(this), (contentView.adInfo.getDisplaySeconds()+1)*1000);
		} catch(Exception e){
			AdLogger.log(errorMessage);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(FullAdView.showing == false)
			finish();
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(!hasFocus && contentView != null){
			contentView.setVisibility(View.GONE);
			FullAdView.currentPanel = null;
			finish();
		}
	}

	static FullAdPanel getPanel(FullActivity activity) {
		return activity.contentView;
	}

	// Decodes a string hidden with a five-byte XOR key.
	private static String xorDecode(char[] chars) {
		for (int i = 0, j = chars.length; j > i; i++) {
			char c = chars[i];

			switch (i % 5) {
			case 0:
				c = (char) (c ^ 0x2);
				break;
			case 1:
				c = (char) (c ^ 0x78);
				break;
			case 2:
				c = (char) (c ^ 0x59);
				break;
			case 3:
				c = (char) (c ^ 0x31);
				break;
			default:
				c = (char) (c ^ 0x42);
				break;
			}

			chars[i] = c;
		}

		return new String(chars).intern();
	}

	private static char[] toXorChars(String str) {
		char[] chars = str.toCharArray();

		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 0x42);
		}

		return chars;
	}
}
