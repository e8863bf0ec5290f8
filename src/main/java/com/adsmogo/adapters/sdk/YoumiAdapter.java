/*
 * Adapts a third-party ad SDK to the mediation framework. handle() reads an app id and secret from
 * the ration's JSON key, initialises the SDK, and then either places a 320x50 banner in the host
 * layout or preloads an interstitial, depending on the configured ad type. The SDK callbacks, the
 * timeout and showInterstitialAd all report through sendResult. sendResult stops the timer and
 * hands the outcome to the core listener at most once. The activity and config center fetched in
 * handle() are kept in fields and reused by the later callbacks.
 */
package com.adsmogo.adapters.sdk;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.adsmogo.adapters.AdsMogoAdapter;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.interstitial.AdsMogoConfigInterface;
import com.adsmogo.model.obj.Ration;
import com.adsmogo.util.AdsMogoScreenCalc;
import com.adsmogo.util.L;

import java.lang.ref.WeakReference;

import net.youmi.android.AdManager;
import net.youmi.android.banner.AdSize;
import net.youmi.android.banner.AdView;
import net.youmi.android.banner.AdViewLinstener;
import net.youmi.android.spot.SpotDialogLinstener;
import net.youmi.android.spot.SpotManager;

import org.json.JSONObject;

public class YoumiAdapter extends AdsMogoAdapter {

	private AdView adView;
	private Activity activity;
	private LinearLayout linearLayout;
	private String AppID = null;
	private String AppSecret = null;
	private AdsMogoConfigCenter configCenter;
	private AdsMogoConfigInterface adsMogoConfigInterface;
	double px320;
	double px50;
	double density;
	public YoumiAdapter(AdsMogoConfigInterface adsMogoConfigInterface,
			Ration ration) {
		super(adsMogoConfigInterface, ration);
	}

	@Override
	public void handle() {

		// The config interface and its activity are both held weakly; if either has been
		// collected, handle() returns without starting a timer or reporting anything.
		adsMogoConfigInterface = adsMogoConfigInterfaceReference.get();
		if (adsMogoConfigInterface != null) {
			WeakReference<Activity> activityReference = adsMogoConfigInterface
					.getActivityReference();
			if (activityReference != null) {
				activity = activityReference.get();
				if (activity != null) {
					configCenter = adsMogoConfigInterface.getAdsMogoConfigCenter();
					if (configCenter == null) {
						return;
					}
					try {
						// Arms a 30000 ms request timeout; if this overload throws, the
						// no-argument form is used instead.
						startTimer(30000);
					} catch (Exception e) {
						startTimer();
					}
					density = AdsMogoScreenCalc.getDensity(activity);// 获取屏幕密度
					px320 = AdsMogoScreenCalc.convertToScreenPixels(320,
							density);
					px50 = AdsMogoScreenCalc.convertToScreenPixels(50, density);
					try {
						// The key must be JSON with "AppID" and "AppSecret"; bad JSON, a missing
						// field or a failed init reports failure and stops here.
						JSONObject jsonObject = new JSONObject(getRation().key);
						AppID = jsonObject.getString("AppID");
						AppSecret = jsonObject.getString("AppSecret");
						AdManager.getInstance(activity).init(AppID, AppSecret,
								getRation().testmodel);

					} catch (Exception e) {
						sendResult(false, null);
						return;
					}
					// Type 2 builds a banner and waits for its listener, type 128 preloads
					// interstitial ads and reports ready at once, and any other type fails.
					switch (configCenter.getAdType()) {
					case 2:
						adView = new AdView(activity, AdSize.SIZE_320x50);
						adView.setAdListener(new AdViewLinstener() {

							@Override
							public void onSwitchedAd(AdView view) {
							}

							@Override
							public void onReceivedAd(AdView view) {
								L.d("AdsMOGO SDK", "youMi success");
								// Clearing the listener first keeps a later SDK callback from
								// reporting a second result for this banner.
								adView.setAdListener(null);
								if (!activity.isFinishing()) {
									sendResult(true, adView);
								}
							}

							@Override
							public void onFailedToReceivedAd(AdView view) {
								L.d("AdsMOGO SDK", "youMi failure");
								adView.setAdListener(null);
								if (!activity.isFinishing()) {
									sendResult(false, adView);
								}
							}
						});
						// The banner sits centred in a fixed box of px320 by px50 pixels, and the
						// host centres that box in its own layout.
						linearLayout = new LinearLayout(activity);
						linearLayout.setGravity(Gravity.CENTER);
						linearLayout.setLayoutParams(new ViewGroup.LayoutParams(
								(int) px320, (int) px50));
						linearLayout.addView(adView);
						RelativeLayout.LayoutParams adViewLayoutParams = new RelativeLayout.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);
						// RelativeLayout.TRUE turns the centring rule on.
						adViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
						adsMogoConfigInterface.addMogoView(linearLayout,
								adViewLayoutParams);
						break;
					case 128:
						SpotManager.getInstance(activity).loadSpotAds();
						sendReadyed();
						break;
					default:
						L.e("AdsMOGO SDK", "nonsupport type");
						sendResult(false, null);
						break;
					}
				}
			}
		}
	}

	/**
	 * 插屏广告
	 */
	@Override
	public void showInterstitialAd() {
		super.showInterstitialAd();
		// Shows the preloaded interstitial; the dialog callbacks report success or failure with no
		// view attached.
		if (!activity.isFinishing()) {
			SpotManager.getInstance(activity).showSpotAds(activity,
					new SpotDialogLinstener() {

						@Override
						public void onShowSuccess() {
							L.i("AdsMOGO SDK", "youmi chaping success");
							sendResult(true, null);
						}

						@Override
						public void onShowFailed() {
							L.i("AdsMOGO SDK", "youmi chaping Failed");
							sendResult(false, null);
						}
					});
		}
		
	}

	@Override
	public void finish() {
		// Dropping the core listener turns any later sendResult into a call that reports nothing.
		adsMogoCoreListener = null;
		L.d("AdsMOGO SDK", "Youmi Finished");
	}

	@Override
	public Ration click() {
		return getRation();
	}

	@Override
	public void requestTimeOut() {
		L.e("AdsMOGO SDK", "youmi time out");
		sendResult(false, adView);
	}

	private void sendReadyed() {
		shoutdownTimer();
		if (activity == null || activity.isFinishing()) {
			return;
		}
		setReadyed(true);
		if (adsMogoReadyCoreListener != null) {
			// Reports the ration's name, or a fixed fallback label when the name is empty, then
			// clears the listener so readiness fires once.
			adsMogoReadyCoreListener.onReadyed(!TextUtils.isEmpty(getRation().name)?getRation().name:"补余");
		}
		adsMogoReadyCoreListener = null;
	}

	private void sendCloseed() {
		shoutdownTimer();
		if (activity == null || activity.isFinishing()) {
			return;
		}
		if (adsMogoInterstitialCloseedListener != null) {
			adsMogoInterstitialCloseedListener.onInterstitialCloseed();
		}
		adsMogoInterstitialCloseedListener = null;
	}

	private void sendResult(boolean isSucceed, ViewGroup adView) {
		shoutdownTimer();
		// When the activity is gone the method returns before reaching the listener, so nothing is
		// reported.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		if (adsMogoCoreListener != null) {
			if (!isSucceed) {
				adsMogoCoreListener.requestAdFail(adView);
			} else {
				// A success also calls sendCloseed, which notifies and then clears the
				// interstitial close listener.
				adsMogoCoreListener.requestAdSuccess(adView, 24);
				sendCloseed();
			}
		}
		// Clearing the listener lets the first result win: a timeout that arrives after
		// onReceivedAd finds it null and reports nothing.
		adsMogoCoreListener = null;
	}

}
