/*
 * Drives the Tencent weibo screens under Robolectric: login through a WebView, sending text and
 * pictures, and listening to accounts, with TencentRoute recording what the server accepted. grant
 * performs the WebView's page load itself by fetching the page over plain http and feeding the
 * redirect to the screen's WebViewClient, and signIn builds on it to return the intent the login
 * screen starts. Gallery answers MediaStore queries, so a picture pick resolves to a real file.
 * Tests read TencentRoute.posts.size() before sending and index the new post at that count. Some
 * tests end by overwriting Common.tencent_token.secret, which makes later signed requests fail.
 */
package com.TelvaVex.PLM.weibo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.TelvaVex.PLM.R;
import com.TelvaVex.PLM.StartTest;
import com.TelvaVex.PLM.WeatherChange;
import com.TelvaVex.PLM.utils.Common;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.StandInServer;
import stubs.server.TencentRoute;

@RunWith(RobolectricTestRunner.class)
public class TencentWeiboTest {

	@Before
	public void server() throws Exception {
		// Runs before every test, so login and API requests always have a server to answer them.
		StandInServer.start();
	}

	static String alertShown() {
		// Returns null when no alert has been shown yet; callers compare with equals on a
		// constant, so a null result simply means "not yet".
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	/**
	 * Asks the stand-in (plain http) for the page a login screen loads, as the WebView would, and
	 * hands its redirect to the screen's own WebViewClient.
	 */
	static String grant(WebView web) throws Exception {
		// A Robolectric WebView only records the URL passed to loadUrl, so this waits until the
		// screen has made that call.
		StartTest.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		String page = shadowOf(web).getLastLoadedUrl();
		HttpURLConnection grant = (HttpURLConnection) new URL(page.replace("https:", "http:")).openConnection();
		// Redirects are not followed, so the 302 and its Location header, the callback URL
		// carrying the grant, stay readable.
		grant.setInstanceFollowRedirects(false);
		assertEquals(302, grant.getResponseCode());
		// Calling onPageStarted with the callback URL copies what a real WebView does when it
		// starts loading the redirect, and that is where the screen reads the verifier.
		shadowOf(web).getWebViewClient().onPageStarted(web, grant.getHeaderField("Location"), null);
		return page;
	}

	/** Runs the sign-in screen through its page and returns the intent it starts. */
	static Intent signIn(Intent toLogin) throws Exception {
		TencentLoginActivity login = Robolectric.buildActivity(TencentLoginActivity.class, toLogin).setup().get();
		String page = grant((WebView) login.findViewById(R.id.tencentwebview));
		// The authorize page must carry the request token now in Common.Tencent_Oauth_Token, so
		// the screen has fetched that token before loading the page.
		assertEquals("https://open.t.qq.com/cgi-bin/authorize?oauth_token=" + Common.Tencent_Oauth_Token, page);
		// The login screen finishes only after the verifier exchange, and the access token key it
		// stores must equal Common.Tencent_Access_Token.
		StartTest.waitFor(() -> login.isFinishing());
		assertEquals(Common.Tencent_Access_Token, Common.tencent_token.key);
		return shadowOf(login).getNextStartedActivity();
	}

	@Test
	public void weatherMenuSignsInAndPostsTheWeatherWithItsPicture() throws Exception {
		// StartTest.openEntry reaches WeatherChange through its entry label rather than by
		// building it directly.
		Activity weather = StartTest.openEntry("天气城市信息", WeatherChange.class);
		((EditText) weather.findViewById(R.id.edtCity)).setText("南京");
		// The city search fills in the weather text that the share menu then uses.
		weather.findViewById(R.id.btn_Search).performClick();
		shadowOf(weather).clickMenuItem(R.id.itemShareQWeibo);
		Intent toLogin = shadowOf(weather).getNextStartedActivity();
		assertEquals(TencentLoginActivity.class.getName(), toLogin.getComponent().getClassName());
		String text = toLogin.getStringExtra("WeiboContent");
		// Only the city prefix and the mention suffix are fixed; the middle depends on the weather
		// that the search returned.
		assertTrue(text, text.startsWith("南京--") && text.endsWith(",@示例助手,@demo_assistant"));
		File pic = new File(toLogin.getStringExtra("WeiboPicture"));
		assertEquals("weather.png", pic.getName());

		Intent toSend = signIn(toLogin);
		assertEquals(TencentSendMicroblogActivity.class.getName(), toSend.getComponent().getClassName());
		// The content and picture extras must pass through the login screen unchanged to the send
		// screen.
		assertEquals(text, toSend.getStringExtra("WeiboContent"));
		assertEquals(pic.getPath(), toSend.getStringExtra("WeiboPicture"));

		TencentSendMicroblogActivity send = Robolectric.buildActivity(TencentSendMicroblogActivity.class, toSend).setup().get();
		assertEquals(text, ((EditText) send.findViewById(R.id.content)).getText().toString());
		// The new post will sit at index before, so earlier posts from other tests do not affect
		// the lookup.
		int before = TencentRoute.posts.size();
		send.findViewById(R.id.sendbtn).performClick();
		StartTest.waitFor(() -> "发微博成功！".equals(alertShown()));
		// After the success alert, the send screen finishes itself.
		assertTrue(send.isFinishing());
		Map<String, String> post = TencentRoute.posts.get(before);
		assertEquals(text, post.get("content"));
		// The server stores the uploaded pic part, and StandInServer.Request.file turns the
		// recorded value back into its bytes, which must match the file byte for byte.
		assertArrayEquals(Files.readAllBytes(pic.toPath()), StandInServer.Request.file(post.get("pic")));

		send = Robolectric.buildActivity(TencentSendMicroblogActivity.class, toSend).setup().get();
		((EditText) send.findViewById(R.id.content)).setText("");
		send.findViewById(R.id.sendbtn).performClick();
		// The empty-content alert appears without waiting, and no request is made, as the
		// unchanged post count shows.
		assertEquals("内容不可为空！", alertShown());
		assertEquals(before + 1, TencentRoute.posts.size());
	}

	@Test
	public void textPostNeedsTheIssuedSecretsToPassTheSignatureCheck() throws Exception {
		// Empty extras give a send screen with no preset text and no picture.
		Intent toSend = signIn(new Intent().putExtra("WeiboContent", "").putExtra("WeiboPicture", ""));
		int before = TencentRoute.posts.size();
		TencentSendMicroblogActivity send = Robolectric.buildActivity(TencentSendMicroblogActivity.class, toSend).setup().get();
		((EditText) send.findViewById(R.id.content)).setText("多云 & 25%");
		send.findViewById(R.id.sendbtn).performClick();
		StartTest.waitFor(() -> "发微博成功！".equals(alertShown()));
		assertEquals("多云 & 25%", TencentRoute.posts.get(before).get("content"));
		assertEquals("172.18.1.12", TencentRoute.posts.get(before).get("clientip"));

		// With a secret the server never issued, the signature no longer verifies, so the post is
		// refused and the count stays at before + 1.
		Common.tencent_token.secret = "not-issued";
		send = Robolectric.buildActivity(TencentSendMicroblogActivity.class, toSend).setup().get();
		((EditText) send.findViewById(R.id.content)).setText("阴");
		send.findViewById(R.id.sendbtn).performClick();
		StartTest.waitFor(() -> "发微博失败！".equals(alertShown()));
		assertEquals(before + 1, TencentRoute.posts.size());
	}

	/** The gallery as MediaStore answers a pick: the picture's file path under DATA, its bytes by its Uri. */
	public static class Gallery extends ContentProvider {
		/**
		 * This field is set by the test before the provider is registered, and every query and
		 * open reads the same file.
		 */
		static File picture;

		public boolean onCreate() { return true; }
		/**
		 * Ignores the Uri and selection and returns one row holding the path, so it assumes a
		 * single-column projection such as DATA; MatrixCursor rejects a row of a different width.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { picture.getPath() });
			return cursor;
		}
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
			// The file is opened read-only, so the screen can stream the picture's bytes through
			// this Uri.
			return ParcelFileDescriptor.open(picture, ParcelFileDescriptor.MODE_READ_ONLY);
		}
		public String getType(Uri uri) { return "image/png"; }
		/**
		 * Inserts, deletes and updates change nothing, because a pick only reads.
		 */
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void homeSendsAPicturePickedFromTheGalleryAndListeningReturnsHome() throws Exception {
		signIn(new Intent().putExtra("WeiboContent", "").putExtra("WeiboPicture", ""));
		Activity home = Robolectric.buildActivity(TencentHomeActivity.class).setup().get();
		// The send button on the home screen starts the send screen with no content or picture
		// extras.
		home.findViewById(R.id.tencentsendbtn).performClick();
		Intent toSend = shadowOf(home).getNextStartedActivity();
		assertEquals(TencentSendMicroblogActivity.class.getName(), toSend.getComponent().getClassName());
		Activity send = Robolectric.buildActivity(TencentSendMicroblogActivity.class, toSend).setup().get();
		assertEquals("", ((EditText) send.findViewById(R.id.picView)).getText().toString());

		// Writes a 4x4 PNG to the cache directory, giving the pick a real file whose bytes can be
		// compared after upload.
		Gallery.picture = new File(send.getCacheDir(), "yuyuan.png");
		try (FileOutputStream out = new FileOutputStream(Gallery.picture)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		send.findViewById(R.id.picView).performClick();
		Intent pick = shadowOf(send).getNextStartedActivityForResult().intent;
		// Action and type are joined, so one assertion checks that the pick asks for any image
		// through GET_CONTENT.
		assertEquals(Intent.ACTION_GET_CONTENT + " image/*", pick.getAction() + " " + pick.getType());
		// Returns the pick as RESULT_OK with an image Uri under the media authority, so the screen
		// resolves its path through Gallery.query.
		shadowOf(send).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
		((EditText) send.findViewById(R.id.content)).setText("豫园 灯会");
		int before = TencentRoute.posts.size();
		send.findViewById(R.id.sendbtn).performClick();
		StartTest.waitFor(() -> "发微博成功！".equals(alertShown()));
		assertEquals("豫园 灯会", TencentRoute.posts.get(before).get("content"));
		assertArrayEquals(Files.readAllBytes(Gallery.picture.toPath()),
				StandInServer.Request.file(TencentRoute.posts.get(before).get("pic")));

		// The pay button on the home screen queues the listen screen.
		home.findViewById(R.id.tencentpaybtn).performClick();
		Intent toListen = shadowOf(home).getNextStartedActivity();
		assertEquals(TencentListenActivity.class.getName(), toListen.getComponent().getClassName());

		TencentListenActivity listen = Robolectric.buildActivity(TencentListenActivity.class, toListen).setup().get();
		listen.findViewById(R.id.tencentlistenbtn).performClick();
		// An empty account field is rejected with an alert straight away, without any request.
		assertEquals("微博账号不可为空", alertShown());

		((EditText) listen.findViewById(R.id.tencentuid)).setText("weather_cn,english_daily");
		listen.findViewById(R.id.tencentlistenbtn).performClick();
		// After a successful listen, the screen finishes and starts the home screen.
		StartTest.waitFor(() -> listen.isFinishing());
		assertEquals("收听成功！", alertShown());
		assertEquals(TencentHomeActivity.class.getName(),
				shadowOf(listen).getNextStartedActivity().getComponent().getClassName());
		String all = TencentRoute.listened.toString();
		assertTrue(all, all.endsWith("weather_cn, english_daily]"));

		// After that success, a listen the server refuses is reported as failed.
		Common.tencent_token.secret = "not-issued";
		TencentListenActivity refused = Robolectric.buildActivity(TencentListenActivity.class, toListen).setup().get();
		((EditText) refused.findViewById(R.id.tencentuid)).setText("weather_cn");
		refused.findViewById(R.id.tencentlistenbtn).performClick();
		StartTest.waitFor(() -> "收听失败！".equals(alertShown()));
	}

	@Test
	public void aRefusedAccessTokenIsReportedAndTheSendScreenNotOpened() throws Exception {
		TencentLoginActivity login = Robolectric.buildActivity(TencentLoginActivity.class, new Intent()).setup().get();
		WebView web = (WebView) login.findViewById(R.id.tencentwebview);
		StartTest.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		// A verifier the authorize page did not give.
		shadowOf(web).getWebViewClient().onPageStarted(web, "http://www.example.com/cb?v=000000", null);
		StartTest.waitFor(() -> "登录失败！".equals(alertShown()));
		// A failed login starts no send screen.
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}
