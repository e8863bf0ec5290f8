/* Stand-in for the AdsMogo mediation SDK (not served): the callbacks an ad view reports to. */
package com.adsmogo.controller.listener;

import android.view.ViewGroup;

import com.adsmogo.adapters.AdsMogoCustomEventPlatformEnum;

public interface AdsMogoListener {
	@SuppressWarnings("rawtypes")
	Class getCustomEvemtPlatformAdapterClass(AdsMogoCustomEventPlatformEnum platform);

	void onClickAd(String url);

	void onCloseMogoDialog();

	void onFailedReceiveAd();

	void onRealClickAd();

	void onRequestAd(String adName);

	boolean onCloseAd();

	void onReceiveAd(ViewGroup view, String adName);

	void onInitFinish();
}
