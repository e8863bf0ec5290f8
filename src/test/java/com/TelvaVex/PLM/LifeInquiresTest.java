/*
 * Checks the grid of tiles on the life-query screen: the tile count, the labels and images of the
 * first and last tiles, and that clicking a tile opens MyBrowser on that tile's address. openTile
 * clicks a tile, takes the started intent, builds MyBrowser from it and returns the URL its
 * WebView last loaded. The back-key test checks that leaving asks for confirmation first.
 */
package com.TelvaVex.PLM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LifeInquiresTest {

	/**
	 * The URL is read from MyBrowser's WebView after setup, so the check covers both the intent
	 * LifeInquires builds and the way MyBrowser reads it.
	 */
	private static String openTile(LifeInquires screen, GridView grid, int position) {
		shadowOf(grid).performItemClick(position);
		Intent next = shadowOf(screen).getNextStartedActivity();
		MyBrowser browser = Robolectric.buildActivity(MyBrowser.class, next).setup().get();
		return shadowOf((WebView) browser.findViewById(R.id.my_webview)).getLastLoadedUrl();
	}

	@Test
	public void gridShowsTilesInOrderAndOpensEachInMyBrowser() {
		LifeInquires screen = StartTest.openEntry("生活查询", LifeInquires.class);
		GridView grid = (GridView) screen.findViewById(R.id.gridview);
		// There are 48 tiles, so positions 0 and 47 are the first and last.
		assertEquals(48, grid.getCount());

		int[] positions = { 0, 47 };
		String[] labels = { "新浪微博", "点评" };
		int[] images = { R.drawable.sina_weibo, R.drawable.dzdp };
		for (int i = 0; i < positions.length; i++) {
			// Tile views are built from the adapter with a null convertView, so the check does not
			// depend on the grid having been laid out.
			View tile = grid.getAdapter().getView(positions[i], null, grid);
			assertEquals(labels[i], ((TextView) tile.findViewById(R.id.ItemText)).getText().toString());
			ImageView image = (ImageView) tile.findViewById(R.id.ItemImage);
			// The image is checked by the resource id its drawable was created from.
			assertEquals(images[i], shadowOf(image.getDrawable()).getCreatedFromResId());
		}

		assertEquals("http://m.weibo.cn/", openTile(screen, grid, 0));
		assertEquals("http://www.lifeportal.example/eplm/dianping.htm", openTile(screen, grid, 47));
	}

	@Test
	public void backAsksBeforeLeaving() {
		LifeInquires screen = StartTest.openEntry("生活查询", LifeInquires.class);

		// onKeyDown returning true means the back key was consumed: the screen shows a dialog
		// instead of finishing.
		assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定退出吗?", shadowOf(dialog).getMessage().toString());
		// The negative button keeps the screen open. Idling lets the click handler run before the
		// check.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(screen.isFinishing());

		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The positive button finishes the screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(screen.isFinishing());
	}
}
