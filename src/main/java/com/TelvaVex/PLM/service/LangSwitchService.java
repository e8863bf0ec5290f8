/*
 * Loads a widget's daily entry for the language named in the tap URI, or opens the app itself when
 * that segment is too long to be a language code. The entry comes from the database or, failing
 * that, from an asynchronous download; both paths end in the same Request callback. That callback
 * saves the widget's language and audio address, pushes the serialized entry to
 * AppWidgetProviderPLM through a synchronous local broadcast, and stops only its own start id.
 * Each start gets its own Request, so its widget ids and start id are kept apart from other
 * starts.
 */
package com.TelvaVex.PLM.service;

import EntitySql.DatabaseHelper;
import EntitySql.TtDailyLearn_Entity;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.TelvaVex.PLM.AppWidgetPLM.AppWidgetProviderPLM;
import com.TelvaVex.PLM.dao.LangStatusSharedPreferences;
import com.TelvaVex.PLM.net.AsyncDownloadContent;
import com.TelvaVex.PLM.net.IDownloadCompleteCallback;
import com.TelvaVex.PLM.utils.DataUtil;

import org.json.JSONException;

public class LangSwitchService extends Service {

	public static final String TAG = LangSwitchService.class.getSimpleName();

	private String date;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		Log.i(TAG, "onCreate->>>>" + TAG);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "抛出事件以更新widget");
		// 拿到参数(appwidget组合的id,和显示的语言种类)
		Uri data = intent.getData();
		// Path segment 1 must be a decimal widget id or parseInt throws; for segments "x", "42",
		// "en" the id is 42 and lang is "en".
		String appWidgetIdStr = data.getPathSegments().get(1);
		int[] appWidgetIds = new int[] { Integer.parseInt(appWidgetIdStr) };
		String lang = data.getPathSegments().get(2);
		int returnFlag;
		Log.i(TAG, lang);
		// A code of up to three letters such as "en" loads content; anything longer opens the app,
		// and only the content branch reads segment 3, so a launch URI needs just three segments.
		if (lang.length() > 3) {
			// 启动应用本身
			try {
				startActivity(this.getPackageManager()
						.getLaunchIntentForPackage("com.TelvaVex.PLM"));
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), e.getMessage(),
						Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
			stopSelf(startId);
			// 0 equals Service.START_STICKY_COMPATIBILITY.
			returnFlag = 0;
		} else {
			date = data.getPathSegments().get(3);
			// This start's own callback, so its entry reaches its own widget and stops this start.
			Request request = new Request(startId, appWidgetIds, lang);
			// 去数据库查询,lang和date
			DatabaseHelper dao = DatabaseHelper.getInstance(this);
			TtDailyLearn_Entity entity = dao.queryByLangAndDate(lang, date);
			// Null means no stored entry for this language and date; the Request is the fourth
			// argument, acting as both callback and Context.
			if (entity == null) {
				// 启动异步任务去抓取每日精选
				AsyncDownloadContent asyncTask = new AsyncDownloadContent();
				asyncTask.execute(lang, date, "get", request);
			} else {
				Log.i(TAG, "数据库存储了该日记录,正在读取显示！");
				// The stored path runs the callback synchronously, so stopSelf(startId) can happen
				// before onStartCommand returns.
				request.getDataCompleteCallback(entity);
			}
			returnFlag = super.onStartCommand(intent, flags, startId);
		}
		return returnFlag;
	}

	/**
	 * Registers a fresh AppWidgetProviderPLM, sends synchronously so its onReceive runs before
	 * sendBroadcastSync returns, then unregisters so nothing keeps listening; update code 2 marks
	 * a content update and the entity travels as a DataUtil.ObjectToString string.
	 */
	private void updateWidget(String lang, int[] appWidgetIds,
			TtDailyLearn_Entity entity) throws JSONException {
		LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
		Intent newIntent = new Intent();
		newIntent.putExtra("appWidgetIds", appWidgetIds);
		newIntent.putExtra("com.TelvaVex.PLM.AppWidgetPLM.AppWidgetProviderPLM.LANG", lang);
		newIntent.putExtra("com.TelvaVex.PLM.AppWidgetPLM.AppWidgetProviderPLM.TO_UPDATE_ACTION",
				2);
		newIntent.putExtra("com.TelvaVex.PLM.AppWidgetPLM.AppWidgetProviderPLM.INTENT_DATA_KEY",
				DataUtil.ObjectToString(entity));
		newIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		// 创建一个BroadcastReceiver用于接收广播
		BroadcastReceiver broadcastReceiver = new AppWidgetProviderPLM();
		manager.registerReceiver(broadcastReceiver, new IntentFilter(
				AppWidgetManager.ACTION_APPWIDGET_UPDATE));
		manager.sendBroadcastSync(newIntent);
		manager.unregisterReceiver(broadcastReceiver);
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy->>>>" + TAG);
	}

	/**
	 * One start request: the widget, language and start id its entry goes to. It is the download's
	 * callback and the Context that the download asks for.
	 */
	private class Request extends ContextWrapper implements IDownloadCompleteCallback {

		/**
		 * Passed to stopSelf so finishing this request cannot stop a newer start.
		 */
		private final int startId;

		private final int[] appWidgetIds;

		private final String lang;

		Request(int startId, int[] appWidgetIds, String lang) {
			super(LangSwitchService.this);
			this.startId = startId;
			this.appWidgetIds = appWidgetIds;
			this.lang = lang;
		}

		@Override
		public void downloadCompleteCallback(TtDailyLearn_Entity entity) {

			// 数据库收录该日记录
			DatabaseHelper dao = DatabaseHelper.getInstance(this);
			// Stored once, and first, so the next request for the same language and date is served
			// from the database.
			if (dao.queryByLangAndDate(entity.getLang(), entity.getDate()) == null) {
				dao.insert(entity);
			}

			getDataCompleteCallback(entity);

		}

		/**
		 * Called with an entry from the database or the download; the language and audio address
		 * are saved before the widget is redrawn, and stopSelf runs even when a JSONException is
		 * logged.
		 */
		public void getDataCompleteCallback(TtDailyLearn_Entity entity) {
			try {
				// 首先保存语言和音频地址
				LangStatusSharedPreferences.setStatusValue(this, appWidgetIds[0],
						entity.getLang(), entity.getAudioUri());
				// 并且挂上内容
				updateWidget(lang, appWidgetIds, entity);

			} catch (JSONException e) {
				Log.e(TAG, e.getMessage(), e);
			}
			stopSelf(startId);
		}

		@Override
		public void exceptionExit() {
			// A failed download stops this start without touching the widget.
			stopSelf(startId);
		}
	}

}
