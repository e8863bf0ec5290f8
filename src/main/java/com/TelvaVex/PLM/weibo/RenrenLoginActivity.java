/*
 * Shows a login page in a WebView, watches for a page address carrying an OAuth code, and trades
 * that code for an access token through JallaTixManager. The token reply arrives in
 * MessageCallback. MessageCallback stores the token in Common.Renren_Access_Token and posts
 * message 1 or 2 to a main-looper handler. HandleCallback then either opens
 * RenrenSendMessageActivity with the post text and picture passed on from this screen's intent, or
 * shows a login-failure alert.
 */
package com.TelvaVex.PLM.weibo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.TelvaVex.PLM.R;
import com.TelvaVex.PLM.utils.Common;
import com.jallatix.android.IJallaTixMessageCallback;
import com.jallatix.android.JallaTixManager;
import com.jallatix.android.JallaTixMessage;
import com.jallatix.sns.renren.MSRenrenToken;

import org.json.JSONObject;

public class RenrenLoginActivity extends Activity {
	private WebView webView;
	private Bundle bundle;
	private String url;
	private Handler handler;
	/**
	 * Post text and picture path from the starting intent, handed on unchanged to
	 * RenrenSendMessageActivity once login succeeds.
	 */
	String weiboContent;
	String weiboPicture;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.renrenlogin);

		Intent intent = getIntent();
		weiboContent = intent.getStringExtra("WeiboContent");
		weiboPicture = intent.getStringExtra("WeiboPicture");

		handler = new Handler();
		
		webView = (WebView) findViewById(R.id.renrenloginview);
		webView.clearCache(true);
		webView.setWebViewClient(new WebViewCustom());

		bundle = this.getIntent().getExtras();
		// Without a "url" extra nothing is loaded and the page stays blank, but the handler below
		// is still set up.
		if (bundle != null && bundle.containsKey("url")) {
			url = bundle.getString("url");
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setSupportZoom(true);
			webView.getSettings().setBuiltInZoomControls(true);
			webView.loadUrl(url);
		}
		
		// Replaces the plain handler made above; MessageCallback posts through this one, so
		// HandleCallback runs on the main thread.
		handler = new Handler(getMainLooper(), new HandleCallback());
	}
	
	private class HandleCallback implements Handler.Callback {
		@Override
		public boolean handleMessage(Message message) {
			// Message 1 follows a token reply that held an access token; message 2 any other.
			switch (message.what) {
			case 1:
				Intent intent = new Intent(RenrenLoginActivity.this,RenrenSendMessageActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("WeiboContent", weiboContent);
				bundle.putString("WeiboPicture", weiboPicture);
				intent.putExtras(bundle);
				startActivity(intent);
				// Closes the login screen so that Back from the send screen does not return to it.
				finish();
				return true;
			case 2:
				Common.alert(RenrenLoginActivity.this, "登录失败！");
				return true;
			}
			return false;
		}
	}
	
	private class MessageCallback implements IJallaTixMessageCallback {

		@Override
		public void onJallaTixMessageFinish(JallaTixMessage message) {
			// Exact class match, so only token replies are handled here.
			if (message.getClass() == MSRenrenToken.class) {
				int what = 2;
				// A parse failure or a missing access_token key throws before what becomes 1,
				// which leaves the failure code 2.
				try {
					JSONObject jobject = new JSONObject(new String(
							message.result.getByteArray("ResponseBody")));
					Common.Renren_Access_Token = jobject.getString("access_token");
					what = 1;
				} catch (Exception e) {

				} finally {
					// Posted from finally so HandleCallback hears of every token reply, whether it
					// succeeded or not.
					Message msg = handler.obtainMessage(what);
					msg.obj = message;
					msg.sendToTarget();
				}
			}
		}
	}

	class WebViewCustom extends WebViewClient {
		/**
		 * Becomes 1 on the first address with a code and is never reset, so later pages with code=
		 * start no new request.
		 */
		private int index = 0;

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
			// Loads each link inside this WebView rather than handing it to another app, so the
			// address carrying the code passes through onPageStarted.
			view.loadUrl(url);
			return true;
		}

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

			// Exchange the OAuth code for an access token only once
			if (url.contains("code=") && index == 0) {
				index++;
				// For example, a page at ...?code=abc&state=x yields "abc".
				String code = Uri.parse(url).getQueryParameter("code");
				MSRenrenToken TokenPackage = new MSRenrenToken(
						"YOUR_RENREN_APP_KEY", "YOUR_RENREN_APP_SECRET",
						code);
				TokenPackage.addParam("code", code);
				TokenPackage.callback = new MessageCallback();
				JallaTixManager.getInstance().pushJallaTixMessage(TokenPackage);
			}
		}

		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
	}
}
