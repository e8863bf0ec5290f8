/*
 * Runs the widget through services rather than doing the work itself. onUpdate wires each tap to a
 * service PendingIntent whose data URI names the widget id, followed by a lang and date or by a
 * page action, and it starts LangSwitchService for today's sentence. Replies come back with an int
 * extra under TO_UPDATE_ACTION: 1 sets the play button, 2 shows a new sentence, and 3 shows
 * another page of text. The language, paging and shown date are kept per widget in
 * SharedPreferences and cleared when the widget is removed.
 */
package com.TelvaVex.PLM.AppWidgetPLM;

import EntitySql.TtDailyLearn_Entity;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.widget.RemoteViews;

import com.TelvaVex.PLM.R;
import com.TelvaVex.PLM.dao.DataPagedSharedPreferences;
import com.TelvaVex.PLM.dao.LangStatusSharedPreferences;
import com.TelvaVex.PLM.service.LangSwitchService;
import com.TelvaVex.PLM.service.PageChangeService;
import com.TelvaVex.PLM.service.PlayOrStopService;
import com.TelvaVex.PLM.utils.DataUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Home-screen widget of the day's sentence: language buttons, paging, audio and a title that opens
 * the app. Its services answer through local broadcasts that land in onReceive.
 */
public class AppWidgetProviderPLM extends AppWidgetProvider {

	public static final String TAG = AppWidgetProviderPLM.class.getSimpleName();

	/** Columns of one line of the content text (a CJK char takes two). */
	public static final int CONTENT_TEXT_VIEW_LINE_LENGTH = 30;
	/** Lines of one page of the content text. */
	public static final int CONTENT_TEXT_VIEW_LINES = 4;

	public static final String START_ACTION = "com.TelvaVex.PLM.AppWidgetPLM.AppWidgetProviderPLM.START_ACTION";
	public static final String STOP_ACTION = "com.TelvaVex.PLM.AppWidgetPLM.AppWidgetProviderPLM.STOP_ACTION";
	/**
	 * Used as an int extra key, not as an intent action.
	 */
	public static final String TO_UPDATE_ACTION = "com.TelvaVex.PLM.AppWidgetPLM.AppWidgetProviderPLM.TO_UPDATE_ACTION";
	public static final String INTENT_DATA_KEY = "com.TelvaVex.PLM.AppWidgetPLM.AppWidgetProviderPLM.INTENT_DATA_KEY";
	public static final String PAGED_CONTENT_KEY = "com.TelvaVex.PLM.AppWidgetPLM.AppWidgetProviderPLM.PAGED_CONTENT_KEY";

	/** The services read the path segments after this one: widget id, then lang/date or action. */
	private static final String URI_BASE = "content://com.TelvaVex.PLM/widget/";

	/** The lang segment that asks LangSwitchService to open the app. */
	private static final String OPEN_APP = "open";

	/** The date of the sentence a widget shows, kept beside its language; its play tap carries it. */
	private static final String SHOWN_DATE_KEY = "SHOWN_DATE_KEY";

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		for (int appWidgetId : appWidgetIds) {
			RemoteViews views = buildViews(context, appWidgetId);
			// A fresh layout starts stopped, showing the play icon.
			views.setImageViewResource(R.id.play_or_stop, R.drawable.start);
			appWidgetManager.updateAppWidget(appWidgetId, views);
			// 请求今日句子
			String lang = LangStatusSharedPreferences.getLang(context, appWidgetId);
			// No saved language falls back to en; for example, widget 7 with nothing saved sends
			// the path 7/en/ followed by today's date.
			context.startService(intent(context, LangSwitchService.class, null,
					appWidgetId + "/" + (lang == null ? "en" : lang) + "/" + today()));
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing extra reads as 0, so ordinary widget broadcasts such as APPWIDGET_UPDATE go to
		// super, which dispatches them to onUpdate.
		int toUpdate = intent.getIntExtra(TO_UPDATE_ACTION, 0);
		if (toUpdate == 0) {
			super.onReceive(context, intent);
			return;
		}
		int[] appWidgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		// Every id listed in the broadcast gets the same change.
		for (int appWidgetId : appWidgetIds) {
			// Each update sets only what it changes; the rest of the widget stays.
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget_plm);
			try {
				if (toUpdate == 1) {
					// 0 playing: show pause, a tap stops; otherwise show play, a tap starts
					boolean playing = intent.getIntExtra("status", -1) == 0;
					views.setImageViewResource(R.id.play_or_stop,
							playing ? R.drawable.pause : R.drawable.start);
					// The tap is rewired as well, so the next tap sends the opposite action.
					views.setOnClickPendingIntent(R.id.play_or_stop,
							playIntent(context, appWidgetId, playing ? STOP_ACTION : START_ACTION));
				} else if (toUpdate == 2) {
					TtDailyLearn_Entity entity = DataUtil.StringToObject(intent
							.getStringExtra(INTENT_DATA_KEY));
					String full = entity.getSentence() + "\n" + entity.getTrans() + "\n"
							+ entity.getSentencepoint();
					// saveContent keeps the full text for this widget and returns the text to
					// show; later page taps send their text back as type 3.
					views.setTextViewText(R.id.content,
							DataPagedSharedPreferences.saveContent(context, appWidgetId, full));
					// A new sentence: the play button plays it
					shown(context, appWidgetId).edit().putString(SHOWN_DATE_KEY, entity.getDate()).commit();
					views.setImageViewResource(R.id.play_or_stop, R.drawable.start);
					views.setOnClickPendingIntent(R.id.play_or_stop,
							playIntent(context, appWidgetId, START_ACTION));
				} else if (toUpdate == 3) {
					// The page text arrives ready to show; nothing is saved here.
					views.setTextViewText(R.id.content, intent.getStringExtra(PAGED_CONTENT_KEY));
				}
			} catch (Exception e) {
				Log.e(TAG, e.getMessage(), e);
			}
			// Runs even after a caught failure, so each widget still gets whatever setters ran
			// before it.
			manager.partiallyUpdateAppWidget(appWidgetId, views);
		}
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		// Clears each removed widget's paging and language data so that a reused id starts fresh.
		for (int appWidgetId : appWidgetIds) {
			DataPagedSharedPreferences.clear(context, appWidgetId);
			LangStatusSharedPreferences.clear(context, appWidgetId);
		}
	}

	/** The widget's layout with every tap wired to its service. */
	private static RemoteViews buildViews(Context context, int appWidgetId) {
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget_plm);
		// Every language and title tap carries the date of this build until onUpdate runs again.
		String date = today();
		views.setOnClickPendingIntent(R.id.iv_en, serviceIntent(context, LangSwitchService.class,
				null, appWidgetId + "/en/" + date));
		views.setOnClickPendingIntent(R.id.iv_jp, serviceIntent(context, LangSwitchService.class,
				null, appWidgetId + "/jp/" + date));
		views.setOnClickPendingIntent(R.id.appwidget_text, serviceIntent(context,
				LangSwitchService.class, null, appWidgetId + "/" + OPEN_APP + "/" + date));
		// Page taps carry only the widget id and a page action, with no language or date.
		views.setOnClickPendingIntent(R.id.iv_up, serviceIntent(context, PageChangeService.class,
				null, appWidgetId + "/" + DataPagedSharedPreferences.ACTION_MINUS_PAGE));
		views.setOnClickPendingIntent(R.id.iv_down, serviceIntent(context, PageChangeService.class,
				null, appWidgetId + "/" + DataPagedSharedPreferences.ACTION_ADD_PAGE));
		views.setOnClickPendingIntent(R.id.play_or_stop, playIntent(context, appWidgetId, START_ACTION));
		return views;
	}

	private static PendingIntent playIntent(Context context, int appWidgetId, String action) {
		// The play or stop tap's path is id/lang/date: the saved language or en, and the last
		// shown date or today's date if none is saved yet.
		String lang = LangStatusSharedPreferences.getLang(context, appWidgetId);
		return serviceIntent(context, PlayOrStopService.class, action, appWidgetId + "/"
				+ (lang == null ? "en" : lang) + "/"
				+ shown(context, appWidgetId).getString(SHOWN_DATE_KEY, today()));
	}

	private static SharedPreferences shown(Context context, int appWidgetId) {
		// Per-widget file named by the id followed by
		// LangStatusSharedPreferences.LANG_STATUS_SHARED_NAME, for example 7 plus that name for
		// widget 7.
		return context.getSharedPreferences(appWidgetId
				+ LangStatusSharedPreferences.LANG_STATUS_SHARED_NAME, Context.MODE_PRIVATE);
	}

	private static PendingIntent serviceIntent(Context context, Class<?> service, String action,
			String path) {
		// The request code is always 0, so pending intents are told apart by class, action and
		// data URI; FLAG_UPDATE_CURRENT refreshes a matching one, and FLAG_IMMUTABLE stops senders
		// from changing it.
		return PendingIntent.getService(context, 0, intent(context, service, action, path),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	private static Intent intent(Context context, Class<?> service, String action, String path) {
		Intent intent = new Intent(context, service);
		// A null action is allowed; the language, title and page taps send none.
		intent.setAction(action);
		intent.setData(Uri.parse(URI_BASE + path));
		return intent;
	}

	private static String today() {
		// Date in the device's local time; a new formatter is built on every call.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}
}
