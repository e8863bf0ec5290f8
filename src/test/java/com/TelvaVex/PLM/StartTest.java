/*
 * Shared entry point for the screen tests. openEntry starts ChangePLM, clicks the list entry with
 * the given label, checks that the started intent targets the expected class, and builds that
 * activity from the intent. waitFor polls for results that other threads post back. The test in
 * this class pins the labels and order of the start list.
 */
package com.TelvaVex.PLM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Starts the app as the launcher does and prints what ChangePLM shows (the README's start command). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	public static <T extends android.app.Activity> T openEntry(String entry, Class<T> screen) {
		ChangePLM start = Robolectric.buildActivity(ChangePLM.class).setup().get();
		ListView list = (ListView) start.findViewById(R.id.listView);
		for (int i = 0; i < list.getCount(); i++) {
			// Entries are matched by their exact label, and the first match is used.
			if (entry.equals(list.getItemAtPosition(i))) {
				shadowOf(list).performItemClick(i);
				Intent next = shadowOf(start).getNextStartedActivity();
				// Fails if the label leads to a different screen than the caller expects.
				assertEquals(screen.getName(), next.getComponent().getClassName());
				return Robolectric.buildActivity(screen, next).setup().get();
			}
		}
		throw new AssertionError("no entry " + entry);
	}

	/** Lets the main looper and the app's worker threads run until the condition holds (at most 20 s). */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		// 400 rounds of 50 ms make the 20 s limit. Each round drains the main looper so that
		// results posted by worker threads are applied before the next check.
		for (int i = 0; i < 400 && !done.call(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		// Checks once more after the loop, so a condition that became true during the last round
		// still passes.
		assertTrue("timed out", done.call());
	}

	@Test
	public void startListsTheScreens() {
		ChangePLM start = Robolectric.buildActivity(ChangePLM.class).setup().get();
		ListView list = (ListView) start.findViewById(R.id.listView);
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			shown.append(list.getItemAtPosition(i)).append('\n');
		}
		System.out.println("ChangePLM shows:\n" + shown);
		assertEquals("每日英语\n天气城市信息\n生活查询\n知识库管理\n视频\n设置\n", shown.toString());
	}
}
