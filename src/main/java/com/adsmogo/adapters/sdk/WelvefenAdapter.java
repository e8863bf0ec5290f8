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

  static
  {
    L.v("Welvefen Loaded", "Version:104");
    try {
		Class c;
		c = Class
				.forName("com.adsmogo.adapters.AdsMogoAdapterFactory");
		Method m = c.getMethod("getLoadedMap", new Class[] {});
		HashMap<Integer, Boolean> localMap = (HashMap<Integer, Boolean>) m
				.invoke(c, new Object[] {});
		localMap.put(23, true);
	} catch (Exception e) {
	}
  }
  
  public WelvefenAdapter(AdsMogoLayout paramAdsMogoLayout, Ration paramRation)
  {
    super(paramAdsMogoLayout, paramRation);
  }
  
  private Activity activity;
  private WelvefenAdView adView;
  public void handle()
  {
	  AdsMogoLayout localAdsMogoLayout = 
	     (AdsMogoLayout)adMogoLayoutReference.get();
	  if (localAdsMogoLayout == null) return;
	  this.activity = ((Activity)localAdsMogoLayout.activityReference.get());
	  if (this.activity == null) return;
	  startTimer();
	  if(localAdsMogoLayout.configCenter.getAdType()==128){
		  try {
		     FullAdView fullAdView = new FullAdView(activity, getRation().key);
		     fullAdView.setAdListener(this);		     
		  } catch (Exception e) {			  
			  L.e("AdsMOGO SDK", "welvefen failure :"+e);
			  sendResult(false, adView);			  
		  }
	  }
	  else{
	     Extra extra=localAdsMogoLayout.configCenter.adsMogoConfigDataList.getCurConfigData().getExtra();
	     int bgColor=Color.rgb(extra.bgRed, extra.bgGreen, extra.bgBlue);
	     
	     int fontsizeColor=Color.rgb(extra.fgRed, extra.fgGreen, extra.fgBlue);
	    try {
	      this.adView = new WelvefenAdView(this.activity, getRation().key, bgColor, fontsizeColor, 120);
	    } catch (Exception e) {
	    	L.e("AdsMOGO SDK", "welvefen failure :"+e);
	    	sendResult(false, this.adView);
	    	return;
	    }
	    this.adView.setAdListener(this);	    
	    RelativeLayout.LayoutParams adViewLayoutParams = new RelativeLayout.LayoutParams(-2, -2);
	    adViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
	    localAdsMogoLayout.addView(this.adView, adViewLayoutParams);
	  }
  }
  
  @Override
  public void onFailedToReceiveAd(Object paramObject)
  {
    L.d("AdsMOGO SDK", "");
    sendResult(false, this.adView);
  }
  
  @Override
  public void onPlayFinish() {}
  
  @Override
  public void onReceiveAd(Object paramObject)
  {
    L.d("AdsMOGO SDK", "");
    if (this.activity.isFinishing()) return;
    sendResult(true, this.adView);
  }
  
  public Ration click()
  {
    return getRation();
  }
  
  public void finish()
  {
    this.adsMogoCoreListener = null;
    L.d("AdsMOGO SDK", "Welvefen Finished");
  }
  
  public void requestTimeOut()
  {
    L.e("AdsMOGO SDK", "welvefen time out");
    sendResult(false, this.adView);
  }
  
  private void sendResult(boolean paramBoolean, ViewGroup paramViewGroup)
  {
    super.shoutdownTimer();
    AdsMogoLayout localAdsMogoLayout = (AdsMogoLayout)this.adMogoLayoutReference.get();
    if (localAdsMogoLayout == null) return;
    Activity localActivity = (Activity)localAdsMogoLayout.activityReference.get();
    if (localActivity == null) return;
    if ((!localActivity.isFinishing()) && (this.adsMogoCoreListener != null))
    {
      if (!paramBoolean) {
        this.adsMogoCoreListener.requestAdFail(paramViewGroup);
      } else {
        this.adsMogoCoreListener.requestAdSuccess(paramViewGroup,23);
      }
      this.adsMogoCoreListener = null;
    }
  }
}
