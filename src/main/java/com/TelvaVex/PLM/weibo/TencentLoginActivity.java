/*
 * Handles the handshake in three parts. MessageCallback receives each network reply, parses the
 * body as a query string, stores the tokens in Common and posts a numbered message to a Handler on
 * the main looper. HandleCallback does all WebView and activity work on that looper. WebViewCustom
 * keeps every page inside the WebView and starts the second request once. Common.tencent_token is
 * built twice, first from the request token and verifier, then from the access token, and the send
 * screen later reads that second form.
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
import com.jallatix.android.JallaTixURIUtility;
import com.jallatix.sns.common.MSOAConsumer;
import com.jallatix.sns.common.MSOAToken;
import com.jallatix.sns.tencent.MSTencentAcessToken;
import com.jallatix.sns.tencent.MSTencentAuthorize;
import com.jallatix.sns.tencent.MSTencentRequestToken;

import java.util.HashMap;

/**
 * Runs the Tencent OAuth login in three steps. onCreate requests a request token. Message 1 loads
 * the authorize page in the WebView. The redirect carrying "v=" triggers the access-token request,
 * and message 2 opens the send screen and closes this one. A reply without a token gives message 3,
 * the failure alert. All tokens live in static fields on Common.
 */
public class TencentLoginActivity extends Activity {

	private WebView webView;
	private Handler handler;
	/**
	 * Built in message 1 from whatever Common.tencent_token and Common.tencent_consumer hold at
	 * that moment.
	 */
	private MSTencentAuthorize tencentAuthorize;
	/**
	 * Authorize URL with the request token appended; kept only for the load in message 1.
	 */
	private String url;
	
	/**
	 * Both extras are passed through unchanged and forwarded to the send screen in message 2;
	 * either may be null if the caller left it out.
	 */
	String weiboContent;
	String weiboPicture;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tencentlogin);
		Intent intent = this.getIntent();
		weiboContent = intent.getStringExtra("WeiboContent");
		weiboPicture = intent.getStringExtra("WeiboPicture");

		handler = new Handler();
		webView = (WebView) this.findViewById(R.id.tencentwebview);
		
		// The consumer must exist before the request-token message is built, because its
		// constructor takes Common.tencent_consumer.
		InitConsumer();
        MSTencentRequestToken tencentRequestToken = new MSTencentRequestToken(
                Common.tencent_consumer);
        tencentRequestToken.callback = new MessageCallback();
        
        // This Handler, bound to HandleCallback, must be assigned before the push on the next
        // line, since the completion callback posts through this field.
        handler = new Handler(this.getMainLooper(), new HandleCallback());
        JallaTixManager.getInstance().pushJallaTixMessage(tencentRequestToken);
	}
	
	/**
	 * Replaces Common.tencent_consumer with a new object on every call; it runs here and again
	 * before the access-token request.
	 */
	private void InitConsumer() {
        Common.tencent_consumer = new MSOAConsumer();
        Common.tencent_consumer.key = "YOUR_TENCENT_APP_KEY";
        Common.tencent_consumer.secret = "YOUR_TENCENT_APP_SECRET";
    }
	
	/**
	 * Overwrites the shared Common.tencent_token, so later readers see only the most recent token,
	 * secret and verifier.
	 */
	private void InitToken(String token,String token_secret,String oauth_verifier) {
        Common.tencent_token = new MSOAToken("");
        Common.tencent_token.key = token;
        Common.tencent_token.secret = token_secret;
        Common.tencent_token.pin = oauth_verifier;
    }
	
	
	
	private class HandleCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            // what=1 arrives after the request-token reply and what=2 after the access-token
            // reply, each only when the reply held an oauth_token; otherwise what=3 arrives.
            switch(msg.what) {
            // The client and settings are set before loadUrl, so the first page and every redirect
            // already pass through WebViewCustom.
            case 1:
                webView.clearCache(true);
        		webView.setWebViewClient(new WebViewCustom());
        		webView.getSettings().setJavaScriptEnabled(true);  
        		webView.getSettings().setSupportZoom(true);  
        		webView.getSettings().setBuiltInZoomControls(true);  
        		
        		tencentAuthorize = new MSTencentAuthorize(Common.tencent_token,Common.tencent_consumer);
                url = tencentAuthorize.generateAuthorizeURL();
                
                // The token is appended as-is; message 1 comes only after a reply that held one.
                url+=Common.Tencent_Oauth_Token;
                webView.loadUrl(url);
                return true;
                
            // Carries the two extras from the login intent forward, and finish() removes this
            // screen so Back does not return to the authorize page.
            case 2:
            	Intent intent = new Intent();
    			intent.setClass(TencentLoginActivity.this, TencentSendMicroblogActivity.class);
    			Bundle bundle = new Bundle();
    			bundle.putString("WeiboContent",weiboContent);
    			bundle.putString("WeiboPicture", weiboPicture);
    			intent.putExtras(bundle);
    			startActivity(intent);
    			finish();
    			break;
            case 3:
                Common.alert(TencentLoginActivity.this, "登录失败！");
                return true;
            }
            // Any other value, and case 2 after its break, reports the message as unhandled.
            return false;
        }
        
    }
	
	
	class WebViewCustom extends WebViewClient {
		
		/**
		 * Guards onPageStarted so only the first URL containing "v=" sends an access-token
		 * request, even if later pages also match.
		 */
		private int index = 0;

        /**
         * Loading each URL in this view and returning true keeps redirects here, so onPageStarted
         * can see the verifier URL.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
               view.loadUrl(url);
               return true;
          }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (url.contains("v=") && (index == 0)) {
            	index++;
                Uri uri = Uri.parse(url);
                // For a URL such as ".../cb?v=abc&x=1", getQueryParameter returns "abc"; if "v="
                // appears only outside the query, this yields null.
                String oauth_verifier = uri.getQueryParameter("v");
                Common.Tencent_PinCode=oauth_verifier;
                
                InitConsumer();
                // Merges the request token and secret from the first reply with the verifier into
                // Common.tencent_token, which the access-token request reads next.
                InitToken(Common.Tencent_Oauth_Token,Common.Tencent_Token_Secret,oauth_verifier);
                
                MSTencentAcessToken tencentAcessToken = new MSTencentAcessToken(Common.tencent_token,Common.tencent_consumer);
                tencentAcessToken.callback = new MessageCallback();
                JallaTixManager.getInstance().pushJallaTixMessage(tencentAcessToken);
            }
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }
	
	
	private class MessageCallback implements IJallaTixMessageCallback{

        @Override
        public void onJallaTixMessageFinish(JallaTixMessage oMessage) {
        	
        	// Exact class comparison, so a subclass of MSTencentRequestToken would not match this
        	// branch.
        	if(oMessage.getClass()==MSTencentRequestToken.class){
        	    int what = 3;
        	    try {
                    // Decodes the body with the platform default charset, then reads it as a
                    // form-style "key=value&key=value" string.
                    String body = new String(oMessage.result.getByteArray("ResponseBody"));
                    
                    HashMap<String,String> resluts=JallaTixURIUtility.parserURIQuery(body);
                   
                    if(resluts.containsKey("oauth_token")){
                        Common.Tencent_Oauth_Token=resluts.get("oauth_token");
                        what = 1;
                    }
                    if(resluts.containsKey("oauth_token_secret")){
                        Common.Tencent_Token_Secret=resluts.get("oauth_token_secret");
                    }
                }catch (Exception e) {e.printStackTrace();
                
                } finally {
                    // Sent from finally, so a parse exception or a missing oauth_token still
                    // reaches the handler, as message 3.
                    Message msg = handler.obtainMessage(what);
                    msg.obj = oMessage;
                    msg.sendToTarget();
                }
                
        	}
        	
        	if(oMessage.getClass()==MSTencentAcessToken.class){
        		int what = 3;
        		try {
                    String body = new String(oMessage.result.getByteArray("ResponseBody"));
                    HashMap<String,String> resluts=JallaTixURIUtility.parserURIQuery(body);
                    if(resluts.containsKey("oauth_token")){
                        Common.Tencent_Access_Token=resluts.get("oauth_token");
                        what = 2;
                    }
                    if(resluts.containsKey("oauth_token_secret")){
                        Common.Tencent_Access_Secret=resluts.get("oauth_token_secret");
                    }
                    // Runs whether or not a new access token was found, rebuilding the shared
                    // token that TencentSendMicroblogActivity signs its posts with.
                    InitToken(Common.Tencent_Access_Token, Common.Tencent_Access_Secret, Common.Tencent_PinCode);
                    
                    

                } catch (Exception e) {
                } finally {
                    // The send screen opens only after a reply that held the access token.
                    Message msg = handler.obtainMessage(what);
                    msg.obj = oMessage;
                    msg.sendToTarget();
                }
        	}
        }
    }

}
