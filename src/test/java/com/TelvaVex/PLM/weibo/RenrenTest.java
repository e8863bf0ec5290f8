/*
 * Covers the weibo package's sign-in, status, follow, friends-list, album and photo-upload screens
 * against StandInServer, and checks what reached the server through RenrenRoute's maps keyed by
 * access token. signIn seeds a cached 南京 row, shares it from WeatherChange's menu, grants access
 * in the login WebView and returns the intent for the send screen. The screens do their network
 * work off the main thread and report through dialogs, so checks go through StartTest.waitFor.
 * Setting Common.Renren_Access_Token to "stale" makes the server refuse later calls.
 */
package com.TelvaVex.PLM.weibo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import EntitySql.DatabaseHelper;

import com.TelvaVex.PLM.R;
import com.TelvaVex.PLM.StartTest;
import com.TelvaVex.PLM.WeatherChange;
import com.TelvaVex.PLM.utils.Common;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.RenrenRoute;
import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RenrenTest {

	@Before
	public void startServer() throws Exception {
		StandInServer.start();
	}

	/**
	 * Returns the latest alert dialog's message, or null if no dialog has been shown; inside
	 * waitFor a null simply means keep polling.
	 */
	private static String dialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	/**
	 * Builds each row's view from the adapter and joins the texts of the given view ids, with a
	 * space after each text and a semicolon after each row. For example, the ids username and
	 * userid over three rows give three "name id ;" groups.
	 */
	private static String rows(ListView list, int... ids) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			android.view.View row = list.getAdapter().getView(i, null, list);
			for (int id : ids) {
				sb.append(((TextView) row.findViewById(id)).getText()).append(' ');
			}
			sb.append(';');
		}
		return sb.toString();
	}

	/** Shares Nanjing's cached weather to Renren from WeatherChange's menu and signs in. */
	private static Intent signIn() throws Exception {
		// Six columns: the city, a weather text, and four empty fields. WeatherChange is built
		// directly rather than from the start list and shares this cached text.
		new DatabaseHelper(RuntimeEnvironment.getApplication(), "PLMCC").getWritableDatabase().execSQL(
				"INSERT INTO tCityInfo VALUES(?, ?, ?, ?, ?, ?)",
				new Object[] { "南京", "南京--晴 20℃", "", "", "", "" });
		WeatherChange weather = Robolectric.buildActivity(WeatherChange.class).setup().get();
		shadowOf(weather).clickMenuItem(R.id.itemShareRenren);
		Intent intent = shadowOf(weather).getNextStartedActivity();
		assertEquals(RenrenLoginActivity.class.getName(), intent.getComponent().getClassName());
		final RenrenLoginActivity login = Robolectric.buildActivity(RenrenLoginActivity.class, intent)
				.setup().get();
		// TencentWeiboTest.grant completes the grant in the login WebView. The login screen then
		// starts the send screen by itself, so the test polls for a started activity.
		TencentWeiboTest.grant((WebView) login.findViewById(R.id.renrenloginview));
		// peekNextStartedActivity leaves the intent queued, so the getNextStartedActivity call
		// that follows still returns it.
		StartTest.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent send = shadowOf(login).getNextStartedActivity();
		assertEquals(RenrenSendMessageActivity.class.getName(), send.getComponent().getClassName());
		return send;
	}

	@Test
	public void signInFromWeatherMenuThenSendStatus() throws Exception {
		Intent intent = signIn();
		// The token issued at sign-in is kept as the key into the server maps, even after Common's
		// value is changed.
		String token = Common.Renren_Access_Token;
		RenrenSendMessageActivity send = Robolectric.buildActivity(RenrenSendMessageActivity.class,
				intent).setup().get();
		send.findViewById(R.id.sendbtn).performClick();
		StartTest.waitFor(() -> "发送成功！".equals(dialog()));
		// The send screen turns the space in the cached text into a comma and appends two mentions
		// before posting.
		assertEquals(Arrays.asList("南京--晴,20℃,@示例助手,@demo_assistant"),
				RenrenRoute.statuses.get(token));

		// A token the server did not issue is refused.
		Common.Renren_Access_Token = "stale";
		// The send screen is rebuilt from the same intent. The refused send leaves the list under
		// the original token at one entry.
		send = Robolectric.buildActivity(RenrenSendMessageActivity.class, intent).setup().get();
		send.findViewById(R.id.sendbtn).performClick();
		StartTest.waitFor(() -> "发送失败！".equals(dialog()));
		assertEquals(1, RenrenRoute.statuses.get(token).size());
	}

	@Test
	public void becomeFanListsFriendsThenUploadFillsAlbum() throws Exception {
		signIn();
		String token = Common.Renren_Access_Token;
		final RenrenAddFriendsActivity fan = Robolectric.buildActivity(RenrenAddFriendsActivity.class)
				.setup().get();
		((EditText) fan.findViewById(R.id.uid)).setText("600100");
		fan.findViewById(R.id.payattbtn).performClick();
		// A successful follow both shows 成功关注！ and starts the home screen, so waiting for the
		// started activity is the signal that it finished.
		StartTest.waitFor(() -> shadowOf(fan).peekNextStartedActivity() != null);
		assertEquals("成功关注！", dialog());
		// The server records the followed page id under the token.
		assertTrue(RenrenRoute.pages.get(token).contains("600100"));

		final RenrenHomeActivity home = Robolectric.buildActivity(RenrenHomeActivity.class,
				shadowOf(fan).getNextStartedActivity()).setup().get();
		// The home screen loads the friends off the main thread and sets its list adapter only
		// when done.
		StartTest.waitFor(() -> home.getListAdapter() != null);
		assertEquals("张伟 200100 ;李娜 200101 ;王芳 200102 ;",
				rows(home.getListView(), R.id.username, R.id.userid));

		// After that success, a page id the server refuses leaves the screen open.
		RenrenAddFriendsActivity refused = Robolectric.buildActivity(RenrenAddFriendsActivity.class).setup().get();
		((EditText) refused.findViewById(R.id.uid)).setText("no-such-page");
		refused.findViewById(R.id.payattbtn).performClick();
		// Waits until the latest dialog is no longer showing, then checks that no screen was
		// started.
		StartTest.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(refused).getNextStartedActivity());

		shadowOf(home).clickMenuItem(1); // 发布状态
		RenrenSendMessageActivity send = Robolectric.buildActivity(RenrenSendMessageActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		send.findViewById(R.id.sendbtn).performClick();
		// An empty message is refused on the screen itself: the later check shows only 晴 reached
		// the server.
		assertEquals("消息内容不能为空", dialog());
		((EditText) send.findViewById(R.id.content)).setText("晴");
		send.findViewById(R.id.sendbtn).performClick();
		StartTest.waitFor(() -> "发送成功！".equals(dialog()));
		assertEquals(Arrays.asList("晴"), RenrenRoute.statuses.get(token));

		// The album intent is kept so the album screen can be rebuilt after the upload.
		shadowOf(home).clickMenuItem(2);
		Intent albumIntent = shadowOf(home).getNextStartedActivity();
		final RenrenAlbumActivity album = Robolectric.buildActivity(RenrenAlbumActivity.class,
				albumIntent).setup().get();
		StartTest.waitFor(() -> album.getListAdapter() != null);
		// The album list is expected to be empty before any upload.
		assertEquals(0, album.getListView().getCount());

		shadowOf(album).clickMenuItem(0);
		RenrenPhotosUploadActivity upload = Robolectric.buildActivity(RenrenPhotosUploadActivity.class,
				shadowOf(album).getNextStartedActivity()).setup().get();
		upload.findViewById(R.id.send_renren).performClick();
		// Sending before a picture is chosen shows 请选择图片.
		assertEquals("请选择图片", dialog());

		// The picker hands back a content URI; MediaStore gives the file's path.
		upload.findViewById(R.id.browse_renren).performClick();
		Intent pick = shadowOf(upload).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// These bytes are written to the picked file and later compared byte for byte with what
		// the server stored.
		byte[] jpg = { (byte) 0xff, (byte) 0xd8, '\r', '\n', 0, (byte) 0x80, '-', '-', (byte) 0xff, (byte) 0xd9 };
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "photo.jpg");
		// Inserts a MediaStore row and reads back its DATA path, then creates that file with the
		// bytes, so the URI handed back from the picker resolves to a real file.
		Uri uri = upload.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		Cursor row = upload.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		row.moveToFirst();
		File file = new File(row.getString(0));
		// The parent folders of the DATA path may not exist yet.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(jpg);
		out.close();
		// Delivers the picker result carrying the content URI. Idling lets the screen handle it,
		// and the path field then shows the resolved file path.
		shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		ShadowLooper.idleMainLooper();
		assertEquals(file.getPath(), ((EditText) upload.findViewById(R.id.picpathrenren)).getText().toString());
		upload.findViewById(R.id.send_renren).performClick();
		StartTest.waitFor(() -> "上传成功！".equals(dialog()));
		assertArrayEquals(jpg, RenrenRoute.photos.get(token).get(0));
		// After a successful upload the screen moves on to the home screen.
		assertEquals(RenrenHomeActivity.class.getName(),
				shadowOf(upload).getNextStartedActivity().getComponent().getClassName());

		final RenrenAlbumActivity after = Robolectric.buildActivity(RenrenAlbumActivity.class,
				albumIntent).setup().get();
		StartTest.waitFor(() -> after.getListAdapter() != null);
		// The upload left one album, 手机相册, on the server.
		assertEquals("手机相册 ;", rows(after.getListView(), R.id.renrenalbum));

		// A refused upload on the same screen after that success is reported as failed.
		Common.Renren_Access_Token = "stale";
		shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		upload.findViewById(R.id.send_renren).performClick();
		StartTest.waitFor(() -> "上传失败！".equals(dialog()));
	}
}
