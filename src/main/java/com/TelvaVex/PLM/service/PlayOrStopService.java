/*
 * Plays or pauses a widget's daily audio. A static map keyed by widget id, then language, keeps
 * the current MediaPlayer across starts and service instances. START_ACTION resumes a player with
 * a nonzero position and STOP_ACTION pauses; any other start, including a play with nothing to
 * resume, loads the audio from the database or downloads it with this service as the callback.
 * Playback writes the bytes to a cache temp file and plays it through a new MediaPlayer whose
 * completion handler releases it, clears its map entry, deletes the file and shows the widget as
 * paused. startId, appWidgetIds and status are instance fields that each start overwrites and
 * later callbacks read.
 */
package com.TelvaVex.PLM.service;

import EntitySql.DatabaseHelper;
import EntitySql.TtDailyLearn_Entity;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.TelvaVex.PLM.AppWidgetPLM.AppWidgetProviderPLM;
import com.TelvaVex.PLM.dao.LangStatusSharedPreferences;
import com.TelvaVex.PLM.net.AsyncDownloadContent;
import com.TelvaVex.PLM.net.IDownloadCompleteCallback;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class PlayOrStopService extends Service implements
		IDownloadCompleteCallback {

	private static final String TAG = PlayOrStopService.class.getSimpleName();

	private int startId;

	private int[] appWidgetIds;

	/**
	 * Each widget's inner map is replaced whole on every play, so it holds one language at a time.
	 */
	private static Map<Integer, Map<String, MediaPlayer>> players = new HashMap<Integer, Map<String, MediaPlayer>>();
	
	/**
	 * -1 until an action sets it, 0 for play and 1 for pause; sent to the widget as the status
	 * extra.
	 */
	private int status;
	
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
		Log.i(TAG, Thread.currentThread().getName());
		String action = intent.getAction();
		status = -1;
		// 是播放或暂停
		// 拿到appwidget组合的id码
		Uri data = intent.getData();
		String appWidgetIdStr = data.getPathSegments().get(1);
		int appWidgetId = Integer.parseInt(appWidgetIdStr);
		appWidgetIds = new int[] { appWidgetId };

		// 拿到date
		String date = data.getPathSegments().get(3);
		// 拿到audioUri和lang
		String mp3Url = LangStatusSharedPreferences.getAudioUrl(this,
				appWidgetId);
		String lang = LangStatusSharedPreferences.getLang(this,
				appWidgetId);
		MediaPlayer player;
		if(players.get(appWidgetId)==null){
			player = null;
		}else {
			player = players.get(appWidgetId).get(lang);
		}
		Log.i(TAG, "action="
				+ action.equals("com.TelvaVex.PLM.AppWidgetPLM.AppWidgetProviderPLM.START_ACTION") + ";player="
				+ (player == null));
		// 播放
		if (action.equals("com.TelvaVex.PLM.AppWidgetPLM.AppWidgetProviderPLM.START_ACTION")) {
			status=0;
			// Position 0 means a player that has not played yet, so only a player that has already
			// played is resumed; otherwise control falls through to load and play anew.
			if (!(player == null || player.getCurrentPosition() == 0)) {
				// 播放
				// mp3已经在local
				player.start();
				// 更新UI
				updateWidget(status, appWidgetIds);
				return super.onStartCommand(intent, flags, startId);
			}
		}
		// 暂停
		else if (action.equals("com.TelvaVex.PLM.AppWidgetPLM.AppWidgetProviderPLM.STOP_ACTION")) {
			// Paused status is sent whether or not a player existed.
			status = 1;
			// Pauses only a playing player; a paused or absent one is left as it is. Either way
			// the widget shows paused and nothing is loaded.
			if (!(player == null || !player.isPlaying())) {
				player.pause();
			}
			// 更新UI
			updateWidget(status, appWidgetIds);
			// 暂停
			return super.onStartCommand(intent, flags, startId);
		}

		// Kept so callbacks that arrive after this method returns stop the right start.
		this.startId = startId;
		int returnFlag;
		if (mp3Url != null && lang != null) {
			// 去数据库查询
			DatabaseHelper dao = DatabaseHelper.getInstance(this);
			TtDailyLearn_Entity entity = dao.queryByLangAndDate(lang, date);
			byte[] audioC = entity.getAudioContent();
			// Null audio means the entry has only its text; mp3Url is the fifth argument for the
			// download.
			if (audioC == null) {
				// 抓取发音流
				AsyncDownloadContent asyncTask = new AsyncDownloadContent();
				asyncTask.execute(lang, date, "get", this, mp3Url);
				// 抓取完成去调用Callback
			} else {
				try {
					getDataCompleteCallback(entity);
				} catch (IOException e) {
					// 播放出现异常
					Log.e(TAG, e.getMessage(), e);
					exceptionExit();
				}
			}

			returnFlag = super.onStartCommand(intent, flags, startId);
		} else {
			// Missing preferences only log a warning; nothing plays and the widget is not updated.
			try {
				throw new IllegalArgumentException("mp3Url==null or lang==null");
			} catch (Exception e) {
				Log.w(TAG, e.getMessage(), e);
				returnFlag = super.onStartCommand(intent, flags, startId);
			}
		}
		return returnFlag;
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy->>>" + TAG);
	}

	/**
	 * Update code 1 with the status extra tells the provider which play state to draw.
	 */
	private void updateWidget(int status, int[] appWidgetIds) {
		LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
		Intent newIntent = new Intent();
		newIntent.putExtra("appWidgetIds", appWidgetIds);
		newIntent.putExtra("status", status);
		newIntent.putExtra("com.TelvaVex.PLM.AppWidgetPLM.AppWidgetProviderPLM.TO_UPDATE_ACTION",
				1);
		newIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		// 创建一个BroadcastReceiver用于接收广播
		BroadcastReceiver broadcastReceiver = new AppWidgetProviderPLM();
		manager.registerReceiver(broadcastReceiver, new IntentFilter(
				AppWidgetManager.ACTION_APPWIDGET_UPDATE));
		manager.sendBroadcastSync(newIntent);
		manager.unregisterReceiver(broadcastReceiver);
	}

	@Override
	public void downloadCompleteCallback(TtDailyLearn_Entity entity) {
		// 把音频放进数据库
		byte[] mp3 = entity.getAudioContent();
		String date = entity.getDate();
		String lang = entity.getLang();

		DatabaseHelper dao = DatabaseHelper.getInstance(this);
		// Stored by date and language before playing, so the next play of this entry skips the
		// download.
		dao.updateAudioByDateAndLang(mp3, date, lang);

		// 播放
		try {
			getDataCompleteCallback(entity);
		} catch (IOException e) {
			// 播放出现异常
			Log.e(TAG, e.getMessage(), e);
			exceptionExit();
		}

	}

	public void getDataCompleteCallback(TtDailyLearn_Entity entity)
			throws IOException {
		// 先更新widget状态
		updateWidget(status, appWidgetIds);
		byte[] mp3 = entity.getAudioContent();
		String date = entity.getDate();
		String lang = entity.getLang();
		playMp3FromBytes(mp3, date, lang);
	}

	@Override
	public void exceptionExit() {
		stopSelf(startId);
	}

	public void playMp3FromBytes(byte[] audioC, final String date,
			final String lang) throws IOException {

		// 播放并做的缓存的删除
		final File file = File.createTempFile(date, lang + ".mp3", 
				this.getCacheDir());
		FileOutputStream fos = new FileOutputStream(file);
		fos.write(audioC, 0, audioC.length);
		fos.close();

		// Kept open until completion because the player reads from its file descriptor.
		final FileInputStream fis = new FileInputStream(file);
		MediaPlayer mediaPlayer = new MediaPlayer();
		Map<String, MediaPlayer> map = new HashMap<String, MediaPlayer>();
		map.put(lang, mediaPlayer);
		// Replaces the widget's map, so this player is the one later play and stop taps find.
		players.put(appWidgetIds[0], map);
		FileDescriptor fd = fis.getFD();
		mediaPlayer.setDataSource(fd);

		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// Setting the language's player to null makes the next play tap load the audio
				// again.
				try {
					fis.close();
					mp.release();
					Map<String, MediaPlayer> map = new HashMap<String, MediaPlayer>();
					map.put(lang, null);
					players.put(appWidgetIds[0], map);
				} catch (IOException e) {
					Log.e(TAG, e.getMessage(), e);
					exceptionExit();
					return;
				}
				// 删除临时文件
				if (!file.delete())
					file.deleteOnExit();
				Log.i(TAG, "播放结束！");
				// 更改UI
				updateWidget(1, appWidgetIds);
			}
		});
		// prepare is synchronous, so start runs on a ready player.
		mediaPlayer.prepare();
		mediaPlayer.start();
		Log.i(TAG, "开始播放了！");
		// Playback continues after the service stops because the player is held in the static map.
		stopSelf(startId);
	}

}
