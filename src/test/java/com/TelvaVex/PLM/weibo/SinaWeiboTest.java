/*
 * Drives the Sina weibo screens under Robolectric against the HTTP server that StandInServer
 * starts, then checks what SinaWeibo recorded as issued tokens and received posts. The static
 * helpers chain the screens: signIn runs the login page and returns the send screen, next builds
 * whatever activity the previous screen queued, follow submits the attention form, and rows reads
 * the home list once it has the expected size. Any check that depends on a server reply polls
 * through StartTest.waitFor or waitForAlert instead of asserting at once. Common.Sina_Access_Token
 * is shared static state, and two tests overwrite it as their last step so that later requests are
 * refused.
 */
package com.TelvaVex.PLM.weibo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.ContextMenu.ContextMenuInfo;
import android.webkit.WebView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.TelvaVex.PLM.R;
import com.TelvaVex.PLM.StartTest;
import com.TelvaVex.PLM.WeatherChange;
import com.TelvaVex.PLM.utils.Common;

import EntitySql.DatabaseHelper;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.SinaWeibo;
import stubs.server.StandInServer;

/** The Sina screens against the stand-in api.weibo.com. */
@RunWith(RobolectricTestRunner.class)
public class SinaWeiboTest {

	/**
	 * Runs before every test, so the login page and the API calls always have a server to answer
	 * them.
	 */
	@Before
	public void server() throws Exception {
		StandInServer.start();
	}

	/** Signs in through the page the login screen loads; returns the send screen it opens. */
	static SinaSendMicroblogActivity signIn(Intent toLogin) throws Exception {
		// The caller's intent is passed to the login screen, so the extras it carries (the weather
		// text from the share menu, or a bare "url" extra) reach that screen.
		SinaLoginActivity login = Robolectric.buildActivity(SinaLoginActivity.class, toLogin).setup().get();
		// Reuses the Tencent helper, which fetches the page the WebView was asked to load and
		// hands the 302 redirect to the screen's WebViewClient; that is where the login screen
		// picks up its token.
		TencentWeiboTest.grant((WebView) login.findViewById(R.id.sinaloginview));
		// The next screen is only queued after the token exchange completes, so this polls until
		// an intent appears.
		StartTest.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		// SinaWeibo.tokens maps each issued token to a user id, so this proves the token stored in
		// Common was issued by the server for Common.Sina_UID.
		assertEquals(SinaWeibo.tokens.get(Common.Sina_Access_Token), Common.Sina_UID);
		return next(login, SinaSendMicroblogActivity.class);
	}

	/**
	 * Only the newest AlertDialog is inspected, so if it already shows the message from an earlier
	 * step, the wait ends immediately.
	 */
	static void waitForAlert(String message) throws Exception {
		StartTest.waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && message.equals(String.valueOf(shadowOf(d).getMessage()));
		});
	}

	static <T extends Activity> T next(Activity from, Class<T> screen) {
		// The intent is popped, not peeked, so it can be consumed only once; if nothing was
		// started, getComponent throws a NullPointerException.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static SinaHomeActivity follow(SinaPayAttentionActivity pay, String uid, String name) throws Exception {
		((EditText) pay.findViewById(R.id.uid)).setText(uid);
		((EditText) pay.findViewById(R.id.name)).setText(name);
		// On success the screen shows the alert and then starts the home screen, which next builds
		// from the queued intent.
		pay.findViewById(R.id.payattbtn).performClick();
		waitForAlert("添加好友成功！");
		return next(pay, SinaHomeActivity.class);
	}

	static String rows(SinaHomeActivity home, int count) throws Exception {
		// Waits for exactly count rows, so a list that still holds its old rows keeps the wait
		// going; each row Map then becomes "id name;", for example "2002 <name>;" for a single
		// follow.
		StartTest.waitFor(() -> home.getListAdapter() != null && home.getListAdapter().getCount() == count);
		ListAdapter list = home.getListAdapter();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			Map<?, ?> row = (Map<?, ?>) list.getItem(i);
			sb.append(row.get("id")).append(' ').append(row.get("name")).append(';');
		}
		return sb.toString();
	}

	@Test
	public void shareWeatherSignsInAndPostsWithPicture() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Seeds a tCityInfo row keyed by the cityweather string, so WeatherChange has a city and
		// weather text to share without any search.
		new DatabaseHelper(app, "PLMCC").getWritableDatabase().execSQL(
				"INSERT INTO tCityInfo VALUES(?, ?, ?, ?, ?, ?)", new Object[] {
						app.getString(R.string.cityweather), "南京 晴", "", "", "", "0.gif" });
		WeatherChange weather = Robolectric.buildActivity(WeatherChange.class).setup().get();
		// The share menu item queues the Sina login screen, and signIn uses that intent.
		shadowOf(weather).clickMenuItem(R.id.itemShareWeibo);
		SinaSendMicroblogActivity send = signIn(shadowOf(weather).getNextStartedActivity());
		assertEquals("南京,晴,@示例助手,@demo_assistant",
				((EditText) send.findViewById(R.id.content)).getText().toString());
		File pic = new File(((EditText) send.findViewById(R.id.picView)).getText().toString());

		send.findViewById(R.id.sendbtn).performClick();
		waitForAlert("发送成功！");
		SinaWeibo.Post post = SinaWeibo.posts.get(SinaWeibo.posts.size() - 1);
		// Token and status are joined into one string, so a single assertion checks both the
		// credential and the text the server received.
		assertEquals(Common.Sina_Access_Token + " 南京,晴,@示例助手,@demo_assistant", post.token + " " + post.status);
		assertArrayEquals(Files.readAllBytes(pic.toPath()), post.pic);
	}

	@Test
	public void followTwoListThemAndUnfollowOne() throws Exception {
		// Signs in first so that Common holds a token the server accepts for the follow and
		// unfollow calls.
		signIn(new Intent().putExtra("url", ""));
		SinaPayAttentionActivity pay = Robolectric.buildActivity(SinaPayAttentionActivity.class).setup().get();
		SinaHomeActivity home = follow(pay, "1494848464", "宁财神");
		assertEquals("1494848464 宁财神;", rows(home, 1));

		// Menu item 0 on the home screen opens a fresh attention screen, and next builds it.
		shadowOf(home).clickMenuItem(0); // 加关注
		home = follow(next(home, SinaPayAttentionActivity.class), "2002", "小明");
		assertEquals("1494848464 宁财神;2002 小明;", rows(home, 2));

		// RoboMenuItem carries no menu info, but the handler needs an AdapterContextMenuInfo for
		// position 0, so getMenuInfo is overridden with the list view as its target.
		final android.view.View row = home.getListView();
		home.onContextItemSelected(new RoboMenuItem(0) { // 取消关注 on the first row
			@Override
			public ContextMenuInfo getMenuInfo() {
				return new AdapterContextMenuInfo(row, 0, 0);
			}
		});
		waitForAlert("已取消关注！");
		assertEquals("2002 小明;", rows(home, 1));

		// A refused follow after those successes closes the progress and stays on the screen.
		Common.Sina_Access_Token = "made-up";
		shadowOf(home).clickMenuItem(0);
		SinaPayAttentionActivity refused = next(home, SinaPayAttentionActivity.class);
		refused.findViewById(R.id.payattbtn).performClick();
		// Only the closing of the progress dialog is awaited here; no alert text is checked.
		StartTest.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(refused).getNextStartedActivity());
	}

	@Test
	public void followNeedsUidAndName() throws Exception {
		SinaPayAttentionActivity pay = Robolectric.buildActivity(SinaPayAttentionActivity.class).setup().get();
		((EditText) pay.findViewById(R.id.name)).setText("");
		pay.findViewById(R.id.payattbtn).performClick();
		waitForAlert("uid或name不可为空");
		assertNull(shadowOf(pay).getNextStartedActivity());
	}

	@Test
	public void postTextFromHomeAndAMadeUpTokenIsRefused() throws Exception {
		signIn(new Intent().putExtra("url", ""));
		SinaHomeActivity home = Robolectric.buildActivity(SinaHomeActivity.class).setup().get();
		shadowOf(home).clickMenuItem(1); // 发微博
		SinaSendMicroblogActivity send = next(home, SinaSendMicroblogActivity.class);
		// The content field starts empty here, so the first click is rejected with an alert.
		send.findViewById(R.id.sendbtn).performClick();
		waitForAlert("内容不可以为空");

		((EditText) send.findViewById(R.id.content)).setText("今天晴");
		send.findViewById(R.id.sendbtn).performClick();
		waitForAlert("发送成功！");
		assertEquals("发送成功！", ShadowToast.getTextOfLatestToast());
		SinaWeibo.Post post = SinaWeibo.posts.get(SinaWeibo.posts.size() - 1);
		// A text-only send reaches the server with no picture, so pic prints as "null".
		assertEquals(Common.Sina_Access_Token + " 今天晴 null",
				post.token + " " + post.status + " " + post.pic);

		Common.Sina_Access_Token = "made-up";
		send = Robolectric.buildActivity(SinaSendMicroblogActivity.class).setup().get();
		((EditText) send.findViewById(R.id.content)).setText("多云");
		send.findViewById(R.id.sendbtn).performClick();
		waitForAlert("发送失败！");
		// The refused send adds no post, so the newest entry is still the one recorded above.
		assertEquals(post, SinaWeibo.posts.get(SinaWeibo.posts.size() - 1));
	}
}
