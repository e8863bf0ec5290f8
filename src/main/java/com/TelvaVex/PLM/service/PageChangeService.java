/*
 * Handles a page tap on a widget, whose URI gives the widget id in segment 1 and an action code in
 * segment 2. Before paging it tries to open an app: the calendar for ACTION_ADD_PAGE, otherwise a
 * clock app, trying three package names in turn. It then reads the page text that
 * DataPagedSharedPreferences returns for that widget and action, hands it to a freshly registered
 * AppWidgetProviderPLM by synchronous local broadcast, and stops this start.
 */
package com.TelvaVex.PLM.service;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.TelvaVex.PLM.AppWidgetPLM.AppWidgetProviderPLM;
import com.TelvaVex.PLM.dao.DataPagedSharedPreferences;

public class PageChangeService extends Service {

	public static final String TAG = PageChangeService.class.getSimpleName();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		Log.i(TAG, "onCreate->>>>>" + TAG);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 拿到要修改的widget的id码
		Uri data = intent.getData();
		String appWidgetIdStr = data.getPathSegments().get(1);
		int appWidgetId = Integer.parseInt(appWidgetIdStr);
		int[] appWidgetIds = new int[] { appWidgetId };

		// 拿到action码
		String actionStr = data.getPathSegments().get(2);
		// Must parse as an integer; any value other than ACTION_ADD_PAGE is treated as the other
		// direction.
		int action = Integer.parseInt(actionStr);
		
		if (action == DataPagedSharedPreferences.ACTION_ADD_PAGE) {
			// Any exception from the launch is swallowed so the page still changes.
			try {
				Intent launchIntent = this.getPackageManager()
						.getLaunchIntentForPackage("com.android.calendar");
				startActivity(launchIntent);
			} catch (Exception e) {
			}
		}
		else {
			// Each later package is tried only when the previous launch threw.
			try {
				Intent launchIntent = this.getPackageManager()
						.getLaunchIntentForPackage("com.android.deskclock");
				startActivity(launchIntent);
			} catch (Exception e) {
				try {
					Intent launchIntent = this.getPackageManager()
							.getLaunchIntentForPackage("com.sec.android.app.clockpackage");
					startActivity(launchIntent);
				} catch (Exception e2) {
					try {
						Intent launchIntent = this.getPackageManager()
								.getLaunchIntentForPackage("com.android.alarmclock");
						startActivity(launchIntent);
					} catch (Exception e3) {
					}
				}
			}
		}
		// Only ACTION_ADD_PAGE logs as next page; every other code logs as previous.
		Log.i(TAG,  action==DataPagedSharedPreferences.ACTION_ADD_PAGE?"action=下页":"action=上页");
		// 取出对应页的内容
		String content = DataPagedSharedPreferences.getContent(this,
				appWidgetId, action);
		// 更新内容
		updateWidget(appWidgetIds, content);
		// 更新结束杀死服务
		stopSelf(startId);
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy->>>>" + TAG);

	}

	/**
	 * Update code 3 tells the provider to show the paged text; the receiver is registered only
	 * around the synchronous send.
	 */
	private void updateWidget(int[] appWidgetIds, String content) {
		LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
		Intent newIntent = new Intent();
		newIntent.putExtra("appWidgetIds", appWidgetIds);
		newIntent.putExtra("com.TelvaVex.PLM.AppWidgetPLM.AppWidgetProviderPLM.TO_UPDATE_ACTION",
				3);
		newIntent.putExtra("com.TelvaVex.PLM.AppWidgetPLM.AppWidgetProviderPLM.PAGED_CONTENT_KEY", content);

		newIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		// 创建一个BroadcastReceiver用于接收广播
		BroadcastReceiver broadcastReceiver = new AppWidgetProviderPLM();
		manager.registerReceiver(broadcastReceiver, new IntentFilter(
				AppWidgetManager.ACTION_APPWIDGET_UPDATE));
		manager.sendBroadcastSync(newIntent);
		manager.unregisterReceiver(broadcastReceiver);
		Log.i(TAG, "发送完广播！" + content);
	}

}
