/* Stand-in for the AdsMogo mediation SDK (not served): the config an adapter reads (ad type, colours). */
package com.adsmogo.controller.adsmogoconfigsource;

import com.adsmogo.model.obj.Extra;

public class AdsMogoConfigCenter {

	/** 2 banner, 128 interstitial; set by the mediation side (here a test). */
	public int adType = 2;

	public AdsMogoConfigDataList adsMogoConfigDataList = new AdsMogoConfigDataList();

	public int getAdType() {
		return adType;
	}

	public static class AdsMogoConfigDataList {
		private final AdsMogoConfigData curConfigData = new AdsMogoConfigData();

		public AdsMogoConfigData getCurConfigData() {
			return curConfigData;
		}
	}

	public static class AdsMogoConfigData {
		private final Extra extra = new Extra();

		public Extra getExtra() {
			return extra;
		}
	}
}
