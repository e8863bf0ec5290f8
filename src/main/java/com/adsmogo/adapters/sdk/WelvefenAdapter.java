/*
 * Connects the Welvefen ad library to an AdsMogo layout. handle() starts the base timer and then
 * builds either a full-screen ad or a centered banner, with this adapter as the library's
 * listener. The library callbacks and the timer's requestTimeOut() all go to sendResult.
 * sendResult stops the timer, reports success or failure once to the core listener, and then
 * clears that listener so later events report nothing.
 */
package com.adsmogo.adapters.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.adsmogo.adapters.AdsMogoAdapter;
import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.model.obj.Extra;
import com.adsmogo.model.obj.Ration;
import com.adsmogo.util.L;
import com.welvefen.adlib_android.AdListener;
import com.welvefen.adlib_android.FullAdView;
import com.welvefen.adlib_android.WelvefenAdView;

import java.lang.reflect.Method;
import java.util.HashMap;

public class WelvefenAdapter
  extends AdsMogoAdapter
  implements AdListener
{
  public static final int versionCode = 104;

  /**
   * Registers this adapter in the factory's loaded map under key 23, the same id sent with a
   * successful result. The map is reached by reflection, and any failure is swallowed, which
   * leaves the adapter unregistered.
   */
  static
  {
    L.v("Welvefen Loaded", "Version:104");
    try {
		Class c;
		c = Class
				.forName("com.adsmogo.adapters.AdsMogoAdapterFactory");
		Method m = c.getMethod("getLoadedMap", new Class[] {});
		HashMap<Integer, Boolean> loadedMap = (HashMap<Integer, Boolean>) m
				.invoke(c, new Object[] {});
		loadedMap.put(23, true);
	} catch (Exception e) {
	}
  }
  
  public WelvefenAdapter(AdsMogoLayout adsMogoLayout, Ration ration)
  {
    super(adsMogoLayout, ration);
  }
  
  private Activity activity;
  private WelvefenAdView adView;
  public void handle()
  {
	  AdsMogoLayout adsMogoLayout = 
	     adMogoLayoutReference.get();
	  if (adsMogoLayout == null) return;
	  this.activity = adsMogoLayout.activityReference.get();
	  if (this.activity == null) return;
	  startTimer();
	  // Ad type 128 takes the full-screen path, where the view gets this listener but is never
	  // added to the layout.
	  if(adsMogoLayout.configCenter.getAdType()==128){
		  try {
		     FullAdView fullAdView = new FullAdView(activity, getRation().key);
		     fullAdView.setAdListener(this);		     
		  } catch (Exception e) {			  
			  L.e("AdsMOGO SDK", "welvefen failure :"+e);
			  // Passes the banner field, which this branch never assigns.
			  sendResult(false, adView);			  
		  }
	  }
	  else{
	     Extra extra=adsMogoLayout.configCenter.adsMogoConfigDataList.getCurConfigData().getExtra();
	     // Each channel comes from the current config's extra block and is combined by Color.rgb.
	     int bgColor=Color.rgb(extra.bgRed, extra.bgGreen, extra.bgBlue);
	     
	     int textColor=Color.rgb(extra.fgRed, extra.fgGreen, extra.fgBlue);
	    try {
	      this.adView = new WelvefenAdView(this.activity, getRation().key, bgColor, textColor, 120);
	    } catch (Exception e) {
	    	L.e("AdsMOGO SDK", "welvefen failure :"+e);
	    	sendResult(false, this.adView);
	    	// Returns early so that no listener is set on a view that failed to build.
	    	return;
	    }
	    this.adView.setAdListener(this);	    
	    RelativeLayout.LayoutParams adViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	    // The banner wraps its content and sits centered in the AdsMogo layout.
	    adViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
	    adsMogoLayout.addView(this.adView, adViewLayoutParams);
	  }
  }
  
  @Override
  public void onFailedToReceiveAd(Object ad)
  {
    L.d("AdsMOGO SDK", "");
    sendResult(false, this.adView);
  }
  
  @Override
  public void onPlayFinish() {}
  
  @Override
  public void onReceiveAd(Object ad)
  {
    L.d("AdsMOGO SDK", "");
    // Returns before sendResult, so the timer keeps running in this case.
    if (this.activity.isFinishing()) return;
    sendResult(true, this.adView);
  }
  
  public Ration click()
  {
    return getRation();
  }
  
  public void finish()
  {
    // With the listener cleared, any later sendResult only stops the timer.
    this.adsMogoCoreListener = null;
    L.d("AdsMOGO SDK", "Welvefen Finished");
  }
  
  public void requestTimeOut()
  {
    L.e("AdsMOGO SDK", "welvefen time out");
    sendResult(false, this.adView);
  }
  
  private void sendResult(boolean isSucceed, ViewGroup adView)
  {
    // The timer is stopped first, even when the layout or activity is gone and nothing gets
    // reported.
    super.shoutdownTimer();
    AdsMogoLayout adsMogoLayout = this.adMogoLayoutReference.get();
    if (adsMogoLayout == null) return;
    Activity activity = adsMogoLayout.activityReference.get();
    if (activity == null) return;
    if ((!activity.isFinishing()) && (this.adsMogoCoreListener != null))
    {
      if (!isSucceed) {
        this.adsMogoCoreListener.requestAdFail(adView);
      } else {
        this.adsMogoCoreListener.requestAdSuccess(adView,23);
      }
      // Cleared after a single report, so a late callback or time-out cannot report a second
      // result.
      this.adsMogoCoreListener = null;
    }
  }
}
