/*
 * Exercises AppWidgetProviderPLM under Robolectric against the local server that StandInServer
 * starts. Widgets are created through the shadow widget manager, the services they start are run
 * by hand through runServices, and the shown views are read back after each step.
 * DailySentenceRoute.served records request URLs so that tests can count downloads. Rewriting a
 * widget's first request date makes it behave as if it was added yesterday.
 */
package com.TelvaVex.PLM.AppWidgetPLM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import EntitySql.DatabaseHelper;
import EntitySql.TtDailyLearn_Entity;

import android.app.Application;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.TelvaVex.PLM.ChangePLM;
import com.TelvaVex.PLM.DailyLearn;
import com.TelvaVex.PLM.R;
import com.TelvaVex.PLM.StartTest;
import com.TelvaVex.PLM.dao.DataPagedSharedPreferences;
import com.TelvaVex.PLM.dao.LangStatusSharedPreferences;
import com.TelvaVex.PLM.net.AsyncDownloadContent;
import com.TelvaVex.PLM.net.IDownloadCompleteCallback;
import com.TelvaVex.PLM.service.LangSwitchService;
import com.TelvaVex.PLM.service.PlayOrStopService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.server.DailySentenceRoute;
import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppWidgetProviderPLMTest.PartialUpdates.class)
public class AppWidgetProviderPLMTest {

	/** Robolectric's widget host has no partial updates: this one applies them to the views shown. */
	@Implements(AppWidgetManager.class)
	public static class PartialUpdates extends ShadowAppWidgetManager {
		@Implementation
		protected void partiallyUpdateAppWidget(int appWidgetId, RemoteViews views) {
			// Reapplying the partial RemoteViews onto the view already shown keeps its earlier
			// state and changes only what the update sets.
			views.reapply(RuntimeEnvironment.getApplication(), getViewFor(appWidgetId));
		}
	}

	private Application app;
	private ShadowAppWidgetManager widgets;
	private int startId;
	private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	/**
	 * 86400000 ms is 24 hours, formatted the same "yyyy-MM-dd" way as the dates in the request
	 * URLs.
	 */
	private final String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(
			System.currentTimeMillis() - 86400000L));
	/** One live instance of each service class, as Android keeps it. */
	private final Map<String, Service> services = new HashMap<String, Service>();

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		// served is static and kept between tests, so it is cleared before each one.
		DailySentenceRoute.served.clear();
		app = RuntimeEnvironment.getApplication();
		widgets = shadowOf(AppWidgetManager.getInstance(app));
	}

	@After
	public void tearDown() {
		// LocalBroadcastManager keeps the first test's application; each test has its own
		ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
	}

	/** Runs every service started so far as Android would, then lets the main looper work. */
	private void runServices() throws Exception {
		Intent intent;
		// Drains the started-service queue; services started while another runs are picked up by
		// the same loop.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			String type = intent.getComponent().getClassName();
			// A service is created only on its first start and reused afterwards, so later starts
			// reach the same instance.
			if (!services.containsKey(type)) {
				@SuppressWarnings("unchecked")
				Class<? extends Service> service = (Class<? extends Service>) Class.forName(type);
				services.put(type, Robolectric.buildService(service).create().get());
			}
			// startId counts up across all services, so a test can compare a service's stopSelf id
			// with the most recent start.
			services.get(type).onStartCommand(intent, 0, ++startId);
		}
		// Runs whatever the services posted to the main thread, such as view updates.
		ShadowLooper.idleMainLooper();
	}

	private void click(int widget, int view) throws Exception {
		// The click's pending intent starts a service, which runServices then runs.
		widgets.getViewFor(widget).findViewById(view).performClick();
		runServices();
	}

	private String content(int widget) {
		return ((TextView) widgets.getViewFor(widget).findViewById(R.id.content)).getText().toString();
	}

	private int playImage(int widget) {
		ImageView view = (ImageView) widgets.getViewFor(widget).findViewById(R.id.play_or_stop);
		// The image is identified by the drawable resource it came from, e.g. R.drawable.start or
		// R.drawable.pause.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	/** Adds a widget on that day (its request of the day's sentence carries it); waits for its sentence. */
	private int addWidget(String day) throws Exception {
		final int id = widgets.createWidget(AppWidgetProviderPLM.class, R.layout.appwidget_plm);
		// peek leaves the intent queued, so replacing today's date in its data makes the widget
		// ask for that other day's sentence when runServices sends it.
		Intent daily = shadowOf(app).peekNextStartedService();
		daily.setData(Uri.parse(daily.getData().toString().replace(today, day)));
		runServices();
		// The download finishes off the test thread, so the content is polled until it is
		// non-empty.
		StartTest.waitFor(() -> content(id).length() > 0);
		return id;
	}

	private int served(String part) {
		int n = 0;
		// The list is copied before iterating, because the server thread may still be adding to
		// it.
		for (String s : new ArrayList<String>(DailySentenceRoute.served)) {
			// Counts the URLs that contain part, e.g. served("/app/audio/") counts every audio
			// download.
			n += s.contains(part) ? 1 : 0;
		}
		return n;
	}

	private TtDailyLearn_Entity row(String lang) {
		// Always looks up today's row, whatever day the widget asked for.
		return DatabaseHelper.getInstance(app).queryByLangAndDate(lang, today);
	}

	@Test
	public void addingTheWidgetShowsTodaysEnglishSentenceDownloadedOnce() throws Exception {
		int first = addWidget(today);
		TtDailyLearn_Entity en = row("en");
		// Only a 20-character prefix is compared, so the shown text need not hold the whole
		// sentence.
		assertTrue(content(first).startsWith(en.getSentence().substring(0, 20)));
		assertEquals(1, served("lang=en&pubdate=" + today + "&action=get"));
		assertTrue(en.getAudioUri().startsWith("http://bulo.yeshj.com/app/audio/en/"));
		// DailyLearn then shows it
		DailyLearn daily = StartTest.openEntry("每日英语", DailyLearn.class);
		assertTrue(((TextView) daily.findViewById(R.id.txtvWeather)).getText().toString()
				.startsWith("原文：" + en.getSentence()));

		int second = addWidget(today);
		assertEquals(content(first), content(second));
		// The second widget on the same day reuses the stored sentence, so there is still only one
		// sentence request.
		assertEquals(1, served("mobile_BuloDaySentence"));

		// the title opens the app
		click(second, R.id.appwidget_text);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(ChangePLM.class.getName(), started.getComponent().getClassName());
		assertTrue(started.hasCategory(Intent.CATEGORY_LAUNCHER));
		// LangSwitchService stops itself with the id of the latest start, the title click.
		assertEquals(startId, shadowOf(services.get(LangSwitchService.class.getName())).getStopSelfId());
	}

	@Test
	public void theHostsDailyUpdateShowsTodaysSentenceOnEachWidgetAndStoresItOnce() throws Exception {
		final int[] ids = { addWidget(yesterday), addWidget(yesterday) };
		final String before = content(ids[0]);
		// Calls the provider directly, as the host's periodic update would, with both ids in one
		// intent.
		widgets.getAppWidgetProviderFor(ids[0]).onReceive(app, new Intent(
				AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids));
		runServices();
		// Waits until both widgets have changed away from yesterday's text.
		StartTest.waitFor(() -> !content(ids[0]).equals(before) && !content(ids[1]).equals(before));
		for (int id : ids) {
			assertTrue(content(id).startsWith(row("en").getSentence().substring(0, 20)));
		}
		// Exactly one row exists for today, so the two widgets shared one stored sentence.
		assertEquals(1, DatabaseUtils.queryNumEntries(DatabaseHelper.getInstance(app)
				.getReadableDatabase(), "tDailyLearn", "lang = ? AND date = ?", new String[] { "en", today }));
	}

	@Test
	public void languageSwitchPagingAndRemoval() throws Exception {
		final int id = addWidget(today);
		final String english = content(id);
		// The jp icon switches this widget's language, which is saved under its widget id.
		click(id, R.id.iv_jp);
		StartTest.waitFor(() -> !content(id).equals(english));
		assertTrue(content(id).startsWith(row("jp").getSentence().substring(0, 8)));
		assertEquals("jp", LangStatusSharedPreferences.getLang(app, id));

		// The paging state is kept per widget, and more than one page is needed for paging to show
		// anything.
		int total = DataPagedSharedPreferences.getTotalPage(app, id);
		assertTrue(total > 1);
		List<String> down = new ArrayList<String>();
		down.add(content(id));
		// total clicks down from page 1 reach the last page and then stay there: with total 3 the
		// pages seen are 1, 2, 3, 3.
		for (int i = 0; i < total; i++) {
			click(id, R.id.iv_down);
			down.add(content(id));
		}
		assertEquals(down.get(total - 1), down.get(total));
		assertNotEquals(down.get(0), down.get(1));
		List<String> up = new ArrayList<String>();
		// Each page going up is inserted at the front, so up ends in forward order, e.g. 1, 1, 2
		// for total 3; the extra click repeats page 1.
		for (int i = 0; i < total; i++) {
			click(id, R.id.iv_up);
			up.add(0, content(id));
		}
		assertEquals(up.get(0), up.get(1));
		assertEquals(down.subList(0, total - 1), up.subList(1, total));

		// Deleting the widget clears both its language entry and its paging entry.
		widgets.getAppWidgetProviderFor(id).onReceive(app, new Intent(
				AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
		assertNull(LangStatusSharedPreferences.getLang(app, id));
		assertEquals(0, DataPagedSharedPreferences.getTotalPage(app, id));
	}

	@Test
	public void playDownloadsTheAudioOncePlaysAndStops() throws Exception {
		final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Every media source reports a 60 s duration, so preparing and playing it succeeds.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		// Records every MediaPlayer created, in creation order.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

		// no sentence loaded yet: play does nothing
		int empty = widgets.createWidget(AppWidgetProviderPLM.class, R.layout.appwidget_plm);
		// Drops the new widget's start-up service intents without running them, so it never loads
		// a sentence.
		while (shadowOf(app).getNextStartedService() != null) {
		}
		// Play with no sentence loaded creates no player and leaves the start image.
		click(empty, R.id.play_or_stop);
		assertTrue(players.isEmpty());
		assertEquals(R.drawable.start, playImage(empty));

		// added yesterday and played after midnight; a failed audio download plays and stores nothing
		final int id = addWidget(yesterday);
		String audio = LangStatusSharedPreferences.getAudioUrl(app, id);
		// Points the widget's audio at a URL that the server does not have, so the download fails.
		LangStatusSharedPreferences.setStatusValue(app, id, "en", "http://bulo.yeshj.com/app/missing.mp3");
		click(id, R.id.play_or_stop);
		final Service play = services.get(PlayOrStopService.class.getName());
		// The service stopping itself with the latest id marks the end of the failed attempt.
		StartTest.waitFor(() -> shadowOf(play).getStopSelfId() == startId);
		assertTrue(players.isEmpty());
		// After the failure, yesterday's stored row still has no audio.
		assertNull(DatabaseHelper.getInstance(app).queryByLangAndDate("en", yesterday).getAudioContent());
		LangStatusSharedPreferences.setStatusValue(app, id, "en", audio);
		click(id, R.id.play_or_stop);
		StartTest.waitFor(() -> !players.isEmpty() && players.get(0).isPlaying());
		assertEquals(R.drawable.pause, playImage(id));
		assertEquals(1, served("/app/audio/en/"));
		TtDailyLearn_Entity shown = DatabaseHelper.getInstance(app).queryByLangAndDate("en", yesterday);
		// The stored audio must equal the sentence's UTF-8 bytes, the body served for it.
		assertTrue(Arrays.equals(shown.getSentence().getBytes(StandardCharsets.UTF_8), shown.getAudioContent()));

		click(id, R.id.iv_down); // paging keeps the play button as it is
		click(id, R.id.play_or_stop);
		// Clicking play again pauses the same player and shows the start image again.
		assertFalse(players.get(0).isPlaying());
		assertEquals(R.drawable.start, playImage(id));

		click(id, R.id.play_or_stop);
		// Playing after a pause creates a second player.
		StartTest.waitFor(() -> players.size() == 2 && players.get(1).isPlaying());
		assertEquals(R.drawable.pause, playImage(id));
		// played to the end, it plays again
		shadowOf(players.get(1)).invokeCompletionListener();
		assertEquals(R.drawable.start, playImage(id));
		// Completion leaves the player in END, so the next play must create a third one.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());
		click(id, R.id.play_or_stop);
		StartTest.waitFor(() -> players.size() == 3 && players.get(2).isPlaying());
		// All three plays used the single download; later plays read the stored audio.
		assertEquals(1, served("/app/audio/"));
	}

	@Test
	public void aDownloadWithANullUrlEndsInExceptionExit() throws Exception {
		// An array, so that the anonymous callback can set the flag.
		final boolean[] exited = { false };
		// Runs the download with language, date, action, callback and a null final argument; it
		// must end in exceptionExit rather than a completed download.
		new AsyncDownloadContent().execute("en", today, "get", new IDownloadCompleteCallback() {
			@Override
			public void downloadCompleteCallback(TtDailyLearn_Entity obj) {
			}

			@Override
			public void exceptionExit() {
				exited[0] = true;
			}
		}, null);
		StartTest.waitFor(() -> exited[0]);
	}
}
