/*
 * Shows one of three ad screens, chosen from intent extras in onCreate. The first is a full-screen
 * download list read from the shared CacheStore. The second is a test-mode web page built from a
 * serialized JsonBundle. The third is a web page from an HTML extra, with its redirect taken from
 * the intent's data URL. Helper classes in the package reach the private state and actions through
 * the static accessors at the end, for example to start a download by list index or to route an ad
 * request into processAdRequest. Request work is stored in the CacheStore and then either sent at
 * once or left for SyncManager.
 */
package com.welvefen.adlib_android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.welvefen.download.DownloadHelper;
import com.welvefen.download.DownloadItem;
import com.welvefen.download.Downloader;
import com.welvefen.download.SyncManager;

import java.io.InputStream;
import java.net.URLDecoder;
import java.util.HashMap;

public class AdActivity extends Activity{

	private Context context;
	
	/**
	 * Starts true and is read and written only through isActive and setActive.
	 */
	private boolean active = true;
	
	private float density;
	
	private WebView webView;
	
	/**
	 * Boxed, and stays null if onCreate returns before reading the extra.
	 */
	private Boolean testMode;
	
	/**
	 * JSON text of the extra request parameters, parsed again by processAdRequest and
	 * confirmToServer.
	 */
	private String extraParams = null;
	
	private String redirectUrl;
	
	/**
	 * Keyed by list position, and reloaded from the store in onCreate and on every onResume.
	 */
	private HashMap downloadItems = null;
	
	private boolean autoClose;
	
	/**
	 * Set only on the download-list path, so a non-null store also means listAdapter exists.
	 */
	private CacheStore store = null;
	
	private DownloadListAdapter listAdapter = null;
	
	private static final int TIMEOUT_SHORT = 100;
	private static final int TIMEOUT_LONG  = 110;
	
	private boolean layoutAttached = false;

	/**
	 * Position read from the test-mode bundle and exposed through getIndex.
	 */
	private int index;
	
	private RelativeLayout bannerLayout = null;
	
	Button closeButton;
	Bitmap closeIcon;
	Bitmap pressedCloseIcon;
	Button retryButton;
	Bitmap normalIcon;
	Bitmap disabledIcon;
	
	/**
	 * Built once when the class loads. Every key and message in the class is looked up here by
	 * index, so the entries must keep their order.
	 */
	private static final String[] encryptedStrings = {
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
	};

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		AdLogger.logEvent(encryptedStrings[10]);

		final Intent intent = getIntent();

		// The same extra is read again below to choose the download-list layout. The window
		// feature has to be requested before any setContentView.
		if ((intent.getBooleanExtra(encryptedStrings[12], false))) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}

		this.context = getApplicationContext();
		
		// Without download support, the activity shows a message and finishes before any field
		// below is set, so testMode stays null.
		if(!DownloadHelper.isAvailable()) {
			Toast.makeText(context, encryptedStrings[14], Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		
		testMode = intent.getBooleanExtra(encryptedStrings[6], false);
		
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		density = metrics.density;

		if(intent.getBooleanExtra(encryptedStrings[12], false)){
			// autoClose defaults to true when the extra is missing.
			autoClose = intent.getBooleanExtra(encryptedStrings[5], true);
			buildBannerLayout();
			
			LinearLayout mainLayout = new LinearLayout(this);
			
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);

			mainLayout.setLayoutParams(lp1);
			mainLayout.setOrientation(LinearLayout.VERTICAL);
			// The banner stays on top at its fixed height, and the list below it has weight 1 so
			// it fills the remaining height.
			mainLayout.addView(bannerLayout);
			layoutAttached = true;
			
			if(intent.getBooleanExtra(encryptedStrings[15], false))
				store = CacheStore.getInstance(context, DownloadHelper.getStoreName());
			else
				store = CacheStore.getInstance(context, DownloadHelper.getStoreName());
			
			// Snapshot of the downloads that the list adapter reads back through getDownloadItems.
			downloadItems = store.getDownloads();
			
			ListView listView = new ListView(context);
			listView.setCacheColorHint(Color.TRANSPARENT);
			listView.setBackgroundColor(Color.BLACK);
			listView.setDividerHeight(1);
			listView.setFastScrollEnabled(true);
			listView.setVerticalFadingEdgeEnabled(false);
			listView.setHorizontalFadingEdgeEnabled(false);
			
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT, 
					1.f);
			mainLayout.addView(listView, lp2);
			
			listAdapter = new DownloadListAdapter(this, context);
			listView.setAdapter(listAdapter);
			
			setContentView(mainLayout);
			
		}else if(testMode){
			if(DownloadHelper.isEnabled(context)){
				JsonBundle jsonBundle = new JsonBundle();
				jsonBundle = (JsonBundle) intent.getSerializableExtra(encryptedStrings[4]);
				if(jsonBundle != null){
					String url = null;
					try{
						url = jsonBundle.getString(encryptedStrings[9]);
						index = jsonBundle.getInt(encryptedStrings[1]);
						String clickUrl = jsonBundle.getString(encryptedStrings[13]);
						// The redirect is the part of the click URL that starts four characters
						// after the marker. For example, a marker found at 10 gives substring(14),
						// and a missing marker gives -1 and so substring(3).
						int temp = clickUrl.indexOf(encryptedStrings[3]);
						redirectUrl = jsonBundle.getString(encryptedStrings[13]).substring(temp+4);
						redirectUrl = redirectUrl.replace("", "");
						autoClose = true;
						
						// Removing the url, index and click-URL keys leaves only the remaining
						// parameters in extraParams.
						jsonBundle.remove(encryptedStrings[13]);
						jsonBundle.remove(encryptedStrings[9]);
						jsonBundle.remove(encryptedStrings[1]);

						extraParams = jsonBundle.toString();

						setContentView(new WebAdView(this,this,url));
					}catch (CheckedWrapper e) {
						e.printStackTrace();
					}
				}
			}else{
				// When downloads are disabled, only a progress view is shown.
				setContentView(new ProgressView(this,context));
			}
			// In test mode, the service is started with a boolean flag whether or not a page was
			// shown.
			Intent serviceIntent = new Intent(encryptedStrings[2]);
			serviceIntent.putExtra(encryptedStrings[8], true);
			startService(serviceIntent);
		}else{
			// Default path: the click URL is the intent's data string and the page is the HTML
			// extra.
			String clickUrl = getIntent().getDataString();
			String html = getIntent().getStringExtra(encryptedStrings[7]);
			extraParams = getIntent().getStringExtra(encryptedStrings[11]);
			// A missing extra becomes a non-null string, so the JsonBundle parsing later always
			// receives text.
			if(extraParams == null) extraParams = "";

			int temp = clickUrl.indexOf(encryptedStrings[3]);
			redirectUrl = clickUrl.substring(temp+4);
			redirectUrl = redirectUrl.replace("", "");
			autoClose = getIntent().getBooleanExtra(encryptedStrings[5], true);
			
			setContentView(new WebAdView(this,this,html));
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		AdLogger.logEvent(encryptedStrings[29]);

		// Only the download-list path sets store, so this check also guards listAdapter.
		if(store != null){			
			downloadItems = store.getDownloads();
			
			listAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * index is a key into downloadItems. The item's url is started with the flag true, while
	 * processAdRequest passes false for newly stored downloads.
	 */
	private void startDownload(final int index) {
		DownloadItem f = (DownloadItem)downloadItems.get(index);
		
		Downloader downloader = Downloader.getInstance(context, null, store, DownloadHelper.getDownloadDir(context));
		downloader.start(f.url, true);
	}

	private void showConfirmDialog(final int index) {
		DownloadItem f = (DownloadItem)downloadItems.get(index);
		
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog
		.setTitle(encryptedStrings[20])
		.setMessage(encryptedStrings[22] + f.title +encryptedStrings[21])
		.setPositiveButton("", new DownloadConfirmListener(this, f))
		.setNegativeButton("", new DownloadCancelListener(this));
		
		alertDialog.create();
		
		alertDialog.show();
	}
	
	/**
	 * Builds a banner 40 dp high: 40 times density, which is 80 px at density 2.0. Any failure,
	 * such as a missing asset, is swallowed and leaves the banner without its background image.
	 */
	private void buildBannerLayout() {
		try {
			bannerLayout = new RelativeLayout(context);
			bannerLayout.setId(0);
			
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, (int)(40*density));
			bannerLayout.setLayoutParams(lp);
			
			AssetManager manager = getResources().getAssets();
			InputStream is = manager.open(encryptedStrings[0]);
			Bitmap bgImg = BitmapFactory.decodeStream(is);
			is.close();
			bannerLayout.setBackgroundDrawable(new BitmapDrawable(bgImg));
		} catch (Exception e) {
		}
	}

	/**
	 * Reached through requestAd. It parses the URL's query parameters, fills in one key from
	 * extraParams when the URL lacks it, and picks a user agent. It then merges the remaining
	 * extras, records the download in the CacheStore and starts the file download. Without a
	 * network connection, it shows a toast and does nothing else.
	 */
	private void processAdRequest(final String url, final String html, final String referer, final String userAgent, final long time) {
		if(!NetworkUtils.isConnected()){
			Toast.makeText(context, encryptedStrings[26], Toast.LENGTH_SHORT).show();
			return;
		}
		
		HashMap map = RequestUtils.parseParams(url);
		
		try {
			JsonBundle extraJsonBundle = new JsonBundle(extraParams);
			
			// set when the request parameters already carry this key
			boolean reqResult = false;
			
			// When the URL already carries this key, reqResult is set and the three tracking URLs
			// below are left empty. Otherwise the value is copied from extraParams.
			if(!map.containsKey(encryptedStrings[27])) {
				map.put(encryptedStrings[27], extraJsonBundle.getString(encryptedStrings[27]));
			} else {
				reqResult = true;
			}
			// Removed from the extras either way, so the value is held only in map.
			extraJsonBundle.remove(encryptedStrings[27]);
			
			String ua = null;
			
			// The user agent is URL-decoded from the request parameter when present, and otherwise
			// resolved from the URL by NetworkUtils.
			if(map.containsKey(encryptedStrings[24]))
				ua = URLDecoder.decode((String)map.get(encryptedStrings[24]), encryptedStrings[28]);
			else
				ua = NetworkUtils.resolve(url);
			
			map = RequestUtils.mergeParams(map, extraJsonBundle);
			// Rebuilt from the merged map. This bundle supplies both the stored key value and the
			// stored parameter text.
			extraJsonBundle = new JsonBundle(map);
			
			String networkUrl = null;
			String pvUrl = null;
			String clUrl = null;
			
			if(reqResult) {
		        networkUrl = "";
		        pvUrl = "";
		        clUrl = "";
			}
			else {
				// Three URLs are built by RequestUtils from the merged parameters, each with the
				// current testMode.
				networkUrl = RequestUtils.buildUrl(context, 2, extraJsonBundle, false, testMode);
				pvUrl = RequestUtils.buildUrl(context, 3, extraJsonBundle, false, testMode);
				clUrl = RequestUtils.buildRequestUrl(context, 0, new HashMap(), false, 0, testMode);
			}

			// Both branches store and start the download the same way. After a successful trySync
			// another trySync follows; otherwise SyncManager is started to send later.
			if(DownloadHelper.trySync(context)) {
				CacheStore store = CacheStore.getInstance(context, DownloadHelper.getStoreName());
				// Only a newly added entry has its file URL looked up and downloaded. A null
				// downloader shows the error toast instead.
				if(store.addDownload(url, extraJsonBundle.get(encryptedStrings[27]).toString().toString(), ua, extraJsonBundle.toString(), networkUrl, pvUrl, clUrl)){
					final String fileUrl = store.getFileUrl(url);
					if(fileUrl != null){
						Downloader downloader = Downloader.getInstance(context, null, store, DownloadHelper.getDownloadDir(context));
						if(downloader != null)
							downloader.start(fileUrl, false);
						else
							Toast.makeText(context, encryptedStrings[25], Toast.LENGTH_SHORT).show();
					}
				}
				DownloadHelper.trySync(context);
			}
			else {
				CacheStore store = CacheStore.getInstance(context, DownloadHelper.getStoreName());
				if(store.addDownload(url, extraJsonBundle.get(encryptedStrings[27]).toString().toString(), ua, extraJsonBundle.toString(), networkUrl, pvUrl, clUrl)){
					final String fileUrl = store.getFileUrl(url);
					if(fileUrl != null){
						Downloader downloader = Downloader.getInstance(context, null, store, DownloadHelper.getDownloadDir(context));
						if(downloader != null)
							downloader.start(fileUrl, false);
						else
							Toast.makeText(context, encryptedStrings[25], Toast.LENGTH_SHORT).show();
					}
				}
				SyncManager.getInstance(context).start();
			}

		} catch (Exception e) {
			// Any parse or store failure shows the same toast as a missing downloader.
			Toast.makeText(context, encryptedStrings[25], Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Builds a three-entry record from extraParams: a request URL and request info from
	 * RequestUtils, plus an action type, all for the same code 4. It logs the record and stores it
	 * in the CacheStore keyed by the current time in milliseconds. After a successful trySend it
	 * tries once more; otherwise SyncManager is started. Parse failures arrive as CheckedWrapper
	 * and are only printed.
	 */
	public void confirmToServer(final String url) {
		try{
			HashMap map = new HashMap();
			
			JsonBundle extraJsonBundle = new JsonBundle(extraParams);
			
			HashMap params = RequestUtils.mergeParams(new HashMap(), extraJsonBundle);
			
	        map.put(encryptedStrings[17], RequestUtils.buildRequestUrl(context, 4, params, false, 0, testMode));
	        map.put(encryptedStrings[19], RequestUtils.getActionType(4));
	        map.put(encryptedStrings[18], RequestUtils.buildRequestInfo(context, 0, new HashMap(), 0, testMode));
	        
			AdLogger.log(encryptedStrings[16] + map);
			
			if(RequestUtils.trySend(context)){
		        CacheStore store = CacheStore.getInstance(context, DownloadHelper.getStoreName());
		        store.addRecord(Long.valueOf(System.currentTimeMillis()), map);
				RequestUtils.trySend(context);
			}else{
				CacheStore store = CacheStore.getInstance(context, DownloadHelper.getStoreName());
				store.addRecord(Long.valueOf(System.currentTimeMillis()), map);
				SyncManager.getInstance(context).start();
			}
		}catch(CheckedWrapper e){
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		AdLogger.logEvent(encryptedStrings[23]);

		try {
			// webView is set by helpers through setWebView. If it was never set, this call throws
			// and the catch ignores it.
			webView.stopLoading();
			webView.destroy();
			webView = null;
		} catch (Exception e) {
		}
	}
	
	// Accessors used by the helper classes of this package.
	static void requestDownload(AdActivity activity, int index) {
		activity.startDownload(index);
	}

	static HashMap getDownloadItems(AdActivity activity) {
		return activity.downloadItems;
	}

	static float getDensity(AdActivity activity) {
		return activity.density;
	}

	static void setWebView(AdActivity activity, WebView webView) {
		activity.webView = webView;
	}

	static WebView getWebView(AdActivity activity) {
		return activity.webView;
	}

	static Boolean getTestMode(AdActivity activity) {
		return activity.testMode;
	}

	static boolean isActive(AdActivity activity) {
		return activity.active;
	}

	static void setActive(AdActivity activity, boolean active) {
		activity.active = active;
	}

	static String getRedirectUrl(AdActivity activity) {
		return activity.redirectUrl;
	}

	static int getIndex(AdActivity activity) {
		return activity.index;
	}

	static void requestAd(AdActivity activity, String url, String html, String referer, String userAgent, long time) {
		activity.processAdRequest(url, html, referer, userAgent, time);
	}

	static Context getAppContext(AdActivity activity) {
		return activity.context;
	}

	static CacheStore getStore(AdActivity activity) {
		return activity.store;
	}

	static void setDownloadItems(AdActivity activity, HashMap downloadItems) {
		activity.downloadItems = downloadItems;
	}

	static DownloadListAdapter getListAdapter(AdActivity activity) {
		return activity.listAdapter;
	}
	
	// Decodes a string hidden with a five-byte XOR key.
	private static String xorDecode(char[] chars) {
		// Works in place on the given array, XORing each char with the key picked by its position
		// modulo 5. The result is interned so equal strings share one instance.
		for (int i = 0, j = chars.length; j > i; i++) {
			char c = chars[i];

			switch (i % 5) {
			case 0:
				c = (char) (c ^ 0x7);
				break;
			case 1:
				c = (char) (c ^ 0x26);
				break;
			case 2:
				c = (char) (c ^ 0x14);
				break;
			case 3:
				c = (char) (c ^ 0x29);
				break;
			default:
				c = (char) (c ^ 0x6B);
				break;
			}

			chars[i] = c;
		}

		return new String(chars).intern();
	}

	private static char[] toXorChars(String str) {
		// For a string shorter than two chars, the first char is XORed with the key that xorDecode
		// uses at positions 4, 9 and so on.
		char[] chars = str.toCharArray();

		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 0x6B);
		}

		return chars;
	}
}
