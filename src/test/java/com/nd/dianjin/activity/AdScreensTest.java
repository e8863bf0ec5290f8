/*
 * Drives the offer-wall activity under Robolectric: it puts an app id and token on the shared
 * SessionInfo singleton, builds the activity from an intent with a style extra, and checks the top
 * bar, the bottom bar and the first POST the web view makes. The PostingWebView shadow, registered
 * through @Config, records that POST. The test then clicks the bottom buttons, fires the
 * page-finished callback by hand and checks which page loads, how the enabled states swap, that
 * one button reloads, and that the top-left button finishes the activity. A second test starts
 * each of the two Welvefen activities and walks the thrown chain down to a static-initialiser
 * failure.
 */
package com.nd.dianjin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.dianjin.other.SessionInfo;
import com.welvefen.adlib_android.AdActivity;
import com.welvefen.adlib_android.FullActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

/** The offer-wall screen and the two Welvefen ad screens, each started with its intent. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AdScreensTest.PostingWebView.class)
public class AdScreensTest {

	static final String HOME = "https://market.example/index.php/sdk_web/index/index/";
	static final String ACCOUNT = "https://market.example/index.php/sdk_web/exchange/account/";

	/** Robolectric's WebView keeps no POST: this one keeps the last, and loads nothing. */
	@Implements(WebView.class)
	public static class PostingWebView extends ShadowWebView {
		/**
		 * Both fields stay null until the activity first posts, and a later post overwrites both.
		 */
		String postedUrl;
		byte[] postedData;

		/**
		 * Replaces postUrl for every WebView in this class, so nothing reaches the network and the
		 * test reads the URL and body back through Shadow.extract.
		 */
		@Implementation
		protected void postUrl(String url, byte[] postData) {
			postedUrl = url;
			postedData = postData;
		}
	}

	@Test
	public void marketScreenPostsTheSessionAndNavigates() {
		// The activity reads these from the singleton while it is built, so they must be set
		// first; they become the POST body checked below.
		SessionInfo.getInstance().appId = "app7";
		SessionInfo.getInstance().token = "tok9";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DianJinMarketActivity.class).putExtra("style", 0);
		// setup() runs the lifecycle through resume, so the first POST has already happened when
		// get() returns.
		DianJinMarketActivity market = Robolectric.buildActivity(DianJinMarketActivity.class, intent).setup().get();

		RelativeLayout top = market.findViewById(10120);
		assertEquals("关闭", ((Button) top.getChildAt(0)).getText().toString());
		assertEquals("点金商城", ((TextView) top.getChildAt(1)).getText().toString());
		LinearLayout bottom = market.findViewById(10116);
		assertEquals(9, bottom.getChildCount());
		Button home = market.findViewById(10115), account = market.findViewById(10117);
		assertFalse(home.isEnabled());
		assertTrue(account.isEnabled() && market.findViewById(10112).isEnabled());

		WebView web = DianJinMarketActivity.getWebView(market);
		// Sharing the top bar's parent shows the web view sits in the same root layout.
		assertSame(top.getParent(), web.getParent());
		PostingWebView shadow = Shadow.extract(web);
		assertEquals(HOME, shadow.postedUrl);
		assertEquals("id=app7&token=tok9", new String(shadow.postedData));

		account.performClick();
		// Navigation uses loadUrl, not postUrl, so it is read from the stock shadow and the
		// recorded POST stays the first one.
		assertEquals(ACCOUNT, shadow.getLastLoadedUrl());
		// The shadow runs no page callbacks itself, and the buttons only swap their enabled state
		// once onPageFinished is called.
		shadow.getWebViewClient().onPageFinished(web, ACCOUNT);
		assertTrue(home.isEnabled());
		assertFalse(account.isEnabled());
		home.performClick();
		assertEquals(HOME, shadow.getLastLoadedUrl());
		market.findViewById(10112).performClick();
		assertEquals(1, shadow.getReloadInvocations());
		top.getChildAt(0).performClick();
		assertTrue(market.isFinishing());
	}

	/** Their hidden strings are blank in this commit: the class cannot even load, so neither screen starts. */
	@Test
	public void welvefenScreensStopOnTheirBlankStrings() {
		for (final Class<? extends Activity> screen : java.util.Arrays.asList(AdActivity.class, FullActivity.class)) {
			Throwable thrown = assertThrows(Throwable.class, () -> Robolectric
					.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup());
			// If no ExceptionInInitializerError is in the chain, thrown becomes null, getCause
			// throws NullPointerException and the test fails.
			while (!(thrown instanceof ExceptionInInitializerError)) {
				thrown = thrown.getCause();
			}
			assertTrue(thrown.getCause() instanceof ArrayIndexOutOfBoundsException);
		}
	}
}
