/*
 * Tests the Youmi and Welvefen adapters by acting as their host: this class implements the config
 * and listener interfaces and appends every callback to reports as a short string. handle wires
 * all three listeners before calling the adapter's own handle, and expect idles the main looper
 * before comparing and clearing reports, so callbacks posted to the main thread are counted too.
 * center.adType selects the banner path (2) or the full-screen path (128).
 */
package com.adsmogo.adapters.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.adsmogo.adapters.AdsMogoAdapter;
import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.interstitial.AdsMogoConfigInterface;
import com.adsmogo.model.obj.Extra;
import com.adsmogo.model.obj.Ration;
import com.welvefen.adlib_android.WelvefenAdView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.youmi.android.banner.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The test plays the mediation SDK: it hosts the ad, sets the listeners and records what the adapters report. */
@RunWith(RobolectricTestRunner.class)
public class AdAdaptersTest implements AdsMogoConfigInterface, AdsMogoAdapter.AdsMogoCoreListener,
		AdsMogoAdapter.AdsMogoReadyCoreListener, AdsMogoAdapter.AdsMogoInterstitialCloseedListener {

	/**
	 * JSON app key; a ration without AppID gets no view and reports "fail -", as the last Youmi
	 * case shows.
	 */
	static final String KEY = "{\"AppID\":\"a1\",\"AppSecret\":\"s1\"}";

	/**
	 * JUnit makes a new instance for each test, so each test gets its own activity, host and
	 * reports list.
	 */
	final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	final AdsMogoConfigCenter center = new AdsMogoConfigCenter();
	final RelativeLayout host = new RelativeLayout(activity);
	final List<String> reports = new ArrayList<String>();

	public WeakReference<Activity> getActivityReference() {
		return new WeakReference<Activity>(activity);
	}

	public AdsMogoConfigCenter getAdsMogoConfigCenter() {
		return center;
	}

	public void addMogoView(ViewGroup view, RelativeLayout.LayoutParams params) {
		// Records the size the adapter set on the view before it is added, for example "view
		// 320x50" for the Youmi banner.
		reports.add("view " + view.getLayoutParams().width + "x" + view.getLayoutParams().height);
		host.addView(view, params);
	}

	public void requestAdSuccess(ViewGroup view, int adType) {
		reports.add("success " + adType + " " + view.getClass().getSimpleName());
	}

	public void requestAdFail(ViewGroup view) {
		// A failure without a view is written as "-", so runs that added no view can be told
		// apart.
		reports.add("fail " + (view == null ? "-" : view.getClass().getSimpleName()));
	}

	public void onReadyed(String name) {
		reports.add("ready " + name);
	}

	public void onInterstitialCloseed() {
		reports.add("closed");
	}

	static Ration ration(String key) {
		Ration ration = new Ration();
		ration.key = key;
		return ration;
	}

	<T extends AdsMogoAdapter> T handle(T adapter) {
		// All listeners are set before handle, because the adapter may report during handle
		// itself.
		adapter.adsMogoCoreListener = this;
		adapter.adsMogoReadyCoreListener = this;
		adapter.adsMogoInterstitialCloseedListener = this;
		adapter.handle();
		return adapter;
	}

	void expect(String... expected) {
		// Runs callbacks posted to the main looper, so reports sent asynchronously are included
		// before the comparison.
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList(expected), reports);
		// Clearing makes each expect check only the reports since the previous one.
		reports.clear();
	}

	@Test
	public void youmiReportsAsItsViewDoes() {
		center.adType = 2;
		handle(new YoumiAdapter(this, ration(KEY)));
		// The adapter wraps the banner in a LinearLayout before adding it to host, so the AdView
		// is the first child of the first child.
		AdView banner = (AdView) ((LinearLayout) host.getChildAt(0)).getChildAt(0);
		// Calling the view's listener directly simulates an ad arriving.
		banner.listener.onReceivedAd(banner);
		expect("view 320x50", "success 24 AdView", "closed"); // the view's own "no ad" comes after: no second report

		handle(new YoumiAdapter(this, ration(KEY)));
		expect("view 320x50", "fail AdView");

		center.adType = 128;
		handle(new YoumiAdapter(this, ration(KEY)));
		// With adType 128, Youmi reports ready with no view and no success or fail.
		expect("ready 补余");

		handle(new YoumiAdapter(this, ration("{\"AppSecret\":\"s1\"}")));
		expect("fail -");
		// Only the two banner runs added views; the ready run and the failed run added none.
		assertEquals(2, host.getChildCount());
	}

	@Test
	public void welvefenBannerAndFullScreen() {
		AdsMogoLayout mogo = new AdsMogoLayout(activity, null);
		Extra extra = mogo.configCenter.adsMogoConfigDataList.getCurConfigData().getExtra();
		extra.bgRed = 10; extra.bgGreen = 20; extra.bgBlue = 30;
		extra.fgRed = 200; extra.fgGreen = 210; extra.fgBlue = 220;
		WelvefenAdapter adapter = handle(new WelvefenAdapter(mogo, ration("w1")));
		WelvefenAdView banner = (WelvefenAdView) mogo.getChildAt(0);
		// The banner takes its colours from the config's Extra, so the values 10/20/30 and
		// 200/210/220 come back as the two colours.
		assertEquals(Color.rgb(10, 20, 30), banner.backgroundColor);
		assertEquals(Color.rgb(200, 210, 220), banner.textColor);
		adapter.onReceiveAd(null);
		expect("success 23 WelvefenAdView");

		handle(new WelvefenAdapter(mogo, ration("w1")));
		expect("fail WelvefenAdView");

		AdsMogoLayout full = new AdsMogoLayout(activity, null);
		full.configCenter.adType = 128;
		handle(new WelvefenAdapter(full, ration("w1")));
		expect("fail -"); // the FullAdView's "no ad"
		// The full-screen run adds nothing to the layout, even though it reports its failure.
		assertEquals(0, full.getChildCount());
	}
}
