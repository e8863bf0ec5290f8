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
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.SinaWeibo;
import stubs.server.StandInServer;

/** The Sina screens against the stand-in api.weibo.com. */
@RunWith(RobolectricTestRunner.class)
public class SinaWeiboTest {

	@Before
	public void signIn() throws Exception {
		StandInServer.start();
		Common.Sina_Access_Token = "tok" + System.nanoTime();
		Common.Sina_UID = "1001";
	}

	static void waitForAlert(final String message) throws Exception {
		StartTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && message.equals(String.valueOf(shadowOf(d).getMessage()));
			}
		});
	}

	static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static SinaHomeActivity follow(SinaPayAttentionActivity pay, String uid, String name) throws Exception {
		((EditText) pay.findViewById(R.id.uid)).setText(uid);
		((EditText) pay.findViewById(R.id.name)).setText(name);
		pay.findViewById(R.id.payattbtn).performClick();
		waitForAlert("添加好友成功！");
		return next(pay, SinaHomeActivity.class);
	}

	static String rows(final SinaHomeActivity home, final int count) throws Exception {
		StartTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return home.getListAdapter() != null && home.getListAdapter().getCount() == count;
			}
		});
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
		new DatabaseHelper(app, "PLMCC").getWritableDatabase().execSQL(
				"INSERT INTO tCityInfo VALUES(?, ?, ?, ?, ?, ?)", new Object[] {
						app.getString(R.string.cityweather), "南京 晴", "", "", "", "0.gif" });
		WeatherChange weather = Robolectric.buildActivity(WeatherChange.class,
				new Intent(app, WeatherChange.class)).setup().get();
		shadowOf(weather).clickMenuItem(R.id.itemShareWeibo);
		SinaLoginActivity login = next(weather, SinaLoginActivity.class);

		WebView web = (WebView) login.findViewById(R.id.sinaloginview);
		shadowOf(web).getWebViewClient().onPageStarted(web, "http://www.sina.com#access_token=T9&uid=77", null);
		assertEquals("T9 77", Common.Sina_Access_Token + " " + Common.Sina_UID);
		final ShadowActivity shadowLogin = shadowOf(login);
		StartTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowLogin.peekNextStartedActivity() != null;
			}
		});
		assertEquals(true, SinaWeibo.tokens.containsKey("1234567890"));
		SinaSendMicroblogActivity send = next(login, SinaSendMicroblogActivity.class);
		assertEquals("南京,晴,@示例助手,@demo_assistant",
				((EditText) send.findViewById(R.id.content)).getText().toString());
		File pic = new File(((EditText) send.findViewById(R.id.picView)).getText().toString());

		send.findViewById(R.id.sendbtn).performClick();
		waitForAlert("发送成功！");
		SinaWeibo.Post post = SinaWeibo.posts.get(SinaWeibo.posts.size() - 1);
		assertEquals("T9 南京,晴,@示例助手,@demo_assistant", post.token + " " + post.status);
		assertArrayEquals(Files.readAllBytes(pic.toPath()), post.pic);
	}

	@Test
	public void followTwoListThemAndUnfollowOne() throws Exception {
		SinaPayAttentionActivity pay = Robolectric.buildActivity(SinaPayAttentionActivity.class).setup().get();
		SinaHomeActivity home = follow(pay, "1494848464", "宁财神");
		assertEquals("1494848464 宁财神;", rows(home, 1));

		shadowOf(home).clickMenuItem(0); // 加关注
		home = follow(next(home, SinaPayAttentionActivity.class), "2002", "小明");
		assertEquals("1494848464 宁财神;2002 小明;", rows(home, 2));

		final android.view.View row = home.getListView();
		home.onContextItemSelected(new RoboMenuItem(0) { // 取消关注 on the first row
			@Override
			public ContextMenuInfo getMenuInfo() {
				return new AdapterContextMenuInfo(row, 0, 0);
			}
		});
		waitForAlert("已取消关注！");
		assertEquals("2002 小明;", rows(home, 1));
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
	public void postTextFromHome() throws Exception {
		SinaHomeActivity home = Robolectric.buildActivity(SinaHomeActivity.class).setup().get();
		shadowOf(home).clickMenuItem(1); // 发微博
		SinaSendMicroblogActivity send = next(home, SinaSendMicroblogActivity.class);
		send.findViewById(R.id.sendbtn).performClick();
		waitForAlert("内容不可以为空");

		((EditText) send.findViewById(R.id.content)).setText("今天晴");
		send.findViewById(R.id.sendbtn).performClick();
		waitForAlert("发送成功！");
		assertEquals("发送成功！", ShadowToast.getTextOfLatestToast());
		SinaWeibo.Post post = SinaWeibo.posts.get(SinaWeibo.posts.size() - 1);
		assertEquals(Common.Sina_Access_Token + " 今天晴 null",
				post.token + " " + post.status + " " + post.pic);
	}
}
