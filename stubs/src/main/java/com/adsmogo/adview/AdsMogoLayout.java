/*
 * Stand-in for the AdsMogo mediation SDK (not served): the ad view. Ad services are not rebuilt,
 * so it fetches nothing and reports "no ad" unless a test's own call delivers one. The adapters
 * read the activity it sits in and its config center.
 */
package com.adsmogo.adview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.controller.listener.AdsMogoListener;

import java.lang.ref.WeakReference;

public class AdsMogoLayout extends FrameLayout {

	public WeakReference<Activity> activityReference;

	public AdsMogoConfigCenter configCenter = new AdsMogoConfigCenter();

	public AdsMogoLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		activityReference = new WeakReference<Activity>(context instanceof Activity ? (Activity) context : null);
	}

	/**
	 * Both callbacks fire inside this call; in the AdsMogo SDK they come later, after fetching.
	 */
	public void setAdsMogoListener(AdsMogoListener listener) {
		listener.onInitFinish();
		listener.onFailedReceiveAd();
	}
}
