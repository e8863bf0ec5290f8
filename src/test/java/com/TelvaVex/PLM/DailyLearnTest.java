/*
 * Drives the daily-sentence screen through Robolectric. store writes rows straight into
 * tDailyLearn, openEntry reaches DailyLearn from the start list, and the tests then read the tabs'
 * text views, click buttons and menu items, and inspect the share intents and speech instance the
 * screen leaves behind. The screen shows stored rows as soon as it opens, so rows go in before
 * openEntry. The translate test starts StandInServer before opening the screen.
 */
package com.TelvaVex.PLM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;
import android.widget.TextView;

import EntitySql.DatabaseHelper;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowTextToSpeech;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DailyLearnTest {

	/**
	 * Inserts one sentence row whose translation and key-point texts are the sentence with fixed
	 * prefixes, so shown can rebuild the exact display text from the sentence alone.
	 */
	private static void store(String lang, String date, String sentence) {
		new DatabaseHelper(RuntimeEnvironment.getApplication(), "PLMCC").getWritableDatabase().execSQL(
				"INSERT INTO tDailyLearn (sentence, trans, sentencepoint, date, lang) VALUES (?,?,?,?,?)",
				new Object[] { sentence, "译" + sentence, "点" + sentence, date, lang });
	}

	/**
	 * Rebuilds a tab's text for a stored sentence: the three labelled parts from store, separated
	 * by blank lines. For example "A." gives 原文：A., then 译文：译A., then 重点讲解：点A.
	 */
	private static String shown(String sentence) {
		return "原文：" + sentence + "\n\n译文：译" + sentence + "\n\n重点讲解：点" + sentence;
	}

	private static String text(DailyLearn screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The text the last share (a chooser around ACTION_SEND) sent. */
	private static String shared(DailyLearn screen) {
		// getNextStartedActivity takes the intent off the queue, so each share is read exactly
		// once, in the order the shares happened.
		Intent chooser = shadowOf((Activity) screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real send intent in EXTRA_INTENT; the text under test is that
		// inner intent's EXTRA_TEXT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send.getStringExtra(Intent.EXTRA_TEXT);
	}

	/**
	 * Reads the result view right after the click with no waiting, so the tests expect the answer
	 * to be in the view by the time performClick returns.
	 */
	private static String translate(DailyLearn screen, String word) {
		((EditText) screen.findViewById(R.id.edtWord)).setText(word);
		screen.findViewById(R.id.btnTranslate).performClick();
		return text(screen, R.id.txtvTranslate);
	}

	@Test
	public void tabsShowNewestSentenceStepToOlderReadAloudAndShare() {
		// The rows are inserted out of date order, with the newest in the middle, so the checks
		// prove the screen orders by date and not by insertion. English and Japanese rows share
		// dates but are kept apart by lang.
		store("en", "2013-05-01", "Old English.");
		store("en", "2013-05-03", "New English.");
		store("en", "2013-05-02", "Middle English.");
		store("jp", "2013-05-01", "古い日本語。");
		store("jp", "2013-05-02", "新しい日本語。");
		DailyLearn screen = StartTest.openEntry("每日英语", DailyLearn.class);

		assertEquals(shown("New English."), text(screen, R.id.txtvWeather));
		assertEquals(shown("新しい日本語。"), text(screen, R.id.txtvJp));
		screen.findViewById(R.id.btnShareWeather).performClick();
		assertEquals(shown("New English.") + "(来自：e动秘书)", shared(screen));

		// Each btnSetCity click steps the English tab to the next older row. Three clicks over
		// three rows go newest, middle, oldest and then stay at the oldest rather than wrapping
		// back to the newest.
		screen.findViewById(R.id.btnSetCity).performClick();
		assertEquals(shown("Middle English."), text(screen, R.id.txtvWeather));
		screen.findViewById(R.id.btnSetCity).performClick();
		screen.findViewById(R.id.btnSetCity).performClick();
		assertEquals(shown("Old English."), text(screen, R.id.txtvWeather));

		// The speech engine speaks only after onInit reports SUCCESS, which the test fires by
		// hand. The spoken text is the bare sentence of the row now shown, without its translation
		// or notes.
		screen.findViewById(R.id.btnReadEnglish).performClick();
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals("Old English.", shadowOf(tts).getLastSpokenText());

		// Each of the three menu items sends the same chooser share as the button, for the row
		// currently shown.
		int[] menu = { R.id.itemShareWeibo, R.id.itemShareQWeibo, R.id.itemShareRenren };
		for (int item : menu) {
			shadowOf((Activity) screen).clickMenuItem(item);
			assertEquals(shown("Old English.") + "(来自：e动秘书)", shared(screen));
		}

		// Tab 1 is the Japanese tab, and btnNext steps it the same way: two clicks over two rows
		// leave the older one shown.
		screen.getTabHost().setCurrentTab(1);
		screen.findViewById(R.id.btnNext).performClick();
		screen.findViewById(R.id.btnNext).performClick();
		assertEquals(shown("古い日本語。"), text(screen, R.id.txtvJp));
		screen.findViewById(R.id.btnShareJp).performClick();
		assertEquals(shown("古い日本語。") + "(来自：e动秘书)", shared(screen));

		// Destroying the activity must close both of the screen's cursors.
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(screen);
		assertTrue(screen.cursorEn.isClosed() && screen.cursorJp.isClosed());
	}

	@Test
	public void translateAsksTheTranslatorBothWaysAndSaysIDontKnowOnFailure() throws Exception {
		StandInServer.start();
		DailyLearn screen = StartTest.openEntry("每日英语", DailyLearn.class);
		screen.getTabHost().setCurrentTab(2);
		// apple gives Chinese and 朋友 gives English, so the screen asks in both directions. zebra,
		// which gets no answer, shows the fallback text.
		assertEquals("n. 苹果", translate(screen, "apple"));
		assertEquals("friend", translate(screen, "朋友"));
		assertEquals("I don't know", translate(screen, "zebra"));

		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		try {
			assertEquals("I don't know", translate(screen, "apple"));
		} finally {
			// Runs StandInServer.start() again even if the assertion fails, since the proxy port
			// was changed out from under it.
			StandInServer.start();
		}
	}

	@Test
	public void withNoStoredSentencesTheScreenStillOpens() {
		// With no rows stored, both step buttons must still be clickable, and both tabs stay
		// empty.
		DailyLearn screen = StartTest.openEntry("每日英语", DailyLearn.class);
		screen.findViewById(R.id.btnSetCity).performClick();
		screen.findViewById(R.id.btnNext).performClick();
		assertEquals("", text(screen, R.id.txtvWeather));
		assertEquals("", text(screen, R.id.txtvJp));
	}
}
