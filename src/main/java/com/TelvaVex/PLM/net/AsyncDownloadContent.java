/*
 * Downloads in the background and hands a TtDailyLearn_Entity to an IDownloadCompleteCallback on
 * the UI thread. Arguments are lang, date, action, callback and an optional URL. With four, the
 * URL is built from DOWNLOAD_URL and the body is parsed as JSON; with five, the given URL is read
 * as audio bytes. doInBackground stores callback, target type, date and lang in fields that
 * onPostExecute reads, and a null stream leads to exceptionExit.
 */
package com.TelvaVex.PLM.net;

import EntitySql.TtDailyLearn_Entity;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.TelvaVex.PLM.utils.DataUtil;
import com.TelvaVex.PLM.utils.DownloadUtil;

import java.io.InputStream;

public class AsyncDownloadContent extends
		AsyncTask<Object, Integer, InputStream> {

	public static final String JSON_TYPE = "JSON_TYPE";
	public static final String INPUTSTREAM_TYPE = "INPUTSTREAM_TYPE";

	public static final String ACTION_REPLACEMENT = "{#action}";
	public static final String LANG_REPLACEMENT = "{#lang}";
	public static final String DATE_REPLACEMENT = "{#pubdate}";

	/**
	 * insertParamToURL swaps the placeholders below for real values.
	 */
	public static final String DOWNLOAD_URL = "http://bulo.yeshj.com/app/api/mobile_BuloDaySentence.ashx?lang="
			+ LANG_REPLACEMENT
			+ "&pubdate="
			+ DATE_REPLACEMENT
			+ "&action=" + ACTION_REPLACEMENT;

	public static final String DEFAULT_ACTION = "get";

	public static final String TAG = AsyncDownloadContent.class.getSimpleName();

	private String url;
	private String targetType;
	private String lang;
	private String date;
	private IDownloadCompleteCallback callback;

	@Override
	protected InputStream doInBackground(Object... params) {

		InputStream result = null;
		try {
			// Stored first, so a null fifth param (null result) still reaches exceptionExit.
			callback = params.length < 4 ? null : (IDownloadCompleteCallback) params[3];
			// Fewer than four arguments, or a null fifth one, end the task with a null result.
			if (params.length < 4 || (params.length == 5 && params[4] == null)) {
				return result;
			}
			if (!DownloadUtil.checkInternet(((Context) params[3]))) {
				return null;
			}
			String action = (String) params[2];
			date = (String) params[1];
			lang = (String) params[0];
			if (params.length == 4) {
				targetType = JSON_TYPE;
				url = insertParamToURL(action);
			} else {
				url = (String) params[4];
				targetType = INPUTSTREAM_TYPE;
			}
			result = DownloadUtil.downLoadByUrl(action, url);
		} catch (Exception e) {
			// A failed download yields null, so onPostExecute calls exceptionExit.
			result = null;
		}
		return result;
	}

	@Override
	protected void onPostExecute(InputStream result) {
		try {
			if (callback == null) {
				// Without a callback, the exception is caught below and only logged.
				throw new IllegalArgumentException("第四个参数应为IDownloadCompleteCallback对象");
			}
			if (result == null) {
				callback.exceptionExit();
			} else {
				TtDailyLearn_Entity entity = null;
				// Date and lang are taken from the call arguments, not from the response.
				if (targetType.equals(JSON_TYPE)) {
					entity = DataUtil.StringToObject(DownloadUtil.InputStream2String(result));
					entity.setDate(date);
					entity.setLang(lang);
				} else if (targetType.equals(INPUTSTREAM_TYPE)) {
					entity = new TtDailyLearn_Entity();
					entity.setAudioContent(DownloadUtil.readInputStream(result));
					entity.setDate(date);
					entity.setLang(lang);
				}
				callback.downloadCompleteCallback(entity);
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			if (callback != null) {
				callback.exceptionExit();
			}
		}
	}

	/**
	 * Each placeholder is replaced in turn; with lang "en" and action "get", the query gets
	 * lang=en and action=get.
	 */
	private String insertParamToURL(String action) {
		String targetUrl = DOWNLOAD_URL.replace(LANG_REPLACEMENT, lang);
		targetUrl = targetUrl.replace(DATE_REPLACEMENT, date);
		targetUrl = targetUrl.replace(ACTION_REPLACEMENT, action);
		return targetUrl;
	}
}
