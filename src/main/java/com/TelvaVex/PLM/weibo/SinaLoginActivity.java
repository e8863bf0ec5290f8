/*
 * Lets the user log in to Sina Weibo in a WebView and then moves on to SinaSendMicroblogActivity.
 * The authorize page is loaded only when the launching intent carries a "url" extra. WebViewCustom
 * watches each page start for a redirect URL holding access_token, stores the token and uid in
 * Common's static fields, and queues an MSSinaAccessToken request through JallaTixManager. When
 * that request finishes, MessageCallback posts message 1 to a main-looper Handler. HandleCallback
 * then opens the send screen with the WeiboContent and WeiboPicture extras this screen received,
 * and finishes the login screen.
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
import com.jallatix.sns.sina.MSSinaAccessToken;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 功能说明：
 * 用WebView实现新浪微博的登录；
 * 在WebView中通过https://api.t.sina.com.cn/oauth2/authorize地址来获取Token，display参数设为mobile以显示手机版登录界面。
 * 在onPageStarted中检测到包含access_token的url时，取出其中的token和uid，
 * 并分别赋值给Common.Sina_Access_Token和Common.Sina_UID。
 */
public class SinaLoginActivity extends Activity {
	private WebView webView;
	
	private Bundle bundle;
	private String url;
	private Handler handler;
	
	/**
	 * Both values are only forwarded to SinaSendMicroblogActivity; either may be null if the
	 * caller did not supply it.
	 */
	String weiboContent;
	String weiboPicture;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sinalogin);
		Intent intent = getIntent();
		weiboContent = intent.getStringExtra("WeiboContent");
		weiboPicture = intent.getStringExtra("WeiboPicture");
		
		handler = new Handler();
		
		webView = (WebView) findViewById(R.id.sinaloginview);
		webView.clearCache(true);
		webView.setWebViewClient(new WebViewCustom());
		
		bundle = getIntent().getExtras();
		
		// With no extras, or no "url" key, nothing is loaded and the WebView stays blank.
		if (bundle != null) {
			if (bundle.containsKey("url")) {
				//读取传入的url，实际加载的是下面拼接的授权地址
				url = bundle.getString("url");
				// response_type=token makes the server put the token in the redirect URL itself,
				// which is what onPageStarted inspects.
				url = "https://api.t.sina.com.cn/oauth2/authorize?client_id=" + "YOUR_SINA_APP_KEY" + "&response_type=token&redirect_uri="
				+ "http://www.sina.com" + "&display=mobile";
				webView.getSettings().setJavaScriptEnabled(true);
				webView.getSettings().setSupportZoom(true);
				webView.getSettings().setBuiltInZoomControls(true);
				webView.loadUrl(url);
			}
		}
		
		//在主线程上创建处理回调的Handler
		handler = new Handler(getMainLooper(), new HandleCallback());
	}
	
	private class HandleCallback implements Handler.Callback {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				// Any other what value is left unhandled and returns false.
				case 1:
					//取得AccessToken后跳转到发布微博界面
					Intent intent = new Intent(SinaLoginActivity.this, SinaSendMicroblogActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("WeiboContent", weiboContent);
					bundle.putString("WeiboPicture", weiboPicture);
					intent.putExtras(bundle);
					SinaLoginActivity.this.startActivity(intent);
					// Finishing removes the login page from the back stack, so Back on the send
					// screen does not return to it.
					SinaLoginActivity.this.finish();
					return true;
			}
			return false;
		}

	}
	
	class WebViewCustom extends WebViewClient {
		//只在第一次遇到包含access_token的页面时取出access_token和uid
		private int index = 0; 
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading every link in this WebView keeps the OAuth redirect inside it, so
			// onPageStarted sees the URL carrying the token.
			view.loadUrl(url);
			return true;
		}

	//如果是授权后的页面，获得AccessToken
		@Override
		public void onPageStarted(WebView wv, String url, Bitmap bMap) {
			super.onPageStarted(wv, url, bMap);
			if (url.contains("access_token=") && index == 0){
				index++;
				Uri uri = Uri.parse(url.replace("#", "?"));
				Common.Sina_Access_Token = uri.getQueryParameter("access_token");
				Common.Sina_UID = uri.getQueryParameter("uid");
				uri.getQueryParameter("code");	
				
				MSSinaAccessToken TokenPackage = new MSSinaAccessToken("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET");
				TokenPackage.addParam("code", "1234567890");
				TokenPackage.callback = new MessageCallback();
				// The finished request is delivered to MessageCallback.onJallaTixMessageFinish.
				JallaTixManager.getInstance().pushJallaTixMessage(TokenPackage);	
			}
		}

		@Override
		public void onPageFinished(WebView wv, String url) {
			super.onPageFinished(wv, url);
			
		}
	}
	
	private class MessageCallback implements IJallaTixMessageCallback {
		@Override
		public void onJallaTixMessageFinish(JallaTixMessage message) {
			// An exact class match is required; subclasses of MSSinaAccessToken are not handled
			// here.
			if (message.getClass() == MSSinaAccessToken.class) {
				//取得AccessToken之后的处理
				try {
					// The parsed object is not kept, and a JSON error is only printed; finally
					// still posts message 1, so the screen moves on whether or not the body
					// parsed.
					new JSONObject(new String(message.result.getByteArray("ResponseBody")));
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					//发送消息，通知更新UI
					Message handlerMessage = handler.obtainMessage(1);
					handlerMessage.obj = message;
					handlerMessage.sendToTarget();
				}
			}
		}
	}
}
