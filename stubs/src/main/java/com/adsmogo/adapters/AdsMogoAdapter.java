/*
 * Stand-in for the AdsMogo mediation SDK (not served): the base of an ad network's adapter. The
 * mediation side (here a test) sets the listeners an adapter reports to and calls handle(); a
 * started timer calls requestTimeOut() unless shut down first.
 */
package com.adsmogo.adapters;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.interstitial.AdsMogoConfigInterface;
import com.adsmogo.model.obj.Ration;

import java.lang.ref.WeakReference;

public abstract class AdsMogoAdapter {

	public interface AdsMogoCoreListener {
		void requestAdSuccess(ViewGroup view, int adType);

		void requestAdFail(ViewGroup view);
	}

	public interface AdsMogoReadyCoreListener {
		void onReadyed(String name);
	}

	public interface AdsMogoInterstitialCloseedListener {
		void onInterstitialCloseed();
	}

	public AdsMogoCoreListener adsMogoCoreListener;
	public AdsMogoReadyCoreListener adsMogoReadyCoreListener;
	public AdsMogoInterstitialCloseedListener adsMogoInterstitialCloseedListener;

	protected WeakReference<AdsMogoConfigInterface> adsMogoConfigInterfaceReference;
	protected WeakReference<AdsMogoLayout> adMogoLayoutReference;

	private final Ration ration;
	private boolean readyed;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable timeOut = new Runnable() {
		public void run() {
			requestTimeOut();
		}
	};

	public AdsMogoAdapter(AdsMogoConfigInterface configInterface, Ration ration) {
		adsMogoConfigInterfaceReference = new WeakReference<AdsMogoConfigInterface>(configInterface);
		this.ration = ration;
	}

	public AdsMogoAdapter(AdsMogoLayout layout, Ration ration) {
		adMogoLayoutReference = new WeakReference<AdsMogoLayout>(layout);
		this.ration = ration;
	}

	public abstract void handle();

	public abstract void finish();

	public abstract Ration click();

	public abstract void requestTimeOut();

	public void showInterstitialAd() {
	}

	public Ration getRation() {
		return ration;
	}

	public void setReadyed(boolean readyed) {
		this.readyed = readyed;
	}

	protected void startTimer(int millis) {
		handler.postDelayed(timeOut, millis);
	}

	protected void startTimer() {
		startTimer(30000);
	}

	protected void shoutdownTimer() {
		handler.removeCallbacks(timeOut);
	}
}
