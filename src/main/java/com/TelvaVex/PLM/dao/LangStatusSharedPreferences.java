/*
 * Keeps a language value and an audio URL for each widget in its own SharedPreferences file, whose
 * name is the widget ID followed by LANG_STATUS_SHARED_NAME.
 */
package com.TelvaVex.PLM.dao;

import android.content.Context;
import android.content.SharedPreferences;

public class LangStatusSharedPreferences {
	public static final String LANG_STATUS_SHARED_NAME = "com.TelvaVex.PLM.dao.LANG_STATUS_SHARED_NAME";
	public static final String SHARED_LANG_KEY = "LANG_KEY";
	public static final String SHARED_AUDIO_URL_KEY = "AUDIO_URL_KEY";

	/**
	 * 清除SharedPreferences数据
	 * 
	 * @param context
	 *            上下文
	 * @param appWidgetId
	 *            小部件ID
	 */
	public static void clear(Context context, int appWidgetId) {
		SharedPreferences pref = context.getSharedPreferences(
				appWidgetId + LANG_STATUS_SHARED_NAME, Context.MODE_PRIVATE);
		pref.edit().clear().commit();
	}

	/**
	 * Writes both values in one commit, so readers see either the old pair or the new pair; it
	 * returns true whatever commit reports.
	 */
	public static boolean setStatusValue(Context context, int appWidgetId,
			String lang, String audioUrl) {
		SharedPreferences pref = context.getSharedPreferences(appWidgetId
				+ LANG_STATUS_SHARED_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(SHARED_LANG_KEY, lang);
		editor.putString(SHARED_AUDIO_URL_KEY, audioUrl);
		editor.commit();
		return true;
	}

	public static String getAudioUrl(Context context, int appWidgetId) {
		SharedPreferences pref = context.getSharedPreferences(appWidgetId
				+ LANG_STATUS_SHARED_NAME, Context.MODE_PRIVATE);
		// Both getters return null when setStatusValue has not run for this widget, or after
		// clear.
		return pref.getString(SHARED_AUDIO_URL_KEY, null);
	}

	public static String getLang(Context context, int appWidgetId) {
		SharedPreferences pref = context.getSharedPreferences(appWidgetId
				+ LANG_STATUS_SHARED_NAME, Context.MODE_PRIVATE);
		return pref.getString(SHARED_LANG_KEY, null);
	}
}
