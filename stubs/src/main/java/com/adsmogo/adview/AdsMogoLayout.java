/*
 * Stand-in for the AdsMogo mediation SDK (not served): the ad view. Ad services are not rebuilt,
 * so it fetches nothing and reports "no ad" unless a test's own call delivers one.
 */
package com.adsmogo.adview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.adsmogo.controller.listener.AdsMogoListener;

public class AdsMogoLayout extends FrameLayout {

	private AdsMogoListener listener;

	public AdsMogoLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdsMogoListener(AdsMogoListener listener) {
		this.listener = listener;
		listener.onInitFinish();
		listener.onFailedReceiveAd();
	}
}
